/*
 * Carries out branch operations by loading named SQLAccessService objects and running them on a
 * Context, with no SQL written in this class. Deleting a branch is a two-step process: a check
 * service runs first, and the counts it leaves in the context decide whether the deleting service
 * is allowed to run.
 */
package com.obmerex.ctp.auth.usermgmt.impl;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.Service;
import com.obmerex.cte.services.jdbc.SQLAccessService;
import com.obmerex.ctp.auth.usermgmt.BranchDAO;

public class SQLBranchDAO implements BranchDAO {
  protected String sql;

  /**
   * The context passed in is ignored, and the constructor keeps no state.
   */
  public SQLBranchDAO(Context ctx) throws Exception {

  }

  public void add(Context ctx) throws Exception {
   SQLAccessService srv = (SQLAccessService)Service.readObject("branchDaoAddSrv");
   srv.executeSQL(ctx);
  }

  public void delete(Context ctx) throws Exception {
   SQLAccessService srv = (SQLAccessService)Service.readObject("branchDaoDelSSrv");
   srv.executeSQL(ctx);

   String bNum="";
   String uNum="";
   // Both counts are compared as strings, so any value other than exactly "0" blocks the delete; a
   // null count throws before any deleting service runs.
   bNum=(String)ctx.getValueAt("A_COUNT1");
   uNum=(String)ctx.getValueAt("B_COUNT2");
   // Child branches are checked before users, so when both counts are nonzero the exception
   // message is "havebranch".
   if (!bNum.equals("0"))
   {
     Exception ae = new Exception("havebranch");
     throw ae;
   }
   if (!uNum.equals("0"))
   {
     Exception ae = new Exception("haveuser");
     throw ae;
   }
   SQLAccessService srv1 = (SQLAccessService)Service.readObject("branchDaoDelSrv");
   srv1.executeSQL(ctx);
  }

  public void modify(Context ctx) throws Exception {

      SQLAccessService srv = (SQLAccessService)Service.readObject("branchDaoModifySrv");
      srv.executeSQL(ctx);

  }

  public void query(Context ctx) throws Exception {

    SQLAccessService srv = (SQLAccessService)Service.readObject("branchDaoSelectSrv");
    // The select service runs on the root context rather than on ctx, so its results land there.
    srv.executeSQL(Context.getRoot());


  }

}
