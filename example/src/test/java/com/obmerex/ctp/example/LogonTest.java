/*
 * Tests logon and its refusals, the API logon and logoff, copying the user into the session after
 * a password check, sign-in privileges and the data-privilege rule. The setup adds user alice with
 * roles R1 and R2 and user idle with state 0; both have password pw.
 */
package com.obmerex.ctp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.TranFailException;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 登录与各种拒绝, TCP/IP 登录与退出, 口令检查后的当前角色, 签到权限, 数据权限 */
class LogonTest extends HostTest {

	@BeforeAll
	static void users() throws Exception {
		addBranch("B", "B");
		host.run("roleAddOp", "roleId=R1", "roleName=Teller");
		host.run("roleAddOp", "roleId=R2", "roleName=Manager");
		host.run("roleAddOp", "roleId=R3", "roleName=Other");
		// Two userInRoleList arguments become a String[], giving alice both roles.
		addUser("alice", "B", "userInRoleList=R1", "userInRoleList=R2");
		addUser("idle", "B", "userInRoleList=R1");
		// idle is disabled after it is added, and the user query runs only after all these
		// changes.
		host.run("userModifyOp", "userId=idle", "userState=0");
		host.run("userQueryOp");
	}

	static Object session(String name) throws Exception {
		return host.getSession().getValueAt(name);
	}

	@Test
	void logonKeepsUserRolesAndCurrentRoleInTheSession() throws Exception {
		// The requested default role is kept in the session together with the user's role list and
		// style; the style is under the key defaultSytle.
		assertEquals(0, host.run("logonOp", "userId=alice", "pw=pw", "defaultRoleId=R2").returnCode);
		assertEquals("alice", session("userId"));
		assertEquals("R2", session("defaultRoleId"));
		assertEquals("R1", row(host.getSession(), "roleIDIcoll", "roleId", "R1").getValueAt("roleId"));
		assertEquals("default", session("defaultSytle"));
		// With an empty defaultRoleId the session gets R1.
		assertEquals(0, host.run("logonOp", "userId=alice", "pw=pw", "defaultRoleId=").returnCode);
		assertEquals("R1", session("defaultRoleId"));
	}

	@Test
	void logonRefusalsHaveTheirCodesAndMessagesInTheSessionLanguage() throws Exception {
		// Unknown user gives 000001, a wrong password 000002 with its zh_CN display text, a role
		// the user lacks 000003, and a disabled user 000005.
		assertEquals("CTP-ERR-000001", errorCode(host.run("logonOp", "userId=nobody", "pw=pw")));
		Host.Reply reply = host.run("logonOp", "userId=alice", "pw=wrong", "language=zh_CN");
		assertEquals("CTP-ERR-000002", errorCode(reply));
		assertEquals("密码错误。", ((TranFailException) reply.error).getDispMsg());
		assertEquals("CTP-ERR-000003", errorCode(host.run("logonOp", "userId=alice", "pw=pw", "defaultRoleId=R3", "language=en")));
		assertEquals("CTP-ERR-000005", errorCode(host.run("logonOp", "userId=idle", "pw=pw")));
	}

	@Test
	void apiLogonChecksTheRootUserListAndLogOffEnds() throws Exception {
		assertEquals(0, host.run("apiLogonOp", "userId=alice", "pw=pw").returnCode);
		// lastLogon has 12 characters, with the hour at positions 8 and 9.
		assertEquals(12, ((String) session("lastLogon")).length());
		TimeZone zone = TimeZone.getDefault();
		try {
			// 本地时间为下午 3 点
			int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
			TimeZone.setDefault(new SimpleTimeZone((15 - utcHour) * 3600000, "afternoon"));
			host.run("apiLogonOp", "userId=alice", "pw=pw");
			assertEquals("15", ((String) session("lastLogon")).substring(8, 10));
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals("CTP-ERR-000002", errorCode(host.run("apiLogonOp", "userId=alice", "pw=wrong")));
		assertEquals("CTP-ERR-000001", errorCode(host.run("apiLogonOp", "userId=nobody", "pw=pw")));
		assertEquals(0, host.run("apiLogOffOp").returnCode);
	}

	@Test
	void nowRoleCopiesTheUserIntoTheSessionAfterThePasswordCheck() throws Exception {
		Host.Reply reply = host.run("userQueryNowRoleOp", "userId=alice", "pw=pw");
		assertEquals(0, reply.returnCode);
		assertEquals("name alice", session("userName"));
		assertEquals("name B", session("branchName"));
		assertEquals("R2", row(host.getSession(), "roleIDIcoll", "roleId", "R2").getValueAt("roleId"));
		reply = host.run("userQueryNowRoleOp", "userId=alice", "pw=wrong");
		assertEquals(-1, reply.returnCode);
		// The failed check leaves only the prefix CTP-ERR- in tranErrorCode.
		assertEquals("CTP-ERR-", reply.context.getValueAt("tranErrorCode"));
	}

	@Test
	void signInPrivilegesAreTheUsersElseTheRoles() throws Exception {
		// userPriAll given directly is kept, userPriSelf is taken from v_rolepriself, and
		// userPriOther, given neither way, is empty.
		Context ctx = host.run("signInPrvOp", "userPriAll=U", "v_rolepriall=A", "v_rolepriself=S").context;
		assertEquals("U", ctx.getValueAt("userPriAll"));
		assertEquals("S", ctx.getValueAt("userPriSelf"));
		assertEquals("", ctx.getValueAt("userPriOther"));
	}

	static int privilege(String userLevel, String branchLevel, String dataLevel, String... more) throws Exception {
		String[] args = {"userLevel=" + userLevel, "branchLevel=" + branchLevel, "dataLevel=" + dataLevel};
		// Return code 0 allows, 1 refuses, and -1 means the operation failed.
		return host.run("userPrivilegeOp", join(args, more)).returnCode;
	}

	@Test
	void dataPrivilegeRules() throws Exception {
		// Only dataLevel is passed; after alice's logon the other values are found along the chain
		// in the session.
		host.run("logonOp", "userId=alice", "pw=pw");
		assertEquals(0, host.run("userPrivilegeOp", "dataLevel=1").returnCode);
		assertEquals(1, host.run("userPrivilegeOp", "dataLevel=2").returnCode);
		// 系统管理员
		assertEquals(0, privilege("99", "1", "5"));
		// 0 开头: 同级机构不需判断
		assertEquals(0, privilege("0|0", "3", "3"));
		// 级别覆盖数据机构级别与用户机构级别之差, 超出则拒绝
		assertEquals(0, privilege("0|2", "1", "3"));
		// Level 2 covers user branch level 1 to data level 3 (difference 2) but not data level 4
		// (difference 3).
		assertEquals(1, privilege("0|2", "1", "4"));
		assertEquals(0, privilege("2", "1", "3"));
		assertEquals(1, privilege("1", "1", "3"));
		// 系统默认数据不能修改
		assertEquals(1, privilege("99", "1", "1", "dataBranchId=SYS", "sysValue=SYS"));
		// A non-numeric data level gives -1.
		assertEquals(-1, privilege("1", "1", "x"));
	}
}
