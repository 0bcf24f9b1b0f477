/*
 * Checks the userId and password in the context against the root context's "userInfoIcoll"
 * entries, then runs UserInfoModel.queryNowRole. On a password match it copies the entry's user
 * and branch fields into the parent context. A wrong password or any exception sets
 * "tranErrorCode" and "tranErrorMsg" from bundle key CTP-ERR-000001 instead of setting
 * "CTEException". In every case it returns RETURN_ERROR.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.cte.base.international.Log;
import com.obmerex.cte.base.international.LogFactory;
import com.obmerex.cte.base.international.MessageResources;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.usermgmt.UserInfoModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 *	描述:用户拥有角色查询
 *
 */
public class AuthUserQueryNowRoleAction extends CTEAction {

	public int execute(Context actx) throws Exception {
		//验证密码字段
		try{
			String userId = (String)actx.getValueAt("userId"); 
			String pwd = (String)actx.getValueAt("pw"); 
			IndexedCollection icoll = (IndexedCollection)Context.getRoot().getElementAt("userInfoIcoll"); 
			for(int i=0;i<icoll.size();i++){
				KeyedCollection kcoll = (KeyedCollection) icoll.getElement(i);
				// The first entry with an equal userId decides the outcome; if no entry matches,
				// the loop ends without writing anything and the role query still runs.
				if(((String) kcoll.getValueAt("userId")).equals(userId)){
					//匹配用户号
					if(((String)kcoll.getValueAt("userPassword")).equals(pwd)){
						//密码匹配，继续登陆后其他部分动作
						Context sessCtx = actx.getParent();
						// The fields are written to the parent context of actx, not to actx
						// itself.
						sessCtx.setValueAt("userId",(String)kcoll.getValueAt("userId"));
						sessCtx.setValueAt("userName",(String)kcoll.getValueAt("userName"));
						sessCtx.setValueAt("userState",(String)kcoll.getValueAt("userState"));
						sessCtx.setValueAt("branchId",(String)kcoll.getValueAt("branchId"));
						sessCtx.setValueAt("branchName",(String)kcoll.getValueAt("branchName"));
						sessCtx.setValueAt("userLevel",(String)kcoll.getValueAt("userLevel"));
						sessCtx.setValueAt("userDes",(String)kcoll.getValueAt("userDes"));
						sessCtx.setValueAt("userPhone",(String)kcoll.getValueAt("userPhone"));
						sessCtx.setValueAt("userEmail",(String)kcoll.getValueAt("userEmail"));
						sessCtx.setValueAt("userAddress",(String)kcoll.getValueAt("userAddress"));
						sessCtx.setValueAt("userPostcode",(String)kcoll.getValueAt("userPostcode"));
						break;
					}else{
						//密码错误
						MessageResources msgs = MessageResources.getMessageResources(AuthConstant.RES_BOUNDLE_NAME);
						String msg = msgs.getMessage("CTP-ERR-000001");	
						//没有用户名和密码或密码错误
						try{           
							// Only the prefix "CTP-ERR-" is stored as the code, and the message
							// comes from the bundle without a locale argument.
							actx.setValueAt("tranErrorCode","CTP-ERR-");
							actx.setValueAt("tranErrorMsg",msg);
						    return AuthConstant.RETURN_ERROR;
						}catch(Exception ee){              			      
							return AuthConstant.RETURN_ERROR;         		
						} 
					}
				}
			}
			// This is reached after a password match or when no entry has this userId.
			AuthInfoModelFactory mf = new AuthInfoModelFactory();
			UserInfoModel um = mf.getUserInfoModel();
			um.queryNowRole(actx);
			return AuthConstant.RETURN_OK;
		}catch(Exception e){
			// Every failure, including an AuthException from queryNowRole, is logged and reported
			// with the same message; a failure while storing it still returns RETURN_ERROR.
			Log log = LogFactory.getLog(this.getClass());
			log.error(e.toString());
			
			MessageResources msgs = MessageResources.getMessageResources(AuthConstant.RES_BOUNDLE_NAME);
			String msg = msgs.getMessage("CTP-ERR-000001");	
			try{           
				actx.setValueAt("tranErrorCode","CTP-ERR-");
				actx.setValueAt("tranErrorMsg",msg);
				return AuthConstant.RETURN_ERROR;
			}catch(Exception ee){              			      
				return AuthConstant.RETURN_ERROR;         		
			} 
		}
	}

}
