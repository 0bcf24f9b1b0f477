/*
 * Saves changes to a menu item node through the item model, which works on the shared Context. An
 * AuthException is stored under CTEException and yields RETURN_ERROR; other exceptions propagate.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.ItemModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * 修改菜单项节点信息
 * 
 *  
 */
public class UpdateItemNodeAction extends CTEAction {
    public int execute(Context context) throws Exception {
        try {
            AuthInfoModelFactory itemNodeFactory = new AuthInfoModelFactory();
            ItemModel itemModel = itemNodeFactory.getItemModel();
            itemModel.updateItemNode(context);
            return AuthConstant.RETURN_OK;
        } catch (AuthException e) {
            context.setValueAt("CTEException", e);
            return AuthConstant.RETURN_ERROR;
        }
    }
}
