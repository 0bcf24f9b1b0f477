/*
 * Asks the ItemModel from a new AuthInfoModelFactory to gather the items the logged-on user has
 * privileges for, working only through the shared context; success returns RETURN_OK.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.ItemModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * <p>Title: CreateItemListForUserAction.java</p>
 * <p>Description: CreateItemListForUserAction</p>
 */
public class CreateItemListForUserAction extends CTEAction {
    public CreateItemListForUserAction() {
    }

    public int execute(Context context) throws Exception {
        try {
            //初始化获取AuthInfoModelFactory实例
            AuthInfoModelFactory itemNodeFactory = new AuthInfoModelFactory();

            //初始化获取ItemModel实例
            ItemModel itemModel = itemNodeFactory.getItemModel();

            //根据登录用户Id获取用户所有有权限的Item信息
            itemModel.getItemUserPrivilege(context);
        } catch (Exception e) {
            // Every exception is caught here, not just AuthException, so execute does not throw.
            // The exception is kept under CTEException for the caller.
            context.setValueAt("CTEException", e);

            return AuthConstant.RETURN_ERROR;
        }

        return AuthConstant.RETURN_OK;
    }
}
