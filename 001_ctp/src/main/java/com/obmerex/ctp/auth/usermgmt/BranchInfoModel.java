/*
 * Passes branch requests to the BranchDAO that the inherited getDAOFactory() supplies for the
 * context. It turns failures into AuthExceptions with branch error codes. No method here reads or
 * writes context values itself: inputs and results travel through the context given to the DAO.
 * Error handling differs per operation. Some exceptions pass through unchanged, one code is chosen
 * from the exception message, and the rest are wrapped with a fixed code.
 */
package com.obmerex.ctp.auth.usermgmt;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.TranFailException;
import com.obmerex.cte.base.international.Log;
import com.obmerex.cte.base.international.LogFactory;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.BaseInfoModel;
import com.obmerex.ctp.auth.base.DAOFactory;

/**
 * [机构信息数据模型]
 */
public class BranchInfoModel extends BaseInfoModel {

    /**
     * 工具栏---分行树结构上的"增加"
     * 
     * @param ctx
     *            上下文（根级即可）
     * @throws Exception
     */
    public void add(Context ctx) throws Exception {
        try {
            DAOFactory df = getDAOFactory();
            BranchDAO branchDAO = df.getBranchDAO(ctx);
            branchDAO.add(ctx);
        } catch (Exception e) {
            Log log = LogFactory.getLog(this.getClass());
            log.error(e.toString());
            // A TranFailException is rethrown as it is, so its own error reaches the caller. Every
            // other exception becomes CTP-ERR-000101.
            if (e instanceof TranFailException) {
                throw e;
            }
            AuthException ae = new AuthException(
                    "CTP-ERR-000101",
                    "AuthBranchAddOpStep.execute()",
                    "add data error.",
                    e);
            throw ae;
        }
    }

    /**
     * 工具栏---分行树结构上的"删除"
     * 
     * @param ctx
     *            上下文（机构级、格式如下：数据集itemIDIcoll里面将要删除的机构的层数放到Kcoll中，
     *                   然后将KColl放入itemIDIcoll中，itemIDIcoll在放入Ctx中）
     * @throws Exception
     */
    public void delete(Context ctx) throws Exception {
        try {
            DAOFactory df = getDAOFactory();
            BranchDAO branchDAO = df.getBranchDAO(ctx);
            branchDAO.delete(ctx);
        } catch (Exception e) {
            Log log = LogFactory.getLog(this.getClass());
            log.error(e.toString());
            // This is the default code for a delete failure, and the message checks below refine
            // it. For example, a DAO exception whose message is exactly "haveuser" gives
            // CTP-ERR-000103. "HaveUser" or a null message leaves 000104, because the
            // literal-first equals never throws on null.
            String trancode = "CTP-ERR-000104";
            if ("havebranch".equals(e.getMessage())) {
                trancode = "CTP-ERR-000102";
            }
            if ("haveuser".equals(e.getMessage())) {
                trancode = "CTP-ERR-000103";
            }
            AuthException ae = new AuthException(
                    trancode,
                    "AuthBranchDeleteOpStep.execute()",
                    "delete data error.",
                    e);
            throw ae;
        }
    }

    /**
     * 工具栏---分行树结构上的"修改"
     * 
     * @param ctx
     *            上下文（机构级即可）
     * @throws Exception
     */
    public void modify(Context ctx) throws Exception {
        try {
            DAOFactory df = getDAOFactory();
            BranchDAO branchDAO = df.getBranchDAO(ctx);
            branchDAO.modify(ctx);
        } catch (Exception e) {
            Log log = LogFactory.getLog(this.getClass());
            log.error(e.toString());
            // CTP-ERR-000105 marks modify failures. Unlike add, a TranFailException here is
            // wrapped as well.
            AuthException ae = new AuthException(
                    "CTP-ERR-000105",
                    "AuthBranchAddOpStep.execute()",
                    "modify data error.",
                    e);
            throw ae;
        }
    }

    /**
     * 工具栏---分行树结构上的"查询"
     * 
     * @param ctx
     *            上下文（根级即可）
     * @throws Exception
     */
    public void query(Context ctx) throws Exception {
        try {
            DAOFactory df = getDAOFactory();
            BranchDAO branchDAO = df.getBranchDAO(ctx);
            branchDAO.query(ctx);
        } catch (Exception e) {
            Log log = LogFactory.getLog(this.getClass());
            log.error(e.toString());
            // Query failures are only logged and rethrown unchanged, so callers receive the DAO's
            // own exception rather than an AuthException.
            throw e;
        }
    }
}
