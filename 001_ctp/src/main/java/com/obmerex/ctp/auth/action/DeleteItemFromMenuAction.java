/*
 * Removes an item from a menu by handing the whole context to ItemModel.deleteItemFromMenu, which
 * reads what it needs from there; success returns RETURN_OK.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.ItemModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * <p>Title: DeleteItemFromMenuAction.java</p>
 * <p>Description:从Menu中删除Item</p>
 */
public class DeleteItemFromMenuAction extends CTEAction {
    public DeleteItemFromMenuAction() {
    }

    public int execute(Context context) throws Exception {
        try {
            //初始化获取AuthInfoModelFactory实例
            AuthInfoModelFactory itemNodeFactory = new AuthInfoModelFactory();

            //初始化获取ItemModel实例
            ItemModel itemModel = itemNodeFactory.getItemModel();

            itemModel.deleteItemFromMenu(context);
        } catch (AuthException ae) {
            // Only AuthException is caught and stored under CTEException. Any other exception
            // propagates out of execute to the caller.
            context.setValueAt("CTEException", ae);

            return AuthConstant.RETURN_ERROR;
        }

        return AuthConstant.RETURN_OK;
    }
}
