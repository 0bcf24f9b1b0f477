package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Configs;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.cte.base.international.Log;
import com.obmerex.cte.base.international.LogFactory;
import com.obmerex.ctp.auth.AuthException;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Api_TcpipCheckLogonUserAction extends CTEAction {
	
	public int execute(Context context) throws Exception {
		try{
			String userId = (String)context.getValueAt("userId"); 
			String pwd = (String)context.getValueAt("pw"); 
			IndexedCollection icoll = (IndexedCollection)Context.getRoot().getElementAt("userInfoIcoll"); 
			int ret = -1;
			for(int i=0;i<icoll.size();i++){
				KeyedCollection kcoll = (KeyedCollection) icoll.getElement(i);
				if(((String) kcoll.getValueAt("userId")).equals(userId)){
					//匹配用户号
					if(((String)kcoll.getValueAt("userPassword")).equals(pwd)){
						context.setValueAt("userState",(String)kcoll.getValueAt("userState"));
						context.setValueAt("userName",(String)kcoll.getValueAt("userName"));
						//用户登陆成功后把登录用户的最后登录时间写在此处
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
						context.setValueAt("lastLogon", sdf.format(Calendar.getInstance().getTime()));
						ret = 0;
						break;
					}else{
						//密码错误
						Exception e = null;
						context.setValueAt("CTEException",new AuthException("CTP-ERR-000002","Api_TcpipCheckLogonUserAction.execute()","password error.",e,(String)Configs.getSettings().getValueAt("CTPKey.international")));
						return -1;
					}
				}
				
			}
			if(ret==-1){
				//异常，无此用户
				Exception e = null;
				context.setValueAt("CTEException",new AuthException("CTP-ERR-000001","Api_TcipipCheckLogonUserAction.execute()","no such user.",e,(String)Configs.getSettings().getValueAt("CTPKey.international")));
				return -1;
			}
			return 0;
		}catch(Exception e){
			Log log = LogFactory.getLog(this.getClass());
			log.error(e.toString());
			//系统级异常
			context.setValueAt("CTEException",new AuthException("CTP-ERR-000004","Api_TcpipCheckLogonUserAction.execute()","logon error.",e,(String)Configs.getSettings().getValueAt("CTPKey.international")));
			return -1;
		}

	}
}
