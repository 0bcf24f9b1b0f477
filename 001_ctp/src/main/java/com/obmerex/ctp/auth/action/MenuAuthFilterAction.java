/*
 * Builds the menu tree a user may see and stores it in the context. execute reads the menu and
 * item definitions and the role and user privilege rows through params-driven lookups, then has
 * MenuTreeHelper build the full tree. Role privileges are applied first and user privileges
 * afterwards, so a user row is set last on any node it names. Before that, combinePrivilege merges
 * the rows of all of the user's roles into one row per menu or item. storeResult then either
 * places the tree itself in the context or flattens its accessible nodes into an indexed
 * collection.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.CTEInvalidParameterException;
import com.obmerex.cte.base.CTEObjectExistException;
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

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MenuAuthFilterAction extends CTEAction {
    /**
     * Keys looked up in the action's params. The menu and item lookups pass DEFAULT_MENU_COLL and
     * DEFAULT_ITEM_COLL to XCollUtil as defaults; the other collection lookups pass null.
     */
    static final String MENU_COLL_NAME = "menuCollName";

    static final String ITEM_COLL_NAME = "itemCollName";

    static final String MENU_ROOT_ID_NAME = "menuRootIDName";

    static final String ROLE_USER_REL_COLL_NAME = "roleUserRelCollName";

    static final String ROLE_MENU_REL_COLL_NAME = "roleMenuRelCollName";

    static final String ROLE_ITEM_REL_COLL_NAME = "roleItemRelCollName";

    static final String USER_MENU_REL_COLL_NAME = "userMenuRelCollName";

    static final String USER_ITEM_REL_COLL_NAME = "userItemRelCollName";

    static final String TARGET_MENU_COLL_NAME = "targetMenuCollName";

    static final String USER_ID_NAME = "userIDName";
    static final String DEFAULT_MENU_COLL = "menuInfoIcoll";

    static final String DEFAULT_ITEM_COLL = "itemInfoIcoll";
    /**
     * Field names read from privilege rows and role rows; ROLE_ID also names the single field of
     * the row that getRoleUserColl builds from a lone role id.
     */
    static final String PRIVILEGE = "privilege";
    static final String ROLE_ID = "roleId";
    
    /**
     * Optional params entry choosing the output form. When it is absent or equals
     * TARGET_TYPE_MENUNODE ignoring case, the MenuNode tree itself is stored; any other value
     * flattens the tree into rows.
     */
    private static final String TARGET_TYPE ="targetType";
  	private static final String TARGET_TYPE_MENUNODE ="menuNode";
    public int execute(Context context) throws Exception {
    	Log log = LogFactory.getLog(getClass());
        try {
            KeyedCollection params = getParams();
            IndexedCollection menuColl = null;
            IndexedCollection itemColl = null;
            IndexedCollection roleUserColl = null;
            IndexedCollection roleMenuColl = null;
            IndexedCollection roleItemColl = null;
            IndexedCollection userMenuColl = null;
            IndexedCollection userItemColl = null;
            String rootID = null;
            String userID = null;

            // The role privilege lookups take the user's role list, so roleUserColl must be
            // fetched before roleMenuColl and roleItemColl.
            menuColl = getMenuColl(context, params);
            itemColl = getItemColl(context, params);
            userID = getUserID(context, params);
            roleUserColl = getRoleUserColl(context, params, userID);
            roleMenuColl = getRoleMenuColl(context, params, roleUserColl);
            roleItemColl = getRoleItemColl(context, params, roleUserColl);
            userMenuColl = getUserMenuColl(context, params, userID);
            userItemColl = getUserItemColl(context, params, userID);
            rootID = getMenuRootID(context, params);

            // The tree starts from every menu and item row; the two privilege passes below then
            // change privileges on its nodes in place.
            MenuNode root = MenuTreeHelper.genMenuTree(menuColl, itemColl,
                    null);
            log.debug("Default menu tree:\n" +root.toString(""));
            setPrivilegeByRole(context, root, roleMenuColl, roleItemColl);
            log.debug("Menu tree privilege by role:\n" + root.toString(""));
            // Runs after the role pass, so where a role row and a user row name the same node, the
            // user's value is the one set last.
            setPrivilegeByUser(context, root, userMenuColl, userItemColl);
            log.debug("Menu tree privilege by user:\n" + root.toString(""));
            // An optional root id is formatted as a menu id and searched for in the tree; when
            // there is no match, node falls back to root.
            if (rootID != null) {
                MenuNode node = (MenuNode) root.findChild(MenuTreeHelper
                        .formatID(rootID, MenuTreeHelper.TYPE_MENU));
                if (node == null) {
                    log.debug("Spec root node [" + rootID
                            + "] not found! Using default root.");
                    node = root;
                }
            }
            storeResult(context, params, root);
            return AuthConstant.RETURN_OK;
        } catch (Exception e) {
        	log.error("Menu autheration error!",e);
            return AuthConstant.RETURN_ERROR;
        }
    }

    private IndexedCollection getItemColl(Context context, KeyedCollection params)
            throws Exception {
        IndexedCollection itemColl = (IndexedCollection) XCollUtil
                .getElementAt(params, context, ITEM_COLL_NAME, DEFAULT_ITEM_COLL);
        return itemColl;
    }

    /**
     * Returns null when params has no MENU_ROOT_ID_NAME value, or when a lookup throws
     * CTEObjectNotFoundException, which is swallowed.
     */
    private String getMenuRootID(Context context, KeyedCollection params)
            throws Exception {
        String rootID = null;
        String menuRootIDName = null;
        try {        	
        	menuRootIDName = (String) params.getValueAt(MENU_ROOT_ID_NAME);
        	if( menuRootIDName != null )
        		rootID = (String) context.getValueAt(menuRootIDName);
        } catch (CTEObjectNotFoundException e) {

        }
        return rootID;
    }

    private IndexedCollection getMenuColl(Context context,
            KeyedCollection params) throws Exception {
        IndexedCollection menuColl = (IndexedCollection) XCollUtil
                .getElementAt(params, context, MENU_COLL_NAME, DEFAULT_MENU_COLL);
        return menuColl;
    }

    private String getUserID(Context context, KeyedCollection params)
            throws CTEObjectNotFoundException {
        String userID = (String) XCollUtil.getValueAt(params, context,
                USER_ID_NAME, null);
        return userID;
    }

    /**
     * Accepts either an indexed collection of role rows or a single data element holding one role
     * id. The single element is wrapped into a one-row collection with a roleId field so that
     * combinePrivilege can treat both forms alike. For example, a field with value R1 becomes the
     * one row {roleId=R1}.
     */
    private IndexedCollection getRoleUserColl(Context context,
            KeyedCollection params, String userID)
            throws CTEObjectNotFoundException, CTEObjectExistException,
            CTEBizRuleException, CTEInvalidParameterException {
        IndexedCollection roleUserColl = null;
        DataElement element = (DataElement) XCollUtil.getElementAt(params,
                context, ROLE_USER_REL_COLL_NAME, null);
        if (element instanceof IndexedCollection) {
            roleUserColl = (IndexedCollection) element;
        } else {
            roleUserColl = new IndexedCollection();
            KeyedCollection aRole = new KeyedCollection();
            aRole.addDataField(ROLE_ID, (String) element.getValue());
            roleUserColl.addElement(aRole);        
        }
        return roleUserColl;
    }

    /**
     * Returns the item privilege rows of all the user's roles, merged into one row per itemId.
     */
    private IndexedCollection getRoleItemColl(Context context,
            KeyedCollection params, IndexedCollection roleUserColl)
            throws CTEObjectNotFoundException, CTEObjectExistException,
            CTEBizRuleException, CTEInvalidParameterException {
        IndexedCollection roleItemColl = (IndexedCollection) XCollUtil
                .getElementAt(params, context, ROLE_ITEM_REL_COLL_NAME, null);

        return combinePrivilege(roleUserColl, ROLE_ID, roleItemColl, "itemId");
    }

    /**
     * User-level rows are returned as found, with no per-role merging; the same holds for
     * getUserItemColl.
     */
    private IndexedCollection getUserMenuColl(Context context,
            KeyedCollection params, String userID)
            throws CTEObjectNotFoundException {
        IndexedCollection userMenuColl = (IndexedCollection) XCollUtil
                .getElementAt(params, context,
                        USER_MENU_REL_COLL_NAME, null);
        return userMenuColl;
    }

    private IndexedCollection getUserItemColl(Context context,
            KeyedCollection params, String userID)
            throws CTEObjectNotFoundException {
        IndexedCollection userItemColl = (IndexedCollection) XCollUtil
                .getElementAt(params, context,
                        USER_ITEM_REL_COLL_NAME, null);
        return userItemColl;
    }

    private void setPrivilegeByRole(Context context, MenuNode root,
            IndexedCollection roleMenuColl, IndexedCollection roleItemColl)
            throws CTEObjectNotFoundException {
        setMenuTreePrivilege(context, root, roleMenuColl, roleItemColl);
    }

    private void setPrivilegeByUser(Context context, MenuNode root,
            IndexedCollection userMenuColl, IndexedCollection userItemColl)
            throws CTEObjectNotFoundException {
        setMenuTreePrivilege(context, root, userMenuColl, userItemColl);

    }

    /**
     * Walks the tree depth first. The node's own row is matched on menuId against its unformatted
     * id and applied first. Menu children then recurse, and item children are matched on itemId in
     * the item collection. Only the first matching row counts, and a node with no matching row
     * gets no privilege set directly by this pass.
     */
    private void setMenuTreePrivilege(Context context, MenuNode root,
            IndexedCollection menuPrivilegeColl, IndexedCollection roleItemColl)
            throws CTEObjectNotFoundException {
        List privileges = XCollUtil.getKeyedCollection(menuPrivilegeColl,
                "menuId", root.getUnformatID());
        if (privileges != null && privileges.size() > 0) {
            KeyedCollection privilege = (KeyedCollection) privileges.get(0);
            String value = (String) privilege.getValueAt(PRIVILEGE);
            setPrivilege(root, value);
        }
        Vector children = root.getAllChild();
        Iterator it = children.iterator();
        while (it.hasNext()) {
            MenuNode child = (MenuNode) it.next();
            if (MenuTreeHelper.isTypeOf(child.getId(), MenuTreeHelper.TYPE_MENU))
                setMenuTreePrivilege(context, child,
                        menuPrivilegeColl, roleItemColl);
            else
                setItemPrivilege(context, child, roleItemColl);
        }
    }

    /**
     * Leaf step for item nodes: it looks up the item's first row by itemId and applies its
     * privilege, with no children to visit.
     */
    private void setItemPrivilege(Context context, MenuNode root,
            IndexedCollection itemPrivilegeColl)
            throws CTEObjectNotFoundException {
        List privileges = XCollUtil.getKeyedCollection(itemPrivilegeColl,
                "itemId", root.getUnformatID());
        if (privileges != null && privileges.size() > 0) {
            KeyedCollection privilege = (KeyedCollection) privileges.get(0);
            String value = (String) privilege.getValueAt(PRIVILEGE);
            setPrivilege(root, value);
        }
    }

    /**
     * Sets the node's own privilege and always passes it to its children. It passes the value
     * upward through setPrivilegeWithParent only when the node reports itself accessible after the
     * change.
     */
    private void setPrivilege(MenuNode root, String value) {
        root.setPrivilege(value);
        if (root.isAccessable())
            root.setPrivilegeWithParent(value);
        root.setPrivilegeWithChildren(value);
    }

    private IndexedCollection getRoleMenuColl(Context context,
            KeyedCollection params, IndexedCollection roleUserColl)
            throws CTEObjectNotFoundException, CTEObjectExistException,
            CTEBizRuleException, CTEInvalidParameterException {
        IndexedCollection roleMenuColl = (IndexedCollection) XCollUtil
                .getElementAt(params, context, ROLE_MENU_REL_COLL_NAME,
                        null);
        return combinePrivilege(roleUserColl, ROLE_ID, roleMenuColl, "menuId");
    }

    /**
     * Missing TARGET_TYPE or TARGET_MENU_COLL_NAME entries are swallowed and read as null.
     */
    private void storeResult(Context context, KeyedCollection params,
            MenuNode root) throws CTEObjectNotFoundException, Exception {
    	String targetType = null;
    	try{
    		targetType = (String)params.getValueAt(TARGET_TYPE);
    	}catch(Exception e){}

    	if(targetType == null || TARGET_TYPE_MENUNODE.equalsIgnoreCase(targetType) ){
    		String outputFieldName = null;
    		try{
    			outputFieldName = (String)params.getValueAt(TARGET_MENU_COLL_NAME);
    		}catch(Exception e){}
    		
    		// In tree mode the context entry name is taken straight from the params value rather
    		// than through XCollUtil.
    		context.setValueAt(outputFieldName,root);
    	}else{
        // In flat mode the target collection must already hold a template row at index 0.
        IndexedCollection targetMenuColl = (IndexedCollection) XCollUtil
                .getElementAt(params, context,
                        TARGET_MENU_COLL_NAME, null);
        storeResult(context, targetMenuColl, root);
        }
    }

    private void storeResult(Context context,
            IndexedCollection targetMenuColl, MenuNode root) throws Exception {

        KeyedCollection obj = (KeyedCollection) targetMenuColl.getElementAt(0);
        KeyedCollection row = (KeyedCollection) obj.clone();
        row.setValueAt("menuId", root.getUnformatID());
        row.setValueAt("menuParentId", root.getUnformatParentId());
        row.setValueAt("menuLabel", root.getTitle());
        IndexedCollection items = (IndexedCollection) row
                .getElementAt("itemIDIcoll");
        Vector children = root.getAllChild();
        Iterator it = children.iterator();
        while (it.hasNext()) {
            MenuNode node = (MenuNode) it.next();
            if (node.isAccessable()) {
                if (MenuTreeHelper.isTypeOf(node.getId(), MenuTreeHelper.TYPE_MENU)) {
                    storeResult(context, targetMenuColl, node);
                } else {
                    KeyedCollection itemKObj = (KeyedCollection) items
                            .getElementAt(0);
                    KeyedCollection item = (KeyedCollection) itemKObj.clone();
                    item.setValueAt("itemId", node.getUnformatID());
                    items.addElement(item);
                }
            }
        }
        targetMenuColl.addElement(row);
    }

    /**
     * Merges the privilege rows of several owners into one row per target id. For each row of
     * objColl, it scans the rows of priCollection whose objIDName field equals that owner's id and
     * keys them by their priObjIDName value. Example: role A gives menu 10 value x and role B
     * gives menu 10 value y. A's row is kept unless y equals MenuNode.PRIVILEGE_UNACCESSABLE, in
     * which case B's row replaces it. Result order follows the Hashtable, not the input.
     */
    private IndexedCollection combinePrivilege(IndexedCollection objColl,
            String objIDName, IndexedCollection priCollection,
            String priObjIDName) throws CTEObjectNotFoundException,
            CTEObjectExistException, CTEBizRuleException,
            CTEInvalidParameterException {
        Hashtable objPrivileges = new Hashtable();
        for (int i = 0; i < objColl.size(); i++) {
            KeyedCollection obj = (KeyedCollection) objColl.getElementAt(i);
            String objID = (String) obj.getValueAt(objIDName);
            List currObjPrivileges = XCollUtil.getKeyedCollection(
                    priCollection, objIDName, objID);
            Iterator it = currObjPrivileges.iterator();
            while (it.hasNext()) {
                KeyedCollection privilge = (KeyedCollection) it.next();
                String priObjID = (String) privilge.getValueAt(priObjIDName);
                String privilege = (String) privilge.getValueAt(PRIVILEGE);
                // first privilege per object wins, except "0" which always replaces it
                if (objPrivileges.containsKey(priObjID)
                        && !privilege.equals(MenuNode.PRIVILEGE_UNACCESSABLE))
                    continue;
                objPrivileges.put(priObjID, privilge);
            }
        }
        return XCollUtil.toIndexCollection(objPrivileges.values());
    }
}
