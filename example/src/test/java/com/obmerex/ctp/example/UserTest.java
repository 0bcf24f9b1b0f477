/*
 * Drives the user operations through the host of HostTest, with branch B and roles R1 and R2
 * created once for all tests. listed runs userQueryOp and then reads the user's row from the root
 * context's userInfoIcoll. isHave reads a role's flag from userQueryRoleOp: "0" means the user is
 * in the role and "1" means it is not. Users stay between tests, so each test uses its own user
 * id.
 */
package com.obmerex.ctp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.KeyedCollection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 用户的增加 (含角色)、修改、查询、查询角色、删除, 修改本人信息 */
class UserTest extends HostTest {

	@BeforeAll
	static void rolesAndBranch() throws Exception {
		addBranch("B", "B");
		host.run("roleAddOp", "roleId=R1", "roleName=Teller");
		host.run("roleAddOp", "roleId=R2", "roleName=Manager");
	}

	/**
	 * This gives null when the user is not in the list, which the delete test relies on.
	 */
	static KeyedCollection listed(String userId) throws Exception {
		host.run("userQueryOp");
		return row(Context.getRoot(), "userInfoIcoll", "userId", userId);
	}

	static String isHave(String userId, String roleId) throws Exception {
		Host.Reply reply = host.run("userQueryRoleOp", "userId=" + userId);
		return (String) row(reply.context, "userInRoleIcoll", "roleId", roleId).getValueAt("isHave");
	}

	@Test
	void addedUserIsListedWithBranchNameStyleAndRole() throws Exception {
		assertEquals(0, addUser("ua", "B", "userInRoleList=R1").returnCode);
		KeyedCollection user = listed("ua");
		assertEquals("name B", user.getValueAt("branchName"));
		// No style is passed to addUser here, yet the listed user has "default".
		assertEquals("default", user.getValueAt("userStyle"));
		assertEquals("0", isHave("ua", "R1"));
		assertEquals("1", isHave("ua", "R2"));
	}

	@Test
	void addRefusesAnExistingUserId() throws Exception {
		addUser("ud", "B");
		Host.Reply reply = addUser("ud", "B");
		assertEquals(-1, reply.returnCode);
		// The second add with the same id must fail with return code -1 and error code
		// CTP-ERR-000106.
		assertEquals("CTP-ERR-000106", errorCode(reply));
	}

	@Test
	void modifyKeepsOrChangesThePasswordAndDropsOldRoles() throws Exception {
		addUser("um", "B", "userInRoleList=R1", "userInRoleList=R2");
		// No userPassword is given, so the password must stay "pw". oldConfig=R1 with no
		// userInRoleList drops R1, while R2, which is not named, stays.
		assertEquals(0, host.run("userModifyOp", "userId=um", "userName=changed", "userState=1", "oldConfig=R1",
				"userStyle=blue").returnCode);
		assertEquals("pw", listed("um").getValueAt("userPassword"));
		assertEquals("changed", listed("um").getValueAt("userName"));
		assertEquals("blue", listed("um").getValueAt("userStyle"));
		assertEquals("1", isHave("um", "R1"));
		assertEquals("0", isHave("um", "R2"));
		// A given userPassword replaces the old one, and roleInUserList R1 puts that role back.
		host.run("userModifyOp", "userId=um", "userPassword=new", "userInRoleList=R1");
		assertEquals("new", listed("um").getValueAt("userPassword"));
		assertEquals("0", isHave("um", "R1"));
	}

	@Test
	void deleteRemovesUserProfileAndRoles() throws Exception {
		addUser("ux", "B", "userInRoleList=R1");
		assertEquals(0, host.run("userDeleteOp", "userId=ux").returnCode);
		assertNull(listed("ux"));
		// Adding ux again with no roles shows R1 outside it ("1"), so the delete removed the
		// user's role links too.
		addUser("ux", "B");
		assertEquals("1", isHave("ux", "R1"));
	}

	@Test
	void modifySelfChangesTheDatabaseAndTheSession() throws Exception {
		addUser("me", "B");
		// userModifySelfOp changes the signed-on user, so the logon must come first. The checks
		// then read both the session and the listed row.
		assertEquals(0, host.run("logonOp", "userId=me", "pw=pw", "roleFlag=1").returnCode);
		assertEquals(0, host.run("userModifySelfOp", "userName=myself", "userPhone=123", "userStyle=green").returnCode);
		assertEquals("myself", host.getSession().getValueAt("userName"));
		assertEquals("green", host.getSession().getValueAt("userStyle"));
		assertEquals("123", listed("me").getValueAt("userPhone"));
		assertEquals("green", listed("me").getValueAt("userStyle"));
	}
}
