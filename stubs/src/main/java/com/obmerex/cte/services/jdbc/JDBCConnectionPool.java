package com.obmerex.cte.services.jdbc;

import com.obmerex.cte.base.CTEConstance;
import com.obmerex.cte.base.CTEException;
import com.obmerex.cte.base.CTEObjectNotFoundException;
import com.obmerex.cte.base.Configs;
import com.obmerex.cte.base.Service;
import com.obmerex.util.database.ConnectionManager;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): JDBC 连接池。数据库 URL 取配置 jdbc.url
 * (系统属性 cte.jdbc.url 优先), 启动时执行配置 jdbc.schema 指定的建表脚本;
 * 只认 resource 子元素列出的资源名, 连接不自动提交, 释放即关闭 (未提交的工作回滚), 释放 null 不做事。
 */
public class JDBCConnectionPool extends Service {
	private Vector resources = new Vector();
	private String url;

	public Object initializeFrom(Node node) throws Exception {
		Element e = (Element) node;
		ConnectionManager.maxConnections = Integer.parseInt(e.getAttribute("maxConnections"));
		NodeList list = e.getElementsByTagName("resource");
		for (int i = 0; i < list.getLength(); i++) {
			resources.add(((Element) list.item(i)).getAttribute("id"));
		}
		url = System.getProperty("cte.jdbc.url", (String) Configs.getSettings().getValueAt("jdbc.url"));
		File schema = new File(Configs.getXMLFilePath(), (String) Configs.getSettings().getValueAt("jdbc.schema"));
		try (Connection con = DriverManager.getConnection(url); Statement st = con.createStatement()) {
			for (String sql : new String(Files.readAllBytes(schema.toPath()), "UTF-8").split(";")) {
				if (sql.trim().length() > 0) {
					st.execute(sql);
				}
			}
		}
		if (CTEConstance.JDBCPool == null) {
			CTEConstance.JDBCPool = this;
		}
		return this;
	}

	public synchronized Connection getConnection(String resourceName) throws CTEException, SQLException {
		checkEnable();
		if (!resources.contains(resourceName)) {
			throw new CTEObjectNotFoundException("no JDBC resource " + resourceName);
		}
		if (ConnectionManager.inUseConnections >= ConnectionManager.maxConnections) {
			throw new CTEException("no free connection in " + getName());
		}
		Connection con = DriverManager.getConnection(url);
		con.setAutoCommit(false);
		ConnectionManager.inUseConnections++;
		return con;
	}

	public synchronized void releaseConnection(String resourceName, Connection con) {
		if (!resources.contains(resourceName)) {
			throw new IllegalArgumentException("no JDBC resource " + resourceName);
		}
		if (con == null) {
			return;
		}
		try {
			con.close();
		} catch (SQLException e) {
		}
		ConnectionManager.inUseConnections--;
	}
}
