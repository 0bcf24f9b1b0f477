/*
 * Lists menus by taking the menu model from a new AuthInfoModelFactory and letting it work on the
 * shared Context. An AuthException is stored under CTEException and answered with RETURN_ERROR;
 * other exceptions propagate.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.MenuModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * 查询菜单列表
 * 
 *  
 */
public class MenuListAction extends CTEAction {
    public int execute(Context context) throws Exception {
        try {
            AuthInfoModelFactory menuNodeFactory = new AuthInfoModelFactory();
            MenuModel menuModel = menuNodeFactory.getMenuModel();
            menuModel.menuList(context);
            return AuthConstant.RETURN_OK;
        } catch (AuthException e) {
            context.setValueAt("CTEException", e);
            return AuthConstant.RETURN_ERROR;
        }
    }
}
