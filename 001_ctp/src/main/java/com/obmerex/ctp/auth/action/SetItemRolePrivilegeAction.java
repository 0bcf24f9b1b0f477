/*
 * Fetches role privilege information for a menu item through the item model, which works on the
 * shared Context. Unlike the AuthException-only actions, any exception is caught here, stored
 * under CTEException and answered with RETURN_ERROR.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.ItemModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * 获取菜单项的角色权限信息
 * 
 *  
 */
public class SetItemRolePrivilegeAction  extends CTEAction {
	 public int execute(Context context) throws Exception {
	        try {
	            AuthInfoModelFactory itemNodeFactory = new AuthInfoModelFactory();
	            ItemModel itemModel = itemNodeFactory.getItemModel();
	            itemModel.getItemRolePrivilege(context);
	            return AuthConstant.RETURN_OK;
	        } catch (Exception e) {
	            context.setValueAt("CTEException", e);
	            return AuthConstant.RETURN_ERROR;
	        }
	    }
}
