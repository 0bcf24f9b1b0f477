/*
 * Checks the userId and password in the context against the entries of the root context's
 * "userInfoIcoll" collection. On a match it copies the entry's userState and userName into the
 * context, stamps lastLogon and returns RETURN_OK. A wrong password, an unknown user or any
 * exception stores an AuthException under "CTEException" and returns RETURN_ERROR.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Configs;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.cte.base.international.Log;
import com.obmerex.cte.base.international.LogFactory;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.util.AuthConstant;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Api_TcpipCheckLogonUserAction extends CTEAction {
	
	public int execute(Context context) throws Exception {
		try{
			String userId = (String)context.getValueAt("userId"); 
			String pwd = (String)context.getValueAt("pw"); 
			IndexedCollection icoll = (IndexedCollection)Context.getRoot().getElementAt("userInfoIcoll"); 
			// Becomes RETURN_OK only on a password match, so a loop that ends with it unchanged
			// means no entry had this userId.
			int ret = AuthConstant.RETURN_ERROR;
			for(int i=0;i<icoll.size();i++){
				KeyedCollection kcoll = (KeyedCollection) icoll.getElement(i);
				// The first entry with an equal userId decides the outcome; an entry with a null
				// userId throws, and the catch reports that as CTP-ERR-000004.
				if(((String) kcoll.getValueAt("userId")).equals(userId)){
					//匹配用户号
					if(((String)kcoll.getValueAt("userPassword")).equals(pwd)){
						context.setValueAt("userState",(String)kcoll.getValueAt("userState"));
						context.setValueAt("userName",(String)kcoll.getValueAt("userName"));
						//用户登陆成功后把登录用户的最后登录时间写在此处
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
						// A twelve-digit stamp of year, month, day, hour and minute, taken from
						// the current clock.
						context.setValueAt("lastLogon", sdf.format(Calendar.getInstance().getTime()));
						ret = AuthConstant.RETURN_OK;
						break;
					}else{
						//密码错误
						Exception e = null;
						// A wrong password returns at once with CTP-ERR-000002 and a null cause,
						// so later entries are never checked.
						context.setValueAt("CTEException",new AuthException("CTP-ERR-000002","Api_TcpipCheckLogonUserAction.execute()","password error.",e,(String)Configs.getSettings().getValueAt("CTPKey.international")));
						return AuthConstant.RETURN_ERROR;
					}
				}
				
			}
			if(ret==AuthConstant.RETURN_ERROR){
				//异常，无此用户
				Exception e = null;
				context.setValueAt("CTEException",new AuthException("CTP-ERR-000001","Api_TcipipCheckLogonUserAction.execute()","no such user.",e,(String)Configs.getSettings().getValueAt("CTPKey.international")));
				return AuthConstant.RETURN_ERROR;
			}
			return AuthConstant.RETURN_OK;
		}catch(Exception e){
			Log log = LogFactory.getLog(this.getClass());
			log.error(e.toString());
			//系统级异常
			context.setValueAt("CTEException",new AuthException("CTP-ERR-000004","Api_TcpipCheckLogonUserAction.execute()","logon error.",e,(String)Configs.getSettings().getValueAt("CTPKey.international")));
			return AuthConstant.RETURN_ERROR;
		}

	}
}
