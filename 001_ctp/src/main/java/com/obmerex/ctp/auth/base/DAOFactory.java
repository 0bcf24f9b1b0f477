/*
 * Provides the data-access objects and, on first construction, preloads one instance of each
 * listed DAO class into a shared static table. Class names come from the DAOList resource bundle
 * under keys built from the DAO type and a DAO name. Each class is built through its Context
 * constructor with the root context, and a static flag is then set so later factories skip the
 * load. The get methods do not read that table; each call constructs a new SQL implementation
 * bound to the context it is given.
 */
package com.obmerex.ctp.auth.base;

import com.obmerex.cte.base.CTEObjectNotFoundException;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.menutool.dao.ItemToolDAO;
import com.obmerex.ctp.auth.menutool.dao.MenuToolDAO;
import com.obmerex.ctp.auth.menutool.dao.impl.SQLItemToolDAO;
import com.obmerex.ctp.auth.menutool.dao.impl.SQLMenuToolDAO;
import com.obmerex.ctp.auth.usermgmt.BranchDAO;
import com.obmerex.ctp.auth.usermgmt.RoleDAO;
import com.obmerex.ctp.auth.usermgmt.UserDAO;
import com.obmerex.ctp.auth.usermgmt.UserProfileDAO;
import com.obmerex.ctp.auth.usermgmt.impl.SQLBranchDAO;
import com.obmerex.ctp.auth.usermgmt.impl.SQLRoleDAO;
import com.obmerex.ctp.auth.usermgmt.impl.SQLUserDAO;
import com.obmerex.ctp.auth.usermgmt.impl.SQLUserProfileDAO;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * <p>Description: DAO工厂</p>
 *
 */
public class DAOFactory {

	/**
	 * Keyed by names such as SQL_USER_DAO; an entry is absent when its class could not be loaded
	 * or built.
	 */
	static Map daoTables = new Hashtable();

	static final String BRANCH_DAO = "BRANCH_DAO";

	static final String USER_DAO = "USER_DAO";

	static final String ROLE_DAO = "ROLE_DAO";

	static final String USERPROFILE_DAO = "USERPROFILE_DAO";

	static final String MENU_DAO = "MENU_DAO";

	static final String ITEM_DAO = "ITEM_DAO";

	static final String[] DAO_LIST = { BRANCH_DAO, USER_DAO, ROLE_DAO,
			USERPROFILE_DAO, MENU_DAO, ITEM_DAO };

	static String daoType = "SQL";

	private static final String BUNDLE_NAME = "com.obmerex.ctp.auth.base.DAOList";

	/**
	 * Loaded during class initialisation, so a missing bundle makes that initialisation fail.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private static boolean INIT_FLAG = false;

	public DAOFactory() {
		if (!isInit()) {
			init();
		}
	}

	private static boolean isInit() {
		return INIT_FLAG;
	}

	private static void init() {
		String tmpDaoType = null;
		try {
			tmpDaoType = (String) Context.getRoot().getValueAt("daoType");
		} catch (Exception e) {
		}
		// the configured type is read but only the SQL implementations are used
		daoType = "SQL";
		// A reflective failure for one entry is ignored and the loop moves on. A key missing from
		// the bundle throws MissingResourceException, which no catch here handles, so construction
		// fails and the flag stays false.
		for (int i = 0; i < DAO_LIST.length; i++) {
			try {

				Class<?> daoClass = Class.forName(RESOURCE_BUNDLE
						.getString(getDAOName(DAO_LIST[i])));
				Class<?>[] paramTypes = { Context.class };
				Constructor<?> constructor = daoClass.getDeclaredConstructor(paramTypes);
				Object[] params = { Context.getRoot() };
				Object daoObject = constructor.newInstance(params);
				daoTables.put(getDAOName(DAO_LIST[i]), daoObject);
			} catch (ClassNotFoundException ex) {
			} catch (SecurityException ex) {
			} catch (NoSuchMethodException ex) {
			} catch (InvocationTargetException ex) {
			} catch (IllegalArgumentException ex) {
			} catch (IllegalAccessException ex) {
			} catch (InstantiationException ex) {
			}
		}
		setInit(true);
	}

	private static void setInit(boolean init) {
		INIT_FLAG = init;
	}

	/**
	 * 获取branchDAO对象
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public BranchDAO getBranchDAO(Context ctx) throws Exception {

		// Returns a new instance on every call, bound to ctx and independent of the preloaded
		// table.
		return new SQLBranchDAO(ctx);
	}

	/**
	 * 获取ItemToolDAO对象
	 * @param context
	 * @return
	 * @throws CTEObjectNotFoundException
	 */
	public ItemToolDAO getItemToolDAO(Context context)
			throws CTEObjectNotFoundException {
		return new SQLItemToolDAO(context);
	}

	/**
	 * 获取MenuToolDAO对象
	 * @param context
	 * @return
	 * @throws CTEObjectNotFoundException
	 */
	public MenuToolDAO getMenuToolDAO(Context context)
			throws CTEObjectNotFoundException {
		return new SQLMenuToolDAO(context);
	}

	/**
	 * 获取RoleDAO对象
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public RoleDAO getRoleDAO(Context ctx) throws Exception {

		return new SQLRoleDAO(ctx);
	}

	/**
	 * 获取UserDAO对象
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public UserDAO getUserDAO(Context ctx) throws Exception {
		return new SQLUserDAO(ctx);

	}

	/**
	 * 获取UserProfileDAO对象
	 * @param ctx
	 * @return
	 * @throws Exception
	 */
	public UserProfileDAO getUserProfileDAO(Context ctx) throws Exception {
		return new SQLUserProfileDAO(ctx);

	}

	/**
	 * For example, BRANCH_DAO becomes SQL_BRANCH_DAO, because init forces daoType to SQL.
	 */
	private static String getDAOName(String dao) {
		return daoType + "_" + dao;
	}

}
