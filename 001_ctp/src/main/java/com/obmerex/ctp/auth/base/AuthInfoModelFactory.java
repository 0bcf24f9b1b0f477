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
		BranchInfoModel branchInfoModel = new BranchInfoModel();
		return branchInfoModel;
	}
	
	public ItemModel getItemModel() {
		ItemModel itemModel = new ItemModel();
		return itemModel;
	}
	
	public MenuModel getMenuModel() {
		MenuModel menuModel = new MenuModel();
		return menuModel;
	}
	
	public RoleInfoModel getRoleInfoModel() {
		RoleInfoModel roleInfoModel = new RoleInfoModel();
		return roleInfoModel;
	}
	
	public UserInfoModel getUserInfoModel() {
		UserInfoModel userInfoModel = new UserInfoModel();
		return userInfoModel;
	}
	
	public UserProfileInfoModel getUserProfileInfoModel() {
		UserProfileInfoModel userProfileInfoModel = new UserProfileInfoModel();
		return userProfileInfoModel;
	}
}
