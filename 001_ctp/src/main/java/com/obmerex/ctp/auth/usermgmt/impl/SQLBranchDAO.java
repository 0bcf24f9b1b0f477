package com.obmerex.ctp.auth.usermgmt.impl;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.Service;
import com.obmerex.cte.services.jdbc.SQLAccessService;
import com.obmerex.ctp.auth.usermgmt.BranchDAO;

public class SQLBranchDAO implements BranchDAO {
  protected String sql;

  public SQLBranchDAO(Context ctx) throws Exception {

  }

  public void add(Context ctx) throws Exception {
   SQLAccessService srvName = (SQLAccessService)Service.readObject("branchDaoAddSrv");
   srvName.executeSQL(ctx);
  }

  public void delete(Context ctx) throws Exception {
   SQLAccessService srvName = (SQLAccessService)Service.readObject("branchDaoDelSSrv");
   srvName.executeSQL(ctx);

   String bNum="";
   String uNum="";
   bNum=(String)ctx.getValueAt("A_COUNT1");
   uNum=(String)ctx.getValueAt("B_COUNT2");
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
   SQLAccessService srvName1 = (SQLAccessService)Service.readObject("branchDaoDelSrv");
   srvName1.executeSQL(ctx);
  }

  public void modify(Context ctx) throws Exception {

      SQLAccessService srvName = (SQLAccessService)Service.readObject("branchDaoModifySrv");
      srvName.executeSQL(ctx);

  }

  public void query(Context ctx) throws Exception {

    SQLAccessService srvName = (SQLAccessService)Service.readObject("branchDaoSelectSrv");
    srvName.executeSQL(Context.getRoot());


  }

}
