/*
 * Tests the monitor processors for services, channels, monitored objects, system information and
 * monitoring data sending, and the exception trace written for a failed operation. The setup logs
 * on user u1, so the session holds the user id and name that the object details and the trace
 * read.
 */
package com.obmerex.ctp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmerex.cte.base.CTEConstance;
import com.obmerex.cte.base.Context;
import com.obmerex.util.database.ConnectionManager;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 服务、渠道、被监控对象、系统信息、监控数据传输与交易异常记录的监控处理器 */
class MonitorTest extends HostTest {

	@BeforeAll
	static void logon() throws Exception {
		addBranch("B", "B");
		addUser("u1", "B");
		host.run("logonOp", "userId=u1", "pw=pw", "roleFlag=1");
	}

	@Test
	void servicesAreListedAndASwitchedOffServiceRefusesWork() throws Exception {
		Vector list = host.mc("GetServiceList");
		// The list holds name and status pairs, so each status follows its name.
		assertEquals("true", list.get(list.indexOf("branchDaoSelectSrv") + 1));
		assertEquals(Arrays.asList("branchDaoSelectSrv", "false"),
				host.mc("UpdateServiceProc", "serviceName=branchDaoSelectSrv", "doFlag=0"));
		assertEquals(Arrays.asList("branchDaoSelectSrv", "false"), host.mc("GetServiceStatus", "serviceName=branchDaoSelectSrv"));
		// With the select service off the query fails without an error code, so tranlog stores the
		// return code -1.
		assertEquals(-1, host.run("branchQueryOp").returnCode);
		assertEquals("-1", sql("SELECT ERRORCODE FROM tranlog WHERE opname='branchQueryOp'"), "no error code: the return code");
		list = host.mc("UpdateServiceProc", "serviceName=branchDaoSelectSrv", "doFlag=1");
		// The first element counts the pairs after it: with 3 services the size is 7, and 7/2
		// gives 3.
		assertEquals(String.valueOf(list.size() / 2), list.get(0));
		assertEquals("true", list.get(list.indexOf("branchDaoSelectSrv") + 1));
		assertEquals(0, host.run("branchQueryOp").returnCode);
	}

	@Test
	void channelsFromTheSettingsAreListedStoppedAndStarted() throws Exception {
		Vector list = host.mc("MCIControlProc", "doFlag=0");
		// Two channels are configured; each channel id is followed by its type and then its
		// status.
		assertEquals("2", list.get(0));
		assertEquals("HTML", list.get(list.indexOf("01") + 1));
		list = host.mc("MCIControlProc", "doFlag=2", "chnid=01");
		// Stopping channel 01 sets its status to 1, and starting it sets 0.
		assertEquals("1", list.get(list.indexOf("01") + 2));
		list = host.mc("MCIControlProc", "doFlag=1", "chnid=01");
		assertEquals("0", list.get(list.indexOf("01") + 2));
	}

	@Test
	void operationsRunForTheSessionAreMonitoredObjects() throws Exception {
		host.run("branchQueryOp");
		Vector list = host.mc("QuerryObjectList", "objectType=operation");
		int i = list.indexOf("branchQueryOp");
		// After one run the operation is listed with 1 and its context name.
		assertEquals("1", list.get(i + 1));
		assertEquals("branchCtx", list.get(i + 2));
		// The detail reads the user id and name from the session under the data names given.
		assertEquals(Arrays.asList("1", Host.SESSION_ID, "u1", "name u1", "branchCtx"), host.mc("QuerryObjectDetail",
				"objectType=operation", "objectName=branchQueryOp", "userIdDataName=userId", "userDataName=userName"));
		assertEquals(Arrays.asList("0"), host.mc("SetMCObjectProc", "objectType=operation", "objectName=watchedOp",
				"mcServer=console", "userId=admin"));
		assertTrue(host.mc("QuerryObjectList", "objectType=operation").contains("watchedOp"));
		assertEquals(Arrays.asList("succ"), host.mc("LimitedObjectMC", "objectType=operation"));
		// An unknown type makes LimitedObjectMC throw a NullPointerException, while
		// QuerryObjectList returns just 0.
		assertThrows(NullPointerException.class, () -> host.mc("LimitedObjectMC", "objectType=unknown"));
		assertEquals(Arrays.asList("0"), host.mc("QuerryObjectList", "objectType=unknown"));
	}

	@Test
	void systemInformation() throws Exception {
		Vector counters = host.mc("SysInfoProcess", "appCode=01001");
		assertEquals(Arrays.asList("1", "1", "10", "0"), counters.subList(0, 4));
		// 01002 returns the root context as escaped text, with line breaks as <br>.
		assertTrue(((String) host.mc("SysInfoProcess", "appCode=01002").get(0)).startsWith("&ltkColl id=&quotrootCtx&quot&gt<br>"));
		assertTrue(((String) host.mc("SysInfoProcess", "appCode=01003").get(0)).contains("java.version = "));
		assertEquals(Arrays.asList("1", "userAddOp", "0", "10"), host.mc("SysInfoProcess", "appCode=01004"));
		// The pipe-separated names and limits are stored in limitedOpListConfig, and the reply
		// starts with their count.
		Vector limits = host.mc("SysInfoProcess", "appCode=01005", "opnamelist=userAddOp|branchAddOp", "opnumlist=5|3");
		assertEquals("2", limits.get(0));
		assertEquals("5", CTEConstance.limitedOpListConfig.get("userAddOp"));
		assertEquals("3", CTEConstance.limitedOpListConfig.get("branchAddOp"));
		assertEquals(3, host.mc("SysInfoProcess", "appCode=01006").size());
		assertEquals(Arrays.asList("1", "authInfo", ""), host.mc("SysInfoProcess", "appCode=01007"));
		// A branch inserted straight into the table is not in the root list until 01008 reloads
		// authInfo.
		sql("INSERT INTO CTP_BRANCH (ID,NAME,PARENT_ID) VALUES ('NEW','new','B')");
		assertNull(row(Context.getRoot(), "branchInfoIcoll", "branchId", "NEW"));
		assertEquals(Arrays.asList("1", "authInfo", ""), host.mc("SysInfoProcess", "appCode=01008", "filenamelist=authInfo"));
		assertNotNull(row(Context.getRoot(), "branchInfoIcoll", "branchId", "NEW"));
	}

	@Test
	void monitoringDataSendingIsStartedAndStopped() throws Exception {
		assertEquals("应用服务器监控数据传输启动启动完毕。", host.mc("SwitchAppMCProcess", "startMC=true", "serverId=console").get(0));
		assertNotNull(CTEConstance.mcAgent);
		// A second start is refused while sending is running, and stopping clears
		// CTEConstance.mcAgent.
		assertEquals("应用服务器监控数据传输已经被启动，请求失败。", host.mc("SwitchAppMCProcess", "startMC=true", "serverId=console").get(0));
		assertEquals("成功停止应用服务器监控数据传输。", host.mc("SwitchAppMCProcess", "startMC=false", "serverId=console").get(0));
		assertNull(CTEConstance.mcAgent);
		assertEquals(Arrays.asList("succ"), host.mc("OperationMC"));
	}

	@Test
	void aFailedOperationIsRecordedInTheExceptionTrace() throws Exception {
		host.run("logonOp", "userId=u1", "pw=wrong");
		// The trace row carries the error code, the teller taken from the session and the channel
		// type that Host.saveTrace sets.
		assertEquals("CTP-ERR-000002", sql("SELECT ERRORCODE FROM TRAN_EXCEPTION_TRACE WHERE OPERATIONNAME='logonOp'"));
		assertEquals("u1", sql("SELECT TELLERID FROM TRAN_EXCEPTION_TRACE WHERE OPERATIONNAME='logonOp'"));
		assertEquals("example", sql("SELECT APPLICATIONID FROM TRAN_EXCEPTION_TRACE WHERE OPERATIONNAME='logonOp'"));
		// The table is renamed so that the trace write fails; the test checks that the in-use
		// connection count is unchanged and renames the table back in finally.
		int inUse = ConnectionManager.inUseConnections;
		sql("ALTER TABLE TRAN_EXCEPTION_TRACE RENAME TO TRACE_AWAY");
		try {
			host.run("logonOp", "userId=u1", "pw=wrong");
			assertEquals(inUse, ConnectionManager.inUseConnections, "a trace that cannot be written gives its connection back");
		} finally {
			sql("ALTER TABLE TRACE_AWAY RENAME TO TRAN_EXCEPTION_TRACE");
		}
	}
}
