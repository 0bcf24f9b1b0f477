/*
 * Runs role operations through named SQLAccessService objects. add, delete and both queries load
 * their service with Service.readObject, while modify uses ctx.getService. modify first updates
 * the role, then runs one service per old entry in oldConfig through the delUserValue key, and
 * then one per entry in roleInUserList through tmpRoleValue. Each value is placed into ctx before
 * its service runs, so that service reads the value from the context.
 */
package com.obmerex.ctp.auth.usermgmt.impl;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.Service;
import com.obmerex.cte.services.jdbc.SQLAccessService;
import com.obmerex.ctp.auth.usermgmt.RoleDAO;

public class SQLRoleDAO implements RoleDAO {
  protected String sql;

  public SQLRoleDAO(Context ctx) throws Exception {

  }
public void add(Context ctx) throws Exception {
  SQLAccessService srv = (SQLAccessService)Service.readObject("roleDaoAddSrv");
  srv.executeSQL(ctx);
}

  public void delete(Context ctx) throws Exception {
    SQLAccessService srv = (SQLAccessService)Service.readObject("roleDaoDeleteSrv");
    srv.executeSQL(ctx);

  }

  public void modify(Context ctx) throws Exception {

  SQLAccessService srv = (SQLAccessService)ctx.getService("roleDaoModifySrv");
      srv.executeSQL(ctx);


Object oTemp = ctx.getValueAt("oldConfig");
String oldConfig[] = null;

// oldConfig may arrive as a String[] or as a single String; the failed cast in the catch wraps a
// lone String as a one-element array.
if (oTemp != null) {
try {
oldConfig=(String[])oTemp;
}catch (Exception ee){


oldConfig = new String[1];
oldConfig[0]=(String)oTemp;
}

		SQLAccessService srv2 = (SQLAccessService)ctx.getService("roleDaoModify2Srv");
		for (int i=0;i < oldConfig.length;i++){
			String tmpRoleId = oldConfig[i];
			// Null and blank entries are skipped, so the second service only runs for real ids.
			if (tmpRoleId == null) continue;
			if (tmpRoleId.trim().length() == 0) continue;
			try{
				// If setValueAt fails, most likely because the key is not in the context yet, the
				// value is added to the keyed data collection instead; later iterations then
				// overwrite it.
				ctx.setValueAt("delUserValue",tmpRoleId);
			}catch(Exception ee){
				ctx.getKeyedDataCollection().addElement("delUserValue",tmpRoleId);
			}
			srv2.executeSQL(ctx);
		}//for

}

  String roleInUserList[] = null;
  try{
    // The same String[]-or-String handling as oldConfig; if both reads fail, the array is left as
    // {null}, and the check below then skips every insert.
    roleInUserList=(String[])ctx.getValueAt("roleInUserList");
  }catch(Exception e){
  
    try{
      roleInUserList = new String[1];
      roleInUserList[0]=(String)ctx.getValueAt("roleInUserList");
    }catch(Exception e1){
    	
    }
}

  if ( (roleInUserList != null) && (roleInUserList[0] != null)){
    SQLAccessService srv1 = (SQLAccessService)ctx.getService("roleDaoModify1Srv");
    for (int i=0;i < roleInUserList.length;i++){
      try{
        ctx.setValueAt("tmpRoleValue",roleInUserList[i]);	
	}catch(Exception e){
         ctx.getKeyedDataCollection().addElement("tmpRoleValue",roleInUserList[i]);	
	}
      srv1.executeSQL(ctx);
    }
  }

  }

  /**
   * Both query methods hand the caller's ctx directly to their select service.
   */
  public void query(Context ctx) throws Exception {

    SQLAccessService srv = (SQLAccessService)Service.readObject("roleDaoSelectSrv");
    srv.executeSQL(ctx);


  }

  public void queryUser(Context ctx) throws Exception {

    SQLAccessService srv = (SQLAccessService)Service.readObject("roleDaoQueryUserSrv");
    srv.executeSQL(ctx);


  }
}
