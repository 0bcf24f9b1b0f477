/*
 * Lets a user change their own data. The user info model first applies modifySelf to the context,
 * then the profile model applies modify to the same context. No exception is caught, so a failure
 * in either call propagates, and if the first call throws, the profile update never runs.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.usermgmt.UserInfoModel;
import com.obmerex.ctp.auth.usermgmt.UserProfileInfoModel;
import com.obmerex.ctp.auth.util.AuthConstant;

public class authUserModifySelfAction extends CTEAction {
	    
	public int execute(Context context) throws Exception {
		 
		 String userId=(String)context.getValueAt("userId");
		 String pwd = null;
		 if(context.getValueAt("useroldPassword") != null){		 
		         pwd = (String) context.getValueAt("useroldPassword");
		 }
		 		 
		 AuthInfoModelFactory mf = new AuthInfoModelFactory();
		 UserInfoModel um = mf.getUserInfoModel();
		 UserProfileInfoModel upm = mf.getUserProfileInfoModel();

		um.modifySelf(context);

		upm.modify(context);
		 
		    return AuthConstant.RETURN_OK;  
	}

}
