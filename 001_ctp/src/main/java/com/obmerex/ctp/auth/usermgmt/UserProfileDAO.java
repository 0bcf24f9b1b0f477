package com.obmerex.ctp.auth.usermgmt;

import com.obmerex.cte.base.Context;

/**
 * 用户配置文件数据库接口
 */
public interface UserProfileDAO {

    /**
     * Like the other methods here, this takes all its input from the context and signals failure
     * only by throwing an exception. Nothing is returned.
     */
    public void add(Context ctx) throws Exception;
    
    
    
    /**
     * 工具栏---分行树结构上的"删除"
     * 
     * @param ctx
     *            上下文（机构级、格式如下：
     *                   数据集itemIDIcoll将要删除的机构的层数放到Kcoll中，
     *                   然后将KColl放入itemIDIcoll中，itemIDIcoll在放入Ctx中，
     *                   放入的名字必须为itemIDIcoll）
     * @throws Exception
     */
    public void delete(Context ctx) throws Exception;

    /**
     * 工具栏---分行树结构上的"查询"
     * 
     * @param ctx
     *            上下文（根级即可）
     * @throws Exception
     */
    public void query(Context ctx) throws Exception;

    /**
     * 工具栏---分行树结构上的"修改"
     * 
     * @param ctx
     *            上下文（机构级即可）
     * @throws Exception
     */
    public void modify(Context ctx) throws Exception;
}
