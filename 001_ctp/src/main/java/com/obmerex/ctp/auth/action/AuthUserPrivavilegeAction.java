/*
 * Decides whether the logged-in user's userLevel allows work on data that belongs to a branch of a
 * given level. It first rejects data whose configured field equals sysValue. It then admits level
 * "99", and admits a level starting with "0" when the branch levels are equal. Otherwise the
 * numeric level must cover the data's branch level minus the user's branch level. A denial or
 * error puts a TranFailException under "CTEException".
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.CTEConstance;
import com.obmerex.cte.base.Configs;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.TranFailException;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * 描述:用户权限控制
 *
 */
public class AuthUserPrivavilegeAction extends CTEAction {

	/**
	  * userLevel 用户权限级别
	  * sysField  需要验证数据的字段
	  * sysValue  系统默认值
	  * levelField  需要验证数据的所属机构级别
	  */
	public int execute(Context actx) throws Exception {

		try {
			//获取登录用户的权限信息
			String userLevel = (String) actx.getValueAt("userLevel");
			
			//对数据进行过滤
			String systemFieldValue = "";
			String sysValue ="";
			try{
				// If this block throws for any reason, for example because sysField or its value
				// is absent, the check is skipped and execution continues.
				systemFieldValue = (String) actx.getValueAt((String) getParams().getValueAt("sysField"));
				sysValue = (String) actx.getValueAt("sysValue");
				// A match blocks the request with code AuthUserPrivavilegeAction002 and a return
				// value of 1.
				if(systemFieldValue.equals(sysValue)){
					actx.setValueAt("CTEException", new TranFailException("AuthUserPrivavilegeAction002", "AuthUserPrivavilegeAction.execute()", "system default config,do not modify!", "", (String) actx.getValueAt((String) Configs.getSettings().getValueAt("CTPKey.international"))));
					return 1;
				}
			}catch(Exception e){
				//异常处理，如果service未传递这些参数，则说明，不需要此功能。
			}

			// A null userLevel throws here and is reported by the outer catch as
			// AuthUserPrivavilegeAction001.
			if (userLevel.equals("99")) {
				//系统管理员特殊用户，不需要判断权限级别
				return AuthConstant.RETURN_OK;
			} else {
				// Both levels must parse as integers; a missing or non-numeric value goes to the
				// outer catch.
				int formlevel = Integer.parseInt((String) actx.getValueAt((String) getParams().getValueAt("levelField")));
				int userlevel = Integer.parseInt((String) actx.getValueAt("branchLevel"));
				if (userLevel.startsWith("0") && userlevel == formlevel) {
					//0开头则代表不能跨越当前机构，同级机构不需判断权限级别
					return AuthConstant.RETURN_OK;
				} else {
					int iL = 0;
					// The number after the first "|" is the level, e.g. "1|2" gives 2, and with
					// formlevel 3 and branchLevel 1, 2 >= 2 allows access, while formlevel 4 needs
					// 3 and is refused.
					int idx = userLevel.indexOf("|");
					if (idx == -1) { //不含分隔符时整体即为权限级别
						iL = Integer.parseInt(userLevel);
					} else {
						iL = Integer.parseInt(userLevel.substring(idx + 1));
					}
					//权限级别需覆盖数据所属机构级别与用户机构级别之差
					if (iL >= (formlevel - userlevel)) {
						return AuthConstant.RETURN_OK;
					} else {
						actx.setValueAt("CTEException", new TranFailException("AuthUserPrivavilegeAction003", "AuthUserPrivavilegeAction.execute()", "no privalege context! current struct level " + formlevel + " overrun  user privalege level:struct level " + userlevel + " plus " + iL, "", (String) actx.getValueAt((String) Configs.getSettings().getValueAt("CTPKey.international"))));
						return 1;
					}
				}
			}
		} catch (Exception ex) {
			actx.setValueAt("CTEException", new TranFailException("AuthUserPrivavilegeAction001", "AuthUserPrivavilegeAction.execute()", ex.toString(), CTEConstance.getThrowableStackMsg(ex), (String) actx.getValueAt((String) Configs.getSettings().getValueAt("CTPKey.international"))));
			return AuthConstant.RETURN_ERROR;
		}

	}
}
