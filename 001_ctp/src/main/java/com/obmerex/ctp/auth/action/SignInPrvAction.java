/*
 * Fills in the user's three privilege fields in the context before later steps read them. Each of
 * userPriAll, userPriSelf and userPriOther that is null takes its role-level counterpart, or an
 * empty string when that is null too. Any exception yields RETURN_ERROR without being recorded.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.CTEActionFlow;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.util.AuthConstant;

public class SignInPrvAction extends CTEAction {

    /**
     * Entry point for a flow; it unwraps the flow's context and runs the context version.
     */
    public int execute(CTEActionFlow op) throws Exception {
        return execute(op.getContext());
    }

    public int execute(Context context) throws Exception {
        String userpriall = "";
        String userpriself = "";
        String userpriother = "";
        String rolepriall = "";
        String rolepriself = "";
        String rolepriother = "";
        try {
            userpriall = (String) context.getValueAt("userPriAll");
            userpriself = (String) context.getValueAt("userPriSelf");
            userpriother = (String) context.getValueAt("userPriOther");
            // Example: if userPriAll is null and v_rolepriall is set, the role value is copied; if
            // both are null, an empty string is stored; a non-null user value is left untouched.
            // The two blocks below follow the same rule.
            if (userpriall == null) {
                rolepriall = (String) context.getValueAt("v_rolepriall");
                if (rolepriall == null)
                    context.setValueAt("userPriAll", "");
                else
                    context.setValueAt("userPriAll", rolepriall);
            }
            if (userpriself == null) {
                rolepriself = (String) context.getValueAt("v_rolepriself");
                if (rolepriself == null)
                    context.setValueAt("userPriSelf", "");
                else
                    context.setValueAt("userPriSelf", rolepriself);
            }
            if (userpriother == null) {
                rolepriother = (String) context.getValueAt("v_rolepriother");
                if (rolepriother == null)
                    context.setValueAt("userPriOther", "");
                else
                    context.setValueAt("userPriOther", rolepriother);
            }
            return AuthConstant.RETURN_OK;
        } catch (Exception e) {
            return AuthConstant.RETURN_ERROR;
        }
    }
}
