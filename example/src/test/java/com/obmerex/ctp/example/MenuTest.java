/*
 * Tests menu and item maintenance, chaining items to menus, role and user grants and the startup
 * load, reading results from collections in the root context. The setup adds branch B, role R1,
 * user u1 and a ROOT menu that is its own parent; later menus are added under it.
 */
package com.obmerex.ctp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 菜单与菜单项的维护, 菜单项加入与移出菜单, 授权, 权限装入, 启动装载 */
class MenuTest extends HostTest {

	@BeforeAll
	static void roleUserAndRootMenu() throws Exception {
		addBranch("B", "B");
		host.run("roleAddOp", "roleId=R1", "roleName=Teller");
		addUser("u1", "B");
		menu("ROOT", "ROOT");
	}

	static Host.Reply menu(String id, String parent) throws Exception {
		return host.run("menuAddOp", "menuId=" + id, "menuParentId=" + parent, "menuName=" + id, "menuLabel=label " + id,
				"menuStatus=1", "menuLevel=1");
	}

	static Host.Reply item(String id) throws Exception {
		return host.run("itemAddOp", "itemId=" + id, "itemName=" + id, "itemLabel=label " + id, "URL=" + id + ".jsp",
				"itemStatus=1");
	}

	/**
	 * Null when the menu is not in the root list.
	 */
	static KeyedCollection rootMenu(String id) throws Exception {
		return row(Context.getRoot(), "menuInfoIcoll", "menuId", id);
	}

	/** 根上下文中该菜单的菜单项 */
	static KeyedCollection menuItem(String menuId, String itemId) throws Exception {
		// Throws a NullPointerException when the menu itself is absent, so it is called only for
		// menus that still exist.
		return row((IndexedCollection) rootMenu(menuId).getElementAt("itemIDIcoll"), "itemId", itemId);
	}

	@Test
	void menusAreAddedModifiedListedAndDeleted() throws Exception {
		assertEquals(0, menu("MA", "ROOT").returnCode);
		// The added menu is in the root context without running menuListOp.
		assertEquals("label MA", rootMenu("MA").getValueAt("menuLabel"));
		// A duplicate menu id is refused with 000201.
		assertEquals("CTP-ERR-000201", errorCode(menu("MA", "ROOT")));
		assertEquals(0, host.run("menuModifyOp", "menuId=MA", "menuName=MA", "menuLabel=renamed", "menuStatus=1").returnCode);
		assertEquals("renamed", rootMenu("MA").getValueAt("menuLabel"));
		assertEquals(0, host.run("menuListOp").returnCode);
		assertEquals("ROOT", rootMenu("MA").getValueAt("menuParentId"));
		// Delete takes the id as theID; the menu leaves the root list at once and stays gone after
		// a reload.
		assertEquals(0, host.run("menuDeleteOp", "theID=MA").returnCode);
		assertNull(rootMenu("MA"));
		host.run("menuListOp");
		assertNull(rootMenu("MA"));
		// With the listing service off, menuListOp fails with 000207; the service is switched back
		// on in finally.
		host.mc("UpdateServiceProc", "serviceName=menuToolDaoMenuListMNSrv", "doFlag=0");
		try {
			assertEquals("CTP-ERR-000207", errorCode(host.run("menuListOp")));
		} finally {
			host.mc("UpdateServiceProc", "serviceName=menuToolDaoMenuListMNSrv", "doFlag=1");
		}
	}

	@Test
	void itemsAreAddedModifiedListedAndDeleted() throws Exception {
		assertEquals(0, item("IA").returnCode);
		assertEquals(0, host.run("itemModifyOp", "itemId=IA", "itemName=IA", "itemLabel=renamed", "URL=a.jsp", "itemStatus=1").returnCode);
		// The change shows in the root list before itemListOp runs.
		assertEquals("renamed", row(Context.getRoot(), "itemInfoIcoll", "itemId", "IA").getValueAt("itemLabel"));
		assertEquals(0, host.run("itemListOp").returnCode);
		assertEquals("a.jsp", row(Context.getRoot(), "itemInfoIcoll", "itemId", "IA").getValueAt("URL"));
		assertEquals(0, host.run("itemDeleteOp", "itemId=IA").returnCode);
		host.run("itemListOp");
		assertNull(row(Context.getRoot(), "itemInfoIcoll", "itemId", "IA"));
	}

	@Test
	void chainedItemsShowInTheirMenuAndADeletedItemLeavesEveryMenu() throws Exception {
		menu("MC", "ROOT");
		menu("MD", "ROOT");
		item("IC");
		item("ID");
		// Links are given as menu_item, and repeated item arguments chain several items in one
		// call.
		assertEquals(0, host.run("chainItemMenuOp", "item=MC_IC", "item=MC_ID").returnCode);
		assertEquals(0, host.run("chainItemMenuOp", "item=MD_IC").returnCode);
		assertNotNull(menuItem("MC", "IC"));
		assertNotNull(menuItem("MC", "ID"));
		// Chaining the same pair a second time is refused with 000301.
		assertEquals("CTP-ERR-000301", errorCode(host.run("chainItemMenuOp", "item=MD_IC")));
		assertEquals(0, host.run("deleteItemFromMenuOp", "itemAncestorId=MC", "theID=ID").returnCode);
		assertNull(menuItem("MC", "ID"));
		// Deleting an item unlinks it from every menu it was chained to, both at once and after a
		// reload.
		assertEquals(0, host.run("itemDeleteOp", "itemId=IC").returnCode);
		assertNull(menuItem("MC", "IC"));
		assertNull(menuItem("MD", "IC"));
		host.run("menuListOp");
		assertNull(menuItem("MD", "IC"));
		assertNull(menuItem("MC", "ID"));
	}

	@Test
	void grantsAreLoadedForRolesAndForOneUser() throws Exception {
		menu("MG", "ROOT");
		item("IG");
		item("IH");
		// Grants are given as id_flag, and the flag is the privilege value loaded later, e.g. MG_0
		// gives 0.
		assertEquals(0, host.run("enableMenuRoleOp", "roleId=R1", "menu=ROOT_1", "menu=MG_0").returnCode);
		assertEquals(0, host.run("enableItemRoleOp", "roleId=R1", "item=IG_1", "item=IH_0").returnCode);
		assertEquals(0, host.run("enableMenuUserOp", "userId=u1", "menu=MG_1").returnCode);
		assertEquals(0, host.run("enableItemUserOp", "userId=u1", "item=IH_1").returnCode);
		// Role grants load into the root context and user grants into the reply's context.
		assertEquals(0, host.run("rolePrivilegeLoadOp").returnCode);
		assertEquals("0", row(Context.getRoot(), "roleMenuPrivilegeIcoll", "menuId", "MG").getValueAt("privilege"));
		assertEquals("1", row(Context.getRoot(), "roleItemPrivilegeIcoll", "itemId", "IG").getValueAt("privilege"));
		Host.Reply reply = host.run("userPrivilegeLoadOp", "userId=u1");
		assertEquals("1", row(reply.context, "userMenuPrivilegeIcoll", "menuId", "MG").getValueAt("privilege"));
		assertEquals("1", row(reply.context, "userItemPrivilegeIcoll", "itemId", "IH").getValueAt("privilege"));
		// 再次授权取代原有的授权
		host.run("enableItemRoleOp", "roleId=R1", "item=IH_1");
		host.run("rolePrivilegeLoadOp");
		assertNull(row(Context.getRoot(), "roleItemPrivilegeIcoll", "itemId", "IG"));
	}

	@Test
	void startUpLoadsEverythingIntoTheRootContext() throws Exception {
		menu("MS", "ROOT");
		item("IS");
		host.run("chainItemMenuOp", "item=MS_IS");
		host.run("enableMenuRoleOp", "roleId=R1", "menu=MS_1");
		// A second Host reruns the configuration and the startup loader, which refill the root
		// context from the database.
		new Host();
		assertNotNull(row(Context.getRoot(), "branchInfoIcoll", "branchId", "B"));
		assertNotNull(row(Context.getRoot(), "roleInfoIcoll", "roleId", "R1"));
		assertNotNull(row(Context.getRoot(), "userInfoIcoll", "userId", "u1"));
		assertNotNull(menuItem("MS", "IS"));
		assertNotNull(row(Context.getRoot(), "itemInfoIcoll", "itemId", "IS"));
		assertNotNull(row(Context.getRoot(), "roleMenuPrivilegeIcoll", "menuId", "MS"));
	}
}
