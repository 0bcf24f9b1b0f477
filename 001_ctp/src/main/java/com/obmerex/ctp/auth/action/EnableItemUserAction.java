/*
 * Grants a user's privilege on an item by passing the context to ItemModel.enableItemUser; success
 * returns RETURN_OK.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.ItemModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * <p>Title: EnableItemUserAction.java</p>
 * <p>Description: the action  to enabel user's privi for Item</p>
 */
public class EnableItemUserAction extends CTEAction {
    public EnableItemUserAction() {
    }

    public int execute(Context context) throws Exception {
        try {
            AuthInfoModelFactory itemNodeFactory = new AuthInfoModelFactory();
            ItemModel itemModel = itemNodeFactory.getItemModel();
            itemModel.enableItemUser(context);
        } catch (AuthException ae) {
            // Only AuthException is caught and stored under CTEException. Any other exception
            // propagates out of execute unchanged.
            context.setValueAt("CTEException", ae);

            return AuthConstant.RETURN_ERROR;
        }

        return AuthConstant.RETURN_OK;
    }
}
