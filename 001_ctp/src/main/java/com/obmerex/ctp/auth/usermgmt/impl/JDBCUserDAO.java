/*
 * Reads user fields from a Context and turns them into parameterized JDBC statements against
 * CTP_USER and its role, item, menu and profile tables. Writes are handed to the inherited
 * executeSQL as rows that each hold a statement followed by its bind values in placeholder order.
 * Queries open their own connection and refill an IndexedCollection with fresh KeyedCollection
 * entries built from the name of the collection's first element. Every method assigns the shared
 * sql field before using it, so its value only reflects the last method called.
 */
package com.obmerex.ctp.auth.usermgmt.impl;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.ctp.auth.base.BaseDAO;
import com.obmerex.ctp.auth.usermgmt.UserDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class JDBCUserDAO extends BaseDAO implements UserDAO {
  /**
   * Holds the statement text most recently built by a method of this instance; each method
   * reassigns it before executing.
   */
  protected String sql;

  public JDBCUserDAO(Context ctx) throws Exception {
    super(ctx);
  }

  /**
   * 增加一个用户并给初始角色
   * @param ctx Context
   * @throws Exception
   */
  public void add(Context ctx) throws Exception {
    String id = (String) ctx.getValueAt("userId");
    String name = (String) ctx.getValueAt("userName");
    String state = (String) ctx.getValueAt("userState");
    String branchid = (String) ctx.getValueAt("branchId");
    String level = (String) ctx.getValueAt("userLevel");
    String des = (String) ctx.getValueAt("userDes");
    String phone = (String) ctx.getValueAt("userPhone");
    String address = (String) ctx.getValueAt("userAddress");
    String email = (String) ctx.getValueAt("userEmail");
    String postcode = (String) ctx.getValueAt("userPostcode");

    String pwd = (String) ctx.getValueAt("userPassword");

    // 先插入纪录到USER
    sql = new StringBuffer("INSERT INTO CTP_USER ")
        .append("(ID,NAME,DESCRIPTION,BRANCH_ID,STATUS,USER_LEVEL,PHONE_NO,EMAIL,ADDRESS,POSTCODE,PASSWORD)VALUES(?,?,?,?,?,?,?,?,?,?,?)").toString();
    // The row's first element is the INSERT text and the other eleven strings bind to its
    // placeholders in order, so adding a column means inserting its value at the matching
    // position.
    executeSQL(new String[][] {{sql, id, name, des, branchid, state, level, phone, address, email, postcode, pwd}});

    // 再插入初始角色纪录
    String roleId = (String) ctx.getValueAt("defaultRoleId");
    // Only the single role named by defaultRoleId is linked here; a null defaultRoleId is still
    // passed on as the bind value.
    sql = "INSERT INTO CTP_ROLE_USER_REL (USER_ID,ROLE_ID) VALUES (?,?)";
    executeSQL(new String[][] {{sql, id, roleId}});
  }

  /**
   * 删除一个用户
   * 1.将该用户的角色去掉
   * 2.将该用户的屏蔽选项删除(item)
   * 3.将该用户的屏蔽菜单删除(Menu)
   * 4.将用户删除
   * @param ctx Context
   * @throws Exception
   */
  public void delete(Context ctx) throws Exception {
    String id = (String) ctx.getValueAt("userId");

    // 先删除角色
    sql = "DELETE FROM CTP_ROLE_USER_REL WHERE USER_ID=?";
    // The relation rows in CTP_ROLE_USER_REL, CTP_USER_ITEM_REL and CTP_USER_MENU_REL are removed
    // before the CTP_USER row, so no relation row keeps pointing at an id that no longer exists.
    executeSQL(new String[][] {{sql, id}});

    // 删除屏蔽选项
    sql = "DELETE FROM CTP_USER_ITEM_REL WHERE USER_ID=?";
    executeSQL(new String[][] {{sql, id}});

    // 删除屏蔽菜单
    sql = "DELETE FROM CTP_USER_MENU_REL WHERE USER_ID=?";
    executeSQL(new String[][] {{sql, id}});

    // 再删除纪录,USER
    sql = "DELETE FROM CTP_USER WHERE ID=?";
    executeSQL(new String[][] {{sql, id}});

  }

  /**
   * 修改用户
   * @param ctx Context
   * @throws Exception
   */
  public void modify(Context ctx) throws Exception {
    String id = (String) ctx.getValueAt("userId");
    String name = (String) ctx.getValueAt("userName");
    String pwd = (String) ctx.getValueAt("userPassword");
    String state = (String) ctx.getValueAt("userState");
    String level = (String) ctx.getValueAt("userLevel");
    String des = (String) ctx.getValueAt("userDes");
    String phone = (String) ctx.getValueAt("userPhone");
    String address = (String) ctx.getValueAt("userAddress");
    String email = (String) ctx.getValueAt("userEmail");
    String postcode = (String) ctx.getValueAt("userPostcode");

    // 先更新USER信息
    sql = new StringBuffer("UPDATE CTP_USER SET NAME=?,")
	.append("DESCRIPTION=?,")
        .append("PASSWORD=?,")
        .append("STATUS=?,")
        .append("USER_LEVEL=?,")
        .append("EMAIL=?,")
        .append("ADDRESS=?,")
        .append("POSTCODE=?,")
        .append("PHONE_NO=?")
        .append(" WHERE ID=?").toString();
    // Bind order follows the SET list, not the order the locals were read: name, des, pwd, state,
    // level, email, address, postcode, phone, and id last for WHERE.
    executeSQL(new String[][] {{sql, name, des, pwd, state, level, email, address, postcode, phone, id}});

    // 再更新角色信息
    String userInRoleList[] = null; //给该用户的角色ID(号)集
    //将传来的值userInRoleList转为一个数组，里面存放用户授予新的的角色（ID）
    try {
      // A String[] value passes both casts; a single String fails the cast and drops to the catch,
      // which wraps it as a one-element array. A null value throws on .length and the fallback
      // stores null in element 0, which the guard below treats as no roles.
      userInRoleList = new String[((String[]) ctx.getValueAt("userInRoleList")).length];
      userInRoleList = (String[]) ctx.getValueAt("userInRoleList");
    } catch (Exception e) {
      try {
        userInRoleList = new String[1];
        userInRoleList[0] = (String) ctx.getValueAt("userInRoleList");
      } catch (Exception e1) {
        
      }
    }
    //先删除原来的角色
    sql = "DELETE FROM CTP_ROLE_USER_REL WHERE USER_ID=?";
    // The user's existing role links are always cleared, so if userInRoleList is absent or null
    // the user ends up with no roles at all.
    executeSQL(new String[][] {{sql, id}});

    //再新增角色
    String[][] sqllist1 = new String[userInRoleList.length][];
    // The check on element 0 catches the one-element array holding null left by the fallback
    // above; for example {"R1","R2"} yields two INSERT rows sent in one executeSQL call.
    if ( (userInRoleList != null) && (userInRoleList.length > 0) && (userInRoleList[0] != null)) {
      for (int i = 0; i < userInRoleList.length; i++) {
        sqllist1[i] = new String[] {"INSERT INTO CTP_ROLE_USER_REL (USER_ID,ROLE_ID) VALUES(?,?)",
            id, userInRoleList[i]};
      }
      executeSQL(sqllist1);
    }

  }

  /**
   * 修改用户自己信息(当前用户)
   * @param ctx Context
   * @throws Exception
   */
  public void modifySelf(Context ctx) throws Exception {
    String id = (String) ctx.getValueAt("userId");
    String name = (String) ctx.getValueAt("userName");
    String des = (String) ctx.getValueAt("userDes");
    String phone = (String) ctx.getValueAt("userPhone");
    String address = (String) ctx.getValueAt("userAddress");
    String email = (String) ctx.getValueAt("userEmail");
    String postcode = (String) ctx.getValueAt("userPostcode");

    // 先更新USER信息
    sql = new StringBuffer("UPDATE CTP_USER SET NAME=?,")
    	.append("DESCRIPTION=?,")
        .append("EMAIL=?,")
        .append("ADDRESS=?,")
        .append("POSTCODE=?,")
        .append("PHONE_NO=?").toString();
    String pwd = null;

    // PASSWORD is only added to the SET list when a password is supplied, so omitting it leaves
    // the stored password untouched.
    if (ctx.getValueAt("userPassword") != null) {
      pwd = (String) ctx.getValueAt("userPassword");
      sql = sql + ",PASSWORD=?";
    }
    sql = sql + " WHERE ID=?";
    // The bind array has to line up with the text built above: when ",PASSWORD=?" was appended,
    // pwd sits just before id, which binds to the closing WHERE ID=?.
    executeSQL(new String[][] {pwd == null ? new String[] {sql, name, des, email, address, postcode, phone, id}
        : new String[] {sql, name, des, email, address, postcode, phone, pwd, id}});
  }

  /**
   * 查询用户
   * @param ctx Context
   * @throws Exception
   */
  public void query(Context ctx) throws Exception {
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      // Results go into userInfoIcoll of the root context rather than into ctx, which this method
      // never reads.
      Context rootCtx = Context.getRoot();
      IndexedCollection icoll = (IndexedCollection) rootCtx.
          getElementAt("userInfoIcoll");
      KeyedCollection kcoll = null;
      // The first element's name is saved before removeAll so each row can build a new entry of
      // the same type; the collection needs at least one element when the call is made.
      String kcollName = icoll.getElementAt(0).getName();
      icoll.removeAll();

      //查询USER信息
      con = getConnection();
      // These are inner joins, so a user with no matching CTP_BRANCH row or no CTP_USER_PROFILE
      // row does not appear in the result.
      sql =
          "SELECT A.ID,A.NAME,A.PASSWORD,A.DESCRIPTION,A.BRANCH_ID,B.NAME,A.STATUS,A.USER_LEVEL,A.PHONE_NO,A.EMAIL,A.ADDRESS,A.POSTCODE,A.MOBILE,C.USER_STYLE FROM CTP_USER A,CTP_BRANCH B,CTP_USER_PROFILE C WHERE A.BRANCH_ID=B.ID AND C.USER_ID=A.ID";

      ps = con.prepareStatement(sql);
      rs = ps.executeQuery();
      while (rs.next()) {
        // Each row gets its own KeyedCollection built from the saved name, so entries added to
        // icoll never share state.
        kcoll = (KeyedCollection) KeyedCollection.readObject(kcollName);

        kcoll.setValueAt("userId", rs.getString(1));
        kcoll.setValueAt("userName", rs.getString(2));
        kcoll.setValueAt("userPassword", rs.getString(3));
        kcoll.setValueAt("userDes", rs.getString(4));
        kcoll.setValueAt("branchId", rs.getString(5));
        kcoll.setValueAt("branchName", rs.getString(6));
        kcoll.setValueAt("userState", rs.getString(7));
        kcoll.setValueAt("userLevel", rs.getString(8));
        kcoll.setValueAt("userPhone", rs.getString(9));
        kcoll.setValueAt("userEmail", rs.getString(10));
        kcoll.setValueAt("userAddress", rs.getString(11));
        kcoll.setValueAt("userPostcode", rs.getString(12));
        kcoll.setValueAt("userMobile", rs.getString(13));
        kcoll.setValueAt("userStyle", rs.getString(14));
        icoll.addElement(kcoll);
      }
    } finally {
      close(rs);
      close(ps);
      close(con);
    }
  }

  /**
   * 查询该用户的角色(userId:出入用户ID号)
   * @param ctx Context
   * @throws Exception
   */
  public void queryNowRole(Context ctx) throws Exception {
    String id = (String) ctx.getValueAt("userId");
    sql = "SELECT ROLE_ID FROM CTP_ROLE_USER_REL WHERE USER_ID=?";

    Connection con = getConnection();
    ResultSet rs = null;
    PreparedStatement ps = null;

    // Unlike query, this reads and refills roleIDIcoll inside the passed ctx, and it keeps only
    // ROLE_ID for each relation row.
    IndexedCollection icoll = (IndexedCollection) ctx.getElementAt(
        "roleIDIcoll");
    KeyedCollection kcoll = null;
    String kcollName = icoll.getElementAt(0).getName();
    icoll.removeAll();
    try {
      ps = con.prepareStatement(sql);
      ps.setString(1, id);
      rs = ps.executeQuery();
      while (rs.next()) {
        kcoll = (KeyedCollection) KeyedCollection.readObject(kcollName);
        kcoll.setValueAt("roleId", rs.getString(1));
        icoll.addElement(kcoll);
      }
    } finally {
      close(rs);
      close(ps);
      close(con);
    }
  }

  /**
   * 查询该用户（userId:用户的ID号），所从属的角色（由于界面的需要，需要查询所有的角色）
   * 在所从属的角色后有标记，（1：该角色没有从属,0：该角色有从属）
   * @param ctx Context
   * @throws Exception
   */
  public void queryRole(Context ctx) throws Exception {
    String id = (String) ctx.getValueAt("userId");

    // The first branch returns the roles linked to the user, tagged '0', and the second returns
    // every other role, tagged '1'. EXISTS and NOT EXISTS split CTP_ROLE into two disjoint sets,
    // so each role shows up once; for example, a user who holds only R1 out of R1 and R2 gives
    // (R1,'0') and (R2,'1').
    sql = new StringBuffer(
        "SELECT DISTINCT ID,NAME,'0' FROM CTP_ROLE A WHERE").append(" EXISTS").
        append("(SELECT * FROM CTP_ROLE_USER_REL WHERE USER_ID=?").
        append(" AND ROLE_ID=A.ID) ").append("UNION ").append(
        "SELECT DISTINCT ID,NAME,'1' FROM CTP_ROLE A WHERE NOT ").append(
        "EXISTS(SELECT * FROM CTP_ROLE_USER_REL WHERE USER_ID=?").
        append(" AND ROLE_ID=A.ID)").toString();

    Connection con = getConnection();
    ResultSet rs = null;
    PreparedStatement ps = null;

    IndexedCollection icoll = (IndexedCollection) ctx.getElementAt(
        "userInRoleIcoll");
    KeyedCollection kcoll = null;
    String kcollName = icoll.getElementAt(0).getName();
    icoll.removeAll();
    try {
      ps = con.prepareStatement(sql);
      // The same user id fills both placeholders, one in each half of the UNION.
      ps.setString(1, id);
      ps.setString(2, id);
      rs = ps.executeQuery();
      while (rs.next()) {
        kcoll = (KeyedCollection) KeyedCollection.readObject(kcollName);
        kcoll.setValueAt("roleId", rs.getString(1));
        kcoll.setValueAt("roleName", rs.getString(2));
        kcoll.setValueAt("isHave", rs.getString(3));
        icoll.addElement(kcoll);
      }
    } finally {
      close(rs);
      close(ps);
      close(con);
    }
  }

  /**
   * 检查该用户是否存在
   * 注意：功能尚未实现
   * @param ctx Context
   * @throws Exception
   */
  public void checkUserExist(Context ctx) throws Exception {}

  /**
   * 检查密码是否正确
   * 注意：功能尚未实现
   * @param ctx Context
   * @throws Exception
   */
  public void checkUserPwd(Context ctx) throws Exception {}

}
