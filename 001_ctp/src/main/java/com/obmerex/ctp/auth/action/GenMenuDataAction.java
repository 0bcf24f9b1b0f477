/*
 * Builds a menu tree, sorts it and stores its XML form in the context. The menu source is either
 * an IndexedCollection of menu rows, which is combined with an item collection into a tree under
 * an optional root ID, or a data element that already holds a MenuNode. Each input and output name
 * comes from the action's parameters with a fallback. Failures are logged and reported only as
 * RETURN_ERROR.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.CTEObjectNotFoundException;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.DataElement;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.cte.base.bizdata.CTEBizRuleException;
import com.obmerex.cte.base.international.Log;
import com.obmerex.cte.base.international.LogFactory;
import com.obmerex.ctp.auth.util.AuthConstant;
import com.obmerex.ctp.auth.util.MenuNode;
import com.obmerex.ctp.auth.util.MenuTreeHelper;
import com.obmerex.ctp.auth.util.XCollUtil;

public class GenMenuDataAction extends CTEAction {
    /**
     * These are parameter keys naming where the inputs and the output live. The two DEFAULT_ paths
     * are passed to XCollUtil as fallbacks for the menu and item collections.
     */
    static final String MENU_COLL_NAME = "menuCollName";
    static final String ITEM_COLL_NAME = "itemCollName";
    static final String MENU_ROOT_ID_NAME = "menuRootIDName";
    static final String OUTPUT_NAME = "outPutName";
    static final String DEFAULT_MENU_COLL = "serverData.menuInfoIcoll";
    static final String DEFAULT_ITEM_COLL = "serverData.itemInfoIcoll";
    static final String MENU_ORDER = "order";

    public int execute(Context context) throws Exception {
        Log log = LogFactory.getLog(this.getClass());

        try {
            KeyedCollection params = getParams();
            Object menuColl = null;
            IndexedCollection itemColl = null;
            String rootID = null;
            String order = null;
            MenuNode root = null;
            rootID = getMenuRootID(context, params);
            menuColl = getMenuColl(context, params);

            // Only an IndexedCollection source needs the item collection and tree building; a
            // prebuilt tree skips both. Any other element must be a DataElement holding a
            // MenuNode, or the cast fails and RETURN_ERROR follows.
            if (menuColl instanceof IndexedCollection) {
                itemColl = getItemColl(context, params);

                // rootID is null when the root ID parameter is missing or its lookup failed, and
                // it is passed on as is.
                root = MenuTreeHelper.genMenuTree((IndexedCollection) menuColl,
                                                  itemColl, rootID);
                log.debug("Menu tree:\n" + root.toString(""));
            } else {
                //an already built menu tree is held as the field value
                root = (MenuNode) ((DataElement) menuColl).getValue();
            }

            order = getMenuSortOrder(context, params);
            // Sorting runs in both branches, so a prebuilt tree is also re-sorted with the current
            // order.
            new MenuTreeHelper().sortMenu(root, order);

            log.debug("Menu tree:\n" + root.toString(""));

            storeResult(context, params, root.toXMLString());

            return AuthConstant.RETURN_OK;
        } catch (Exception e) {
            // The failure is only logged; no CTEException is placed in the context.
            log.error("Generate menu data error!", e);

            return AuthConstant.RETURN_ERROR;
        }
    }

    /**
     * A missing sort order value, or a failed lookup, falls back to MenuTreeHelper.ORDER_DESC.
     */
    private String getMenuSortOrder(Context context, KeyedCollection params) {
        String order = null;

        try {
            order = (String) XCollUtil.getValueAt(params, context, MENU_ORDER,
                                                  null);
        } catch (Exception e) {
        }

        if (order == null) {
            order = MenuTreeHelper.ORDER_DESC;
        }

        return order;
    }

    private void storeResult(Context context, KeyedCollection params,
                             String xmlString)
                      throws CTEObjectNotFoundException, CTEBizRuleException {
        Log log = LogFactory.getLog(this.getClass());
        // This fallback name is replaced by the outPutName parameter when it is present. That
        // parameter is read directly from params, unlike the inputs.
        String outputFieldName = "menuString";
        log.debug("Menu tree:\n" + xmlString);

        try {
            outputFieldName = (String) params.getValueAt(OUTPUT_NAME);
        } catch (Exception e) {
        }

        // An unknown field name throws here, and execute then returns RETURN_ERROR.
        context.setValueAt(outputFieldName, xmlString);
    }

    private Object getMenuColl(Context context, KeyedCollection params)
                        throws Exception {
        // There is no catch here, so an unresolvable menu source propagates and the whole action
        // fails.
        Object menuColl = XCollUtil.getElementAt(params, context, MENU_COLL_NAME,
                                                 DEFAULT_MENU_COLL);

        return menuColl;
    }

    private String getMenuRootID(Context context, KeyedCollection params)
                          throws Exception {
        String rootID = null;

        try {
            rootID = (String) XCollUtil.getValueAt(params, context,
                                                   MENU_ROOT_ID_NAME, null);
        } catch (Exception e) {
        }

        return rootID;
    }

    private IndexedCollection getItemColl(Context context, KeyedCollection params)
                                   throws Exception {
        IndexedCollection itemColl = (IndexedCollection) XCollUtil.getElementAt(params,
                                                                                context,
                                                                                ITEM_COLL_NAME,
                                                                                DEFAULT_ITEM_COLL);

        return itemColl;
    }
}
