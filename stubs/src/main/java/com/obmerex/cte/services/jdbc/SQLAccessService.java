package com.obmerex.cte.services.jdbc;

import com.obmerex.cte.base.CTEConstance;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.cte.base.Service;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 命名 SQL 服务。定义中的 sql 元素在一个事务中依次执行,
 * 参数 :名称 取自上下文 (沿父上下文); 查询结果按列标签写入上下文字段 (单行),
 * 或在 sql 元素有 iColl 属性时重新填充该集合 (每行一条, 按集合的行定义新建)。
 */
public class SQLAccessService extends Service {
	private static final Pattern PARAMETER = Pattern.compile(":([A-Za-z_][\\w.]*)");
	private String resourceName;
	private Vector statements = new Vector();

	public Object initializeFrom(Node node) {
		resourceName = ((Element) node).getAttribute("JDBCResourceName");
		NodeList list = ((Element) node).getElementsByTagName("sql");
		for (int i = 0; i < list.getLength(); i++) {
			statements.add(list.item(i));
		}
		return this;
	}

	public void executeSQL(Context context) throws Exception {
		checkEnable();
		JDBCConnectionPool pool = CTEConstance.JDBCPool;
		Connection con = pool.getConnection(resourceName);
		try {
			for (int i = 0; i < statements.size(); i++) {
				Element sql = (Element) statements.get(i);
				execute(con, sql.getTextContent(), sql.getAttribute("iColl"), context);
			}
			con.commit();
		} catch (Exception e) {
			con.rollback();
			throw e;
		} finally {
			pool.releaseConnection(resourceName, con);
		}
	}

	private void execute(Connection con, String text, String iCollName, Context context) throws Exception {
		Vector names = new Vector();
		StringBuffer sql = new StringBuffer();
		Matcher m = PARAMETER.matcher(text);
		while (m.find()) {
			names.add(m.group(1));
			m.appendReplacement(sql, "?");
		}
		m.appendTail(sql);
		try (PreparedStatement ps = con.prepareStatement(sql.toString())) {
			for (int i = 0; i < names.size(); i++) {
				ps.setObject(i + 1, context.getValueAt((String) names.get(i)));
			}
			if (!ps.execute()) {
				return;
			}
			ResultSet rs = ps.getResultSet();
			ResultSetMetaData md = rs.getMetaData();
			if (iCollName.length() > 0) {
				IndexedCollection iColl = (IndexedCollection) context.getElementAt(iCollName);
				iColl.removeAll();
				KeyedCollection template = (KeyedCollection) iColl.getElementAt(0);
				while (rs.next()) {
					KeyedCollection row = (KeyedCollection) template.clone();
					for (int c = 1; c <= md.getColumnCount(); c++) {
						row.setValueAt(md.getColumnLabel(c), rs.getString(c));
					}
					iColl.addElement(row);
				}
			} else if (rs.next()) {
				for (int c = 1; c <= md.getColumnCount(); c++) {
					context.setValueAt(md.getColumnLabel(c), rs.getString(c));
				}
			}
		}
	}
}
