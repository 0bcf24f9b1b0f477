package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.usermgmt.BranchInfoModel;

/**
 * 描述:机构信息删除
 *
 */
public class AuthBranchDeleteAction extends CTEAction {

	public int execute(Context actx) throws Exception {
		try {
			AuthInfoModelFactory mf = new AuthInfoModelFactory();
			BranchInfoModel bm = mf.getBranchInfoModel();
			bm.delete(actx);
			return 0;
		} catch (AuthException e) {
			actx.setValueAt("CTEException", e);
			return -1;
		}
	}

}
