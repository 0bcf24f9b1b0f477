/*
 * Tests the ATM maintenance and ATM status processors through Host.mc, the host's tranlog with the
 * per-operation counts OpLogQuery builds from it, and the error that reaches the caller when the
 * JDBC pool service is switched off. ATM lists begin with a count, followed by eight values for
 * each ATM.
 */
package com.obmerex.ctp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmerex.cte.base.CTEException;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** ATM 与其状态的监控, 宿主的交易日志与按它统计的交易数, 关闭的连接池 */
class AtmTest extends HostTest {

	static Vector add(String atmNo, String terminal) throws Exception {
		return host.mc("ATMManageProc", "opType=add", "atmNo=" + atmNo, "type=NCR", "model=X1", "terminalID=" + terminal,
				"address=street " + atmNo, "IPAddress=10.0.0.1");
	}

	/** 列表中该 ATM 的 8 个值 */
	static List atm(Vector list, String atmNo) {
		// The eight values start at the ATM number; null when the ATM is not listed.
		int i = list.indexOf(atmNo);
		return i < 0 ? null : list.subList(i, i + 8);
	}

	static int count() throws Exception {
		// Element 0 of a query result is the number of ATMs.
		return Integer.parseInt((String) host.mc("ATMManageProc", "opType=query").get(0));
	}

	@Test
	void atmsAreAddedListedModifiedAndDeleted() throws Exception {
		int before = count();
		add("A1", "T1");
		Vector list = add("A2", "T2");
		// Two adds raise the count by two, and a new ATM's last two values are P and S.
		assertEquals(String.valueOf(before + 2), list.get(0));
		assertEquals(Arrays.asList("A1", "NCR", "X1", "T1", "street A1", "10.0.0.1", "P", "S"), atm(list, "A1"));
		list = host.mc("ATMManageProc", "opType=modify", "atmNo=A2", "type=Diebold", "model=Y", "terminalID=T2",
				"address=moved", "IPAddress=10.0.0.2");
		assertEquals(Arrays.asList("A2", "Diebold", "Y", "T2", "moved", "10.0.0.2", "P", "S"), atm(list, "A2"));
		// Delete takes pipe-separated ATM numbers and terminal ids and removes both ATMs in one
		// call.
		list = host.mc("ATMManageProc", "opType=delete", "atmNo=A1|A2", "terminalId=T1|T2");
		assertEquals(String.valueOf(before), list.get(0));
		assertEquals(null, atm(list, "A2"));
	}

	@Test
	void aRepeatedAtmNumberOrTerminalIsRefused() throws Exception {
		add("D1", "DT1");
		// A reused ATM number or terminal id makes the processor throw, and no value of the
		// refused ATM is stored.
		assertThrows(Exception.class, () -> add("D1", "DT2"));
		assertThrows(Exception.class, () -> add("D2", "DT1"));
		List list = host.mc("ATMManageProc", "opType=query");
		assertEquals(-1, list.indexOf("DT2"));
		assertEquals(-1, list.indexOf("D2"));
	}

	@Test
	void atmStatusIsEnquiredActivatedDeactivatedAndItsHistoryRead() throws Exception {
		add("S1", "ST1");
		assertEquals(Arrays.asList("S"), host.mc("ATMStatusManageProc", "opType=enquiry", "atmNo=S1"));
		host.mc("ATMStatusManageProc", "opType=active", "atmNo=S1");
		assertEquals(Arrays.asList("A"), host.mc("ATMStatusManageProc", "opType=enquiry", "atmNo=S1"));
		host.mc("ATMStatusManageProc", "opType=inactive", "atmNo=S1");
		assertEquals(Arrays.asList("S"), host.mc("ATMStatusManageProc", "opType=enquiry", "atmNo=S1"));
		// An unknown ATM gives a single empty string.
		assertEquals(Arrays.asList(""), host.mc("ATMStatusManageProc", "opType=enquiry", "atmNo=none"));
		// Two status rows are inserted directly, and only the first lies inside the queried range,
		// so history holds a count of 1 and one row of 50 values, 51 in all; the last value is the
		// pickup book number 3.
		sql("INSERT INTO ATM_Status (ATM_no,ATM_Status_Stamp,ATM_DeviceStatus,ATM_PickupBookNum) VALUES ('S1','20261201080000','OK','3')");
		sql("INSERT INTO ATM_Status (ATM_no,ATM_Status_Stamp,ATM_DeviceStatus) VALUES ('S1','20261205080000','DOWN')");
		Vector history = host.mc("ATMStatusManageProc", "opType=history", "atmNo=S1", "startDate=20261130000000",
				"endDate=20261203000000");
		assertEquals(51, history.size());
		assertEquals(Arrays.asList("1", "S1", "20261201080000", "OK"), history.subList(0, 4));
		assertEquals("3", history.get(50));
	}

	@Test
	void theHostJournalsItsOperationsAndOpLogQueryCountsThemPerOperation() throws Exception {
		// The same branch added twice gives one success and one failure. Only host.run journals,
		// not mc, so these three operations are the only rows OpLogQuery counts.
		addBranch("B", "B");
		addBranch("B", "B");
		host.run("branchQueryOp");
		host.run("branchQueryOp");
		host.run("logonOp", "userId=nobody", "pw=pw");
		// The result is the number of operations, then for each operation its name and two counts,
		// in the form the expected rows show.
		Vector v = host.mc("OpLogQuery", "startdate=20000101000000", "enddate=99991231000000");
		assertEquals("3", v.get(0));
		List rows = Arrays.asList(String.join(",", v.subList(1, 4)), String.join(",", v.subList(4, 7)),
				String.join(",", v.subList(7, 10)));
		assertTrue(rows.contains("branchAddOp,1,1"));
		assertTrue(rows.contains("branchQueryOp,2,0"));
		assertTrue(rows.contains("logonOp,0,1"));
		// A coded failure is journaled with the exception's code.
		assertEquals("CTP-ERR-000001", sql("SELECT ERRORCODE FROM tranlog WHERE opname='logonOp'"));
	}

	@Test
	void aSwitchedOffPoolIsTheErrorThatReachesTheConsole() throws Exception {
		// The pool service is switched back on in finally, so the later tests in this JVM can
		// still use the database.
		host.mc("UpdateServiceProc", "serviceName=ctpJDBCPool", "doFlag=0");
		try {
			Exception e = assertThrows(CTEException.class, () -> host.mc("ATMStatusManageProc", "opType=enquiry", "atmNo=S1"));
			assertEquals("service ctpJDBCPool is disabled", e.getMessage());
		} finally {
			host.mc("UpdateServiceProc", "serviceName=ctpJDBCPool", "doFlag=1");
		}
	}
}
