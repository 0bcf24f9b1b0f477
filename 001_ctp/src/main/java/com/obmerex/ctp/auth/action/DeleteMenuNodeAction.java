/*
 * Deletes a menu node by passing the whole context to MenuModel.deleteMenuNode, which takes its
 * inputs from there; success returns RETURN_OK.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.MenuModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * <p>Title: DeleteMenuNodeAction.java</p>
 * <p>Description: the action to delete a MenuNode</p>
 */
public class DeleteMenuNodeAction extends CTEAction {
    public DeleteMenuNodeAction() {
    }

    public int execute(Context context) throws Exception {
        try {
            //初始化获取AuthInfoModelFactory实例
            AuthInfoModelFactory menuNodeFactory = new AuthInfoModelFactory();

            //初始化获取MenuModel实例
            MenuModel menuNodeModel = menuNodeFactory.getMenuModel();

            menuNodeModel.deleteMenuNode(context);
        } catch (AuthException ae) {
            // Only AuthException is reported through CTEException and RETURN_ERROR. Any other
            // exception leaves execute and goes to the caller.
            context.setValueAt("CTEException", ae);

            return AuthConstant.RETURN_ERROR;
        }

        return AuthConstant.RETURN_OK;
    }
}
