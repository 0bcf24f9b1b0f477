/*
 * Passes user profile add, delete, modify and query requests to a UserProfileDAO. Each call gets a
 * new DAO from the inherited DAO factory and hands it the caller's Context unchanged. Any
 * exception from the lookup or the DAO is logged as text and rethrown as an AuthException that
 * carries an error code and the original exception as its cause.
 */
package com.obmerex.ctp.auth.usermgmt;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.international.Log;
import com.obmerex.cte.base.international.LogFactory;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.BaseInfoModel;
import com.obmerex.ctp.auth.base.DAOFactory;

/**
 * 业务模型类——该类负责按id添加、按id删除、按id修改、按id查询条件记录集操作。 <br>
 * <p>
 * 层次调用关系如下： 业务操作类 >> info_model >> *_dao >> Database
 */

public class UserProfileInfoModel extends BaseInfoModel {
	/**
	 * Adds a profile record by passing the caller's Context straight to the DAO's add. This method
	 * reads and sets nothing in the Context itself.
	 */
	public void add(Context ctx) throws Exception {
		try {
			// A factory lookup that fails is caught by the same handler as a DAO failure, so both
			// reach the caller as the same AuthException.
			DAOFactory df = getDAOFactory();
			UserProfileDAO userProfileDAO = df.getUserProfileDAO(ctx);
			userProfileDAO.add(ctx);
		} catch (Exception e) {
			// 取得并使用组件的日志文件
			Log log = LogFactory.getLog(getClass());
			// Only the exception text is logged here. The full exception stays reachable as the
			// cause of the AuthException built below.
			log.error(e.toString());

			// 抛出异常
			AuthException ae = new AuthException(
					"CTP-ERR-000115", "AuthUserAddOpStep.execute()",
					"add data error.", e);

			// Callers see only AuthException, so they must unwrap the cause to tell which database
			// error occurred.
			throw ae;
		}

	}

	/**
	 * 按关键字删除记录
	 * @param ctx 数据封装类
	 * @throws Exception 操作失败，抛出异常
	 */
	public void delete(Context ctx) throws Exception {
		try {
			DAOFactory df = getDAOFactory();
			UserProfileDAO userProfileDAO = df.getUserProfileDAO(ctx);
			// Same flow as add: factory lookup, then delegation with the whole Context.
			userProfileDAO.delete(ctx);
		} catch (Exception e) {
			// 取得并使用组件的日志文件
			Log log = LogFactory.getLog(getClass());
			log.error(e.toString());

			// 抛出异常
			AuthException ae = new AuthException(
					"CTP-ERR-000116", "AuthUserDeleteOpStep.execute()",
					"add data error.", e);

			throw ae;
		}

	}

	/**
	 * 修改记录
	 * @param ctx 数据封装类
	 * @throws Exception 操作失败，抛出异常
	 */
	public void modify(Context ctx) throws Exception {
		try {
			DAOFactory df = getDAOFactory();
			UserProfileDAO userProfileDAO = df.getUserProfileDAO(ctx);
			userProfileDAO.modify(ctx);
		} catch (Exception e) {
			// 取得并使用组件的日志文件
			Log log = LogFactory.getLog(getClass());
			log.error(e.toString());

			// 抛出异常
			AuthException ae = new AuthException(
					"CTP-ERR-000115", "AuthUserModifyOpStep.execute()",
					"add data error.", e);
			
			throw ae;
		}

	}

	/**
	 * 查询，返回结果集
	 * @param ctx 数据封装类
	 * @throws Exception 操作失败，抛出异常
	 */
	public void query(Context ctx) throws Exception {
		try {
			DAOFactory df = getDAOFactory();
			UserProfileDAO userProfileDAO = df.getUserProfileDAO(ctx);
			// Returns nothing, so any rows the DAO reads are not handed back through this method's
			// result.
			userProfileDAO.query(ctx);
		} catch (Exception e) {
			// 取得并使用组件的日志文件
			Log log = LogFactory.getLog(getClass());
			log.error(e.toString());

			// 抛出异常
			AuthException ae = new AuthException(
					"CTP-ERR-000114", "AuthUserAddOpStep.execute()",
					"add data error.", e);
			
			throw ae;
		}

	}
}
