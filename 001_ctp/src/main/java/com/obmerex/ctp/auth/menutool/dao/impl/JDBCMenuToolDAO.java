/*
 * Reads and writes menu rows and their user and role privilege links through plain JDBC, on
 * connections from the base DAO. Each write method turns context values into a list of SQL strings
 * and a parallel list of parameter arrays, then hands both to executeUpdates, which runs them in
 * one transaction. The read methods refill shared indexed collections taken from the root context
 * or the passed context. They clone the first element as a template before clearing, so each such
 * collection must hold at least one element before a call. menuList also runs a nested item query
 * for each menu.
 */
package com.obmerex.ctp.auth.menutool.dao.impl;

import com.obmerex.cte.base.CTEObjectNotFoundException;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.ctp.auth.base.BaseDAO;
import com.obmerex.ctp.auth.menutool.dao.MenuToolDAO;
import com.obmerex.ctp.auth.util.HttpRequestUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class JDBCMenuToolDAO extends BaseDAO implements MenuToolDAO {

	public JDBCMenuToolDAO(Context context) throws CTEObjectNotFoundException {
		super(context);
	}

	/**
	 * Deletes the menu's item, user and role links before the menu row itself, all bound to the
	 * same "theID" value. The four deletes share one transaction, so a failure in any of them
	 * leaves nothing deleted.
	 */
	public void deleteMenuNode(Context context) throws Exception {

		String menuId = (String) context.getValueAt("theID"); // $NON-NLS-1$
		String sql[] = {"delete CTP_MENU_ITEM_REL where MENU_ID=?", "delete CTP_USER_MENU_REL where MENU_ID=?", "delete CTP_ROLE_MENU_REL where MENU_ID=?", "delete CTP_MENU where ID=?"};
		List sqlStrs = new Vector();
		List sqlParams = new Vector();
		for (int i = 0; i < sql.length; i++) {
			sqlStrs.add(sql[i]);
			sqlParams.add(new Object[] {menuId});
		}
		executeUpdates(sqlStrs, sqlParams);

	}

	/**
	 * Runs statement i with parameter array i, so both lists must have the same length and order.
	 * Every parameter is bound as a string via String.valueOf, so a null value is sent as the text
	 * "null" rather than SQL NULL.
	 */
	private void executeUpdates(List sqlStrs, List sqlParams) throws Exception {
		Connection conn = getConnection();
		PreparedStatement ps = null;
		// The caller's auto-commit mode is saved so the finally block can restore it before the
		// connection is closed.
		boolean autoCommit = conn.getAutoCommit();
		try {
			conn.setAutoCommit(false);
			for (int i = 0; i < sqlStrs.size(); i++) {
				ps = conn.prepareStatement((String) sqlStrs.get(i));
				Object[] params = (Object[]) sqlParams.get(i);
				for (int j = 0; j < params.length; j++) {
					ps.setString(j + 1, String.valueOf(params[j]));
				}
				ps.executeUpdate();
				// Each statement is closed as soon as it has run, and ps is reset so the finally
				// block closes only a statement left open by a failure.
				close(ps);
				ps = null;
			}
			conn.commit();
		} catch (Exception e) {
			// On any failure the whole batch is rolled back and the original exception is
			// rethrown, so either every statement applies or none does.
			conn.rollback();
			throw e;
		} finally {
			close(ps);
			conn.setAutoCommit(autoCommit);
			close(conn);
		}
	}

	/**
	 * Replaces a user's menu privileges. It first deletes every CTP_USER_MENU_REL row for userId,
	 * then inserts one row per entry of the map that HttpRequestUtil.getSeprateValues builds from
	 * the "menu" value, with the key as MENU_ID and the value as PRIVILEGE. Because the delete and
	 * inserts share one transaction, a failed insert keeps the old rows. With an empty map, the
	 * user is left with no menu rows.
	 */
	public void enableMenuUser(Context context) throws Exception {

		try {
			String userId = (String) context.getValueAt("userId"); // $NON-NLS-1$
			Object obj = context.getValueAt("menu"); // $NON-NLS-1$ 
			String table = ""; // $NON-NLS-1$
			String where = ""; // $NON-NLS-1$
			String sql = ""; // $NON-NLS-1$

			String insertCol = ""; // $NON-NLS-1$
			List sqlStrs = new Vector();
			List sqlParams = new Vector();

			table = " CTP_USER_MENU_REL "; // $NON-NLS-1$
			where = " where USER_ID = "; // $NON-NLS-1$

			insertCol = " (USER_ID,MENU_ID,PRIVILEGE) "; // $NON-NLS-1$

			sql = "delete from " + table + where + "?"; // $NON-NLS-1$ //$NON-NLS-2$
			sqlStrs.add(sql);
			sqlParams.add(new Object[] {userId});
			sql = "INSERT INTO " + table + insertCol; // $NON-NLS-1$ //$NON-NLS-2$
			Map menuOpers = HttpRequestUtil.getSeprateValues(obj);
			Set keys = menuOpers.keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String key = (String) it.next();
				String values = " VALUES(?,?,?)"; // $NON-NLS-1$
				sqlStrs.add(sql + values); // $NON-NLS-1$
				sqlParams.add(new Object[] {userId, key, menuOpers.get(key)});
			}
			executeUpdates(sqlStrs, sqlParams);

		} catch (Exception e) {

			throw e;
		}

	}

	/**
	 * Same delete-then-insert replacement as enableMenuUser, but keyed on roleId against
	 * CTP_ROLE_MENU_REL.
	 */
	public void enableMenuRole(Context context) throws Exception {
		try {
			String roleId = (String) context.getValueAt("roleId"); // $NON-NLS-1$
			Object obj = context.getValueAt("menu"); // $NON-NLS-1$
			String table = ""; // $NON-NLS-1$
			String where = ""; // $NON-NLS-1$
			String sql = ""; // $NON-NLS-1$
			String insertCol = ""; // $NON-NLS-1$
			List sqlStrs = new Vector();
			List sqlParams = new Vector();

			table = " CTP_ROLE_MENU_REL "; // $NON-NLS-1$
			where = " where ROLE_ID ="; // $NON-NLS-1$

			insertCol = " (ROLE_ID,MENU_ID,PRIVILEGE) "; // $NON-NLS-1$

			sql = "delete from " + table + where + "?"; // $NON-NLS-1$ //$NON-NLS-2$
			sqlStrs.add(sql);
			sqlParams.add(new Object[] {roleId});
			sql = "INSERT INTO " + table + insertCol; // $NON-NLS-1$ //$NON-NLS-2$
			Map menuOpers = HttpRequestUtil.getSeprateValues(obj);
			Set keys = menuOpers.keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String key = (String) it.next();
				String values = " VALUES(?,?,?)"; // $NON-NLS-1$
				sqlStrs.add(sql + values); // $NON-NLS-1$
				sqlParams.add(new Object[] {roleId, key, menuOpers.get(key)});
			}
			executeUpdates(sqlStrs, sqlParams);

		} catch (Exception e) {

			throw e;
		}

	}

	/**
	 * Inserts one CTP_MENU row. The parameter array must follow the column list order, so
	 * "menuParentId" fills PARENT_ID as the third value and menuLevel comes last.
	 */
	public void newMenuNode(Context context) throws Exception {

		String menuId = null;
		menuId = (String) context.getValueAt("menuId"); // $NON-NLS-1$

		String menuName = (String) context.getValueAt("menuName"); // $NON-NLS-1$
		String menuLevel = (String) context.getValueAt("menuLevel"); // $NON-NLS-1$
		String menuDesc = (String) context.getValueAt("menuDesc"); // $NON-NLS-1$
		String menuLabel = (String) context.getValueAt("menuLabel"); // $NON-NLS-1$
		String menuStatus = (String) context.getValueAt("menuStatus"); // $NON-NLS-1$
		String parentId = (String) context.getValueAt("menuParentId"); // $NON-NLS-1$
		String sql = "insert into CTP_MENU(ID,NAME,PARENT_ID,DESCRIPTION,DEFAULT_LABEL,STATUS,MENU_LEVEL) values(?,?,?,?,?,?,?)"; // $NON-NLS-1$
		List sqlStrs = new Vector();
		List sqlParams = new Vector();
		sqlStrs.add(sql);
		sqlParams.add(new Object[] {menuId, menuName, parentId, menuDesc, menuLabel, menuStatus, menuLevel});
		executeUpdates(sqlStrs, sqlParams);

	}
	
	/**
	 * Updates the named columns of the row whose ID is menuId. PARENT_ID is not in the SET list,
	 * so a node keeps the parent it was inserted with. menuId goes last in the array because the
	 * WHERE placeholder is last.
	 */
	public void updateMenuNode(Context context) throws Exception {
		
		String menuId = (String) context.getValueAt("menuId"); //$NON-NLS-1$
		String menuName = (String) context.getValueAt("menuName"); //$NON-NLS-1$
		String menuLevel = (String) context.getValueAt("menuLevel"); //$NON-NLS-1$
		String menuDesc = (String) context.getValueAt("menuDesc"); //$NON-NLS-1$
		String menuLabel = (String) context.getValueAt("menuLabel"); //$NON-NLS-1$
		String menuStatus = (String) context.getValueAt("menuStatus"); //$NON-NLS-1$

		String sql = new StringBuffer().append("update CTP_MENU set ") //$NON-NLS-1$
				.append("NAME=?,") //$NON-NLS-1$
				.append("DESCRIPTION=?,") //$NON-NLS-1$
				.append("MENU_LEVEL=?,") //$NON-NLS-1$
				.append("DEFAULT_LABEL=?,") //$NON-NLS-1$
				.append("STATUS=? where ID=?") //$NON-NLS-1$
				.toString();
		
		List sqlStrs = new Vector();
		List sqlParams = new Vector();
		sqlStrs.add(sql);
		sqlParams.add(new Object[] {menuName, menuDesc, menuLevel, menuLabel, menuStatus, menuId});
		executeUpdates(sqlStrs, sqlParams);

	}

	/**
	 * Loads all role–menu privilege rows, sorted by role and then menu, into the root context's
	 * "roleMenuPrivilegeIcoll" and returns that same collection; the context argument is never
	 * read.
	 */
	public IndexedCollection getMenuRolePrivilege(Context context) throws Exception {

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;
		try {

			String table = ""; //$NON-NLS-1$
			String where = ""; //$NON-NLS-1$

			table = " CTP_ROLE_MENU_REL "; //$NON-NLS-1$

			where = " ORDER BY ROLE_ID ASC, MENU_ID ASC "; //$NON-NLS-1$
			String sql = "SELECT ROLE_ID, MENU_ID, PRIVILEGE FROM " + table + where; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			conn = getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);

			KeyedCollection kcoll = null;
			// get roleMenuPrivilegeIcoll
			IndexedCollection icoll = (IndexedCollection) Context.getRoot().getElementAt("roleMenuPrivilegeIcoll"); //$NON-NLS-1$

			// create template kcoll for icoll
			KeyedCollection kTemplate = (KeyedCollection) icoll.getElement(0).clone();

			// The template is cloned from element 0 before removeAll, because after clearing there
			// is nothing left to copy; the collection therefore needs at least one element on
			// entry.
			icoll.removeAll();
			while (rs.next()) {
				// Each row gets its own clone of the template, so added entries are separate
				// objects rather than one object overwritten per row.
				kcoll = (KeyedCollection) kTemplate.clone();
				kcoll.setValueAt("roleId", rs.getString(1)); //$NON-NLS-1$
				kcoll.setValueAt("menuId", rs.getString(2)); //$NON-NLS-1$
				kcoll.setValueAt("privilege", rs.getString(3)); //$NON-NLS-1$
				icoll.addElement(kcoll);
			}

			return icoll;
		} finally {
			close(rs);
			close(stmt);
			close(conn);
		}

	}

	/**
	 * Works like getMenuRolePrivilege, but filters on the context's userId and fills the
	 * "userMenuPrivilegeIcoll" of the passed context instead of the root.
	 */
	public IndexedCollection getMenuUserPrivilege(Context context) throws Exception {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			String table = ""; //$NON-NLS-1$
			String where = ""; //$NON-NLS-1$

			table = " CTP_USER_MENU_REL "; //$NON-NLS-1$

			where = " where USER_ID = ?"; //$NON-NLS-1$
			where = where + " ORDER BY MENU_ID ASC"; //$NON-NLS-1$
			String sql = "SELECT USER_ID, MENU_ID, PRIVILEGE FROM " + table + where; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			conn = getConnection();
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, String.valueOf(context.getValueAt("userId"))); //$NON-NLS-1$
			rs = stmt.executeQuery();

			KeyedCollection kcoll = null;
			// get userMenuPrivilegeIcoll
			IndexedCollection icoll = (IndexedCollection) context.getElementAt("userMenuPrivilegeIcoll"); //$NON-NLS-1$

			// create template kcoll for icoll
			KeyedCollection kTemplate = (KeyedCollection) icoll.getElement(0).clone();

			icoll.removeAll();
			while (rs.next()) {
				kcoll = (KeyedCollection) kTemplate.clone();
				kcoll.setValueAt("userId", rs.getString(1)); //$NON-NLS-1$
				kcoll.setValueAt("menuId", rs.getString(2)); //$NON-NLS-1$
				kcoll.setValueAt("privilege", rs.getString(3)); //$NON-NLS-1$
				icoll.addElement(kcoll);

			}
			return icoll;
		} finally {
			close(rs);
			close(stmt);
			close(conn);
		}

	}

	/**
	 * Rebuilds the root "menuInfoIcoll" with one entry per CTP_MENU row in ID order. For each
	 * entry it refills that entry's own "itemIDIcoll" with the ITEM_IDs linked in
	 * CTP_MENU_ITEM_REL. Nothing is returned; callers read the root collection.
	 */
	public void menuList(Context context) throws Exception {

		Connection conn = getConnection();
		Statement stmt = null;
		PreparedStatement stmtitem = null;
		ResultSet rs = null;
		ResultSet itemrs = null;

		IndexedCollection menuInfoicoll = null;
		IndexedCollection itemIDicoll = null;

		KeyedCollection menuInfokcoll = null;
		KeyedCollection itemIDkcoll = null;

		try {
			Context rootContext = Context.getRoot();
			menuInfoicoll = (IndexedCollection) rootContext.getElementAt("menuInfoIcoll"); //$NON-NLS-1$

			// create template kcoll for icoll
			KeyedCollection kTemplate = (KeyedCollection) menuInfoicoll.getElement(0).clone();
			menuInfoicoll.removeAll();
			String sql = "SELECT ID,NAME,DESCRIPTION,PARENT_ID,DEFAULT_LABEL,STATUS,MENU_LEVEL FROM  CTP_MENU"; //$NON-NLS-1$
			sql = sql + " ORDER BY ID ASC"; //$NON-NLS-1$
			stmt = conn.createStatement();
			// The item query is prepared once, outside the loop, and rebound with each menu's ID.
			stmtitem = conn.prepareStatement("select ITEM_ID from CTP_MENU_ITEM_REL where MENU_ID=?"); //$NON-NLS-1$
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				menuInfokcoll = (KeyedCollection) kTemplate.clone();

				String menuId = rs.getString(1);
				// index walks columns 1 to 7 in SELECT order, so reordering the SELECT means
				// reordering these setValueAt calls. Column 1 is also read into menuId above for
				// the item query.
				int index = 1;
				menuInfokcoll.setValueAt("menuId", rs.getString(index++)); //$NON-NLS-1$
				menuInfokcoll.setValueAt("menuName", rs.getString(index++)); //$NON-NLS-1$
				menuInfokcoll.setValueAt("menuDesc", rs.getString(index++)); //$NON-NLS-1$
				menuInfokcoll.setValueAt("menuParentId", rs.getString(index++)); //$NON-NLS-1$
				menuInfokcoll.setValueAt("menuLabel", rs.getString(index++)); //$NON-NLS-1$
				menuInfokcoll.setValueAt("menuStatus", rs.getString(index++)); //$NON-NLS-1$
				menuInfokcoll.setValueAt("menuLevel", rs.getString(index++)); //$NON-NLS-1$

				// itemIDIcoll belongs to the freshly cloned menu entry, so its template element
				// comes from the menu template, which must carry at least one item entry.
				itemIDicoll = (IndexedCollection) menuInfokcoll.getElementAt("itemIDIcoll"); //$NON-NLS-1$

				KeyedCollection kTemplate1 = (KeyedCollection) itemIDicoll.getElement(0).clone();
				itemIDicoll.removeAll();
				stmtitem.setString(1, menuId);
				itemrs = stmtitem.executeQuery();
				while (itemrs.next()) {
					itemIDkcoll = (KeyedCollection) kTemplate1.clone();
					itemIDkcoll.setValueAt("itemId", itemrs.getString(1)); //$NON-NLS-1$
					itemIDicoll.addElement(itemIDkcoll);
				}
				// Each inner result set is closed before the next menu's query runs; the close in
				// finally covers one left open by an exception.
				close(itemrs);
				menuInfoicoll.addElement(menuInfokcoll);
			}
		} finally {
			close(itemrs);
			close(rs);
			close(stmtitem);
			close(stmt);
			close(conn);
		}

	}

}
