/*
 * Adds a shortcut menu to an already built menu tree held in the context. It reads the tree, the
 * item details, the shortcut rows and optionally the current role, then builds a shortcut subtree
 * from the rows for that role. Each entry's accessibility is copied from the matching item in the
 * main tree. The subtree becomes the first child of a fresh copy of the root, which is written
 * back under the menuCollName parameter's name or logonMenuTree. Any failure is logged and gives
 * RETURN_ERROR.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.CTEObjectNotFoundException;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.DataElement;
import com.obmerex.cte.base.DataField;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.cte.base.international.Log;
import com.obmerex.cte.base.international.LogFactory;
import com.obmerex.ctp.auth.util.AuthConstant;
import com.obmerex.ctp.auth.util.MenuNode;
import com.obmerex.ctp.auth.util.MenuTreeHelper;
import com.obmerex.ctp.auth.util.XCollUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class GenUserShortcutMenuAction extends CTEAction {
    /**
     * These are parameter keys and defaults. CurrentRoleId names the parameter whose value is
     * itself the name of a context field holding the role ID.
     */
    static final String MENU_COLL_NAME = "menuCollName";
    static final String ITEM_COLL_NAME = "itemCollName";
    static final String USER_SHORTCUT_MENU_COLL_NAME = "userShortcutMenuCollName";
    static final String CURRENT_ROLE_ID = "CurrentRoleId";
    static final String DEFAULT_MENU_TREE_NAME = "logonMenuTree";
    static final String DEFAULT_ITEM_COLL = "itemInfoIcoll";
    static final String DEFAULT_SHORTCUT_MENU_COLL_NAME = "userShortcutMenuIcoll";
    /**
     * Fixed ID and label of the generated shortcut menu node.
     */
    static final String SHORTCUT_MENU_ROOT_ID = "xxxxx";
    static final String SHORTCUT_MENU_ROOT_LABEL = "快捷菜单";
    static final String ITEM_ID_NAME = "itemId";
    static final String ROLE_ID_NAME = "roleId";

    public int execute(Context context) throws Exception {
        Log log = LogFactory.getLog(this.getClass());

        try {
            KeyedCollection params = getParams();
            String roleID = null;
            MenuNode menuTree = null;
            IndexedCollection itemColl = null;
            IndexedCollection shortmenuColl = null;
            MenuNode shortMenuTree = null;
            // Every input is resolved before any tree work, so a failed lookup here ends the
            // action without changing the context.
            menuTree = getMenuTree(context, params);
            itemColl = getItemColl(context, params);
            shortmenuColl = getShortcutMenuColl(context, params);
            roleID = getCurrentRoleID(context, params);
            shortMenuTree = genShortcutMenuTree(menuTree, shortmenuColl, roleID,
                                                itemColl);
            menuTree = addShortToMenuTree(menuTree, shortMenuTree);

            //把含快捷菜单的menuTree结果存回menuCollName指定的字段
            storeResult(context, params, menuTree);

            return AuthConstant.RETURN_OK;
        } catch (Exception e) {
            log.error("Add shortcut menu error!", e);

            return AuthConstant.RETURN_ERROR;
        }
    }

    /**
     * The field's value must be a MenuNode; any other type fails the cast and the action returns
     * RETURN_ERROR.
     */
    private MenuNode getMenuTree(Context context, KeyedCollection params)
                          throws Exception {
        DataField temp = (DataField) XCollUtil.getElementAt(params, context,
                                                            MENU_COLL_NAME,
                                                            DEFAULT_MENU_TREE_NAME);
        MenuNode menuTree = (MenuNode) temp.getValue();

        return menuTree;
    }

    private IndexedCollection getItemColl(Context context, KeyedCollection params)
                                   throws Exception {
        IndexedCollection itemColl = (IndexedCollection) XCollUtil.getElementAt(params,
                                                                                context,
                                                                                ITEM_COLL_NAME,
                                                                                DEFAULT_ITEM_COLL);

        return itemColl;
    }

    private IndexedCollection getShortcutMenuColl(Context context,
                                                  KeyedCollection params)
                                           throws Exception {
        IndexedCollection userShortcutMenuColl = (IndexedCollection) XCollUtil.getElementAt(params,
                                                                                            context,
                                                                                            USER_SHORTCUT_MENU_COLL_NAME,
                                                                                            DEFAULT_SHORTCUT_MENU_COLL_NAME);

        return userShortcutMenuColl;
    }

    /**
     * Resolves the role in two steps: the CurrentRoleId parameter gives a field name, and that
     * field's value is the role ID. A missing parameter or a blank name returns null, which turns
     * off role filtering. A named field that cannot be found throws to execute.
     */
    private String getCurrentRoleID(Context context, KeyedCollection params)
                             throws CTEObjectNotFoundException {
        String roleID = null;
        String roleIDName = null;
        DataElement roleData = null;

        try {
            roleIDName = (String) params.getValueAt(CURRENT_ROLE_ID);
        } catch (CTEObjectNotFoundException e) {
            return null;
        }

        if ((roleIDName == null) || roleIDName.trim().equalsIgnoreCase("")) {
            return null;
        }

        roleData = context.getElementAt(roleIDName);
        roleID = (String) roleData.getValue();

        return roleID;
    }

    private MenuNode genShortcutMenuTree(MenuNode menuTree,
                                         IndexedCollection shortmenuColl,
                                         String roleID,
                                         IndexedCollection itemColl)
                                  throws Exception {
        // The shortcut root takes the main tree's root ID as its parent, so it sits directly under
        // the top menu.
        String rootId = ((MenuNode) menuTree.getRoot()).getUnformatID();

        MenuNode shortMenuTree = MenuTreeHelper.genMenuNode(SHORTCUT_MENU_ROOT_ID,
                                                            SHORTCUT_MENU_ROOT_LABEL,
                                                            "", rootId, MenuTreeHelper.TYPE_MENU);
        IndexedCollection tmpShortmenuColl = new IndexedCollection(); //shortcutMenus to be generated

        // With a role, only the shortcut rows whose roleId equals it are kept; for example, role
        // R01 keeps the rows tagged R01 and drops those tagged R02. Without a role, every row is
        // used and the caller's collection is shared.
        if ((roleID != null) && !roleID.trim().equalsIgnoreCase("")) {
            List shortMenuKcolls = XCollUtil.getKeyedCollection(shortmenuColl,
                                                                ROLE_ID_NAME,
                                                                roleID);
            Iterator it = shortMenuKcolls.iterator();

            while (it.hasNext()) {
                tmpShortmenuColl.addElement((KeyedCollection) it.next());
            }
        } else {
            tmpShortmenuColl = shortmenuColl;
        }

        //把所有的ShortCutMenu项生成节点并添加到ShortcutMenu根节点下
        //节点的访问权限取自原菜单树中对应的Item（使用itemId）
        shortMenuTree = this.addItemNode(menuTree, shortMenuTree, tmpShortmenuColl,
                                         itemColl);

        // The shortcut menu is marked accessible as soon as it has at least one entry, whatever
        // the entries' own access.
        if (!shortMenuTree.getAllChild().isEmpty()) {
            shortMenuTree.setAccessable(true);
        }

        return shortMenuTree;
    }

    /**
     * Turns each shortcut row into an item node under the shortcut root, keeping row order.
     */
    private MenuNode addItemNode(MenuNode menuTree, MenuNode shortMenuTree,
                                 IndexedCollection tmpShortmenuColl,
                                 IndexedCollection itemColl)
                          throws Exception {
        Log log = LogFactory.getLog(this.getClass());

        for (int i = 0; i < tmpShortmenuColl.size(); i++) {
            MenuNode itemNode = null;
            String itemID = null;
            itemID = (String) ((KeyedCollection) tmpShortmenuColl.getElement(i)).getValueAt(ITEM_ID_NAME);

            // When item details are present, a row's itemId must match exactly one item; zero or
            // several matches are logged and the row is skipped. Without an item collection, every
            // row gets a node with an empty label and URL.
            if (itemColl != null) {
                List items = XCollUtil.getKeyedCollection(itemColl, ITEM_ID_NAME,
                                                          itemID);

                if (items.size() != 1) {
                    log.error("Error item [" + itemID + "] in menu [" + shortMenuTree.getUnformatID() + "]");

                    continue;
                }

                KeyedCollection itemDetail = (KeyedCollection) items.get(0);
                itemNode = MenuTreeHelper.genMenuNode(itemID,
                                                      (String) itemDetail.getValueAt("itemLabel"),
                                                      (String) itemDetail.getValueAt("URL"),
                                                      shortMenuTree.getUnformatID(),
                                                      MenuTreeHelper.TYPE_ITEM);
            } else {
                itemNode = MenuTreeHelper.genMenuNode(itemID, "", "",
                                                      shortMenuTree.getUnformatID(),
                                                      MenuTreeHelper.TYPE_ITEM);
            }

            // Access is copied from the main tree before the node is attached.
            this.setItemNodePrivilege((MenuNode) menuTree.getRoot(), itemNode,
                                      itemID);
            shortMenuTree.addChild(itemNode);
        }

        return shortMenuTree;
    }

    /**
     * Searches the main tree depth-first for an item whose unformatted ID equals itemID, ignoring
     * case, and recurses into menu children. The first match copies its access flag and stops the
     * search by returning true. If nothing matches, the node's access stays as genMenuNode set it.
     */
    private boolean setItemNodePrivilege(MenuNode rootNode, MenuNode itemNode,
                                         String itemID)
                                  throws Exception {
        Vector children = rootNode.getAllChild();
        Iterator it = children.iterator();

        while (it.hasNext()) {
            MenuNode child = (MenuNode) it.next();

            if (MenuTreeHelper.isTypeOf(child.getId(), MenuTreeHelper.TYPE_MENU)) {
                if (this.setItemNodePrivilege(child, itemNode, itemID)) {
                    return true;
                }
            } else {
                if (child.getUnformatID().equalsIgnoreCase(itemID)) {
                    itemNode.setAccessable(child.isAccessable());

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds a new menu node that copies the root's ID, title, link and parent, and marks it
     * accessible. The shortcut subtree is added before the original children so that it comes
     * first. Callers get this copy, not the original root object.
     */
    private MenuNode addShortToMenuTree(MenuNode menuTree, MenuNode shortMenuTree)
                                 throws Exception {
        MenuNode tempNode = MenuTreeHelper.genMenuNode(menuTree.getUnformatID(),
                                                       menuTree.getTitle(),
                                                       menuTree.getHref(),
                                                       menuTree.getUnformatParentId(),
                                                       MenuTreeHelper.TYPE_MENU);
        tempNode.setAccessable(true);
        tempNode.addChild(shortMenuTree);

        Vector children = menuTree.getAllChild();
        Iterator it = children.iterator();

        while (it.hasNext()) {
            MenuNode child = (MenuNode) it.next();
            tempNode.addChild(child);
        }

        return tempNode;
    }

    private void storeResult(Context context, KeyedCollection params,
                             MenuNode menuTree)
                      throws Exception {
        // Defaults to logonMenuTree, the same default used when reading the tree; a menuCollName
        // parameter overrides it.
        String outputFieldName = DEFAULT_MENU_TREE_NAME;

        try {
            outputFieldName = (String) params.getValueAt(MENU_COLL_NAME);
        } catch (Exception e) {
        }

        // The field receives the MenuNode object itself. This is the form GenMenuDataAction
        // accepts when its menu source is not an IndexedCollection.
        context.setValueAt(outputFieldName, menuTree);
    }
}
