/*
 * Maintains ATM records for the monitoring client. mcAgentExecute picks list, add, modify or
 * delete by the opType parameter, and after every write it re-reads the full list, so the client
 * receives the refreshed table. Each method borrows its own connection from the shared
 * CTEConstance.JDBCPool, asking the ORACLEJDBC pool first and falling back to DB2JDBC, and hands
 * it back under the same pair of names. Writes touch ATM_Info and terminal_info and commit once at
 * the end, rolling back and rethrowing on any failure. An unrecognised opType returns an empty
 * Vector.
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.cte.base.CTEConstance;
import com.obmerex.cte.services.jdbc.JDBCConnectionPool;
import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ATMManageProc extends SystemMCProcessor
{
    //定义操作
    private final String QUERY = "query";
    private final String ADD = "add";
    private final String DELETE = "delete";
    private final String MODIFY = "modify";

    //定义常量
    private static final String ATM_SERVICE_STATUS = "S";
    private static final String TERMINAL_ACTIVE_STATUS = "A";

    //数据库连接池名称
    private final String ORACLE_DB = "ORACLEJDBC";
    private final String DB2_DB = "DB2JDBC";

    public ATMManageProc()
    {
    }

    /**
     * opType must be present, because a missing one makes equals throw NullPointerException. If a
     * write throws, list is skipped and the exception reaches the caller, so no list is returned
     * for a failed write.
     */
    public Vector mcAgentExecute(Hashtable hParams) throws Exception
    {
        String opType = (String) hParams.get("opType"); //获得监控客户端传过来的操作
        Vector ve = new Vector();
        if (opType.equals(QUERY)) //查询所有ATM信息
        {
            ve = list();
        }
        else if (opType.equals(ADD)) //添加ATM
        {
            add(hParams);
            ve = list();
        }
        else if (opType.equals(MODIFY)) //修改ATM信息
        {
            modify(hParams);
            ve = list();
        }
        else if (opType.equals(DELETE)) //删除选中ATM
        {
            delete(hParams);
            ve = list();
        }
        return ve;
    }

    //查询所有ATM信息及其终端状态，首元素为记录条数
    private Vector list() throws Exception
    {
        JDBCConnectionPool pool = CTEConstance.JDBCPool;
        Connection con = null;
        Statement st = null;
        ResultSet rs = null;
        try
        {
            Vector ve = new Vector();
            //--1--获得数据库连接
            try
            {
                // If the ORACLEJDBC pool cannot supply a connection, the DB2JDBC pool is tried,
                // and a failure there propagates out of the method.
                con = pool.getConnection(ORACLE_DB);
            }
            catch (Exception e)
            {
                con = pool.getConnection(DB2_DB);
            }
            //--2--拼SQL
            String sql = "select a.ATM_No,a.ATM_Type,a.ATM_Model,a.terminalId, a.ATM_Location,a.ATM_Ip,a.ATM_ServiceStatus,b.terminalStatus from ATM_Info a,terminal_info b where a.terminalId=b.terminalId";
            // Rows come only from ATMs whose terminalId has a matching terminal_info row, because
            // the query is an inner join.
            st = con.createStatement();
            rs = st.executeQuery(sql);
            // t counts rows so the total can be put in front once the loop is done. The result is
            // flat: the count, then eight strings per row in select order. Two joined rows give 17
            // elements, "2" followed by two groups of eight.
            int t = 0;
            while (rs.next())
            {
                t++;
                ve.addElement(rs.getString(1));
                ve.addElement(rs.getString(2));
                ve.addElement(rs.getString(3));
                ve.addElement(rs.getString(4));
                ve.addElement(rs.getString(5));
                ve.addElement(rs.getString(6));
                ve.addElement(rs.getString(7));
                ve.addElement(rs.getString(8));
            }
            // With no rows the Vector holds just "0".
            ve.insertElementAt(String.valueOf(t), 0);
            return ve;
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            try
            {
                rs.close();
            }
            catch (Exception ee)
            {}
            try
            {
                st.close();
            }
            catch (Exception ee)
            {}
            try
            {
                // Release tries the ORACLEJDBC name first and uses DB2JDBC only if that call
                // throws, mirroring how the connection was obtained.
                pool.releaseConnection(ORACLE_DB, con);
            }
            catch (Exception ee)
            {
                pool.releaseConnection(DB2_DB, con);
            }
        }
    }

    //修改ATM信息
    private void modify(Hashtable hParams) throws Exception
    {
        //--1--获取ATM参数
        String atmNo = (String) hParams.get("atmNo");
        // All five columns are overwritten from the request, matched by atmNo. An atmNo with no
        // row updates nothing and still commits without error. The request key here is terminalID
        // with a capital D, unlike the terminalId key that delete reads.
        String type = (String) hParams.get("type");
        String model = (String) hParams.get("model");
        String terminalID = (String) hParams.get("terminalID");
        String address = (String) hParams.get("address");
        String IPAddress = (String) hParams.get("IPAddress");
        //--2--获取连接
        JDBCConnectionPool pool = CTEConstance.JDBCPool;
        Connection con = null;
        PreparedStatement st = null;
        try
        {
            try
            {
                con = pool.getConnection(ORACLE_DB);
            }
            catch (Exception e)
            {
                con = pool.getConnection(DB2_DB);
            }
            //--3--修改ATM_Info表
            String sql = "update ATM_Info set atm_type=?, atm_model=?, terminalID=?, atm_location=?, atm_ip=? where atm_no=?";
            st = con.prepareStatement(sql);
            st.setString(1, type);
            st.setString(2, model);
            st.setString(3, terminalID);
            st.setString(4, address);
            st.setString(5, IPAddress);
            st.setString(6, atmNo);

            // This single update is the whole transaction, committed just below. The catch rolls
            // it back and rethrows if the update or the commit fails.
            st.executeUpdate();
            //--4--修改完成后提交
            con.commit();
        }
        catch (Exception e)
        {
            // con is null only when neither pool gave a connection, so the rollback is skipped in
            // that case.
            if (con != null) con.rollback();
            throw e;
        }
        finally
        {
            try
            {
                st.close();
            }
            catch (Exception ee)
            {}
            try
            {
                pool.releaseConnection(ORACLE_DB, con);
            }
            catch (Exception ee)
            {
                pool.releaseConnection(DB2_DB, con);
            }
        }
    }

    //根据ATM编号删除ATM信息，同时删除其终端信息
    private void delete(Hashtable hParams) throws Exception
    {
        //--1--获取参数
        String atmlist = (String) hParams.get("atmNo"); // "|"为分界符
        // Both parameters are "|"-separated lists paired by position. For example, atmNo "A1|A2"
        // with terminalId "T1|T2" deletes ATM A1 with terminal T1, then A2 with T2.
        String terlist = (String) hParams.get("terminalId"); //"|"分界符

        //--2--连接
        JDBCConnectionPool pool = CTEConstance.JDBCPool;
        Connection con = null;
        PreparedStatement st = null;
        PreparedStatement terminalSt = null;
        try
        {
            try
            {
                con = pool.getConnection(ORACLE_DB);
            }
            catch (Exception e)
            {
                con = pool.getConnection(DB2_DB);
            }
            st = con.prepareStatement("delete from ATM_Info where atm_no=?");
            // Both statements are prepared once and rebound on each pass of the loop.
            terminalSt = con.prepareStatement("delete from terminal_info where terminalId=?");
            StringTokenizer token = new StringTokenizer(atmlist, "|");
            StringTokenizer token1 = new StringTokenizer(terlist, "|");
            // The loop ends when either list runs out, so extra tokens in the longer list are left
            // undeleted. Every delete shares one transaction, so a failure on any pair rolls back
            // the pairs already deleted.
            while (token.hasMoreElements()&&token1.hasMoreElements())
            {
                //--3--删除ATM_Info表里记录
                st.setString(1, (String) token.nextElement());
                st.executeUpdate();
                terminalSt.setString(1, (String) token1.nextElement());
                terminalSt.executeUpdate();
            }
            //--4--如果无异常，则提交
            con.commit();
        }
        catch (Exception e)
        {
            if (con != null) con.rollback();
            throw e;
        }
        finally
        {
            try
            {
                st.close();
            }
            catch (Exception ee)
            {}
            try
            {
                terminalSt.close();
            }
            catch (Exception ee)
            {}
            try
            {
                pool.releaseConnection(ORACLE_DB, con);
            }
            catch (Exception ee)
            {
                pool.releaseConnection(DB2_DB, con);
            }
        }
    }

    //添加ATM信息时同时要向terminal_info表插入一条记录
    private void add(Hashtable hParams) throws Exception
    {
        String atmNo = (String) hParams.get("atmNo");
        String type = (String) hParams.get("type");
        String model = (String) hParams.get("model");
        String terminalId = (String) hParams.get("terminalID");
        String address = (String) hParams.get("address");
        String IPAddress = (String) hParams.get("IPAddress");

        JDBCConnectionPool pool = CTEConstance.JDBCPool;
        Connection con = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        try
        {
            try
            {
                con = pool.getConnection(ORACLE_DB);
            }
            catch (Exception e)
            {
                con = pool.getConnection(DB2_DB);
            }
            //--1--查询回来的条数来判断是否重复插入记录
            String sql = "select count(*) from ATM_Info where atm_no=?";
            // Both uniqueness checks run before any insert. An existing ATM number or terminal id
            // throws an Exception carrying that value, which the catch rolls back and rethrows to
            // the client.
            st = con.prepareStatement(sql);
            st.setString(1, atmNo);
            rs = st.executeQuery();
            // count(*) always yields one row, so next() is called without testing its result.
            rs.next();
            if (rs.getInt(1) > 0)
            {
                throw new Exception("该ATM编号" + atmNo + "已经存在。");
            }
            // The result set and statement are closed before rs and st are reassigned, because the
            // finally closes only the last ones.
            rs.close();
            st.close();
            //--2--终端号不能重复
            sql = "select count(*) from terminal_info where terminalId=?";
            st = con.prepareStatement(sql);
            st.setString(1, terminalId);
            rs = st.executeQuery();
            rs.next();
            if (rs.getInt(1) > 0)
            {
                throw new Exception("该终端号" + terminalId + "已经存在。");
            }
            rs.close();
            st.close();

            //--3--向ATM_Info中插入一条记录，机器刚加初始状态，默认为'P'
            sql = "insert into ATM_Info (atm_type,atm_no,atm_model,terminalid,atm_location,atm_ip,atm_servicestatus) values (?,?,?,?,?,?,'P')";
            st = con.prepareStatement(sql);
            st.setString(1, type);
            st.setString(2, atmNo);
            st.setString(3, model);
            st.setString(4, terminalId);
            st.setString(5, address);
            st.setString(6, IPAddress);
            st.executeUpdate();
            st.close();

            //--4--向terminal_info中插入记录
            sql = "insert into terminal_info (terminalid,channelid,branchid,tellerid,merchantid,createdate,lastactivedate,currentbatchno,reconflag,terminalstatus) values(?,' ',' ',' ',' ',' ',' ',1.0,' ','S')";
            // The terminal row gets blank placeholders, batch number 1.0 and terminal status 'S'.
            // It is committed together with the ATM row, so neither is stored without the other.
            st = con.prepareStatement(sql);
            st.setString(1, terminalId);

            st.executeUpdate();

            //--5--提交
            con.commit();
        }
        catch (Exception e)
        {
            if (con != null) con.rollback();
            throw e;
        }
        finally
        {
            try
            {
                rs.close();
            }
            catch (Exception ee)
            {}
            try
            {
                st.close();
            }
            catch (Exception ee)
            {}
            try
            {
                pool.releaseConnection(ORACLE_DB, con);
            }
            catch (Exception ee)
            {
                pool.releaseConnection(DB2_DB, con);
            }
        }
    }
}
