/*
 * Adds the model's default information to a new menu item through the item model, which reads and
 * writes the shared Context. Only AuthException is caught; it is stored under CTEException and
 * yields RETURN_ERROR.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.ItemModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * 为新菜单选项增加模型类型缺省信息
 * 
 *  
 */
public class NewItemNodeAction extends CTEAction {
    public int execute(Context context) throws Exception {
        try {
            AuthInfoModelFactory itemNodeFactory = new AuthInfoModelFactory();
            ItemModel itemModel = itemNodeFactory.getItemModel();
            itemModel.newItemNode(context);
            return AuthConstant.RETURN_OK;
        } catch (AuthException e) {
            context.setValueAt("CTEException", e);
            return AuthConstant.RETURN_ERROR;
        }
    }
}
