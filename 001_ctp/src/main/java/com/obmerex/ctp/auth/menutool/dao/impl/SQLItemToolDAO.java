/*
 * Carries out item tool operations by looking up named SQLAccessService objects with
 * Service.readObject and running them against a context, so the SQL itself lives with those
 * services. The methods that loop over request values add temporary fields to the context's keyed
 * collection, set them for each value and run the service once per value. They remove those fields
 * in finally, so the context is left without them even when a call fails. The read methods return
 * collections that the services fill, taken from the root context or the passed context. The
 * constructor keeps no state.
 */
package com.obmerex.ctp.auth.menutool.dao.impl;

import com.obmerex.cte.base.CTEObjectNotFoundException;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.Service;
import com.obmerex.cte.services.jdbc.SQLAccessService;
import com.obmerex.ctp.auth.menutool.dao.ItemToolDAO;
import com.obmerex.ctp.auth.util.HttpRequestUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class SQLItemToolDAO implements ItemToolDAO {

	public SQLItemToolDAO(Context context) throws CTEObjectNotFoundException {

	}

	/**
	 * Splits each entry of the "item" value list at "_". The first token of the first entry
	 * becomes tempMenuId for every row, and the second token of each entry becomes tempItemId,
	 * with one service run per entry. For example, "M1_I7" gives menu "M1" and item "I7". With an
	 * empty list the service never runs.
	 */
	public void chainItemMenu(Context context) throws Exception {
		try {
			String menuId = null;
			Object obj = context.getValueAt("item"); // $NON-NLS-1$
			List itemOpers = null;
			Iterator it = null;
			context.getKeyedCollection().addDataField("tempMenuId", ""); // $NON-NLS-1$ //$NON-NLS-2$
			context.getKeyedCollection().addDataField("tempItemId", ""); // $NON-NLS-1$ //$NON-NLS-2$

			itemOpers = HttpRequestUtil.getValueList(obj);
			it = itemOpers.iterator();
			if (it.hasNext()) {
				StringTokenizer strToken = new StringTokenizer((String) it.next());
				menuId = strToken.nextToken("_"); // $NON-NLS-1$
				context.setValueAt("tempMenuId", menuId); //$NON-NLS-1$
			}

			it = itemOpers.iterator();
			SQLAccessService srv = (SQLAccessService) Service.readObject("ChainItemMenuSrv"); // $NON-NLS-1$
			while (it.hasNext()) {
				StringTokenizer strToken = new StringTokenizer((String) it.next());
				// The first token is skipped here, since the menu ID is taken once from the first
				// entry only.
				strToken.nextToken("_"); // $NON-NLS-1$
				context.setValueAt("tempItemId", strToken.nextToken("_")); //$NON-NLS-1$ //$NON-NLS-2$
				srv.executeSQL(context);
			}

		} catch (Exception e) {
			throw e;
		} finally {
			context.getKeyedCollection().removeElementAt("tempMenuId"); // $NON-NLS-1$
			context.getKeyedCollection().removeElementAt("tempItemId"); // $NON-NLS-1$

		}

	}

	public void deleteItemFromMenu(Context context) throws Exception {

		try {
			SQLAccessService srv = (SQLAccessService) Service.readObject("itemToolDaoDMSrv"); // $NON-NLS-1$

			srv.executeSQL(context);
		} catch (Exception e) {

			throw e;
		}

	}

	public void deleteItemNode(Context context) throws Exception {
		SQLAccessService srv = (SQLAccessService) Service.readObject("itemToolDaoDNSrv"); // $NON-NLS-1$
		srv.executeSQL(context);
	}

	/**
	 * Runs the delete service first, then runs the add service once per key of the map built from
	 * the "item" value, with the key in tempMenuId and its value in tempPrivilege.
	 */
	public void enableItemRole(Context context) throws Exception {
		try {
			Object obj = context.getValueAt("item"); // $NON-NLS-1$

			SQLAccessService srv = (SQLAccessService) Service.readObject("EnableItemRoleDelSrv"); // $NON-NLS-1$
			srv.executeSQL(context);

			srv = (SQLAccessService) Service.readObject("EnableItemRoleAddSrv"); // $NON-NLS-1$

			context.getKeyedCollection().addDataField("tempMenuId", ""); // $NON-NLS-1$ //$NON-NLS-2$
			context.getKeyedCollection().addDataField("tempPrivilege", ""); // $NON-NLS-1$ //$NON-NLS-2$

			Map menuOpers = HttpRequestUtil.getSeprateValues(obj);
			Set keys = menuOpers.keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String key = (String) it.next();
				context.setValueAt("tempMenuId", key); // $NON-NLS-1$
				context.setValueAt("tempPrivilege", menuOpers.get(key)); // $NON-NLS-1$

				srv.executeSQL(context);
			}

		} catch (Exception e) {
			throw e;
		} finally {
			context.getKeyedCollection().removeElementAt("tempMenuId"); // $NON-NLS-1$
			context.getKeyedCollection().removeElementAt("tempPrivilege"); // $NON-NLS-1$
		}

	}

	/**
	 * Same delete-then-add pattern as enableItemRole, but each map key goes into tempItemId.
	 */
	public void enableItemUser(Context context) throws Exception {
		try {

			Object obj = context.getValueAt("item"); // $NON-NLS-1$

			SQLAccessService srv = (SQLAccessService) Service.readObject("EnableItemUserDelSrv"); // $NON-NLS-1$
			srv.executeSQL(context);

			srv = (SQLAccessService) Service.readObject("EnableItemUserAddSrv"); // $NON-NLS-1$
			context.getKeyedCollection().addDataField("tempItemId", ""); // $NON-NLS-1$ //$NON-NLS-2$
			context.getKeyedCollection().addDataField("tempPrivilege", ""); // $NON-NLS-1$ //$NON-NLS-2$
			Map menuOpers = HttpRequestUtil.getSeprateValues(obj);
			Set keys = menuOpers.keySet();
			for (Iterator it = keys.iterator(); it.hasNext();) {
				String key = (String) it.next();
				context.setValueAt("tempItemId", key); // $NON-NLS-1$
				context.setValueAt("tempPrivilege", menuOpers.get(key)); // $NON-NLS-1$

				srv.executeSQL(context);
			}

		} catch (Exception e) {
			throw e;
		} finally {
			context.getKeyedCollection().removeElementAt("tempItemId"); // $NON-NLS-1$
			context.getKeyedCollection().removeElementAt("tempPrivilege"); // $NON-NLS-1$
		}

	}

	/**
	 * Runs the service against the root context and returns the root's "roleItemPrivilegeIcoll";
	 * the argument is unused.
	 */
	public IndexedCollection getItemRolePrivilege(Context context) throws Exception {
		SQLAccessService srv = (SQLAccessService) Service.readObject("itemToolDaoGetIRPSrv"); // $NON-NLS-1$
		srv.executeSQL(Context.getRoot());
		return (IndexedCollection) Context.getRoot().getElementAt("roleItemPrivilegeIcoll"); // $NON-NLS-1$
	}

	/**
	 * Unlike the role variant, this runs against and reads from the passed context.
	 */
	public IndexedCollection getItemUserPrivilege(Context context) throws Exception {
		SQLAccessService srv = (SQLAccessService) Service.readObject("itemToolDaoGetIUPSrv"); // $NON-NLS-1$

		srv.executeSQL(context);

		return (IndexedCollection) context.getElementAt("userItemPrivilegeIcoll"); // $NON-NLS-1$
	}

	/**
	 * The service runs on the root context and leaves its results there for callers.
	 */
	public void itemList(Context context) throws Exception {

		SQLAccessService srv = (SQLAccessService) Service.readObject("itemToolDaoItemListSrv"); // $NON-NLS-1$

		srv.executeSQL(Context.getRoot());
	}

	public void newItemNode(Context context) throws Exception {
		SQLAccessService srv = (SQLAccessService) Service.readObject("itemToolDaoNewItemNodeSrv"); // $NON-NLS-1$

		srv.executeSQL(context);
	}

	public void updateItemNode(Context context) throws Exception {
		SQLAccessService srv = (SQLAccessService) Service.readObject("itemToolDaoUpdateItemNodeSrv"); // $NON-NLS-1$

		srv.executeSQL(context);
	}

}
