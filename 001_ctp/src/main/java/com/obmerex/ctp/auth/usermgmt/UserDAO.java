package com.obmerex.ctp.auth.usermgmt;

import com.obmerex.cte.base.Context;

/**
 * [用户信息数据库管理接口]
 */
public interface UserDAO {
    /**
     * 执行逻辑：
     * <li> 1 客户级Icoll：表单上的所有元素
     * <li> 2 角色级Icoll：将登录操作员的分行在Icoll最后一个Kcoll,保存操作员抬头角色列表
     * <li> 3 新建用户ID
     * <li> 4 将加密密码
     * <li> 5 将要增加的人员信息放入数据库中
     * <li> 6 正常退出
     * 失败处理：异常情况将异常Throw回JAVA，JAVA将AuthException转化为错误码
     * <p>
     * 
     * @param ctx
     *            上下文结构：客户级上下文，角色信息和用户信息
     * @throws Exception
     */
    public void add(Context ctx) throws Exception;

    /**
     * 执行逻辑：
     * <li> 1 客户级Icoll：客户树结构上的的支行级KColl
     * <li> 2 角色级Icoll：客户选中要删除的人员KColl放在支行级KColl前
     * <li> 3 将要删除的人员信息从数据库中删除
     * <li> 4 正常退出 失败处理：异常情况将异常Throw回JAVA，JAVA将AuthException转化为错误码
     * <p>
     * 
     * @param ctx
     *            上下文结构：客户级上下文（砍支行的树），角色级Icoll(操作员信息)
     * @throws Exception
     */
    public void delete(Context ctx) throws Exception;

    /**
     * 执行逻辑：
     * <li> 1 客户级Icoll：所选节点KColl和用户综合Icoll（单支行内）
     * <li> 2 角色级Icoll：要被插入新数据的Icoll
     * <li> 3 将新用户信息插入用户综合Icoll
     * <li> 4 正常退出
     * 失败处理：异常情况将异常Throw回JAVA，JAVA将AuthException转化为错误码
     * <p>
     * 
     * @param ctx
     *            上下文结构：客户级Icoll，角色级Icoll，根级Icoll
     * @throws Exception
     */
    public void modify(Context ctx) throws Exception;


    /**
     * 根据查询条件，查询用户列表
     * 执行逻辑：
     * <li> 1 客户级Icoll：新建空琪琳，放到查询条件后面
     * <li> 2 根级Icoll：整体用户综合的Icoll
     * <li> 3 角色级Icoll：查询条件Kcoll（含有新建空Kcoll，Kcoll中的Icoll为查询出的).人员列表Kcoll的Icoll
     *                    将查询结果放到各个Kcoll中去，按Kcoll最多前50名放入大Icoll中.
     * <li> 4 将查询结果保存在数据库中
     * <li> 5 正常退出
     * 失败处理：异常情况将异常Throw回JAVA，JAVA将AuthException转化为错误码
     * <p>
     * 
     * @param ctx
     *            上下文结构：客户级Icoll(查询条件)，根级Icoll（用户综合）,角色级Icoll
     * @throws Exception
     */
    public void query(Context ctx) throws Exception;
    
    /**
     * 验证用户是否存在
     * @param ctx
     * 			上下文包含参数:userId
     * @throws Exception
     */
	public void checkUserExist(Context ctx) throws Exception;
	
	/**
	 * 验证用户口令是否正确
	 * @param ctx
	 * 		上下文包含参数：userId，psdCode
	 * @throws Exception
	 */
	public void checkUserPwd(Context ctx) throws Exception;

    /**
     * 执行逻辑：
     * <li> 1 客户级Context：用户Kcoll和用户的所有角色Icoll
     * <li> 2 角色级Context：回填用户的拥有角色Icoll
     * <li> 3 正常退出
     * 失败处理：异常情况将异常Throw回JAVA，JAVA将AuthException转化为错误码
     * <p>
     * 
     * @param ctx
     *            上下文结构：客户级Icoll，角色级Icoll，根级Icoll
     * @throws Exception
     */
    public void queryNowRole(Context ctx) throws Exception;

    /**
     * 执行逻辑：
     * <li> 1 客户级Icoll：无
     * <li> 2 角色级Icoll：回填用户的拥有角色Icoll。
     * <li> 3 正常退出
     * 失败处理：异常情况将异常Throw回JAVA，JAVA将AuthException转化为错误码
     * <p>
     * 
     * @param ctx
     *            上下文结构：角色Icoll
     * @throws Exception
     */
    public void queryRole(Context ctx) throws Exception;

    /**
     * 执行逻辑：
     * <li> 1 客户级Context：用户Kcoll
     * <li> 2 根级Context：个人信息级修改用户的Kcoll，信息必须有前台带入
     * <li> 3 正常退出
     * 失败处理：异常情况将异常Throw回JAVA，JAVA将AuthException转化为错误码
     * <p>
     * 
     * @param ctx
     *            上下文结构：客户级Kcoll，根级Kcoll
     * @throws Exception
     */
    public void modifySelf(Context ctx) throws Exception;
}
