/*
 * Base of the test classes: one Host per class, started before its tests, with helpers that find
 * rows in context collections, add branches and users through operations, and run SQL directly on
 * the host's pool.
 */
package com.obmerex.ctp.example;

import com.obmerex.cte.base.CTEConstance;
import com.obmerex.cte.base.CTEException;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.BeforeAll;

/** 测试的宿主: 每个测试类一个 (surefire 每类新开 JVM, 内存数据库) */
abstract class HostTest {
	/**
	 * Shared by every test of a class, so data added in one test is visible in the next.
	 */
	static Host host;

	@BeforeAll
	static void start() throws Exception {
		host = new Host();
	}

	/** 上下文 (沿上下文链) 中集合里 field 等于 value 的行, 没有时为 null */
	static KeyedCollection row(Context context, String iColl, String field, String value) throws Exception {
		// The collection is found along the context chain.
		return row((IndexedCollection) context.getElementAt(iColl), field, value);
	}

	static KeyedCollection row(IndexedCollection list, String field, String value) throws Exception {
		for (int i = 0; i < list.size(); i++) {
			KeyedCollection row = (KeyedCollection) list.getElementAt(i);
			// The first matching row wins. value must not be null; a row whose field is null just
			// does not match.
			if (value.equals(row.getValueAt(field))) {
				return row;
			}
		}
		return null;
	}

	static String errorCode(Host.Reply reply) {
		// Only for failed replies: a null error gives a NullPointerException and an error that is
		// not a CTEException gives a ClassCastException.
		return ((CTEException) reply.error).getErrorCode();
	}

	static Host.Reply addBranch(String id, String parent) throws Exception {
		// The name is "name " plus the id, which the tests assert on.
		return host.run("branchAddOp", "branchId=" + id, "branchName=name " + id, "parentBranchId=" + parent,
				"branchLevel=1", "branchState=1");
	}

	static Host.Reply addUser(String id, String branch, String... more) throws Exception {
		String[] args = {"userId=" + id, "userName=name " + id, "userPassword=pw", "branchId=" + branch,
				"userState=1", "userLevel=0", "userStyle=default"};
		// The extra arguments are appended, so repeating a name such as userInRoleList passes a
		// String[].
		return host.run("userAddOp", join(args, more));
	}

	static String[] join(String[] args, String[] more) {
		String[] all = new String[args.length + more.length];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(more, 0, all, args.length, more.length);
		return all;
	}

	/** 直接在数据库中执行 SQL (查询时返回第一行第一列) */
	static String sql(String statement) throws Exception {
		Connection con = CTEConstance.JDBCPool.getConnection("DB2JDBC");
		try (Statement st = con.createStatement()) {
			String result = null;
			// execute returns true only for a result set, so updates return null.
			if (st.execute(statement)) {
				ResultSet rs = st.getResultSet();
				result = rs.next() ? rs.getString(1) : null;
			}
			// Committed so that other connections, such as the host's, see the change.
			con.commit();
			return result;
		} finally {
			CTEConstance.JDBCPool.releaseConnection("DB2JDBC", con);
		}
	}
}
