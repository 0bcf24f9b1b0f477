package com.obmerex.ctp.auth.menutool.dao;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;

/**
 * <p>Description: Item编辑工具</p>
 */
public interface ItemToolDAO {

	/**
	 * 查看Item
	 * @param pContext
	 * @throws Exception
	 */
	public void itemList(Context pContext) throws Exception;

	/**
	 * 新建Item
	 * @param pContext
	 * @throws Exception
	 */
	public void newItemNode(Context pContext) throws Exception;

	/**
	 * 删除Item
	 * @param pContext
	 * @throws Exception
	 */
	public void deleteItemNode(Context pContext) throws Exception;

	/**
	 * 修改Item
	 * @param pContext
	 * @throws Exception
	 */
	public void updateItemNode(Context pContext) throws Exception;

	/**
	 * 修改Menu-Item对应关系
	 * @param pContext
	 * @throws Exception
	 */
	public void chainItemMenu(Context pContext) throws Exception;

	/**
	 * 删除Item-Menu，使该Item与Menu无关联
	 * @param pContext
	 * @throws Exception
	 */
	public void deleteItemFromMenu(Context pContext) throws Exception;

	/**
	 * 将Item交由某些角色管理
	 * @param pContext
	 * @throws Exception
	 */
	public void enableItemRole(Context pContext) throws Exception;

	/**
	 * 将Item交由某些用户管理
	 * @param pContext
	 * @throws Exception
	 */
	public void enableItemUser(Context pContext) throws Exception;

	/**
	 * 查询Item对应的角色权限
	 * @param pContext
	 * @return
	 * @throws Exception
	 */
	public IndexedCollection getItemRolePrivilege(Context pContext) throws Exception;

	/**
	 * 查询Item对应的用户权限
	 * @param pContext
	 * @return
	 * @throws Exception
	 */
	public IndexedCollection getItemUserPrivilege(Context pContext) throws Exception;
}
