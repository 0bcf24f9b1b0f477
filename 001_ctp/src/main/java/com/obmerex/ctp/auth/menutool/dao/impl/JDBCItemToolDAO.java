/*
 * Manages menu items and their links to menus, roles and users, reading values from a request
 * context and running SQL against the CTP_ITEM and relation tables. Every write method builds a
 * list of String arrays, each holding SQL text and its parameters, and hands it to
 * executeStatements, which runs the whole list on one connection. Read methods refill shared
 * indexed collections by cloning their first element as a row template. The role and user grant
 * methods delete existing rows before inserting, so each call replaces a full set.
 */
package com.obmerex.ctp.auth.menutool.dao.impl;

import com.obmerex.cte.base.CTEObjectNotFoundException;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.DataElement;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.ctp.auth.base.BaseDAO;
import com.obmerex.ctp.auth.menutool.dao.ItemToolDAO;
import com.obmerex.ctp.auth.util.HttpRequestUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

public class JDBCItemToolDAO extends BaseDAO implements ItemToolDAO
{
	/**
	 * Creates the DAO for the given context.
	 *
	 * @param context the context.
	 */
	public JDBCItemToolDAO(Context context) throws CTEObjectNotFoundException
	{
		super(context);
	}

	/**
	 * Runs the given statements on one connection. Each element is a String array
	 * whose first entry is the SQL text and whose further entries are its parameters.
	 */
	private void executeStatements(List statements) throws Exception
	{
		// The whole list runs as one unit only when the connection starts in auto-commit mode. The
		// method switches auto-commit off, commits or rolls back, and switches it back on. If
		// auto-commit is already off, commit and rollback are left to the caller.
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		boolean autoCommit = conn.getAutoCommit();
		try
		{
			if(autoCommit)
				conn.setAutoCommit(false);
			for(int i = 0; i < statements.size(); i++)
			{
				String[] entry = (String[])statements.get(i);
				// Parameters are bound by position, so entry[1] fills the first '?', entry[2] the
				// second, and so on. An entry with more values than placeholders fails here and
				// rolls back earlier statements.
				stmt = conn.prepareStatement(entry[0]);
				for(int j = 1; j < entry.length; j++)
					stmt.setString(j, entry[j]);
				stmt.executeUpdate();
				// Each statement is closed before the next is prepared, so only one is open at a
				// time. stmt is set to null so the finally block does not close it a second time.
				close(stmt);
				stmt = null;
			}
			if(autoCommit)
				conn.commit();
		}
		catch(Exception ex)
		{
			// Restores the state before the call, then rethrows. For a chainItemMenu list, a
			// failure on the third insert also undoes the first two.
			if(autoCommit)
				conn.rollback();
			throw ex;
		}
		finally
		{
			close(stmt);
			if(autoCommit)
				conn.setAutoCommit(true);
			close(conn);
		}
	}
	public void chainItemMenu(Context aContext) throws Exception
		{
			try
			{
				String menuId=null;
				Object obj = aContext.getValueAt("item");
				String table="";
				String sql="";
				String values="";
				String insertCol="";
				List sqlStrs=new Vector();
				List itemOpers=null;
				StringTokenizer strToken;
				Iterator it=null;
				/**
				 * 存入数据库判断
				 */
				table = " CTP_MENU_ITEM_REL ";
				insertCol = " (MENU_ID,ITEM_ID) ";
				// Each value in "item" is expected as "menuId_itemId". The menu id is read only
				// from the first value and used for every insert, so the first part of later
				// values is ignored. For example, "M1_I5" and "M1_I7" produce the pairs (M1,I5)
				// and (M1,I7).
				itemOpers = HttpRequestUtil.getValueList(obj);
				it = itemOpers.iterator();
				// With no values the list stays empty, and executeStatements opens and commits
				// without writing anything.
				if(it.hasNext()){
					 strToken = new StringTokenizer((String)(it.next()));
					 menuId=strToken.nextToken("_");
				}
				/**
				 * 存入数据库
				 */
				sql = "INSERT INTO " + table + insertCol;
				it = itemOpers.iterator();
				while(it.hasNext())
				{
					/**
					 * 解析数据,获取数据库中菜单和菜单项关系表字段的值
					 */
					strToken = new StringTokenizer((String)(it.next()));
					// Skips the menu part. A value with no "_" makes the second nextToken throw,
					// and no links are written.
					strToken.nextToken("_");
					values = " VALUES(?,?)";
					sqlStrs.add(new String[] {sql + values,
						menuId, strToken.nextToken("_")});
				}
				executeStatements(sqlStrs);
			}
			catch(Exception ex)
			{
				throw ex ;
			}
		}

	public void deleteItemFromMenu(Context aContext) throws Exception
	{
		try{
		//需要删除的节点编号及其父节点的编号
		String itemId = (String)aContext.getValueAt("theID");
		String menuId = (String)aContext.getValueAt("itemAncestorId");
		String sql=new StringBuffer("delete CTP_MENU_ITEM_REL ")
			.append("where ITEM_ID=?")
			.append(" and MENU_ID=?").toString();
			List sqlStrs = new Vector();
			sqlStrs.add(new String[] {sql, itemId, menuId});
			executeStatements(sqlStrs);
		}
		catch(Exception ex)
		{
			throw ex ;
		}
	}

	public void deleteItemNode(Context aContext) throws Exception
	{
		String itemId =(String) aContext.getValueAt("itemId");
		// The three relation tables are cleared before the CTP_ITEM row, so no user, role or menu
		// link is left naming the deleted id. All four deletes share one transaction.
		String sql[]= {"delete CTP_USER_ITEM_REL where ITEM_ID=?",
			  "delete CTP_ROLE_ITEM_REL where ITEM_ID=?",
			  "delete CTP_MENU_ITEM_REL where ITEM_ID=?",
			  "delete CTP_ITEM where ID=?"
			};
		List sqlStrs = new Vector();
		for(int i = 0; i < sql.length; i++)
			sqlStrs.add(new String[] {sql[i], itemId});
		executeStatements(sqlStrs);
	}

	public void enableItemRole(Context aContext) throws Exception
	{
		try
		{
			String roleId = (String)aContext.getValueAt("roleId");
			Object obj = aContext.getValueAt("item");
			String table="";
			String where="";
			String sql="";
			String values="";
			String insertCol="";
			StringBuffer tempsql;
			List sqlStrs=new Vector();
			Map menuOpers;
			Set  keys;
			/**
			 * 存入数据库判断
			 */
			table = " CTP_ROLE_ITEM_REL ";
			where = " where ROLE_ID =";
			insertCol = " (ROLE_ID,ITEM_ID,PRIVILEGE) ";
			tempsql = new StringBuffer("delete from ").append(table).append(where).append("?");
			sql = tempsql.toString();
			// Deletes all item grants for the role first, so the inserts below replace the role's
			// full set. Items missing from the request lose their privilege.
			sqlStrs.add(new String[] {sql, roleId});
			/**
			 * 存入数据库
			 */
			sql = "INSERT INTO " + table + insertCol;
			// Each map key becomes ITEM_ID and its value becomes PRIVILEGE. String.valueOf turns a
			// null value into the text "null" rather than a null parameter.
			menuOpers = HttpRequestUtil.getSeprateValues(obj);
			keys = menuOpers.keySet();
			Iterator it = keys.iterator();
			while(it.hasNext())
			{
				/**
				 * 解析数据,获取数据库中角色和菜单项关系表字段的值
				 */
				String key = (String)it.next();
				values = " VALUES(?,?,?)";
				sqlStrs.add(new String[] {sql + values,
					roleId, key, String.valueOf(menuOpers.get(key))});
			}
			executeStatements(sqlStrs);
		}
		catch(Exception ex)
		{
			throw ex ;
		}
	}

	public void enableItemUser(Context aContext) throws Exception
	{
		try
		{
			String userId = (String)aContext.getValueAt("userId");
			Object obj = aContext.getValueAt("item");
			String table="";
			String where="";
			String sql="";
			String values="";
			String insertCol="";
			StringBuffer tempsql;
			List sqlStrs=new Vector();
			Map menuOpers;
			Set  keys;
			/**
			 * 存入数据库判断
			 */
			table = " CTP_USER_ITEM_REL ";
			where = " where USER_ID =";
			insertCol = " (USER_ID,ITEM_ID,PRIVILEGE) ";
			tempsql = new StringBuffer("delete from ").append(table).append(where).append("?");
			sql = tempsql.toString();
			// Same replace-all pattern as enableItemRole, keyed by USER_ID instead of ROLE_ID.
			sqlStrs.add(new String[] {sql, userId});
			/**
			 * 存入数据库
			 */
			sql = "INSERT INTO " + table + insertCol;
			menuOpers = HttpRequestUtil.getSeprateValues(obj);
			keys = menuOpers.keySet();
			Iterator it = keys.iterator();
			while(it.hasNext())
			{
				/**
				 * 解析数据,获取数据库中用户和菜单项关系表字段的值
				 */
				String key = (String)it.next();
				values = " VALUES(?,?,?)";
				sqlStrs.add(new String[] {sql + values,
					userId, key, String.valueOf(menuOpers.get(key))});
			}
			executeStatements(sqlStrs);
		}
		catch(Exception ex)
		{
			throw ex ;
		}
	}

	public IndexedCollection getItemRolePrivilege(Context aContext) throws Exception
	{
		Connection conn = null;
		Statement stmt  = null;
		ResultSet rs    = null;
		try
		{
			String sql = null;
			String table="";
			String where="";
			table = " CTP_ROLE_ITEM_REL ";
			where = " ORDER BY ROLE_ID ASC, ITEM_ID ASC ";
		    // aContext is not used. The query returns rows for every role, sorted by role and then
		    // item.
		    sql = "SELECT ROLE_ID, ITEM_ID, PRIVILEGE FROM " + table + where;
			conn = getConnection();
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			// The collection lives in the root context and is shared, and this method returns that
			// same instance. It must hold at least one element when called, because element 0 is
			// taken as the template before removeAll empties it.
			IndexedCollection icoll = (IndexedCollection)(Context.getRoot()).getElementAt("roleItemPrivilegeIcoll");
			DataElement dataKcoll = icoll.getElementAt(0);
			icoll.removeAll();
			while(rs.next())
			{
				KeyedCollection kcoll = (KeyedCollection)dataKcoll.clone();
				kcoll.setValueAt("roleId",rs.getString(1));
				kcoll.setValueAt("itemId",rs.getString(2));
				kcoll.setValueAt("privilege",rs.getString(3));
				icoll.addElement(kcoll);
			}
			return icoll;
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			close(rs);
			close(stmt);
			close(conn);
		}
	}

	public IndexedCollection getItemUserPrivilege(Context aContext) throws Exception
	{
		Connection conn = null;
		PreparedStatement stmt  = null;
		ResultSet rs    = null;
		try
		{
			String sql = null;
			String table="";
			String where="";
			table = " CTP_USER_ITEM_REL ";
			where = " where USER_ID = ?";
			where = where + " ORDER BY ITEM_ID ASC ";
		    sql = "SELECT USER_ID, ITEM_ID, PRIVILEGE FROM " + table + where;
			conn = getConnection();
			stmt = conn.prepareStatement(sql);
			// String.valueOf turns a missing userId into the text "null", which matches no real
			// user, so the collection comes back empty.
			stmt.setString(1, String.valueOf(aContext.getValueAt("userId")));
			rs = stmt.executeQuery();
			// Unlike the role version, this collection is taken from the caller's context, not the
			// root.
			IndexedCollection icoll = (IndexedCollection)aContext.getElementAt("userItemPrivilegeIcoll");
			DataElement dataKcoll = icoll.getElementAt(0);
			icoll.removeAll();
			while(rs.next())
			{
				KeyedCollection kcoll = (KeyedCollection)dataKcoll.clone();
				kcoll.setValueAt("userId",rs.getString(1));
				kcoll.setValueAt("itemId",rs.getString(2));
				kcoll.setValueAt("privilege",rs.getString(3));
				icoll.addElement(kcoll);
			}
			return icoll;
		}
		catch(Exception ex)
		{
			throw ex;
		}
		finally
		{
			close(rs);
			close(stmt);
			close(conn);
		}
	}

	public void itemList(Context aContext) throws Exception
	{
		// The connection is opened before the try block. Setup failures in the next lines throw
		// before the finally block that closes it.
		Connection conn = getConnection();
		Statement stmt = null;
		ResultSet rs = null;
		Context rootContext = Context.getRoot();
		IndexedCollection itemInfoicoll = (IndexedCollection)rootContext.getElementAt("itemInfoIcoll");
		// Element 0 serves as the row template and is cloned for each result row. The collection
		// therefore needs at least one element before this call.
		DataElement dataKcoll = itemInfoicoll.getElementAt(0);
		itemInfoicoll.removeAll();
		String sql;
		KeyedCollection itemInfokcoll = null;
		try
		{
			sql = "SELECT ID,NAME,STATUS,ITEM_LEVEL,DESCRIPTION,URL,DEFAULT_LABEL,ITEM_TYPE FROM CTP_ITEM";
			sql = sql + " ORDER BY ID ASC";
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			while(rs.next())
			{
				itemInfokcoll = (KeyedCollection)dataKcoll.clone();
				// The index advances in the same order as the SELECT list, from ID through
				// ITEM_TYPE. Reordering either one shifts every field that follows.
				int	index = 1;
				itemInfokcoll.setValueAt("itemId",rs.getString(index++));
				itemInfokcoll.setValueAt("itemName",rs.getString(index++));
				itemInfokcoll.setValueAt("itemStatus",rs.getString(index++));
				itemInfokcoll.setValueAt("itemLevel",rs.getString(index++));
				itemInfokcoll.setValueAt("itemDesc",rs.getString(index++));
				itemInfokcoll.setValueAt("URL",rs.getString(index++));
				itemInfokcoll.setValueAt("itemLabel",rs.getString(index++));
				itemInfokcoll.setValueAt("itemType",rs.getString(index++));
				itemInfoicoll.addElement(itemInfokcoll);
			}
		}
		finally
		{
			close(rs);
			close(stmt);
			close(conn);
		}
	}

	public void newItemNode(Context aContext) throws Exception
	{
		String itemId=null;
		itemId =(String) aContext.getValueAt("itemId");
		String itemName =(String) aContext.getValueAt("itemName");
		String itemLevel =(String) aContext.getValueAt("itemLevel");
		String itemDesc =(String) aContext.getValueAt("itemDesc");
		String itemLabel =(String) aContext.getValueAt("itemLabel");
		String itemStatus =(String) aContext.getValueAt("itemStatus");
		String URL =(String) aContext.getValueAt("URL");
		String itemType =(String) aContext.getValueAt("itemType");
		String sql= "insert into CTP_ITEM(ID,NAME,DESCRIPTION,DEFAULT_LABEL,STATUS,ITEM_LEVEL,URL,ITEM_TYPE) values(?,?,?,?,?,?,?,?)";
		List sqlStrs = new Vector();
		// The order of values must match the column list in sql: ID, NAME, DESCRIPTION,
		// DEFAULT_LABEL, STATUS, ITEM_LEVEL, URL, ITEM_TYPE. This differs from the order in which
		// they are read above.
		sqlStrs.add(new String[] {sql, itemId, itemName, itemDesc, itemLabel, itemStatus, itemLevel, URL, itemType});
		executeStatements(sqlStrs);
	}

	public void updateItemNode(Context aContext) throws Exception
	{
		String itemId =(String) aContext.getValueAt("itemId");
		String itemName =(String) aContext.getValueAt("itemName");
		String itemLevel =(String) aContext.getValueAt("itemLevel");
		String itemDesc =(String) aContext.getValueAt("itemDesc");
		String itemLabel =(String) aContext.getValueAt("itemLabel");
		String itemStatus =(String) aContext.getValueAt("itemStatus");
		String url =(String) aContext.getValueAt("URL");
		String itemType =(String) aContext.getValueAt("itemType");
		String sql = "update CTP_ITEM set Name=?,DESCRIPTION=?,ITEM_LEVEL=?,URL=?,DEFAULT_LABEL=?,STATUS=?,ITEM_TYPE=? where ID=?";
		List sqlStrs = new Vector();
		// itemId comes last because it binds the WHERE ID=? placeholder after the seven SET
		// columns. An id that matches no row updates nothing and raises no error.
		sqlStrs.add(new String[] {sql, itemName, itemDesc, itemLevel, url, itemLabel, itemStatus, itemType, itemId});
		executeStatements(sqlStrs);
	}

}
