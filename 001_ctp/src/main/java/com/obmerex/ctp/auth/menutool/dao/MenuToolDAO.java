package com.obmerex.ctp.auth.menutool.dao;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;

/**
 * <p>Description: 菜单编辑工具</p>
 */
public interface MenuToolDAO {

	/**
	 * 查看菜单列表
	 * @param pContext
	 * @throws Exception
	 */
	public void menuList(Context pContext) throws Exception;

	/**
	 * 新建菜单项目
	 * @param pContext
	 * @throws Exception
	 */
	public void newMenuNode(Context pContext) throws Exception;

	/**
	 * 删除菜单项目
	 * @param pContext
	 * @throws Exception
	 */
	public void deleteMenuNode(Context pContext) throws Exception;

	/**
	 * 修改菜单项目
	 * @param pContext
	 * @throws Exception
	 */
	public void updateMenuNode(Context pContext) throws Exception;

	/**
	 * 将菜单交由某些角色管理
	 * @param pContext
	 * @throws Exception
	 */
	public void enableMenuRole(Context pContext) throws Exception;

	/**
	 * 将菜单交由某些用户管理
	 * @param pContext
	 * @throws Exception
	 */
	public void enableMenuUser(Context pContext) throws Exception;

	/**
	 * 查询菜单对应的角色权限
	 * @param pContext
	 * @return
	 * @throws Exception
	 */
	public IndexedCollection getMenuRolePrivilege(Context pContext) throws Exception;

	/**
	 * 查询菜单对应的用户权限
	 * @param pContext
	 * @return
	 * @throws Exception
	 */
	public IndexedCollection getMenuUserPrivilege(Context pContext) throws Exception;
}
