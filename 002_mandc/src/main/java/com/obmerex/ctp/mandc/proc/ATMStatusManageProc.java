/*
 * Reads and changes ATM terminal state for the monitoring client, dispatching on opType. enquiry
 * reads the current terminal status, active and inactive write "A" or "S", and history returns
 * logged ATM_Status rows within a date range. An ATM reaches its status through
 * ATM_Info.terminalId, which points at a terminal_info row. Each method takes a connection from
 * the shared pool, trying ORACLEJDBC before DB2JDBC, and returns it the same way in finally. An
 * unknown opType yields an empty Vector, and a missing one throws NullPointerException.
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.cte.base.CTEConstance;
import com.obmerex.cte.services.jdbc.JDBCConnectionPool;
import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class ATMStatusManageProc extends SystemMCProcessor
{

    //定义操作
    private final String QUERY = "enquiry";
    private final String QUERY_HISTORY = "history";
    private final String ACTIVE = "active";
    private final String INACTIVE = "inactive";
    //定义常量
    private final String ATM_ACTIVE = "A";
    private final String ATM_INACTIVE = "S";
    //数据库连接池名称
    private final String ORACLE_DB = "ORACLEJDBC";
    private final String DB2_DB = "DB2JDBC";

    public ATMStatusManageProc()
    {
    }

    public Vector mcAgentExecute(Hashtable hParams) throws Exception
    {
        Vector ve = new Vector();
        String opType = (String) hParams.get("opType");

        if (opType.equals(QUERY)) //查询ATM状态
        {
            ve = enquiryStatus(hParams);
        }
        else if (opType.equals(ACTIVE)) //设置ATM状态为激活
        {
            ve = setATMStatus(ATM_ACTIVE, hParams);
        }
        else if (opType.equals(INACTIVE)) //设置ATM状态为未激活
        {
            ve = setATMStatus(ATM_INACTIVE, hParams);
        }
        else if (opType.equals(QUERY_HISTORY)) //查询ATM历史状态
        {
            ve = queryHistoryStatus(hParams);
        }
        return ve;
    }

    //查询ATM状态
    private Vector enquiryStatus(Hashtable hParams) throws Exception
    {

        String atmNo = (String) hParams.get("atmNo");
        Vector v = new Vector();
        JDBCConnectionPool pool = CTEConstance.JDBCPool;
        Connection con = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try
        {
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
                //--1--查表
                String sql = "select b.terminalStatus from ATM_Info a,terminal_info b  where b.terminalId=a.terminalId and a.ATM_No=?";
                // Only the first matching row is read. The result always holds exactly one
                // element: the terminal status, or an empty string when the ATM number has no
                // ATM_Info row or its terminal has no terminal_info row.
                st = con.prepareStatement(sql);
                st.setString(1, atmNo);
                rs = st.executeQuery();

                //--2--再看看查询是否有内容
                if (rs.next())
                {
                    v.addElement(rs.getString(1));
                }
                else
                {
                    v.addElement("");
                }
            }
            catch (Exception e)
            {
                throw e;
            }
            return v;
        }
        finally
        {
            try
            {
                // If the query failed before rs or st was set, close throws on null and is
                // swallowed, and the connection is still released below.
                rs.close(); //强制释放游标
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

    //设置ATM状态
    private Vector setATMStatus(String status, Hashtable hParams) throws
        Exception
    {
        Vector v = new Vector();
        //--1--获取参数
        String atmNo = (String) hParams.get("atmNo");

        //--2--获得连接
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
            //--3--更新记录
            //通过ATM_Info表中的ATM编号查到terminal_info中的terminalid然后更新
            String sql = "update terminal_info set terminalstatus=? where terminalid in (select terminalId from ATM_Info where ATM_No=?)";
            // The subquery resolves atmNo to its terminalId, so only terminal_info changes. An
            // unknown atmNo matches nothing and still commits.
            st = con.prepareStatement(sql);
            st.setString(1, status);
            st.setString(2, atmNo);

            st.executeUpdate();
            con.commit();
            // The Vector echoes the requested status whether or not any row was updated, so it
            // does not show that a match occurred.
            v.addElement(status);
            return v;
        }
        catch (Exception e)
        {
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

    //查询ATM历史状态
    private Vector queryHistoryStatus(Hashtable hParams) throws Exception
    {
        String atmNo = (String) hParams.get("atmNo");
        String startDate = (String) hParams.get("startDate");
        String endDate = (String) hParams.get("endDate");

        JDBCConnectionPool pool = CTEConstance.JDBCPool;
        Connection con = null;
        Vector v = new Vector();
        PreparedStatement st = null;
        ResultSet rs = null;
        int t = 0;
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

            String sql = "select ATM_no,ATM_Status_Stamp,ATM_DeviceStatus, ATM_JournalPrinter, ATM_ReceiptPrinter, ATM_Msr, ATM_Coffer, ATM_Door, ATM_HSM, ATM_OutDeposeTill,ATM_OutDeposeCashNum,ATM_InDeposeTill,ATM_InDeposeCashNum,ATM_PickUpCardNum,  ATM_CashInModule, ATM_CashOutModule, ATM_OUTTill1, ATM_OUTTill2, ATM_OUTTill3, ATM_OUTTill4, ATM_INTill1, ATM_INTill2, ATM_INTill3, ATM_INTill4, ATM_OUTTill1CurrCode, ATM_OUTTill1PaperValue, ATM_OUTTill1CashNum, ATM_OUTTill2CurrCode, ATM_OUTTill2PaperValue, ATM_OUTTill2CashNum, ATM_OUTTill3CurrCode, ATM_OUTTill3PaperValue, ATM_OUTTill3CashNum, ATM_OUTTill4CurrCode, ATM_OUTTill4PaperValue, ATM_OUTTill4CashNum, ATM_INTill1CurrCode, ATM_INTill1PaperValue, ATM_INTill1CashNum, ATM_INTill2CurrCode, ATM_INTill2PaperValue, ATM_INTill2CashNum, ATM_INTill3CurrCode, ATM_INTill3PaperValue, ATM_INTill3CashNum, ATM_INTill4CurrCode, ATM_INTill4PaperValue, ATM_INTill4CashNum,ATM_PBPrinterStatus,ATM_PickupBookNum  from ATM_Status where ATM_no=? and ATM_Status_Stamp>=? and ATM_Status_Stamp<=?";
            st = con.prepareStatement(sql);
            st.setString(1, atmNo);
            // The dates are bound as strings and compared against ATM_Status_Stamp with both ends
            // inclusive, so the range follows the database's comparison of the stamp with those
            // strings.
            st.setString(2, startDate);
            st.setString(3, endDate);

            rs = st.executeQuery();

            while (rs.next())
            {
                t++;
                // f runs from 1 to 50, one getObject per selected column, so values keep the
                // driver's object types rather than being turned into strings. The layout is the
                // count, then 50 values per row, so three rows give 151 elements.
                for (int f = 1; f < 51; f++)
                {
                    v.addElement(rs.getObject(f));
                }
            }
            // With no rows only "0" is returned.
            v.insertElementAt(String.valueOf(t), 0);
            return v;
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
