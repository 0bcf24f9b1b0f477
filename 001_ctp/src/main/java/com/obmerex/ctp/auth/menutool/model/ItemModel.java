/*
 * Handles item operations by getting an ItemToolDAO from a new DAOFactory and delegating the
 * database work to it. Several methods then mirror the change into collections cached in the root
 * context: itemInfoIcoll, and menuInfoIcoll, whose entries each carry an itemIDIcoll of item
 * links. Because the DAO call comes first, a failure in the cache step is raised after the
 * database work has run. Every exception is logged and rethrown as an AuthException carrying a
 * method-specific error code. The cache steps rely on those root collections already being
 * present, as menuList in the menu DAO leaves menuInfoIcoll.
 */
package com.obmerex.ctp.auth.menutool.model;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.DataElement;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.cte.base.international.Log;
import com.obmerex.cte.base.international.LogFactory;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.BaseInfoModel;
import com.obmerex.ctp.auth.base.DAOFactory;
import com.obmerex.ctp.auth.menutool.dao.ItemToolDAO;

import java.util.StringTokenizer;

public class ItemModel extends BaseInfoModel {

  /**
   * Links items to a menu. Each "item" value has the form menuId_itemId, and each parsed item id
   * is appended to the matching cached menu with itemSerialNo "0".
   */
  public void chainItemMenu(Context context)
    throws Exception
  {
    try {
      DAOFactory itemDAOFactory = new DAOFactory();
      ItemToolDAO itemToolDAO = itemDAOFactory.getItemToolDAO(context);
      itemToolDAO.chainItemMenu(context);
      Context rootContext = Context.getRoot();

      String menuId = null;
      String[] itemId = null;
      KeyedCollection menuKcoll = null;
      StringTokenizer tokenizer = null;

      Object itemValue = context.getValueAt("item");

      // A single value such as "M1_I7" yields menuId "M1" and itemId ["I7"]. A value without "_"
      // makes the second nextToken throw, which surfaces as the AuthException below.
      if (itemValue instanceof String) {
        itemId = new String[1];
        tokenizer = new StringTokenizer((String)itemValue);
        menuId = tokenizer.nextToken("_");
        itemId[0] = tokenizer.nextToken("_");
      }

      // menuId is overwritten on each pass, so the last entry decides the menu. For example,
      // ["M1_I7","M2_I8"] gives menuId "M2" and itemId ["I7","I8"].
      if (itemValue instanceof String[]) {
        String[] itemIDList = (String[])itemValue;

        itemId = new String[itemIDList.length];
        for (int i = 0; i < itemIDList.length; ++i) {
          tokenizer = new StringTokenizer(itemIDList[i]);
          menuId = tokenizer.nextToken("_");
          itemId[i] = tokenizer.nextToken("_");
        }

      }

      // If "item" was neither a String nor a String[], menuId stays null and the first comparison
      // throws when the list is non-empty.
      IndexedCollection icoll = (IndexedCollection)rootContext.getElementAt("menuInfoIcoll");
      for (int i = 0; i < icoll.size(); ++i) {
        menuKcoll = (KeyedCollection)icoll.getElement(i);
        if (menuId.equals((String)menuKcoll.getValueAt("menuId"))) {
          IndexedCollection itemIDIcoll = (IndexedCollection)menuKcoll.getElement("itemIDIcoll");

          for (int j = 0; j < itemId.length; ++j) {
            KeyedCollection itemKcoll = new KeyedCollection("itemIDKcoll");
            itemKcoll.addElement("itemId", itemId[j]);
            itemKcoll.addElement("itemSerialNo", "0");
            itemIDIcoll.addElement(itemKcoll);
          }
          // Stops at the first matching menu; when no menu matches, the cache is left unchanged.
          return;
        }
      }
    }
    catch (Exception e) {
      Log log = LogFactory.getLog(getClass());
      log.error(e.toString());
      AuthException ae = new AuthException("CTP-ERR-000301", "ChainItemMenuOpStep.execute()", "chain item to menu error.", e);

      throw ae;
    }
  }

  /**
   * Removes the item given by theID from the cached menu whose menuId equals itemAncestorId, after
   * the DAO deletion.
   */
  public void deleteItemFromMenu(Context context) throws Exception {
    try {
      DAOFactory itemDAOFactory = new DAOFactory();
      ItemToolDAO itemToolDAO = itemDAOFactory.getItemToolDAO(context);
      itemToolDAO.deleteItemFromMenu(context);

      Context rootContext = Context.getRoot();
      IndexedCollection mIcoll = (IndexedCollection)rootContext.getElementAt("menuInfoIcoll");

      for (int i = 0; i < mIcoll.size(); ++i) {
        KeyedCollection mKcoll = (KeyedCollection)mIcoll.getElementAt(i);
        String temStr = (String)mKcoll.getValueAt("menuId");
        // The comparison holds only when itemAncestorId is a String equal to the cached menuId.
        if (temStr.equals(context.getValueAt("itemAncestorId"))) {
          IndexedCollection itemIDIcoll = (IndexedCollection)mKcoll.getElementAt("itemIDIcoll");

          for (int j = 0; j < itemIDIcoll.size(); ++j) {
            KeyedCollection itemIDKcoll = (KeyedCollection)itemIDIcoll.getElement(j);
            if (itemIDKcoll.getValueAt("itemId").equals(context.getValueAt("theID"))) {
              // Only the first matching link is removed, then the method returns.
              itemIDIcoll.removeElementAt(j);
              return;
            }
          }
          // Returns once the target menu has been scanned, even if no link matched.
          return;
        }
      }
    }
    catch (Exception e)
    {
      Log log = LogFactory.getLog(getClass());
      log.error(e.toString());
      AuthException ae = new AuthException("CTP-ERR-000302", "DeleteItemFromMenuOpStep.execute()", "delete item from menu error.", e);

      throw ae;
    }
  }

  /**
   * Deletes the item in the database, then drops every cached reference to it: all matching rows
   * in itemInfoIcoll and all matching links in each menu.
   */
  public void deleteItemNode(Context context) throws Exception {
    try {
      DAOFactory itemDAOFactory = new DAOFactory();
      ItemToolDAO itemToolDAO = itemDAOFactory.getItemToolDAO(context);
      itemToolDAO.deleteItemNode(context);

      Context rootContext = Context.getRoot();
      IndexedCollection icoll = (IndexedCollection)rootContext.getElementAt("itemInfoIcoll");

      // Walking backwards means a removal does not shift entries still to be visited. For example,
      // [A,B,A] with itemId A: index 2 is removed, B is kept, index 0 is removed, leaving [B].
      for (int i = icoll.size() - 1; i >= 0; --i) {
        KeyedCollection kcoll = (KeyedCollection)icoll.getElementAt(i);
        if (((String)kcoll.getValueAt("itemId")).equals((String)context.getValueAt("itemId")))
        {
          icoll.removeElementAt(i);
        }
      }

      // Every menu is scanned without an early exit, so the item is unlinked from all the menus
      // that held it.
      IndexedCollection menuicoll = (IndexedCollection)rootContext.getElementAt("menuInfoIcoll");

      for (int i = 0; i < menuicoll.size(); ++i) {
        KeyedCollection menukcoll = (KeyedCollection)menuicoll.getElementAt(i);
        icoll = (IndexedCollection)menukcoll.getElementAt("itemIDIcoll");

        for (int j = icoll.size() - 1; j >= 0; --j) {
          KeyedCollection kcoll = (KeyedCollection)icoll.getElementAt(j);
          if (((String)kcoll.getValueAt("itemId")).equals((String)context.getValueAt("itemId")))
          {
            icoll.removeElementAt(j);
          }
        }
      }
    }
    catch (Exception e)
    {
      Log log = LogFactory.getLog(getClass());
      log.error(e.toString());
      AuthException ae = new AuthException("CTP-ERR-000206", "DeleteItemNodeOpStep.execute()", "delete data error.", e);

      throw ae;
    }
  }

  /**
   * The privilege, list and enable methods from here on only delegate to the DAO; no root
   * collection is touched.
   */
  public void enableItemRole(Context context) throws Exception {
    try {
      DAOFactory itemDAOFactory = new DAOFactory();
      ItemToolDAO itemToolDAO = itemDAOFactory.getItemToolDAO(context);
      itemToolDAO.enableItemRole(context);
    }
    catch (Exception e)
    {
      Log log = LogFactory.getLog(getClass());
      log.error(e.toString());
      AuthException ae = new AuthException("CTP-ERR-000303", "EnableItemRoleOpStep.execute()", "modify privilege to item of role error.", e);

      throw ae;
    }
  }

  public void enableItemUser(Context context) throws Exception {
    try {
      DAOFactory itemDAOFactory = new DAOFactory();
      ItemToolDAO itemToolDAO = itemDAOFactory.getItemToolDAO(context);
      itemToolDAO.enableItemUser(context);
    }
    catch (Exception e) {
      Log log = LogFactory.getLog(getClass());
      log.error(e.toString());
      AuthException ae = new AuthException("CTP-ERR-000304", "EnableItemUser.execute()", "modify privilege to item of user error.", e);

      throw ae;
    }
  }

  public void getItemRolePrivilege(Context context) throws Exception {
    try {
      DAOFactory itemDAOFactory = new DAOFactory();
      ItemToolDAO itemToolDAO = itemDAOFactory.getItemToolDAO(context);
      itemToolDAO.getItemRolePrivilege(context);
    }
    catch (Exception e)
    {
      Log log = LogFactory.getLog(getClass());
      log.error(e.toString());
      AuthException ae = new AuthException("CTP-ERR-000305", "SetItemRolePrivilegeOpStep.execute()", "query item role's privilege error.", e);

      throw ae;
    }
  }

  public void getItemUserPrivilege(Context context) throws Exception {
    try {
      DAOFactory itemDAOFactory = new DAOFactory();
      ItemToolDAO itemToolDAO = itemDAOFactory.getItemToolDAO(context);
      itemToolDAO.getItemUserPrivilege(context);
    }
    catch (Exception e)
    {
      Log log = LogFactory.getLog(getClass());
      log.error(e.toString());
      AuthException ae = new AuthException("CTP-ERR-000306", "CreateItemListForUserOpStep.execute()", "query item user'privilege error.", e);

      throw ae;
    }
  }

  public void itemList(Context context) throws Exception {
    try {
      DAOFactory itemDAOFactory = new DAOFactory();
      ItemToolDAO itemToolDAO = itemDAOFactory.getItemToolDAO(context);
      itemToolDAO.itemList(context);
    }
    catch (Exception e)
    {
      Log log = LogFactory.getLog(getClass());
      log.error(e.toString());
      AuthException ae = new AuthException("CTP-ERR-000208", "ItemListOpStep.execute()", "query data error.", e);

      throw ae;
    }
  }

  /**
   * Inserts the item through the DAO, then appends a matching entry to the cached item list.
   */
  public void newItemNode(Context context) throws Exception {
    try {
      DAOFactory itemDAOFactory = new DAOFactory();
      ItemToolDAO itemToolDAO = itemDAOFactory.getItemToolDAO(context);
      itemToolDAO.newItemNode(context);

      Context rootContext = Context.getRoot();
      IndexedCollection itemicoll = (IndexedCollection)rootContext.getElementAt("itemInfoIcoll");

      // The first cached entry serves as a template for the new entry's field layout, so the list
      // needs at least one entry.
      DataElement dataKcoll = itemicoll.getElementAt(0);
      KeyedCollection kcoll = (KeyedCollection)dataKcoll.clone();

      // Eight fields are overwritten from the request. Any other field keeps whatever the clone
      // carries over from the first entry.
      kcoll.setValueAt("itemId", (String)context.getValueAt("itemId"));
      kcoll.setValueAt("itemName", (String)context.getValueAt("itemName"));
      kcoll.setValueAt("itemStatus", (String)context.getValueAt("itemStatus"));
      kcoll.setValueAt("itemLevel", (String)context.getValueAt("itemLevel"));

      kcoll.setValueAt("itemDesc", (String)context.getValueAt("itemDesc"));
      kcoll.setValueAt("itemLabel", (String)context.getValueAt("itemLabel"));

      kcoll.setValueAt("URL", (String)context.getValueAt("URL"));
      kcoll.setValueAt("itemType", (String)context.getValueAt("itemType"));

      itemicoll.addElement(kcoll);
    }
    catch (Exception e)
    {
      Log log = LogFactory.getLog(getClass());
      log.error(e.toString());
      AuthException ae = new AuthException("CTP-ERR-000202", "NewItemNodeOpStep.execute()", "add data error.", e);

      throw ae;
    }
  }

  /**
   * Updates the item through the DAO, then refreshes the cached copy.
   */
  public void updateItemNode(Context context) throws Exception {
    try {
      DAOFactory itemDAOFactory = new DAOFactory();
      ItemToolDAO itemToolDAO = itemDAOFactory.getItemToolDAO(context);
      itemToolDAO.updateItemNode(context);

      Context rootContext = Context.getRoot();

      IndexedCollection itemicoll = (IndexedCollection)rootContext.getElementAt("itemInfoIcoll");
      // There is no break, so every cached entry with this itemId gets the same seven fields.
      // itemId itself is never changed.
      for (int i = 0; i < itemicoll.size(); ++i) {
        KeyedCollection kcoll = (KeyedCollection)itemicoll.getElementAt(i);
        if (((String)kcoll.getValueAt("itemId")).equals((String)context.getValueAt("itemId")))
        {
          kcoll.setValueAt("itemName", (String)context.getValueAt("itemName"));
          kcoll.setValueAt("itemStatus", (String)context.getValueAt("itemStatus"));
          kcoll.setValueAt("itemLevel", (String)context.getValueAt("itemLevel"));

          kcoll.setValueAt("itemDesc", (String)context.getValueAt("itemDesc"));
          kcoll.setValueAt("itemLabel", (String)context.getValueAt("itemLabel"));

          kcoll.setValueAt("URL", (String)context.getValueAt("URL"));
          kcoll.setValueAt("itemType", (String)context.getValueAt("itemType"));
        }
      }
    }
    catch (Exception e)
    {
      Log log = LogFactory.getLog(getClass());
      log.error(e.toString());
      AuthException ae = new AuthException("CTP-ERR-000204", "UpdateItemNodeOpStep.execute()", "update data error.", e);

      throw ae;
    }
  }
}
