package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.ItemModel;

/**
 * 查询菜单项列表
 * 
 *  
 */
public class ItemListAction extends CTEAction {
    public int execute(Context context) throws Exception {
        try {
            AuthInfoModelFactory ItemNodeFactory = new AuthInfoModelFactory();
            ItemModel itemModel = ItemNodeFactory.getItemModel();
            itemModel.itemList(context);
            return 0;
        } catch (AuthException e) {
            context.setValueAt("CTEException", e);
            return -1;
        }
    }
}
