/*
 * Gives data-access subclasses pooled JDBC connections and transactional batch updates. The
 * constructor reads the pool service name and data source name from the root context. Later calls
 * borrow a connection from that pool and release it back afterwards. executeSQL runs parameterised
 * updates on one connection and either commits them once or rolls all of them back, and the close
 * helpers discard any exception they hit.
 */
package com.obmerex.ctp.auth.base;

import com.obmerex.cte.base.CTEObjectNotFoundException;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.international.Log;
import com.obmerex.cte.base.international.LogFactory;
import com.obmerex.cte.services.jdbc.JDBCConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * <p>Description: 与数据库交互的基础组件</p>
 *
 */
public class BaseDAO {

	/**
	 * Filled in by init from the root context; the setters let a subclass or caller point this DAO
	 * at another pool.
	 */
	JDBCConnectionPool defaultJDBCService = null;

	String defaultJDBCSourceName = null;

	static final String JDBC_SERVICE_NAME = "authJDBCServiceName";

	static final String JDBC_SOURCE_NAME = "authJDBCSourceName";

	/**
	 * 构造函数
	 * @param context 上下文
	 * @throws CTEObjectNotFoundException
	 */
	public BaseDAO(Context context) throws CTEObjectNotFoundException {
		super();
		init(context);
	}

	/**
	 * Returns the connection to the given pool under the source name; a null connection is skipped
	 * and any release error is discarded.
	 */
	public void close(JDBCConnectionPool JDBCService, String JDBCSourceName, Connection con) {
		try {
			if (con != null) {
				JDBCService.releaseConnection(JDBCSourceName, con);
			}
		} catch (Exception e) {}
	}

	public void close(Connection conn) {
		try {
			close(getDefaultJDBCService(), getDefaultJDBCSourceName(), conn);
		} catch (Exception e) {}
	}

	public void close(PreparedStatement pstmt) {
		try {
			pstmt.close();
		} catch (Exception e) {}
	}

	public void close(ResultSet rs) {
		try {
			rs.close();
		} catch (Exception e) {}
	}

	public void close(Statement st) {
		try {
			st.close();
		} catch (Exception e) {}
	}

	/**
	 * Looks up the logger by runtime class on each call, so subclasses log under their own name.
	 */
	private void debug(Exception e) {
		Log log = LogFactory.getLog(this.getClass());
		log.debug("Exception ", e);
	}

	private void debug(String msg) {
		Log log = LogFactory.getLog(this.getClass());
		log.debug(msg);
	}

	/**
	 * 批量提交SQL语句(语句集中任何一条失败会回滚全部)
	 * @param strSQL
	 *            Object[] 要执行的SQL语句数组
	 * @throws Exception
	 */
	public void executeSQL(Object[] strSQL) throws Exception {
		// Each element must be a String and becomes a row with no parameters, so {"DELETE FROM t"}
		// becomes {{"DELETE FROM t"}}.
		String[][] statements = new String[strSQL.length][];
		for (int i = 0; i < strSQL.length; i++) {
			statements[i] = new String[] {(String) strSQL[i]};
		}
		executeSQL(statements);
	}

	/**
	 * 批量提交带参数的SQL语句(语句集中任何一条失败会回滚全部)
	 * @param strSQL
	 *            String[][] 每个元素的第一项为SQL语句, 其后为它的参数
	 * @throws Exception
	 */
	public void executeSQL(String[][] strSQL) throws Exception {
		Connection connection = getConnection();
		PreparedStatement statement = null;
		try {
			for (int i = 0; i < strSQL.length; i++) {
				debug("SQL:" + strSQL[i][0]);
				// Parameters are bound as strings from index 1 onward, so {"UPDATE t SET a=? WHERE
				// id=?", "x", "7"} binds "x" to 1 and "7" to 2.
				statement = connection.prepareStatement(strSQL[i][0]);
				for (int j = 1; j < strSQL[i].length; j++) {
					statement.setString(j, strSQL[i][j]);
				}
				statement.executeUpdate();
				close(statement);
			}
			// Commit and rollback are called explicitly; this method does not change the
			// connection's auto-commit setting itself.
			connection.commit();
		} catch (Exception e) {
			debug(e);
			connection.rollback();
			throw e;
		} finally {
			close(statement);
			close(connection);
		}
	}

	public void executeSQL(String strSQL) throws Exception {
		if (strSQL != null) {
			executeSQL(new String[] {strSQL});
		}
	}

	public Connection getConnection() throws Exception {
		return getConnection(defaultJDBCService, defaultJDBCSourceName);
	}

	public Connection getConnection(JDBCConnectionPool JDBCService, String JDBCSourceName) throws Exception {
		Connection con = JDBCService.getConnection(JDBCSourceName);
		return con;
	}

	public JDBCConnectionPool getDefaultJDBCService() {
		return defaultJDBCService;
	}

	public String getDefaultJDBCSourceName() {
		return defaultJDBCSourceName;
	}

	/**
	 * The context argument is not read; both values come from the root context.
	 */
	protected void init(Context context) throws CTEObjectNotFoundException {
		Context root = Context.getRoot();
		String serviceName = (String) root.getValueAt(JDBC_SERVICE_NAME);
		setDefaultJDBCService((JDBCConnectionPool) root.getService(serviceName));
		setDefaultJDBCSourceName((String) root.getValueAt(JDBC_SOURCE_NAME));
	}

	public void setDefaultJDBCService(JDBCConnectionPool defaultJDBCService) {
		this.defaultJDBCService = defaultJDBCService;
	}

	public void setDefaultJDBCSourceName(String defaultJDBCSourceName) {
		this.defaultJDBCSourceName = defaultJDBCSourceName;
	}
}
