/*
 * Runs ItemModel.chainItemMenu on the context, using the model from AuthInfoModelFactory. An
 * AuthException is stored under "CTEException" with RETURN_ERROR returned, while any other
 * exception propagates out of execute.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.ItemModel;
import com.obmerex.ctp.auth.util.AuthConstant;

public class ChainItemMenuAction extends CTEAction
{
	public int execute(Context actx) throws Exception
	{
		try
		{
			AuthInfoModelFactory itemNodeFactory = new AuthInfoModelFactory();
			ItemModel itemModel = itemNodeFactory.getItemModel();
			itemModel.chainItemMenu(actx);
			return AuthConstant.RETURN_OK;
		}
		catch(AuthException e)
		{
			actx.setValueAt("CTEException",e);
			return AuthConstant.RETURN_ERROR;
		}
	}
}
