/*
 * Reports per-transaction success and error counts from the tranlog table for a date range. Two
 * grouped queries count rows with a null and a non-null ERRORCODE, and each result becomes a list
 * of opname/num/errnum maps. The lists are then merged so that each opname appears once. The
 * result Vector holds the row count followed by the opname, num and errnum strings of each row.
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.cte.base.CTEConstance;
import com.obmerex.cte.services.jdbc.JDBCConnectionPool;
import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: 交易状态监控</p>
 * <p>Description: 服务监控获取交易状态的信息</p>
 */

public class OpLogQuery extends SystemMCProcessor {
	/**
	 * Pool names are tried in this order when taking and releasing a connection; the DB2 name is
	 * used only if the Oracle one throws.
	 */
	private final String ORACLE_DB = "ORACLEJDBC";
	private final String DB2_DB = "DB2JDBC";

	/**
	 * 交易状态监控
	 * 取服务监控中，交易状态的数据。返回一个Vector类。
	 *
	 * @param hParams
	 *            Hashtable
	 * @return Vector
	 * @throws Exception
	 */

	public Vector mcAgentExecute(Hashtable hParams) throws Exception {

		Vector tmpV = new Vector();

		JDBCConnectionPool pool = CTEConstance.JDBCPool;
		Connection con = null;
		PreparedStatement st=null;
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		try{
			String s_startdate = (String)hParams.get("startdate");
			String s_enddate = (String)hParams.get("enddate");
			// A missing bound defaults to the current time from getCurrentTimeString; bounds are
			// bound as strings, and both comparisons in the SQL are strict.
			if(s_startdate==null){
				s_startdate = getCurrentTimeString();
			}
			if(s_enddate==null){
				s_enddate = getCurrentTimeString();
			}
			try{
				con = pool.getConnection(ORACLE_DB);
			}catch(Exception e){
				con = pool.getConnection(DB2_DB);
			}

			String sql = "select opname,count(*) num from tranlog where ERRORCODE is null and ?<TRANDATE "
				+"and TRANDATE<? group by opname";

			st = con.prepareStatement(sql);
			st.setString(1, s_startdate);
			st.setString(2, s_enddate);
			rs1 =st.executeQuery();
			Vector rs1V = new Vector();
			while(rs1.next()){
				Hashtable hstab1 = new Hashtable();
				hstab1.put("opname",rs1.getString("opname"));
				hstab1.put("num",rs1.getString("num"));
				hstab1.put("errnum","0");
				rs1V.add(hstab1);
			}

			sql = "select opname,count(*) errnum from tranlog where ERRORCODE is not null "
				+"and ?<TRANDATE "
				+"and TRANDATE<? group by opname";

			// The first statement is closed before the variable is reused, since finally closes
			// only the statement it holds last.
			st.close();
			st = con.prepareStatement(sql);
			st.setString(1, s_startdate);
			st.setString(2, s_enddate);
			rs2 =st.executeQuery();
			Vector rs2V = new Vector();
			while(rs2.next()){
				Hashtable hstab2 = new Hashtable();
				hstab2.put("opname",rs2.getString("opname"));
				hstab2.put("num","0");
				hstab2.put("errnum",rs2.getString("errnum"));
				rs2V.add(hstab2);
			}
			//合并
			Vector rs3V = new Vector();
			// Each success row takes errnum from a matching error row, or keeps its own "0" when
			// none matches; the second loop then adds error-only opnames with num "0". For
			// example, successes A=5, B=2 and errors A=1, C=3 give rows A 5 1, B 2 0, C 0 3, and
			// the result starts with "3".
			for(int i=0;i<rs1V.size();i++){
				Hashtable h1 = (Hashtable)rs1V.get(i);
				String opname1 = (String)h1.get("opname");
				boolean flag=false;
				for(int j=0;j<rs2V.size();j++){
					Hashtable h2 = (Hashtable)rs2V.get(j);
					String opname2 = (String)h2.get("opname");
					Hashtable h3 = new Hashtable();
					if(opname1.equals(opname2)){
						flag=true;
						h3.put("opname",opname1);
						h3.put("num",(String)h1.get("num"));
						h3.put("errnum",(String)h2.get("errnum"));

						rs3V.add(h3);
					}
				}
				if(!flag){
					Hashtable h3 = new Hashtable();
					h3.put("opname",opname1);
					h3.put("num",(String)h1.get("num"));
					h3.put("errnum",(String)h1.get("errnum"));
					rs3V.add(h3);
				}
			}
			for(int i=0;i<rs2V.size();i++){
				Hashtable h2 = (Hashtable)rs2V.get(i);
				String opname2 = (String)h2.get("opname");
				boolean flag=false;
				for(int j=0;j<rs3V.size();j++){
					Hashtable h3 = (Hashtable)rs3V.get(j);
					String opname3 = (String)h3.get("opname");
					if(opname3.equals(opname2)){
						flag=true;
					}
				}
				if(!flag){
					Hashtable h3 = new Hashtable();
					h3.put("opname",opname2);
					h3.put("num",(String)h2.get("num"));
					h3.put("errnum",(String)h2.get("errnum"));
					rs3V.add(h3);
				}
			}


			int t = rs3V.size();
			for(int i=0;i<rs3V.size();i++){
				Hashtable h3 = (Hashtable)rs3V.get(i);
				tmpV.addElement((String)h3.get("opname"));
				tmpV.addElement((String)h3.get("num"));
				tmpV.addElement((String)h3.get("errnum"));
			}
			tmpV.insertElementAt(String.valueOf(t),0);
		}catch(Exception e){
			// When a connection was obtained it is rolled back before the exception is rethrown.
			if (con != null) con.rollback();
			throw e;
		}finally{
			try {
				st.close();
			} catch (Exception ee) {

			}
			try{
				pool.releaseConnection(ORACLE_DB, con);
			}catch(Exception ee){
				pool.releaseConnection(DB2_DB, con);
			}
		}

		return tmpV;
	}

  /**
   * Formats the current local time as a 14-digit yyyyMMddHHmmss string, used as the default for
   * either date bound.
   */
  public static String getCurrentTimeString() {
    SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
    Date date = (Calendar.getInstance()).getTime();
    return fmt.format(date);
  }
}
