/*
 * Runs the four user-profile operations (add, delete, modify, query) as named SQL services. Each
 * method looks up its SQLAccessService by a fixed name through Service.readObject and calls
 * executeSQL with the caller's Context. The DAO keeps no connection or per-call state, so the
 * Context alone carries each call's data.
 */
package com.obmerex.ctp.auth.usermgmt.impl;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.Service;
import com.obmerex.cte.services.jdbc.SQLAccessService;
import com.obmerex.ctp.auth.usermgmt.UserProfileDAO;

public class SQLUserProfileDAO implements UserProfileDAO {
    protected String sql;
    
    /**
     * Nothing is taken from ctx here, because each operation looks up its service at call time.
     */
    public SQLUserProfileDAO(Context ctx) throws Exception {
    }

    public void add(Context ctx) throws Exception {
        // The lookup runs on every call, so whatever object is registered under this name at that
        // moment does the work; the cast fails if that object is not an SQLAccessService.
        SQLAccessService srv = (SQLAccessService)Service.readObject("userProfileDaoAddSrv");
        srv.executeSQL(ctx); 
    }

    public void delete(Context ctx) throws Exception {
        SQLAccessService srv = (SQLAccessService)Service.readObject("userProfileDaoDeleteSrv");
        srv.executeSQL(ctx); 
    }

    public void modify(Context ctx) throws Exception {
        SQLAccessService srv = (SQLAccessService)Service.readObject("userProfileDaoModifySrv");
        srv.executeSQL(ctx); 
    }

    public void query(Context ctx) throws Exception {
        SQLAccessService srv = (SQLAccessService)Service.readObject("userProfileDaoSelectSrv");
        srv.executeSQL(ctx); 
    }
}
