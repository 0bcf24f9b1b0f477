/*
 * Adds, deletes, updates and reads the USER_STYLE kept per user in CTP_USER_PROFILE, taking userId
 * and userStyle from the Context. Writes go through the inherited executeSQL as a statement
 * followed by its bind values, and the query opens and closes its own connection.
 */
package com.obmerex.ctp.auth.usermgmt.impl;

import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.base.BaseDAO;
import com.obmerex.ctp.auth.usermgmt.UserProfileDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class JDBCUserProfileDAO extends BaseDAO implements UserProfileDAO {
  protected String sql;

  public JDBCUserProfileDAO(Context context) throws Exception {
    super(context);
  }

  public void add(Context ctx) throws Exception {
    String userId = (String) ctx.getValueAt("userId");
    String userStyle = (String) ctx.getValueAt("userStyle");

    sql = "INSERT INTO CTP_USER_PROFILE (USER_ID,USER_STYLE) VALUES (?,?)";
    executeSQL(new String[][] {{sql, userId, userStyle}});
  }

  public void delete(Context ctx) throws Exception {
    String id = (String) ctx.getValueAt("userId");
    sql = "DELETE FROM CTP_USER_PROFILE WHERE USER_ID=?";
    executeSQL(new String[][] {{sql, id}});
  }

  public void modify(Context ctx) throws Exception {
    String id = (String) ctx.getValueAt("userId");
    String userStyle = (String) ctx.getValueAt("userStyle");

    sql = "UPDATE CTP_USER_PROFILE SET USER_STYLE=? WHERE USER_ID=?";
    // Bind values follow the placeholders: the style first for SET, then the user id for WHERE.
    executeSQL(new String[][] {{sql, userStyle, id}});
  }

  public void query(Context ctx) throws Exception {
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      String id = (String) ctx.getValueAt("userId");

      sql = "SELECT USER_STYLE FROM CTP_USER_PROFILE WHERE USER_ID=?";
      con = getConnection();
      ps = con.prepareStatement(sql);
      ps.setString(1, id);
      rs = ps.executeQuery();

      // Only the first row is read; with no profile row the defaultSytle key in ctx is left as it
      // was.
      if (rs.next()) {
        ctx.setValueAt("defaultSytle", rs.getString(1));
      }
    } finally {
      close(rs);
      close(ps);
      close(con);
    }
  }
}
