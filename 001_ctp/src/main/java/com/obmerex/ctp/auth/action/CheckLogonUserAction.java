/*
 * Validates a logon request held in the context: it confirms the user exists and is active, checks
 * the password unless ssic data is present, settles the current role and then loads the user
 * profile. Each check reads the flags found in the context after the preceding UserInfoModel call.
 * The role and profile queries run only once the user checks have passed. Every failure stores an
 * AuthException under CTEException and returns RETURN_ERROR, and only the full path returns
 * RETURN_OK.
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
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.usermgmt.UserInfoModel;
import com.obmerex.ctp.auth.usermgmt.UserProfileInfoModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * <p>Title: CheckLogonUserAction.java</p>
 * <p>Description: the action used for checking the user who logon exists or not</p>
 */
public class CheckLogonUserAction extends CTEAction {
    public int execute(Context context) throws Exception {
        try {
            String userId = (String) context.getValueAt("userId"); //logoned user.
            String pwd = (String) context.getValueAt("pw");
            // defaultRoleId is the role asked for at logon. When roleFlag is "0" it must match one
            // of the user's roles, or, if it is empty, it is replaced by the user's first role.
            String defaultRoleId = (String) context.getValueAt("defaultRoleId"); //current role
            String roleFlag = (String) context.getValueAt("roleFlag");

            int ret = AuthConstant.RETURN_ERROR;

            AuthInfoModelFactory mf = new AuthInfoModelFactory();
            UserInfoModel um = mf.getUserInfoModel();

            //check the User exists and its status
            um.checkUserExist(context);

            // The isUserExist and isRightStatus flags are read after checkUserExist, and any value
            // other than "1" fails the check. A null flag throws NullPointerException, which ends
            // in the generic catch as CTP-ERR-000004.
            if (((String) context.getValueAt("isUserExist"))
                                 .equals("1")) {
                if (!((String) context.getValueAt("isRightStatus"))
                                      .equals("1")) {
                    Exception e = null;
                    // The message locale comes from the context field whose name is configured
                    // under CTPKey.international. Every error raised in this method uses the same
                    // lookup.
                    context.setValueAt("CTEException",
                                       new AuthException("CTP-ERR-000005",
                                                         "CheckLogonUserAction.execute()",
                                                         "user is inactive.", e,
                                                         (String) context.getValueAt(
                                                                 (String) Configs.getSettings()
                                                                                 .getValueAt("CTPKey.international"))));
                    return AuthConstant.RETURN_ERROR;
                }
            } else {
                Exception e = null;
                context.setValueAt("CTEException",
                                   new AuthException("CTP-ERR-000001",
                                                     "CheckLogonUserAction.execute()",
                                                     "no such user.", e,
                                                     (String) context.getValueAt(
                                                             (String) Configs.getSettings()
                                                                             .getValueAt("CTPKey.international"))));
                return AuthConstant.RETURN_ERROR;
            }

            //判断有没有ssic
            String ssicFlag = "0";

            // If the ssicData.ssicTags field is missing, the lookup throws and the exception is
            // ignored. The flag then stays "0" and the password is checked, while any other stored
            // value skips checkUserPwd.
            try {
                ssicFlag = (String) context.getValueAt("ssicData.ssicTags");
            } catch (Exception ex) {
            }

            if ("0".equals(ssicFlag)) {
                //check the pwd if equals with User Info pwd
                um.checkUserPwd(context);

                if (!((String) context.getValueAt("isRightPwd")).equals("1")) {
                    Exception e = null;
                    context.setValueAt("CTEException",
                                       new AuthException("CTP-ERR-000002",
                                                         "CheckLogonUserAction.execute()",
                                                         "password error.", e,
                                                         (String) context.getValueAt(
                                                                 (String) Configs.getSettings()
                                                                                 .getValueAt("CTPKey.international"))));
                    return AuthConstant.RETURN_ERROR;
                }
            }

            //check the current role(defaultRoleId) of User
            um.queryNowRole(context);

            ret = AuthConstant.RETURN_ERROR;

            // When roleFlag is "0", the role must come from roleIDIcoll, which is read from the
            // parent context after queryNowRole. Any other value accepts the logon without a role
            // check. A null roleFlag throws and is reported as CTP-ERR-000004.
            if (roleFlag.equals("0")) {
                IndexedCollection ilist = (IndexedCollection) context.getParent()
                                                                     .getElementAt("roleIDIcoll");

                if ((defaultRoleId != null) && (defaultRoleId.length() > 0)) {
                    // The roles are scanned in order. For example, with roles [R01, R02] and
                    // defaultRoleId R02, the second entry matches and sets RETURN_OK. No match
                    // leaves RETURN_ERROR and yields CTP-ERR-000003.
                    for (int j = 0; j < ilist.size(); j++) {
                        KeyedCollection klist = (KeyedCollection) ilist.getElement(j);

                        if (defaultRoleId.equals(
                                    (String) klist.getValueAt("roleId"))) {
                            ret = AuthConstant.RETURN_OK;

                            break;
                        }
                    }
                } else {
                    //no role given: use the first role of the user
                    KeyedCollection klist = (KeyedCollection) ilist.getElementAt(0);
                    // The chosen first role is written back so that later steps and callers see it
                    // as defaultRoleId.
                    context.setValueAt("defaultRoleId",
                                       klist.getValueAt("roleId"));
                    ret = AuthConstant.RETURN_OK;
                }
            } else {
                ret = AuthConstant.RETURN_OK;
            }

            if (ret == AuthConstant.RETURN_ERROR) {
                Exception e = null;
                context.setValueAt("CTEException",
                                   new AuthException("CTP-ERR-000003",
                                                     "CheckLogonUserAction.execute()",
                                                     "no such role.", e,
                                                     (String) context.getValueAt(
                                                             (String) Configs.getSettings()
                                                                             .getValueAt("CTPKey.international"))));
                return AuthConstant.RETURN_ERROR;
            }

            //query the user profile
            UserProfileInfoModel upm = mf.getUserProfileInfoModel();
            upm.query(context);

            return ret;
        } catch (AuthException ae) {
            // An AuthException thrown by any model call is stored unchanged, keeping its own code
            // and message.
            context.setValueAt("CTEException", ae);

            return AuthConstant.RETURN_ERROR;
        } catch (Exception e) {
            // Any other exception, including a NullPointerException from a missing flag, is logged
            // and wrapped as CTP-ERR-000004 with the cause attached.
            Log log = LogFactory.getLog(this.getClass());
            log.error(e.toString());
            context.setValueAt("CTEException",
                               new AuthException("CTP-ERR-000004",
                                                 "CheckLogonUserAction.execute()",
                                                 "logon error.", e,
                                                 (String) context.getValueAt(
                                                         (String) Configs.getSettings()
                                                                         .getValueAt("CTPKey.international"))));

            return AuthConstant.RETURN_ERROR;
        }
    }
}
