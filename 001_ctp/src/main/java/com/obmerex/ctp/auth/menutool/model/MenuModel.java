/*
 * Wraps the menu-tool persistence calls in MenuToolDAO and keeps the menu list cached as
 * menuInfoIcoll in the root Context in line with them. Each public method builds a new DAOFactory,
 * gets the MenuToolDAO for the given context from it and hands that same context to the DAO, so
 * the DAO reads its inputs from the context and writes its results back into it. newMenuNode,
 * updateMenuNode and deleteMenuNode also edit the root list, and they do so only after the DAO
 * call returns. Every method logs any exception and rethrows it as an AuthException that carries
 * the method's own error code and the cause.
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
import com.obmerex.ctp.auth.menutool.dao.MenuToolDAO;

/**
 * Holds no fields of its own, so each call depends only on the Context passed in and on the shared
 * root Context.
 */
public class MenuModel extends BaseInfoModel {

	public MenuModel() {
		super();
	}

	/**
	 * 删除菜单节点
	 * @param context  serialNo
	 * @exception Exception
	 */
	public void deleteMenuNode(Context context) throws Exception {

		// The DAO delete comes first, so if it throws, the root list is never touched. The list
		// update sits inside the same try, so a failure there is also reported as CTP-ERR-000205,
		// even though the DAO delete has already run.
		try {
			// 获得dao工厂类实例
			DAOFactory menuDAOFactory = new DAOFactory();
			// 获得采用何种持久化方式的实例对象
			MenuToolDAO menuToolDAO = menuDAOFactory
					.getMenuToolDAO(context);

			// ------------------------------------------------------以下为核心代码
			// 调用持久化操作，完成删除操作
			menuToolDAO.deleteMenuNode(context);

			// -----------------------------------------------------更新Ctp上下文
			// 根节点上下文
			Context rootContext = Context.getRoot();

			// 取出上下文中综合数据集
			IndexedCollection icoll = (IndexedCollection) rootContext
					.getElementAt("menuInfoIcoll");

			// 在IColl循环，找到键值
			for (int i = 0; i < icoll.size(); i++) {
				// 得到rKColl
				KeyedCollection kcoll = (KeyedCollection) icoll.getElementAt(i);

				// 确认该KColl是否是要删除的kColl
				if (((String) kcoll.getValueAt("menuId"))
						.equals((String) context.getValueAt("theID"))) {
					// A cached row is removed when its menuId equals the context value theID. This
					// differs from updateMenuNode, which matches on the context's menuId.
					icoll.removeElementAt(i);
				}
			}
			// ---------------------------------------------------------上下文更新完成
		} catch (Exception e) {
			// Only the exception text is logged. The exception itself stays attached as the cause
			// of the AuthException thrown below.
			Log log = LogFactory.getLog(this.getClass());
			log.error(e.toString());

			AuthException ae = new AuthException(
					"CTP-ERR-000205",
					"DeleteMenuNodeOpStep.execute()",
					"delete data error.",
					e);

			throw ae;
		}
	}

	/**
	 * 赋予菜单相应权限
	 * @param context  serialNo
	 * @exception Exception
	 */
	public void enableMenuRole(Context context) throws Exception {
		// Unlike the three list-editing methods, this leaves the root menuInfoIcoll untouched. Any
		// outcome lives only in what the DAO writes to the context.
		try {
			// 1 获得dao工厂类实例
			DAOFactory menuDAOFactory = new DAOFactory();

			// 2 获得采用何种持久化方式的实例对象
			MenuToolDAO menuToolDAO = menuDAOFactory
					.getMenuToolDAO(context);

			// 3 调用持久化赋权操作
			menuToolDAO.enableMenuRole(context);
		} catch (Exception e) {
			Log log = LogFactory.getLog(this.getClass());
			log.error(e.toString());

			AuthException ae = new AuthException(
					"CTP-ERR-000321",
					"EnableMenuRole.execute()",
					"modify menu role's privilege error.",
					e);

			throw ae;
		}
	}

	/**
	 * 赋予菜单相应权限
	 * @param context serialNo
	 * @exception Exception
	 */
	public void enableMenuUser(Context context) throws Exception {
		// Same flow as enableMenuRole but for user assignments. Failures map to CTP-ERR-000322
		// rather than 000321.
		try {
			// 1 获得dao工厂类实例
			DAOFactory menuDAOFactory = new DAOFactory();

			// 2 获得采用何种持久化方式的实例对象
			MenuToolDAO menuToolDAO = menuDAOFactory
					.getMenuToolDAO(context);

			// 3 调用持久化赋权操作
			menuToolDAO.enableMenuUser(context);

		} catch (Exception e) {
			Log log = LogFactory.getLog(this.getClass());
			log.error(e.toString());

			AuthException ae = new AuthException(
					"CTP-ERR-000322",
					"EnableMenuUser.execute()",
					"modify menu user's privilege error.",
					e);

			throw ae;
		}
	}

	/**
	 * 设置菜单角色 获得权限位
	 * @param context  serialNo
	 *
	 * @exception Exception
	 */
	public void getMenuRolePrivilege(Context context) throws Exception {

		// Despite the get prefix, nothing is returned. Whatever the DAO finds is left in the
		// context for the caller to read.
		try {
			// 1 获得dao工厂类实例
			DAOFactory menuDAOFactory = new DAOFactory();


			// 2 获得采用何种持久化方式的实例对象
			MenuToolDAO menuToolDAO = menuDAOFactory
					.getMenuToolDAO(context);

			// 3 调用持久化查询操作
			menuToolDAO.getMenuRolePrivilege(context);

		} catch (Exception e) {
			Log log = LogFactory.getLog(this.getClass());
			log.error(e.toString());

			AuthException ae = new AuthException(
					"CTP-ERR-000323",
					"SetMenuRolePrivilegeOpStep.execute()",
					"query menu role's privilege error.",
					e);

			throw ae;
		}
	}

	/**
	 * 获得用户相应权限
	 * @param context  serialNo,operation,userId
	 * @exception Exception
	 */
	public void getMenuUserPrivilege(Context context) throws Exception {

		// The context values the query needs are read by the DAO, not here. This method only
		// forwards the context and maps failures to CTP-ERR-000324.
		try {
			// 1 获得dao工厂类实例
			DAOFactory menuDAOFactory = new DAOFactory();

			// 2 获得采用何种持久化方式的实例对象
			MenuToolDAO menuToolDAO = menuDAOFactory
					.getMenuToolDAO(context);

			// 3 调用持久化查询操作
			menuToolDAO.getMenuUserPrivilege(context);

		} catch (Exception e) {
			Log log = LogFactory.getLog(this.getClass());
			log.error(e.toString());

			AuthException ae = new AuthException(
					"CTP-ERR-000324",
					"CreateMenuTreeForUserOpStep.execute()",
					"query menu user's privilege error.",
					e);

			throw ae;
		}
	}

	/**
	 * 查询菜单列表
	 * @param context  serialNo,menutIDIcoll,markerInfoKColl-beginNum:displayNum:markerString; 
	 * 				   其中beginNum为数据库查询的起始行数，int型 displayNum为显示行数，int型 markerString为加密的String型
	 * @exception Exception
	 */
	public void menuList(Context context) throws Exception {

		// The paging values in markerInfoKColl are consumed by the DAO. This method neither checks
		// them nor updates the root list.
		try {

			// 1 获得dao工厂类实例
			DAOFactory menuDAOFactory = new DAOFactory();

			// 2 获得采用何种持久化方式的实例对象
			MenuToolDAO menuToolDAO = menuDAOFactory
					.getMenuToolDAO(context);

			// 3 调用持久化查询操作
			menuToolDAO.menuList(context);
		} catch (Exception e) {
			Log log = LogFactory.getLog(this.getClass());
			log.error(e.toString());

			AuthException ae = new AuthException(
					"CTP-ERR-000207",
					"MenuListOpStep.execute()",
					"query data error.",
					e);

			throw ae;
		}
	}

	/**
	 * 增加新菜单
	 * @param context  serialNo
	 * @exception Exception
	 */
	public void newMenuNode(Context context) throws Exception {

		// The DAO insert runs first. Only after it succeeds is a matching row appended to the
		// cached menuInfoIcoll.
		try {

			// 1 获得dao工厂类实例
			DAOFactory menuDAOFactory = new DAOFactory();

			// 2 获得采用何种持久化方式的实例对象
			MenuToolDAO menuToolDAO = menuDAOFactory
					.getMenuToolDAO(context);

			// 3 调用持久化操作
			menuToolDAO.newMenuNode(context);

			// -----------------------------------------------------更新Ctp上下文
			// 根节点上下文
			Context rootContext = Context.getRoot();

			// 得到查询列表综合、用于修改展示
			IndexedCollection menuicoll = (IndexedCollection) rootContext
					.getElementAt("menuInfoIcoll");

			// The first cached row is the template for the new row, so menuInfoIcoll must hold at
			// least one entry. If this lookup fails, the catch reports CTP-ERR-000201 although the
			// DAO insert has already run.
			DataElement dataKcoll = (DataElement) menuicoll
					.getElementAt(0);

			// 复制dataKcoll为kcoll
			KeyedCollection kcoll = (KeyedCollection) dataKcoll
					.clone();

			// 去除权限位
			IndexedCollection privilegeIcoll = (IndexedCollection) kcoll
					.getElementAt("itemIDIcoll");
			// Empties the itemIDIcoll held by the copy, so the new menu row starts with no
			// privilege entries of its own.
			privilegeIcoll.removeAll();

			// 为kcoll赋值菜单信息
			kcoll.setValueAt("menuId",
					(String) context.getValueAt("menuId"));
			kcoll.setValueAt("menuName",
					(String) context.getValueAt("menuName"));
			kcoll.setValueAt("menuLevel",
					(String) context.getValueAt("menuLevel"));
			// menuParentId is set only when a row is created. updateMenuNode does not copy it, so
			// a cached row keeps the parent it was added with.
			kcoll.setValueAt("menuParentId",
					(String) context.getValueAt("menuParentId"));
			kcoll.setValueAt("menuName",
					(String) context.getValueAt("menuName"));
			kcoll.setValueAt("menuStatus",
					(String) context.getValueAt("menuStatus"));
			kcoll.setValueAt("menuLabel",
					(String) context.getValueAt("menuLabel"));
			kcoll.setValueAt("menuDesc",
					(String) context.getValueAt("menuDesc"));

			// 将已编辑好的kcoll加入IColl中
			menuicoll.addElement(kcoll);
		} catch (Exception e) {
			Log log = LogFactory.getLog(this.getClass());
			log.error(e.toString());

			AuthException ae = new AuthException(
					"CTP-ERR-000201",
					"NewMenuNodeOpStep.execute()",
					"add data error.",
					e);

			throw ae;
		}
		return;
	}

	/**
	 * 修改菜单信息
	 * @param context serialNo
	 * @exception Exception
	 */
	public void updateMenuNode(Context context) throws Exception {

		// The cached row is found by menuId and edited in place after the DAO update. Its menuId
		// and menuParentId stay as they were.
		try {
			// 1 获得dao工厂类实例
			DAOFactory menuDAOFactory = new DAOFactory();

			// 2 获得采用何种持久化方式的实例对象
			MenuToolDAO menuToolDAO = menuDAOFactory
					.getMenuToolDAO(context);

			// 3 调用持久化操作
			menuToolDAO.updateMenuNode(context);

			// -----------------------------------------------------更新Ctp上下文
			// 根节点上下文
			Context rootContext = Context.getRoot();

			// 取出上下文中综合数据集
			IndexedCollection icoll = (IndexedCollection) rootContext
					.getElementAt("menuInfoIcoll");
			// 在IColl循环，找到键值
			for (int i = 0; i < icoll.size(); i++) {
				// 得到rKColl
				KeyedCollection kcoll = (KeyedCollection) icoll
						.getElementAt(i);

				// 确认该KColl是否是要改变的kColl
				if (((String) kcoll.getValueAt("menuId"))
						.equals((String) context.getValueAt("menuId"))) {
					// 赋新值
					kcoll.setValueAt("menuName",
							(String) context.getValueAt("menuName"));
					// Only rows whose menuId matches get the five fields. If no row matches, the
					// cached list is left as it was and no error is raised.
					kcoll.setValueAt("menuLevel",
							(String) context.getValueAt("menuLevel"));
					kcoll.setValueAt("menuStatus",
							(String) context.getValueAt("menuStatus"));
					kcoll.setValueAt("menuLabel",
							(String) context.getValueAt("menuLabel"));
					kcoll.setValueAt("menuDesc",
							(String) context.getValueAt("menuDesc"));
				}
			}
			// ---------------------------------------------------------上下文更新完成
		} catch (Exception e) {
			// A failure in either the DAO update or the cache loop is reported as CTP-ERR-000203.
			Log log = LogFactory.getLog(this.getClass());
			log.error(e.toString());

			AuthException ae = new AuthException(
					"CTP-ERR-000203",
					"UpdateMenuNodeOpStep.execute()",
					"update data error.",
					e);

			throw ae;
		}
	}

}
