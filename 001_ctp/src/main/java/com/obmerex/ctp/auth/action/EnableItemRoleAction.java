/*
 * Grants a role's privilege on an item by passing the context to ItemModel.enableItemRole; success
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
 * <p>Title: EnableItemRoleAction.java</p>
 * <p>Description: the action to enable role's privi for Item</p>
 */
public class EnableItemRoleAction extends CTEAction {
    public EnableItemRoleAction() {
    }

    public int execute(Context context) throws Exception {
        try {
            AuthInfoModelFactory itemNodeFactory = new AuthInfoModelFactory();
            ItemModel itemModel = itemNodeFactory.getItemModel();
            itemModel.enableItemRole(context);
        } catch (AuthException ae) {
            // Only AuthException is caught and stored under CTEException. Other exceptions
            // propagate out of execute unchanged.
            context.setValueAt("CTEException", ae);

            return AuthConstant.RETURN_ERROR;
        }

        return AuthConstant.RETURN_OK;
    }
}
