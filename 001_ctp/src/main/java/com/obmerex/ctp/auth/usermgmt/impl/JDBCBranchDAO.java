/*
 * Maps branch fields held in a Context onto the CTP_BRANCH table with prepared statements. Add,
 * modify and delete all write through runUpdate. runUpdate opens a connection, runs one statement
 * once per parameter row, commits when auto-commit is off and always closes what it opened. Delete
 * first counts child branches and users, and refuses when either count is nonzero. Query rebuilds
 * the root Context's branchInfoIcoll from two aligned result sets: one gives the branch data with
 * its parent's name, and the other tells whether the branch has children.
 */
package com.obmerex.ctp.auth.usermgmt.impl;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.ctp.auth.base.BaseDAO;
import com.obmerex.ctp.auth.usermgmt.BranchDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * JDBCDAO类——该类负责与数据库交互，针对机构基本信息表的添加、删除、修改、查询操作。 <br>
 * <p>
 * 层次调用关系如下： 业务操作类 >> info_model >> *_dao >> Database
 */

public class JDBCBranchDAO extends BaseDAO implements BranchDAO {
	/**
	 * Holds the statement most recently built by any method on this instance. Each method
	 * reassigns it before use, so its value between calls carries no meaning.
	 */
	protected String sql;

	/**
	 * The Context goes to BaseDAO, and the getConnection and close methods used below are
	 * inherited from it.
	 */
	public JDBCBranchDAO(Context ctx) throws Exception {
		super(ctx);
	}

	/**
	 * 添加记录
	 * @param ctx Context对象
	 * @throws Exception 添加失败，抛出异常
	 */
	public void add(Context ctx) throws Exception {
		// Each value is cast to String, so these Context entries must hold a String or null. Any
		// other type throws ClassCastException.
		String id = (String) ctx.getValueAt("branchId");
		String name = (String) ctx.getValueAt("branchName");
		String state = (String) ctx.getValueAt("branchState");
		String pid = (String) ctx.getValueAt("parentBranchId");
		String level = (String) ctx.getValueAt("branchLevel");
		String des = (String) ctx.getValueAt("branchDes");
		String regionid = (String) ctx.getValueAt("branchRegionId");

		// Parameters follow the column list, not the order the values were read: des is bound
		// third and state fourth.
		sql = "INSERT INTO CTP_BRANCH (ID,NAME,DESCRIPTION,STATUS,PARENT_ID,BRANCH_LEVEL,REGION_ID) VALUES (?,?,?,?,?,?,?)";
		runUpdate(sql, new String[][] { { id, name, des, state, pid, level, regionid } });
	}

	/**
	 * Runs one statement once for each inner array, binding that array's values as strings to
	 * parameters 1..n. For example, {{id}} binds id to parameter 1 and executes once. All rows
	 * share one connection and one commit, and the statement and connection are closed even when a
	 * row fails.
	 */
	private void runUpdate(String statement, String[][] rows) throws Exception {
		Connection con = getConnection();
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(statement);
			for (int i = 0; i < rows.length; i++) {
				for (int j = 0; j < rows[i].length; j++) {
					// JDBC parameter indexes start at 1, hence j + 1.
					ps.setString(j + 1, rows[i][j]);
				}
				ps.executeUpdate();
			}
			// With auto-commit on, each executeUpdate is already committed, so an explicit commit
			// is needed only when it is off.
			if (!con.getAutoCommit()) {
				con.commit();
			}
		} finally {
			close(ps);
			close(con);
		}
	}

	/**
	 * 删除指定关键字的记录
	 * @param ctx Context对象
	 * @throws Exception 删除失败，抛出异常
	 */
	public void delete(Context ctx) throws Exception {
		String id = (String) ctx.getValueAt("branchId");
		String bNum = "";
		String uNum = "";
		// Both counts come back in one row: COUNT1 is the number of branches whose parent is this
		// id, and COUNT2 is the number of users assigned to it.
		sql = "SELECT A.COUNT1,B.COUNT2 FROM "
				+ "(SELECT COUNT(*) AS COUNT1 FROM CTP_BRANCH WHERE PARENT_ID=?)A,"
				+ "(SELECT COUNT(*) AS COUNT2 FROM CTP_USER WHERE BRANCH_ID=?)B\t";
		Connection con = getConnection();
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(sql);
			ps.setString(1, id);
			ps.setString(2, id);
			rs = ps.executeQuery();
			if (rs.next()) {
				// The counts are read as strings and compared with "0" as text.
				bNum = rs.getString(1);
				uNum = rs.getString(2);
			}
			// Child branches are checked before users. The message "havebranch" or "haveuser" is
			// the only way callers can tell the two refusals apart.
			if (!bNum.equals("0")) {
				Exception ae = new Exception("havebranch");

				throw ae;
			}
			if (!uNum.equals("0")) {
				Exception ae = new Exception("haveuser");

				throw ae;
			}
			sql = "DELETE FROM CTP_BRANCH WHERE ID=?";
			// runUpdate calls getConnection again and closes what it gets, while con here stays
			// open until the finally block below.
			runUpdate(sql, new String[][] { { id } });
		} finally {
			close(rs);
			close(ps);
			close(con);
		}
	}

	/**
	 * 修改指定记录
	 * @param ctx Context对象
	 * @throws Exception 修改失败，抛出异常
	 */
	public void modify(Context ctx) throws Exception {
		// The parent id is not read, so modify cannot move a branch under a different parent.
		String id = (String) ctx.getValueAt("branchId");
		String name = (String) ctx.getValueAt("branchName");
		String state = (String) ctx.getValueAt("branchState");
		String level = (String) ctx.getValueAt("branchLevel");
		String des = (String) ctx.getValueAt("branchDes");
		String regionid = (String) ctx.getValueAt("branchRegionId");

		// The id is bound last because it fills the WHERE placeholder after the five SET columns.
		sql = "UPDATE CTP_BRANCH SET NAME=?,BRANCH_LEVEL=?,DESCRIPTION=?,STATUS=?,REGION_ID=? WHERE ID=?";
		runUpdate(sql, new String[][] { { name, level, des, state, regionid, id } });
	}

	/**
	 * 查询所有记录,返回结果集
	 * @param ctx Context对象
	 * @throws Exception 查询失败，抛出异常
	 */
	public void query(Context ctx) throws Exception {
		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		try {
			// 取得初始的根容器类对象
			Context rootCtx = Context.getRoot();

			// Results go into the root Context, not the ctx passed in. The collection must hold at
			// least one element, because the name of its first element is used to create every row
			// object.
			IndexedCollection icoll = (IndexedCollection) rootCtx.getElementAt("branchInfoIcoll");
			KeyedCollection kcoll = null;
			String kcollName = icoll.getElementAt(0).getName();
			// The template name is taken before removeAll clears the old rows, which include the
			// template element itself.
			icoll.removeAll();

			con = getConnection();

			// The self-join supplies the parent's name. A branch whose PARENT_ID matches no branch
			// ID is left out of the result.
			sql = "SELECT  A.ID,A.NAME,A.DESCRIPTION,A.STATUS,A.PARENT_ID,B.NAME,A.BRANCH_LEVEL,A.REGION_ID FROM CTP_BRANCH A,CTP_BRANCH B WHERE A.PARENT_ID=B.ID ORDER BY A.ID";
			ps = con.prepareStatement(sql);
			rs = ps.executeQuery();
			// 与上一查询同样的行与顺序, 逐行对应
			sql = "SELECT A.ID,CASE WHEN EXISTS(select * from ctp_branch where parent_id=a.id) THEN '0' ELSE '1' END"
					+ " FROM CTP_BRANCH A,CTP_BRANCH B WHERE A.PARENT_ID=B.ID ORDER BY A.ID";

			ps2 = con.prepareStatement(sql);
			rs2 = ps2.executeQuery();
			// Both queries use the same join and ORDER BY A.ID, so their rows pair up one-to-one.
			// The loop stops as soon as either result set runs out.
			while (rs.next() && rs2.next()) {
				// A new KeyedCollection is obtained for each row from the template name before its
				// fields are set.
				kcoll = (KeyedCollection)KeyedCollection.readObject(kcollName);
				kcoll.setValueAt("branchId", rs.getString(1));
				kcoll.setValueAt("branchName", rs.getString(2));
				kcoll.setValueAt("branchDes", rs.getString(3));
				kcoll
						.setValueAt("branchState", rs
								.getString(4));
				kcoll.setValueAt("parentBranchId", rs
						.getString(5));
				kcoll.setValueAt("parentBranchName", rs
						.getString(6));
				kcoll.setValueAt("branchLevel", rs.getString(7));
				kcoll.setValueAt("branchRegionId", rs.getString(8));
				// isNode is '0' when some branch has this one as its parent, and '1' when none
				// does.
				kcoll.setValueAt("isNode", rs2.getString(2));
				icoll.addElement(kcoll);
			}
		} finally {
			close(rs);
			close(rs2);
			close(ps);
			close(ps2);
			close(con);
		}
	}
}
