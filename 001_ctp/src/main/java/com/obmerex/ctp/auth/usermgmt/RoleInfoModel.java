/*
 * Runs role operations through the RoleDAO from the inherited DAO factory. For add and delete it
 * also mirrors the change in the role list held as roleInfoIcoll in the root Context. The DAO call
 * runs before the list is edited, so a DAO failure leaves the cached list as it was. query uses
 * the root's persistenceMode value to decide which context the DAO works on. Failures are logged
 * and wrapped in AuthException, except in query, which rethrows them unchanged.
 */
package com.obmerex.ctp.auth.usermgmt;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.cte.base.international.Log;
import com.obmerex.cte.base.international.LogFactory;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.BaseInfoModel;
import com.obmerex.ctp.auth.base.DAOFactory;

/**
 * [角色管理信息模型类]
 */
public class RoleInfoModel extends BaseInfoModel {

    /**
     * 新增角色
     * 
     * @param ctx
     *            上下文（角色级即可）
     * @throws Exception
     */
    public void add(Context ctx) throws Exception {
        try {
            DAOFactory df = getDAOFactory();
            RoleDAO roleDAO = df.getRoleDAO(ctx);
            roleDAO.add(ctx);
            //将新角色加入根上下文的角色列表
            
            Context rootCtx = Context.getRoot();
            // The new role is added to the shared root list, so later reads of roleInfoIcoll see
            // it without a fresh query.
            IndexedCollection icoll = (IndexedCollection) rootCtx.getElementAt("roleInfoIcoll");

            // The first row only supplies its collection name, which is used to obtain a new
            // KeyedCollection by that name. The list must therefore hold at least one role.
            // Otherwise this step throws, and the error is reported as CTP-ERR-000110 after the
            // DAO insert has already happened.
            String kcollName = ((KeyedCollection) icoll.getElement(0)).getName();
            KeyedCollection kcoll = (KeyedCollection) KeyedCollection.readObject(kcollName);
           
            //---------------------------------------------------------对新kColl赋值
            kcoll.setValueAt("roleId", (String)ctx.getValueAt("roleId"));
            kcoll.setValueAt("roleName", (String)ctx.getValueAt("roleName"));
            kcoll.setValueAt("roleDes", (String)ctx.getValueAt("roleDes"));

            // Only roleId, roleName and roleDes are set on the new row before it is appended at
            // the end of the list.
            icoll.addElement(kcoll);
        } catch (Exception e) {
            Log log = LogFactory.getLog(this.getClass());
            log.error(e.toString());

            AuthException ae = new AuthException(
                    "CTP-ERR-000110",
                    "AuthRoleAddOpStep.execute()",
                    "add data error.",
                    e);

            throw ae;
        }
    }

    /**
     * 删除角色
     * 
     * @param ctx
     *            上下文（角色级即可）
     * @throws Exception
     */
    public void delete(Context ctx) throws Exception {
        try {
            DAOFactory df = getDAOFactory();
            RoleDAO roleDAO = df.getRoleDAO(ctx);
            roleDAO.delete(ctx);

            //从根上下文的角色列表中删除该角色
           
            Context rootCtx = Context.getRoot();
            IndexedCollection icoll = (IndexedCollection) rootCtx.getElementAt("roleInfoIcoll");
            KeyedCollection kcoll;
            String deleteId;

            // The id is read from ctx, the same context the DAO deleted from. A null roleId there
            // makes deleteId.equals throw NullPointerException, reported as CTP-ERR-000111. A null
            // roleId on a list row simply fails to match.
            deleteId = (String) ctx.getValueAt("roleId");
            for (int i = 0; i < icoll.size(); i++) {
                kcoll = (KeyedCollection) icoll.getElementAt(i);

                String oldId = (String) kcoll.getValueAt("roleId");
                if (deleteId.equals(oldId)) {
                    icoll.removeElementAt(i);
                    // The loop stops at the first match, so at most one row is removed, and the
                    // loop never goes on after a removal has shifted the later rows.
                    break;
                }
            }
        } catch (Exception e) {
            Log log = LogFactory.getLog(this.getClass());
            log.error(e.toString());
                  
            AuthException ae = new AuthException(
                    "CTP-ERR-000111",
                    "AuthRoleDeleteOpStep.execute()",
                    "delete data error.",
                    e);

            throw ae;
        }
    }

    /**
     * 修改角色信息
     * 
     * @param ctx
     *            上下文（角色级即可）
     * @throws Exception
     */
    public void modify(Context ctx) throws Exception {
        try {
            DAOFactory df = getDAOFactory();
            RoleDAO roleDAO = df.getRoleDAO(ctx);
            // Only the stored data is changed. The cached roleInfoIcoll row keeps its old name and
            // description.
            roleDAO.modify(ctx);

        } catch (Exception e) {
            Log log = LogFactory.getLog(this.getClass());
            log.error(e.toString());

            AuthException ae = new AuthException(
                    "CTP-ERR-000112",
                    "AuthRoleModifyOpStep.execute()",
                    "modify data error.",
                    e);

            throw ae;
        }
    }

    /**
     * 查询角色信息
     * 
     * @param ctx
     *            上下文（角色级即可）
     * @throws Exception
     */
    public void query(Context ctx) throws Exception {
        try {
            DAOFactory df = getDAOFactory();
            RoleDAO roleDAO = df.getRoleDAO(ctx);
            
            Context rootCtx = Context.getRoot();
            
            // 数据库方式查询当前上下文，否则查询根上下文
            String persistenceMode = (String) rootCtx.getValueAt("persistenceMode");
            // When persistenceMode is "db", the DAO works on the caller's ctx. A null or any other
            // value makes the DAO read and fill the root context instead.
            if(persistenceMode != null && persistenceMode.equals("db")){
            	roleDAO.query(ctx);
            } else {
                roleDAO.query(rootCtx);
            }

        } catch (Exception e) {
            Log log = LogFactory.getLog(this.getClass());
            log.error(e.toString());
            // Rethrown unwrapped, so callers see the DAO's exception type rather than an
            // AuthException.
            throw e;
        }
    }

    /**
     * 查询角色关联的所有用户
     * 
     * @param ctx
     *            上下文（角色级即可）
     * @throws Exception
     */
    public void queryUser(Context ctx) throws Exception {
        try {
            DAOFactory df = getDAOFactory();
            RoleDAO roleDAO = df.getRoleDAO(ctx);
            roleDAO.queryUser(ctx);
        } catch (Exception e) {
            Log log = LogFactory.getLog(this.getClass());
            log.error(e.toString());

            AuthException ae = new AuthException(
                    "CTP-ERR-000113",
                    "AuthRoleQueryUserOpStep.execute()",
                    "query data error.",
                    e);

            throw ae;
        }
    }
}
