/*
 * Builds one menu tree for user u1 in role R1, signs u1 on, and keeps the menu XML from userMenuOp
 * in menuString for both tests. The first test checks which menus and items that XML keeps. The
 * second starts Tomcat on the webapp folder and passes the XML to menu.jsp and yjlm.jsp to check
 * the script the pages write. Order matters in the setup: items are chained to menus and
 * privileges are set before rolePrivilegeLoadOp, and logonOp comes before userMenuOp.
 */
package com.obmerex.ctp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** 登录用户的菜单: 按角色与用户权限生成菜单 XML, 并由 Tomcat 中的菜单页显示 */
class UserMenuTest extends HostTest {
	static String menuString;

	@BeforeAll
	static void menusAndLogon() throws Exception {
		addBranch("B", "B");
		host.run("roleAddOp", "roleId=R1", "roleName=Teller");
		addUser("u1", "B", "userInRoleList=R1");
		MenuTest.menu("ROOT", "ROOT");
		MenuTest.menu("MA", "ROOT");
		MenuTest.menu("MB", "ROOT");
		MenuTest.item("I1");
		MenuTest.item("I2");
		MenuTest.item("I3");
		// I4 is added here rather than through MenuTest.item, so that it gets an apostrophe in its
		// label and a URL with its own query string, which the pages must escape and rewrite.
		host.run("itemAddOp", "itemId=I4", "itemName=I4", "itemLabel=label I4's",
				"URL=CTEReqServlet?operationName=userQueryOp&x=1", "itemStatus=1");
		// Each entry is a menu_item pair, so MA holds I1, I2 and I4, and MB holds I3.
		host.run("chainItemMenuOp", "item=MA_I1", "item=MA_I2", "item=MA_I4");
		host.run("chainItemMenuOp", "item=MB_I3");
		// Each entry is id_flag: 1 grants the menu or item to R1 and 0 withholds it, so MB is
		// withheld; I3 is never granted.
		host.run("enableMenuRoleOp", "roleId=R1", "menu=ROOT_1", "menu=MA_1", "menu=MB_0");
		host.run("enableItemRoleOp", "roleId=R1", "item=I1_1", "item=I2_1", "item=I4_1");
		// u1's own I2_0 must win over R1's I2_1, which the first test checks.
		host.run("enableItemUserOp", "userId=u1", "item=I2_0");
		host.run("rolePrivilegeLoadOp");
		host.run("logonOp", "userId=u1", "pw=pw");
		Host.Reply reply = host.run("userMenuOp");
		assertEquals(0, reply.returnCode);
		menuString = (String) reply.context.getValueAt("menuString");
	}

	@Test
	void privilegeZeroHidesAndTheShortcutMenuHoldsTheRolesItems() {
		assertTrue(menuString.startsWith("<?xml"));
		assertTrue(menuString.contains("<title>label MA</title>"));
		assertFalse(menuString.contains("label MB"));
		assertFalse(menuString.contains("label I3"));
		assertFalse(menuString.contains("label I2"), "the user's privilege 0 overrides the role's 1");
		// The shortcut folder has an empty href and holds only I1 here.
		assertTrue(menuString.contains("<item><title>快捷菜单</title><href/><item><title>label I1</title><href>I1.jsp</href></item></item>"));
	}

	/**
	 * The test fails on any status other than 200, and the body is read as UTF-8.
	 */
	static String get(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, con.getResponseCode());
		try (InputStream in = con.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	@Test
	void theMenuPagesShowTheTreeThroughTomcat() throws Exception {
		// Port 0 lets the system choose a free port, which is then read back from the connector.
		// The webapp path is relative, so the test must start in a folder next to 001_ctp.
		Tomcat tomcat = MenuServer.start(0, new File("../001_ctp/src/main/webapp"));
		try {
			String base = "http://localhost:" + tomcat.getConnector().getLocalPort() + "/ctp/";
			// The menu XML travels URL-encoded as the menuDef query parameter to both pages.
			String def = URLEncoder.encode(menuString, "UTF-8");
			String page = get(base + "menu.jsp?menuName=toc&menuDef=" + def);
			assertTrue(page.contains("src='/ctp/js/MenuToc.js'"));
			assertTrue(page.contains("var toc = new SmartMenuToc_toc('toc');"));
			assertTrue(page.contains("toc.makeFolder('label MA','','main','');"));
			assertTrue(page.contains("toc.makeItem('label I1','" + base + "I1.jsp','main',"));
			// The apostrophe comes out as \' inside the JavaScript string, and sessionId follows
			// operationName directly in the item's URL.
			assertTrue(page.contains("toc.makeItem('label I4\\'s','" + base + "CTEReqServlet?operationName=userQueryOp&sessionId="));
			assertTrue(page.contains("toc.display (toc.node1,1);"));
			assertTrue(get(base + "js/MenuToc.js").contains("SmartMenuToc_toc.prototype.expandAll"));
			String bar = get(base + "yjlm.jsp?menuDef=" + def);
			assertTrue(bar.contains(">快捷菜单</font>"));
			assertTrue(bar.contains(">label MA</font>"));
			String maURL = base + "menu.jsp?menuName=toc&menuDef=%3Citem%3E%3Ctitle%3Elabel+MA%3C%2Ftitle%3E";
			// The bar links each top menu to menu.jsp with that menu's own XML as menuDef; MA's
			// link must appear in the yjlm1 entry.
			assertTrue(bar.contains("\"yjlm1\",\"" + maURL));
			// This cuts MA's link from the bar, from its start up to the closing "); of the script
			// call, and fetches it, so the MA page alone must still show I4.
			String ma = get(bar.substring(bar.indexOf(maURL), bar.indexOf("\");", bar.indexOf(maURL))));
			assertTrue(ma.contains("toc.makeItem('label I4\\'s','" + base + "CTEReqServlet?operationName=userQueryOp&sessionId="));
		} finally {
			// Stop and destroy run in finally, so the server and its port are released even when
			// an assertion fails.
			tomcat.stop();
			tomcat.destroy();
		}
	}
}
