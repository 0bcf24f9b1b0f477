/*
 * Maps role data in a Context onto CTP_ROLE and its link tables, writing through runUpdate as the
 * branch DAO does. Delete removes the role's user, item and menu links before the role row itself.
 * Modify updates the role, then replaces its user links with the submitted list. Query rebuilds
 * the root Context's roleInfoIcoll from all roles. queryUser fills the caller's roleInUserIcoll
 * with every user, each flagged by whether it is linked to the role.
 */
package com.obmerex.ctp.auth.usermgmt.impl;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.ctp.auth.base.BaseDAO;
import com.obmerex.ctp.auth.usermgmt.RoleDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * JDBCDAO类——该类负责与数据库交互，针对角色信息表的添加、删除、修改、查询及所有记录、某角色对应用户的查询操作。 <br>
 * <p>
 * 层次调用关系如下： 业务操作类 >> info_model >> *_dao >> Database
 * 
 */

public class JDBCRoleDAO extends BaseDAO implements RoleDAO {
	/**
	 * Reassigned by every method before use, like the sql field of the branch DAO.
	 */
	protected String sql;

	public JDBCRoleDAO(Context ctx) throws Exception {
		super(ctx);
	}

	/**
	 * 添加记录
	 * @param ctx Context对象
	 * @throws Exception 添加失败，抛出异常
	 */
	public void add(Context ctx) throws Exception {
		String id = (String) ctx.getValueAt("roleId");
		String name = (String) ctx.getValueAt("roleName");
		String des = (String) ctx.getValueAt("roleDes");

		sql = "INSERT INTO CTP_ROLE (ID,NAME,DESCRIPTION)VALUES(?,?,?)";
		runUpdate(sql, new String[][] { { id, name, des } });
	}

	/**
	 * Same as in the branch DAO: one execution per parameter row, with a single commit when
	 * auto-commit is off.
	 */
	private void runUpdate(String statement, String[][] rows) throws Exception {
		Connection con = getConnection();
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(statement);
			for (int i = 0; i < rows.length; i++) {
				for (int j = 0; j < rows[i].length; j++) {
					ps.setString(j + 1, rows[i][j]);
				}
				ps.executeUpdate();
			}
			if (!con.getAutoCommit()) {
				con.commit();
			}
		} finally {
			close(ps);
			close(con);
		}
	}

	/**
	 * 按关键字删除记录
	 * @param ctx Context对象
	 * @throws Exception 删除失败，抛出异常
	 */
	public void delete(Context ctx) throws Exception {
		String id = (String) ctx.getValueAt("roleId");

		// The link tables are cleared first and CTP_ROLE last. Each runUpdate commits on its own,
		// so a failure partway leaves the earlier deletions committed.
		sql = "DELETE FROM CTP_ROLE_USER_REL WHERE ROLE_ID=?";
		runUpdate(sql, new String[][] { { id } });
		
		sql = "DELETE FROM CTP_ROLE_ITEM_REL WHERE ROLE_ID=?";
		runUpdate(sql, new String[][] { { id } });
		
		sql = "DELETE FROM CTP_ROLE_MENU_REL WHERE ROLE_ID=?";
		runUpdate(sql, new String[][] { { id } });
		
		sql = "DELETE FROM CTP_ROLE WHERE ID=?";
		runUpdate(sql, new String[][] { { id } });
	}

	/**
	 * 修改记录
	 * @param ctx Context对象
	 * @throws Exception 修改失败，抛出异常
	 */
	public void modify(Context ctx) throws Exception {
		String id = (String) ctx.getValueAt("roleId");
		String name = (String) ctx.getValueAt("roleName");
		String des = (String) ctx.getValueAt("roleDes");

		// The id is bound last to fill the WHERE placeholder.
		sql = "UPDATE CTP_ROLE SET NAME=?,DESCRIPTION=? WHERE ID=?";
		runUpdate(sql, new String[][] { { name, des, id } });

		String[] roleInUserList = null;
		try {
			// When the entry is a String[], both statements succeed and the array itself is kept.
			// The first allocation only raises an exception when the value is not an array.
			roleInUserList = new String[((String[]) ctx
					.getValueAt("roleInUserList")).length];
			roleInUserList = (String[]) ctx
					.getValueAt("roleInUserList");
		} catch (Exception e) {
			try {
				// A single String becomes a one-element array. If the value is null, or the read
				// or cast fails, the array stays {null}.
				roleInUserList = new String[1];
				roleInUserList[0] = (String) ctx
						.getValueAt("roleInUserList");
			} catch (Exception e1) {
			}
		}

		// All existing links are deleted before the insert, so the list replaces the role's users
		// rather than adding to them. Submitting no users leaves the role with none.
		sql = "DELETE FROM CTP_ROLE_USER_REL WHERE ROLE_ID=?";
		runUpdate(sql, new String[][] { { id } });
		// One parameter row per user. For example, role R1 with list {U1,U2} gives
		// {{R1,U1},{R1,U2}}, which makes two inserts committed together.
		String[][] rows = new String[roleInUserList.length][];
		// A {null} list, from a missing or null roleInUserList, skips the insert.
		if (roleInUserList != null && roleInUserList[0] != null) {
			for (int i = 0; i < roleInUserList.length; i++){
				rows[i] = new String[] { id, roleInUserList[i] };// 把角色对应的用户处理List逐条插入该角色对应的关系表。
			}
			sql = "INSERT INTO CTP_ROLE_USER_REL (ROLE_ID,USER_ID)VALUES(?,?)";
			runUpdate(sql, rows);
		}
	}

	/**
	 * 查询所有记录，返回结果集
	 * @param ctx Context对象
	 * @throws Exception 查询失败，抛出异常
	 */
	public void query(Context ctx) throws Exception {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// 取得初始的根容器类对象
			Context rootCtx = Context.getRoot();

			// Like the branch query, the first element of the root collection supplies the
			// template name, so the collection must be non-empty before it is cleared.
			IndexedCollection icoll = (IndexedCollection) rootCtx.getElementAt("roleInfoIcoll");
			KeyedCollection kcoll = null;
			String kcollName = icoll.getElementAt(0).getName();
			icoll.removeAll();

			con = getConnection();

			// There is no ORDER BY, so rows come back in whatever order the database returns.
			sql = "SELECT ID,NAME,DESCRIPTION FROM CTP_ROLE";
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			while (rs.next()) {
				kcoll = (KeyedCollection)KeyedCollection.readObject(kcollName);
				kcoll.setValueAt("roleId", rs.getString(1));
				kcoll.setValueAt("roleName", rs.getString(2));
				kcoll.setValueAt("roleDes", rs.getString(3));
				icoll.addElement(kcoll);
			}
		} finally {
			close(rs);
			close(ps);
			close(con);
		}
	}

	/**
	 * 查询指定关键字用户相关的所有记录，返回结果集
	 * @param ctx Context对象
	 * @throws Exception 查询失败，抛出异常
	 */
	public void queryUser(Context ctx) throws Exception {
		String id = (String) ctx.getValueAt("roleId");

		// Each user falls into exactly one side of the UNION: '0' if linked to this role, '1' if
		// not. The role id binds both placeholders.
		sql = "SELECT DISTINCT ID,NAME,'0' FROM CTP_USER A WHERE EXISTS(SELECT * FROM CTP_ROLE_USER_REL WHERE ROLE_ID=? AND USER_ID=A.ID) "
				+ "UNION "
				+ "SELECT DISTINCT ID,NAME,'1' FROM CTP_USER A WHERE NOT EXISTS(SELECT * FROM CTP_ROLE_USER_REL WHERE ROLE_ID=? AND USER_ID=A.ID) ";
		
		Connection con = getConnection();	
		ResultSet rs = null;
		PreparedStatement ps = null;
		// Unlike query, this target collection comes from the ctx argument. It is cleared before
		// the statement runs, and its first element must exist to give the template name.
		IndexedCollection icoll = (IndexedCollection) ctx.getElementAt("roleInUserIcoll");
		KeyedCollection kcoll = null;
		String kcollName = icoll.getElementAt(0).getName();
		icoll.removeAll();
		try {
			ps = con.prepareStatement(sql);
			ps.setString(1, id);
			ps.setString(2, id);
			rs = ps.executeQuery();
			while (rs.next()) {
				kcoll = (KeyedCollection)KeyedCollection.readObject(kcollName);
				kcoll.setValueAt("userId", rs.getString(1));
				kcoll.setValueAt("userName", rs.getString(2));
				kcoll.setValueAt("isHave", rs.getString(3));
				icoll.addElement(kcoll);
			}
		} finally {
			close(rs);
			close(ps);
			close(con);
		}
	}
}
