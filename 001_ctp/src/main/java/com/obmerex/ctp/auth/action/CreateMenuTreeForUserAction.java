/*
 * Asks the MenuModel from a new AuthInfoModelFactory to collect the menus the logged-on user may
 * access, working only through the shared context; success returns RETURN_OK.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.MenuModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * <p>Title: CreateMenuTreeForUserAction.java</p>
 * <p>Description: the action to create the menu tree for the user</p>
 */
public class CreateMenuTreeForUserAction extends CTEAction {
    public CreateMenuTreeForUserAction() {
    }

    public int execute(Context context) throws Exception {
        try {
            //初始化获取AuthInfoModelFactory实例
            AuthInfoModelFactory menuNodeFactory = new AuthInfoModelFactory();

            //初始化获取MenuModel实例
            MenuModel menuModel = menuNodeFactory.getMenuModel();

            //获取用户有访问权限的所有Menu
            menuModel.getMenuUserPrivilege(context);
        } catch (Exception e) {
            // All exceptions are caught, so execute never throws. The caught exception is stored
            // under CTEException and the action reports RETURN_ERROR.
            context.setValueAt("CTEException", e);

            return AuthConstant.RETURN_ERROR;
        }

        return AuthConstant.RETURN_OK;
    }
}
