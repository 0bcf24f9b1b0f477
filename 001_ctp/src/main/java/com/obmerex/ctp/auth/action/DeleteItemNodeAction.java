/*
 * Deletes an item node by passing the context to ItemModel.deleteItemNode; success returns
 * RETURN_OK.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.ItemModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * <p>Title: DeleteItemNodeAction.java</p>
 * <p>Description: DeleteItemNodeAction</p>
 */
public class DeleteItemNodeAction extends CTEAction {
    public DeleteItemNodeAction() {
    }

    public int execute(Context context) throws Exception {
        try {
            //初始化获取AuthInfoModelFactory实例
            AuthInfoModelFactory itemNodeFactory = new AuthInfoModelFactory();

            //初始化获取ItemModel实例
            ItemModel itemModel = itemNodeFactory.getItemModel();

            itemModel.deleteItemNode(context);
        } catch (Exception e) {
            // Any exception, not only AuthException, is caught, stored under CTEException and
            // turned into RETURN_ERROR, so execute does not throw.
            context.setValueAt("CTEException", e);

            return AuthConstant.RETURN_ERROR;
        }

        return AuthConstant.RETURN_OK;
    }
}
