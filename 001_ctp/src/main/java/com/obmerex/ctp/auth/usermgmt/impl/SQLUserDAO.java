/*
 * Carries out the UserDAO operations by running named SQLAccessService objects on the Context. add
 * and modify first write the user row, and then run a per-role service once for each id in
 * userInRoleList, passing each id through tmpRoleValue in ctx. modify also runs a removal service
 * for each non-blank id in oldConfig, through delRoleValue, before adding the new ones. Whether a
 * password is present picks between two update services, and query runs on the root context
 * instead of on ctx.
 */
package com.obmerex.ctp.auth.usermgmt.impl;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.Service;
import com.obmerex.cte.services.jdbc.SQLAccessService;
import com.obmerex.ctp.auth.usermgmt.UserDAO;

public class SQLUserDAO implements UserDAO {
  protected String sql;

  /**
   * The constructor ignores the context and keeps no state.
   */
  public SQLUserDAO(Context ctx) throws Exception {
  }

  public void add(Context ctx) throws Exception {
	SQLAccessService srv = (SQLAccessService)ctx.getService("userDaoAddSrv");
	srv.executeSQL(ctx);

	String userInRoleList[] = null;
	try{
		// userInRoleList can be a String[] or a single String; a failed cast falls back to a
		// one-element array, and if that read also throws, the array is left as {null}.
		userInRoleList=(String[])ctx.getValueAt("userInRoleList");
	}catch(Exception e){
		try{
			userInRoleList=new String[1];
			userInRoleList[0]=(String)ctx.getValueAt("userInRoleList");
		}catch(Exception e1){
			
		}
	}

	// For example, {"R1","R2"} runs userDaoAdd2Srv twice, with tmpRoleValue set to R1 and then R2
	// before each run.
	if ( (userInRoleList != null) && (userInRoleList.length > 0) && (userInRoleList[0] != null)){
		SQLAccessService srv1 = (SQLAccessService)ctx.getService("userDaoAdd2Srv");
		for (int i=0;i < userInRoleList.length;i++){
			try{
				// setValueAt throws when the key cannot be set, and the fallback adds it to the
				// keyed data collection; later iterations then overwrite the same key.
				ctx.setValueAt("tmpRoleValue",userInRoleList[i]);	
			}catch(Exception e){
	 		 	ctx.getKeyedDataCollection().addElement("tmpRoleValue",userInRoleList[i]);	
			}
			srv1.executeSQL(ctx);
		}
	}
  }

  public void delete(Context ctx) throws Exception {
    SQLAccessService srv = (SQLAccessService) Service.readObject(
        "userDaoDeleteSrv");
    srv.executeSQL(ctx);

  }

  public void modify(Context ctx) throws Exception {
    // A non-null userPassword picks the service that also writes the password; otherwise the
    // no-password variant runs, and the stored password stays unchanged.
    if (ctx.getValueAt("userPassword") != null) {
      SQLAccessService srv = (SQLAccessService) ctx.getService("userDaoMofifySrv");
      srv.executeSQL(ctx);
      

    }else {
      SQLAccessService srv = (SQLAccessService) ctx.getService(
          "userDaoMofifyNoPasswdSrv");
      srv.executeSQL(ctx);
      
    }
	
	// Old role ids are removed before the new ones are added, so an id that appears in both
	// oldConfig and userInRoleList is first removed and then added back.
	Object oTemp = ctx.getValueAt("oldConfig");
	String oldConfig[] = null;

	if (oTemp != null){
	try {
	    oldConfig=(String[])oTemp;
	}catch (Exception ee){
		oldConfig = new String[1];
		oldConfig[0]=(String)oTemp;
	}

		SQLAccessService srv2 = (SQLAccessService)ctx.getService("userDaoMofify2Srv");
		for (int i=0;i < oldConfig.length;i++){
			String tmpRoleId = oldConfig[i];
			// Null and blank ids are skipped, so userDaoMofify2Srv only runs for real entries.
			if (tmpRoleId == null) continue;
			if (tmpRoleId.trim().length() == 0) continue;
			try{
				ctx.setValueAt("delRoleValue",tmpRoleId);
			}catch(Exception ee){
				ctx.getKeyedDataCollection().addElement("delRoleValue",tmpRoleId);
			}
			srv2.executeSQL(ctx);
		}//for
	}//if oldConfig
   
	String userInRoleList[] = null;
	try{
		 userInRoleList=(String[])ctx.getValueAt("userInRoleList");
	}catch(Exception e){
		try{
			userInRoleList = new String[1];
			userInRoleList[0]=(String)ctx.getValueAt("userInRoleList");
		}catch(Exception e1){
		
		}
	}
	// The guard on element 0 handles the {null} array left when userInRoleList could not be read,
	// and in that case no role service runs.
	if ( (userInRoleList != null) && (userInRoleList.length > 0) && (userInRoleList[0] != null)){
		SQLAccessService srv1 = (SQLAccessService)ctx.getService("userDaoMofify1Srv");
		for (int i=0;i < userInRoleList.length;i++){
			try{
				ctx.setValueAt("tmpRoleValue",userInRoleList[i]);
			}catch(Exception e){
				ctx.getKeyedDataCollection().addElement("tmpRoleValue",userInRoleList[i]);
			}
			srv1.executeSQL(ctx);
		}//for
	}//if
  }

  public void modifySelf(Context ctx) throws Exception {

    // Like modify, this picks between two services depending on whether userPassword is present;
    // it makes no role changes.
    if (ctx.getValueAt("userPassword") != null) {
      SQLAccessService srv = (SQLAccessService) ctx.getService("userDaoMofifySelfSrv");
      srv.executeSQL(ctx);

      
    }else {
      SQLAccessService srv = (SQLAccessService)ctx.getService("userDaoMofifySelf1Srv");
      srv.executeSQL(ctx);
      
    }


  }

  public void query(Context ctx) throws Exception {
    SQLAccessService srv = (SQLAccessService)Service.readObject("userDaoSelectSrv");
    // The select service is handed the root context, so results are written there rather than into
    // ctx.
    srv.executeSQL(Context.getRoot());

  }

  public void queryNowRole(Context ctx) throws Exception {
    SQLAccessService srv = (SQLAccessService)Service.readObject("userDaoQueryNowRoleSrv");
    srv.executeSQL(ctx);

  }

  public void queryRole(Context ctx) throws Exception {
    SQLAccessService srv = (SQLAccessService)Service.readObject("userDaoQueryRoleSrv");
    srv.executeSQL(ctx);

  }

  public void checkUserExist(Context ctx) throws Exception {
    // This check and the password check delegate to their services; whatever they produce is left
    // in ctx for the caller.
    SQLAccessService srv = (SQLAccessService)Service.readObject("userDaoCheckUserExistSrv");
	srv.executeSQL(ctx);

  }

  public void checkUserPwd(Context ctx) throws Exception {
    SQLAccessService srv = (SQLAccessService)Service.readObject(
        "userDaoCheckUserPwdSrv");
    srv.executeSQL(ctx);

  }

}
