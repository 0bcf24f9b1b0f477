/*
 * Records transaction exceptions in the TRAN_EXCEPTION_TRACE table as a configurable service.
 * initializeFrom reads the JDBC resource name and pool name from its config node. saveEventTrace
 * replaces null fields, then runs a parameterized insert through executePreparedSQL. Each SQL
 * helper borrows a connection from getConnection, which looks the pool up in the root context on
 * first use and caches it. The helper then commits or rolls back, and finally hands the connection
 * back through releaseConnection.
 */
package com.obmerex.ctp.mandc.server;

import com.obmerex.cte.services.jdbc.JDBCConnectionPool;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.w3c.dom.Node;

/**
 * MCIAgent监控平台公用类, 将交易异常记录写入TRAN_EXCEPTION_TRACE。
 */

public class MCIAgentService extends com.obmerex.cte.base.Service
{
	
	/**
	 * Set by the first successful lookup in getConnection and reused on later calls.
	 */
	private JDBCConnectionPool jdbcConnectionPool = null;
	
	/**
	 * Passed to the pool on every get and every release, so both calls name the same resource.
	 */
	private String resourceName = "";
	//数据库连接池名称
	private String dbConnectionPoolName = "";
public MCIAgentService()
{
	super();
}

	
	public Object initializeFrom(Node aNode)
	{
		//由config.xml文件中取得所配置的JDBC资源名称,以注册使用的名称存在resourceName中
		//由config.xml文件中取得所配置的JDBC连接池名称,以注册使用的名称存在dbConnectionPoolName中
		resourceName = aNode.getAttributes().getNamedItem("JDBCResourceName").getNodeValue();
		dbConnectionPoolName=aNode.getAttributes().getNamedItem("JDBCConnectionPoolName").getNodeValue();					
		return this;
	}

	
	/**
	 * 将交易日志落地
	 *
	 * @param trace 交易跟踪事件
	 */
	public void saveEventTrace(TraceEvent trace)
	{
	    String sql = null;
	    
	    try
	    {
	        // A null trace is ignored. Failures below are printed to standard output rather than
	        // thrown, so a failed insert does not reach the caller.
	        if (trace == null)
	        {
	            return;
	        }
	        
	        // 检查数据库业务字段是否为空
	        if (trace.trancode == null)
	        {
	            // Null fields are replaced on the caller's own trace object, so the caller sees
	            // the empty strings afterwards.
	            trace.trancode = "";
	        }
	        
	        if (trace.hosttrancode == null)
	        {
	            trace.hosttrancode = "";
	        }
	        
	        if (trace.hostsequenceno == null)
	        {
	            trace.hostsequenceno = "";
	        }
	        
	        if (trace.ejsequenceno == null)
	        {
	            trace.ejsequenceno = "";
	        }
	        
	        if (trace.operationname == null)
	        {
	            trace.operationname = "";
	        }
	        
	        if (trace.branchid == null)
	        {
	            trace.branchid = "";
	        }
	        
	        if (trace.tellerid == null)
	        {
	            trace.tellerid = "";
	        }
	        
	        if (trace.errorcode == null)
	        {
	            trace.errorcode = "";
	        }
	        
	        if (trace.trandate == null)
	        {
	            trace.trandate = "";
	        }
	        
	        if (trace.trantime == null)
	        {
	            trace.trantime = "";
	        }
	        
	        if (trace.tranmessage == null)
	        {
	            trace.tranmessage = "";
	        }
		    
			// ChannelType fills the APPLICATIONID column in the insert. TIMESTAMP gets the current
			// time in epoch milliseconds as a Long.
			if (trace.ChannelType == null)
	        {
	            trace.ChannelType = "";
	        }
	        // 封装SQL语句
	        sql = "insert into TRAN_EXCEPTION_TRACE" + 
				" (TRANCODE,HOSTTRANCODE,HOSTSEQUENCENO,EJSEQUENCENO,OPERATIONNAME,BRANCHID,TELLERID,ERRORCODE,TRANDATE," + "TRANTIME,TRANMESSAGE,TIMESTAMP,APPLICATIONID)" + 
				" values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
	        // 执行SQL语句
	        executePreparedSQL(sql, new Object[]{trace.trancode, trace.hosttrancode, trace.hostsequenceno, trace.ejsequenceno,
	        		trace.operationname, trace.branchid, trace.tellerid, trace.errorcode, trace.trandate,
	        		trace.trantime, trace.tranmessage, new Long(System.currentTimeMillis()), trace.ChannelType});
	    }
	    catch (Exception e)
	    {
	        // 输出错误信息
	        System.out.println("com.citicib.mci.admin.server.MCIAgentService.savEventTrace():" + e);
	    }
	}
	/**
	 * Throws TranFailException with code "07100" when the pool lookup fails. The field stays null
	 * in that case, so the next call tries the lookup again.
	 */
	private Connection getConnection() throws Exception
	{
		if(jdbcConnectionPool==null)
		{
			try
			{
				// 从上下文中取得数据库连接池
				jdbcConnectionPool =  (JDBCConnectionPool) com.obmerex.cte.base.Context.getRoot().getService(dbConnectionPoolName);
			}
			catch (Exception e)
			{
				System.out.println("Exception from MCIAgentService.getConnection : " + e);
				
				throw new com.obmerex.cte.base.TranFailException("07100", "MCIAgentService.getConnection", e.getMessage(), com.obmerex.cte.base.CTEConstance.getThrowableStackMsg(e), "");
			}
		}
		return jdbcConnectionPool.getConnection(resourceName); 
	}
	
	/**
	 * Runs every statement on one connection and commits once, after the last statement. Any
	 * failure triggers a rollback of the uncommitted work, and the exception is then rethrown.
	 */
	protected void executeSQL(String[] strSQL)
		throws Exception
	{
		Connection connection = this.getConnection();
		Statement statement = null;
		try
		{
			statement = connection.createStatement();
			for (int i = 0; i < strSQL.length; i++)
			{
				statement.executeUpdate(strSQL[i]);
			}
			
			connection.commit();
		}
		catch (Exception e)
		{
			connection.rollback();
			
			throw e;
		}
		finally
		{
			// The nested finally still releases the connection when closing the statement throws.
			try
			{
				if (statement != null) statement.close();
			}
			finally
			{
				releaseConnection(connection);
			}
		}
	}
	
	private void executePreparedSQL(String strSQL, Object[] params)
		throws Exception
	{
		Connection connection = this.getConnection();
		PreparedStatement statement = null;
		try
		{
			statement = connection.prepareStatement(strSQL);
			// JDBC parameters are 1-based, so params[0] binds the first '?'. saveEventTrace passes
			// 13 values for its 13 placeholders.
			for (int i = 0; i < params.length; i++)
			{
				statement.setObject(i + 1, params[i]);
			}
			statement.executeUpdate();
			
			connection.commit();
		}
		catch (Exception e)
		{
			connection.rollback();
			
			throw e;
		}
		finally
		{
			try
			{
				if (statement != null) statement.close();
			}
			finally
			{
				releaseConnection(connection);
			}
		}
	}
	
	private void releaseConnection(Connection connection){
		// Reached only after getConnection has returned, when the pool is already set.
		if (jdbcConnectionPool!=null)
		{
			jdbcConnectionPool.releaseConnection(resourceName,connection);					
		}		
	}
}
