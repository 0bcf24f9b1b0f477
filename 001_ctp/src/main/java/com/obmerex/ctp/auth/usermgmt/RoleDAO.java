package com.obmerex.ctp.auth.usermgmt;

import com.obmerex.cte.base.Context;

/**
 * [角色管理DAO类]
 */
public interface RoleDAO {
    /**
     * 新增角色
     * 
     * @param ctx
     *            上下文（角色级即可）
     * @throws Exception
     */
    public void add(Context ctx) throws Exception;

    /**
     * 删除角色
     * 
     * @param ctx
     *            上下文（角色级、树节点）
     * @throws Exception
     */
    public void delete(Context ctx) throws Exception;

    /**
     * 修改角色信息
     * 
     * @param ctx
     *            上下文（角色级即可）
     * @throws Exception
     */
    public void modify(Context ctx) throws Exception;

    /**
     * 查询角色信息
     * 
     * @param ctx
     *            上下文（角色级即可）
     * @throws Exception
     */
    public void query(Context ctx) throws Exception;

    /**
     * 查询角色关联的所有用户
     * 
     * @param ctx
     *            上下文（角色级即可）
     * @throws Exception
     */
    public void queryUser(Context ctx) throws Exception;
}
