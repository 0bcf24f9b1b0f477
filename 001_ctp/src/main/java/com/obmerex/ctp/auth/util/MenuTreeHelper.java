/*
 * Builds a MenuNode tree from flat rows. Menu rows hold id, parent id, label, status and a nested
 * list of item ids; item rows hold id, label, URL and status. genMenuTree finds the root row, then
 * genSubTree works recursively: it creates the menu node, adds its active items, then adds every
 * child menu found by parent id. Node ids carry a type prefix so that menus and items with the
 * same raw id stay distinct, and unformatID strips it for lookups. sortMenu can afterwards reorder
 * children so that menus come before items.
 */
package com.obmerex.ctp.auth.util;

import com.obmerex.cte.base.CTEObjectNotFoundException;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.cte.base.international.Log;
import com.obmerex.cte.base.international.LogFactory;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * class for menu tree process, maps menu related collection to menu tree node
 */
public class MenuTreeHelper {

    //menu info:
    public static final String MENU_ID = "menuId";

    public static final String MENU_PARENT_ID = "menuParentId";

    public static final String MENU_LABEL = "menuLabel";

    //item info
    public static final String ITEM_ID = "itemId";

    public static final String ITEM_LABEL = "itemLabel";

    public static final String ITEM_ID_COLL = "itemIDIcoll";

    public static final String URL = "URL";

    public static final int TYPE_MENU = 0;

    public static final int TYPE_ITEM = 1;

    /**
     * Indexed by TYPE_MENU and TYPE_ITEM, for example formatID("12", TYPE_ITEM) gives "I_12".
     */
    public static final String[] TYPE_PREFIXS = { "M_", "I_" };

    public static final String ORDER_ASC = "ASC";

    public static final String ORDER_DESC = "DESC";
    
    // ////////////////////////////
    // MEMBER VARIABLES
    // ////////////////////////////
    
    private static final String MENU_STATUS="menuStatus";
    /**
     * Any status other than "1", null included, counts as inactive.
     */
    private static final String STATUS_ACTIVE="1";

    private static final String ITEM_STATUS="itemStatus";
   
    // ////////////////////////////
    // PUBLIC METHODS
    // ////////////////////////////

    /**
     * generate menu tree from IndexedCollection
     * @param menuColl collection with elt of menuColl struct
     * @param itemColl collection with elt of itemColl struct
     * @param rootID root menu ID
     * @return MenuNode root
     * 
     */
    public static MenuNode genMenuTree(IndexedCollection menuColl, IndexedCollection itemColl, String rootID)
            throws CTEObjectNotFoundException {

        KeyedCollection root = getRootMenuNode(menuColl, rootID);

        if (root == null)
            throw new CTEObjectNotFoundException("Root node not found, with rootID " + rootID);

        // Returns null when the root row itself is inactive, even though it was found.
        return genSubTree(menuColl, itemColl, root);

    }

    /**
     * find the root menu row; when rootID is empty, the row whose id equals its parent id
     * @param menuColl collection with elt of menuColl struct
     * @param rootID root menu ID, may be empty
     */
    public static KeyedCollection getRootMenuNode(IndexedCollection menuColl, String rootID)
            throws CTEObjectNotFoundException {

        Log log = LogFactory.getLog(MenuTreeHelper.class);
        MenuNode root = null;
        KeyedCollection rootKColl = null;

        // With no rootID, the root is the first row that is its own parent, for example menuId "1"
        // with menuParentId "1".
        if (rootID == null || rootID.length() == 0) {
            log.debug("Get default root.");
            for (int i = 0; i < menuColl.size(); i++) {
                KeyedCollection tempKColl = (KeyedCollection) menuColl.getElement(i);
                if (tempKColl.getValueAt(MENU_ID).equals(tempKColl.getValueAt(MENU_PARENT_ID))) {
                    rootKColl = tempKColl;
                    break;
                }
            }
            if (rootKColl == null) {
                log.debug("Default root not found!");
            }
        } else {
            log.debug("Get root with menuID:[" + rootID + "]");
            // If several rows share the id, the first one found is used.
            List found = XCollUtil.getKeyedCollection(menuColl, MENU_ID, rootID);
            rootKColl = found.isEmpty() ? null : (KeyedCollection) found.get(0);
        }

        if (rootKColl != null) {
            log.debug("Root found:" + rootKColl.getValueAt(MENU_ID));
        } else {
            log.debug("Root not found!");
        }

        return rootKColl;

    }

    /**
     * get subtree from KeyedCollection
     */
    public static MenuNode genSubTree(IndexedCollection menuColl, IndexedCollection itemColl,
            KeyedCollection rootKColl) throws CTEObjectNotFoundException {

        //create root, if menu is unstatus, return null
       
        String menuLabel=null, menuID=null, menuPID=null;
       
        String status= (String)rootKColl.getValueAt(MENU_STATUS);
        
        // The status is checked first, so an inactive menu drops its whole subtree, with its items
        // and submenus.
        if (!STATUS_ACTIVE.equals(status)){
            return null;
        }
        
        menuID = (String) rootKColl.getValueAt(MENU_ID);
        
        menuLabel = (String) rootKColl.getValueAt(MENU_LABEL);
        
        menuPID = (String) rootKColl.getValueAt(MENU_PARENT_ID);
        
        // Menus have no href; genMenuNode adds the "M_" prefix to both id and parent id.
        MenuNode root = genMenuNode(menuID, menuLabel, "", menuPID, TYPE_MENU);

        //add children item node
        addItemNode(itemColl, rootKColl, root);

        //add children menu node
        addMenuNode(menuColl, itemColl, root);

        return root;

    }

    /**
     * get children menu node, and perform subtree process 
     */
    private static void addMenuNode(IndexedCollection menuColl, IndexedCollection itemColl,
            MenuNode root) throws CTEObjectNotFoundException {

        Log log = LogFactory.getLog(MenuTreeHelper.class);

        //get children node
        List menuKColl = XCollUtil.getKeyedCollection(menuColl, MENU_PARENT_ID, root.getUnformatID());
        Iterator it = menuKColl.iterator();
        while (it.hasNext()) {
            KeyedCollection row= (KeyedCollection) it.next();
            // Skips the self-parented root row, which would otherwise match itself as its own
            // child and recurse without end.
            if(row.getValueAt(MENU_ID).equals(row.getValueAt(MENU_PARENT_ID))){
                continue;
            }
            MenuNode node = genSubTree(menuColl, itemColl, row);

            //genSubTree return null when the node unstatus
            if (node != null) {
                root.addChild(node);
                log.debug("New menuNode parent:[" + root.getId() + "], id[" + node.getId() + "]");
            }
        }

    }

    /**
     * get children item node 
     */
    private static void addItemNode(IndexedCollection itemColl, KeyedCollection rootKColl, MenuNode root)
            throws CTEObjectNotFoundException {

        Log log = LogFactory.getLog(MenuTreeHelper.class);

        //get item
        IndexedCollection itemIDColl = (IndexedCollection) rootKColl.getElementAt(ITEM_ID_COLL);

        for (int i = 0; i < itemIDColl.size(); i++) {
                       
            //get all children item ids of root
            KeyedCollection itemIDK = (KeyedCollection) itemIDColl.getElement(i);
            String itemID = (String) itemIDK.getValueAt(ITEM_ID);
            
            //get children item details
            MenuNode itemNode=null;
            
            // With no item collection, item nodes are built from the id alone, with an empty label
            // and href and no status check.
            if(itemColl != null){               
                List items = XCollUtil.getKeyedCollection(itemColl, ITEM_ID, itemID);
                
                
                //items size should be one
                if (items.size() == 1) {
                    KeyedCollection itemDetail = (KeyedCollection) items.get(0);
                    String status = (String)itemDetail.getValueAt(ITEM_STATUS);
                    
                    //only active item, will form a menuNode
                    if(!STATUS_ACTIVE.equals(status)){
                        continue;
                    }
                    itemNode = genMenuNode(itemID, (String) itemDetail
                            .getValueAt(ITEM_LABEL), (String) itemDetail
                            .getValueAt(URL), root.getUnformatID(), TYPE_ITEM);

                } else {
                    log.error("Error item [" + itemID + "] in menu [" + root.getUnformatID() + "]");
                   
                    continue;
                }
            }else{
                itemNode = genMenuNode(itemID, "", "", root.getUnformatID(), TYPE_ITEM);
            }

            log.debug("New itemNode added parent:[" + itemNode.getParentId() + "], id:[" + itemNode.getId() + "]");

            if (itemNode != null)
                root.addChild(itemNode);

        }

    }

    public static MenuNode genMenuNode(String id, String label, String href, String parentID, int type) {

        id = formatID(id, type);
        // The parent is always formatted as a menu, because only menus hold children.
        MenuNode node = new MenuNode(id, label, href, formatID(parentID, TYPE_MENU));
        return node;
    }

    // ////////////////////////////
    // HELPER METHODS
    // ////////////////////////////

    public static String formatID(String id, int type) {

        return TYPE_PREFIXS[type] + id;

    }

    public static String unformatID(String id) {

        // Cuts at the first underscore: "M_12" gives "12", "I_a_b" gives "a_b", and an id without
        // an underscore comes back whole.
        return id.substring(id.indexOf("_") + 1);

    }

    public static boolean isTypeOf(String id, int type) {

        return id.startsWith(TYPE_PREFIXS[type]);

    }

    /**
     * Instance method, like isNull and the inner comparator, so it needs a MenuTreeHelper
     * instance. With null or "ASC" it does nothing, and it does not recurse either.
     */
    public void sortMenu(MenuNode root, String order) {

        if (order != null && !ORDER_ASC.equals(order)) {

            List children = root.getAllChild();

            if (children.size() == 0)
                return;

            // find the first child without href; sort only when children are mixed
            int i = 0;
            int size = children.size();
            // Counts the leading children that have an href. For hrefs ["x", "", "y"], i is 1 and
            // size is 3, so the list is sorted; for ["", "x"], i is 0 and nothing is sorted.
            while (i < size
                    && !isNull(((MenuNode) children.get(i)).getHref()))
                i++;

            if (i != 0 && i != size) {

                // Sorts the list that getAllChild returned, in place.
                Collections.sort(children, new MenuComparator());

            }

            Iterator it = children.iterator();
            while (it.hasNext()) {
                MenuNode child = (MenuNode) it.next();
                // Recursion happens whether or not this level was sorted.
                sortMenu(child, order);
            }

        }

    }

    public boolean isNull(String obj) {
        return obj == null || obj.length() == 0 ? true : false;
    }

    // ////////////////////////////
    // INNER CLASS
    // ////////////////////////////

    private class MenuComparator implements Comparator {

        /**
         * Menus sort before items. Two nodes of the same type compare by full id as strings, so
         * "M_10" comes before "M_9". Pairs that are not both MenuNode compare as equal, and a null
         * argument throws.
         */
        public int compare(Object o1, Object o2) {

            if (o1 != null && o2 != null) {

                if (o1 instanceof MenuNode && o2 instanceof MenuNode) {

                    String id1 = ((MenuNode) o1).getId();
                    String id2 = ((MenuNode) o2).getId();

                    if (isTypeOf(id1, TYPE_ITEM) && isTypeOf(id2, TYPE_MENU)) {
                        return 1;
                    } else if (isTypeOf(id1, TYPE_MENU)
                            && isTypeOf(id2, TYPE_ITEM)) {
                        return -1;
                    } else {
                        return id1.compareTo(id2);
                    }

                }

                return 0;

            } else {
                throw new IllegalArgumentException("o1, o2 is null!");
            }

        }

    }

}
