/*
 * Runs the menu data-access operations by looking up named SQL services in the framework's service
 * registry and executing them against a Context. The node operations each run a single service.
 * The two enable methods first run a delete service. They then parse the "menu" value into
 * menu/privilege pairs and run the enable service once per pair, staging each pair in temporary
 * context fields. menuList runs two queries into the root context and rebuilds every menu's
 * itemIDIcoll from the menu-item relation rows. Several methods execute against the root context
 * rather than the one passed in, so their results land in shared state.
 */
package com.obmerex.ctp.auth.menutool.dao.impl;

import com.obmerex.cte.base.CTEObjectNotFoundException;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.DataElement;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.cte.base.Service;
import com.obmerex.cte.services.jdbc.SQLAccessService;
import com.obmerex.ctp.auth.menutool.dao.MenuToolDAO;
import com.obmerex.ctp.auth.util.HttpRequestUtil;
import com.obmerex.ctp.auth.util.XCollUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SQLMenuToolDAO
  implements MenuToolDAO
{
  /**
   * Keeps no state; each method looks up its services on every call.
   */
  public SQLMenuToolDAO(Context context)
    throws CTEObjectNotFoundException
  {
  }

  public void deleteMenuNode(Context context)
    throws Exception
  {
    SQLAccessService srv = (SQLAccessService)Service.readObject("menuToolDaoDeleteMNSrv");
    srv.executeSQL(context);
  }

  public void enableMenuUser(Context context) throws Exception {
    try {
      // The delete service runs before any pair is processed; if it throws, the enable service
      // never runs and the temporary fields are never added.
      SQLAccessService deleteSrv = (SQLAccessService)Service.readObject("menuToolDaoDeleteEnableUserMNSrv");
      deleteSrv.executeSQL(context);
      SQLAccessService enableSrv = (SQLAccessService)Service.readObject("menuToolDaoEnableUserMNSrv");

      // The temporary fields must exist before the loop can set them. They are removed again in
      // the finally block whether or not the loop completes.
      context.addElement(new DataElement("_tmp_menuId"));
      context.addElement(new DataElement("_tmp_privilege"));

      Object menuValue = context.getValueAt("menu");

      // Each entry is cast as a String key (menu id) mapped to a String privilege. For example, an
      // entry M1 -> "R" sets _tmp_menuId to M1 and _tmp_privilege to "R" for one run of the enable
      // service.
      Map menuOpers = HttpRequestUtil.getSeprateValues(menuValue);

      Set keys = menuOpers.keySet();
      Iterator it = keys.iterator();
      while (it.hasNext()) {
        String key = (String)it.next();
        String oper = (String)menuOpers.get(key);
        context.setValueAt("_tmp_menuId", key);
        context.setValueAt("_tmp_privilege", oper);
        enableSrv.executeSQL(context);
      }
    }
    catch (Exception e) {
      throw e;
    } finally {
      // Removal errors are swallowed so that cleanup cannot replace the original exception.
      // Removal can fail when the delete service threw before the fields were added.
      try {
        context.removeAt("_tmp_menuId");
        context.removeAt("_tmp_privilege");
      } catch (Exception e) {
        //ignore
      }
    }
  }

  /**
   * Follows the same delete-then-loop sequence as enableMenuUser, using the role variants of both
   * services.
   */
  public void enableMenuRole(Context context) throws Exception {
    try {
      SQLAccessService deleteSrv = (SQLAccessService)Service.readObject("menuToolDaoDeleteEnableRoleMNSrv");
      deleteSrv.executeSQL(context);
      SQLAccessService enableSrv = (SQLAccessService)Service.readObject("menuToolDaoEnableRoleMNSrv");

      context.addElement(new DataElement("_tmp_menuId"));
      context.addElement(new DataElement("_tmp_privilege"));
      Object menuValue = context.getValueAt("menu");

      Map menuOpers = HttpRequestUtil.getSeprateValues(menuValue);

      Set keys = menuOpers.keySet();
      Iterator it = keys.iterator();
      while (it.hasNext()) {
        String key = (String)it.next();
        String oper = (String)menuOpers.get(key);

        context.setValueAt("_tmp_menuId", key);
        context.setValueAt("_tmp_privilege", oper);
        enableSrv.executeSQL(context);
      }
    }
    catch (Exception e) {
      throw e;
    } finally {
      try {
        context.removeAt("_tmp_menuId");
        context.removeAt("_tmp_privilege");
      } catch (Exception e) {
        //ignore
      }
    }
  }

  public void newMenuNode(Context context)
    throws Exception
  {
    SQLAccessService srv = (SQLAccessService)Service.readObject("menuToolDaoNewMNSrv");
    srv.executeSQL(context);
  }

  public void updateMenuNode(Context context)
    throws Exception
  {
    SQLAccessService srv = (SQLAccessService)Service.readObject("menuToolDaoUpdateMNSrv");
    srv.executeSQL(context);
  }

  public IndexedCollection getMenuRolePrivilege(Context context)
    throws Exception
  {
    SQLAccessService srv = (SQLAccessService)Service.readObject("menuToolDaoGetMRPMNSrv");
    // Runs against the root context and reads the result back from the root with getElementExt;
    // the context argument is not read.
    srv.executeSQL(Context.getRoot());

    return (IndexedCollection)Context.getRoot().getElementExt("roleMenuPrivilegeIcoll");
  }

  public IndexedCollection getMenuUserPrivilege(Context context)
    throws Exception
  {
    SQLAccessService srv = (SQLAccessService)Service.readObject("menuToolDaoGetMUPMNSrv");
    // Unlike the role query, this one runs against the passed context and reads its result from
    // that same context.
    srv.executeSQL(context);

    return (IndexedCollection)context.getElementAt("userMenuPrivilegeIcoll");
  }

  public void menuList(Context context)
    throws Exception
  {
    IndexedCollection menuInfoicoll = null;
    IndexedCollection menuItemRelicoll = null;
    try
    {
      Context rootContext = Context.getRoot();

      SQLAccessService menuListSrv = 
        (SQLAccessService)Service.readObject("menuToolDaoMenuListMNSrv");
      // Both queries run against the root context, which is where menuInfoIcoll and
      // _tmp_menuItemRelIcoll are read from below.
      menuListSrv.executeSQL(Context.getRoot());

      SQLAccessService menuItemRelListSrv = 
        (SQLAccessService)Service.readObject("menuToolDaoMenuItemRelListMNSrv");
      menuItemRelListSrv.executeSQL(Context.getRoot());

      menuInfoicoll = 
        (IndexedCollection)rootContext.getElementAt("menuInfoIcoll");
      menuItemRelicoll = 
        (IndexedCollection)rootContext.getElementAt("_tmp_menuItemRelIcoll");
      for (int i = 0; i < menuInfoicoll.size(); ++i) {
        KeyedCollection menuInfokcoll = (KeyedCollection)menuInfoicoll.getElementAt(i);
        IndexedCollection itemIDicoll = 
          (IndexedCollection)menuInfokcoll.getElementAt("itemIDIcoll");

        KeyedCollection kTemplate1 = new KeyedCollection("itemIDKcoll");
        kTemplate1.addDataField("itemId", "");
        kTemplate1.addDataField("itemSerialNo", "");
        // The list is cleared before refilling, so calling menuList again does not duplicate
        // entries.
        itemIDicoll.removeAll();
        // Selects the relation rows whose menuId matches this menu. For example, rows (M1,I3,2),
        // (M2,I3,1) and (M1,I5,1) give M1 the entries I3/2 and I5/1.
        List subItems = XCollUtil.getKeyedCollection(menuItemRelicoll, "menuId", (String)menuInfokcoll.getValueAt("menuId"));

        for (int j = 0; j < subItems.size(); ++j) {
          KeyedCollection menuItemRel = (KeyedCollection)subItems.get(j);
          // Cloning the template gives each entry its own itemId and itemSerialNo fields to
          // overwrite.
          KeyedCollection itemIDkcoll = (KeyedCollection)kTemplate1.clone();
          itemIDkcoll.setValueAt("itemId", menuItemRel.getValueAt("itemId"));
          itemIDkcoll.setValueAt("itemSerialNo", menuItemRel.getValueAt("itemSerialNo"));
          itemIDicoll.addElement(itemIDkcoll);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        // Cleanup runs on the passed context and ignores failures, so an exception from the try
        // block propagates unchanged.
        context.removeAt("_tmp_menuItemRelIcoll");
      } catch (Exception e) {
        //ignore
      } 
    }
  }
}
