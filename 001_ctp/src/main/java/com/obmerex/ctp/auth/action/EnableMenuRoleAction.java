/*
 * Grants a role's privilege on a menu by passing the context to MenuModel.enableMenuRole; success
 * returns RETURN_OK.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.MenuModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * <p>Title: EnableMenuRoleAction.java</p>
 * <p>Description: the action to enable role's privi for Menu</p>
 */
public class EnableMenuRoleAction extends CTEAction {
    public EnableMenuRoleAction() {
    }

    public int execute(Context context) throws Exception {
        try {
            AuthInfoModelFactory menuNodeFactory = new AuthInfoModelFactory();
            MenuModel menuModel = menuNodeFactory.getMenuModel();
            menuModel.enableMenuRole(context);
        } catch (AuthException ae) {
            // Only AuthException is caught and stored under CTEException. Other exceptions
            // propagate out of execute unchanged.
            context.setValueAt("CTEException", ae);

            return AuthConstant.RETURN_ERROR;
        }

        return AuthConstant.RETURN_OK;
    }
}
