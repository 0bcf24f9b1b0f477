/*
 * Hands out new, empty model objects for branches, menu items, menus, roles, users and user
 * profiles. Every getter builds a fresh instance on each call, so callers never share a model and
 * the factory itself keeps no state.
 */
package com.obmerex.ctp.auth.base;

import com.obmerex.ctp.auth.menutool.model.ItemModel;
import com.obmerex.ctp.auth.menutool.model.MenuModel;
import com.obmerex.ctp.auth.usermgmt.BranchInfoModel;
import com.obmerex.ctp.auth.usermgmt.RoleInfoModel;
import com.obmerex.ctp.auth.usermgmt.UserInfoModel;
import com.obmerex.ctp.auth.usermgmt.UserProfileInfoModel;

/**
 * <p>Description: 产生认证信息模型的工厂</p>
 *
 */
public class AuthInfoModelFactory {
	
	public BranchInfoModel getBranchInfoModel() {
		return new BranchInfoModel();
	}
	
	public ItemModel getItemModel() {
		return new ItemModel();
	}
	
	public MenuModel getMenuModel() {
		return new MenuModel();
	}
	
	public RoleInfoModel getRoleInfoModel() {
		return new RoleInfoModel();
	}
	
	public UserInfoModel getUserInfoModel() {
		return new UserInfoModel();
	}
	
	public UserProfileInfoModel getUserProfileInfoModel() {
		return new UserProfileInfoModel();
	}
}
