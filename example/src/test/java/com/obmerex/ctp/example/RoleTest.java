/*
 * Drives the role operations through the host of HostTest, with branch B and users u1 and u2
 * created once for all tests. Roles stay on that host between tests, so each test uses its own
 * role id (RA, RQ, RM or RD). Membership is read back through roleQueryUserOp: an isHave of "0"
 * marks a user in the role and "1" a user outside it.
 */
package com.obmerex.ctp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obmerex.cte.base.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 角色的增加、修改 (含其用户)、查询、查询用户、删除 */
class RoleTest extends HostTest {

	@BeforeAll
	static void users() throws Exception {
		addBranch("B", "B");
		addUser("u1", "B");
		addUser("u2", "B");
	}

	/**
	 * If the user is missing from roleInUserIcoll, row gives null and this line throws
	 * NullPointerException instead of returning a flag.
	 */
	static String isHave(String roleId, String userId) throws Exception {
		Host.Reply reply = host.run("roleQueryUserOp", "roleId=" + roleId);
		return (String) row(reply.context, "roleInUserIcoll", "userId", userId).getValueAt("isHave");
	}

	@Test
	void addAppendsTheRoleToTheRootList() throws Exception {
		assertEquals(0, host.run("roleAddOp", "roleId=RA", "roleName=Teller", "roleDes=counter").returnCode);
		// The new role is read from the root context's roleInfoIcoll without running a query
		// first.
		assertEquals("Teller", row(Context.getRoot(), "roleInfoIcoll", "roleId", "RA").getValueAt("roleName"));
	}

	@Test
	void queryListsTheRolesInTheOperation() throws Exception {
		host.run("roleAddOp", "roleId=RQ", "roleName=Auditor");
		Host.Reply reply = host.run("roleQueryOp");
		assertEquals("Auditor", row(reply.context, "roleInfoIcoll", "roleId", "RQ").getValueAt("roleName"));
		// doFlag=0 on roleDaoSelectSrv must make the next roleQueryOp return -1. The finally block
		// sets it back to 1, so later tests on the shared host can still query roles.
		host.mc("UpdateServiceProc", "serviceName=roleDaoSelectSrv", "doFlag=0");
		try {
			assertEquals(-1, host.run("roleQueryOp").returnCode, "a failed query is not a success");
		} finally {
			host.mc("UpdateServiceProc", "serviceName=roleDaoSelectSrv", "doFlag=1");
		}
	}

	@Test
	void modifyAddsUsersGivenOnceOrSeveralTimesAndDropsOldConfig() throws Exception {
		host.run("roleAddOp", "roleId=RM", "roleName=Clerk");
		assertEquals(0, host.run("roleModifyOp", "roleId=RM", "roleName=Clerk2", "roleInUserList=u1", "roleInUserList=u2").returnCode);
		assertEquals("0", isHave("RM", "u1"));
		assertEquals("0", isHave("RM", "u2"));
		// oldConfig lists users already in the role: u1 is named there but not in roleInUserList,
		// so it is dropped, while u2 is kept.
		assertEquals(0, host.run("roleModifyOp", "roleId=RM", "roleName=Clerk2", "oldConfig=u1", "roleInUserList=u2").returnCode);
		assertEquals("1", isHave("RM", "u1"));
		assertEquals("0", isHave("RM", "u2"));
		// With no oldConfig, roleInUserList alone puts u1 back into the role.
		host.run("roleModifyOp", "roleId=RM", "roleName=Clerk3", "roleInUserList=u1");
		assertEquals("0", isHave("RM", "u1"));
		assertEquals("Clerk3", row(host.run("roleQueryOp").context, "roleInfoIcoll", "roleId", "RM").getValueAt("roleName"));
	}

	@Test
	void deleteRemovesTheRoleEverywhere() throws Exception {
		host.run("roleAddOp", "roleId=RD", "roleName=Temp");
		host.run("roleModifyOp", "roleId=RD", "roleName=Temp", "roleInUserList=u1");
		assertEquals(0, host.run("roleDeleteOp", "roleId=RD").returnCode);
		assertNull(row(Context.getRoot(), "roleInfoIcoll", "roleId", "RD"));
		assertNull(row(host.run("userQueryRoleOp", "userId=u1").context, "userInRoleIcoll", "roleId", "RD"));
		// Re-adding the id RD shows u1 outside it ("1"), so the delete removed the role's user
		// links as well as the role.
		host.run("roleAddOp", "roleId=RD", "roleName=Again");
		assertEquals("1", isHave("RD", "u1"));
	}
}
