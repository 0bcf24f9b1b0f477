/*
 * Gives each model a new DAOFactory, whose first construction preloads the configured DAOs.
 */
package com.obmerex.ctp.auth.base;

/**
 * <p>Description: 基础模型</p>
 *
 */
public class BaseInfoModel {

	public DAOFactory getDAOFactory() {
		return new DAOFactory();
	}
}
