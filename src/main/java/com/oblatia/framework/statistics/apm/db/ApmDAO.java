/*
 * Wraps a BaseDAO from ApmDaoFactory to insert, read, update and delete ApmBean rows. For the
 * modifying calls, success means the DAO reported a positive count. getRemoteBeans reads every
 * row, converts each one to its upload form, and keeps at most the last 5000 in query order.
 */
package com.oblatia.framework.statistics.apm.db;

import android.content.Context;

import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ApmDAO {
    private static ApmDAO instance;
    private BaseDAO dao;

    public ApmDAO(Context context){
        dao = ApmDaoFactory.getInstance(context).getDao();
    }

    /**
     * Lazy and unsynchronised; the first context passed builds the DAO, and later contexts are
     * ignored.
     */
    public static ApmDAO getInstance(Context context){
        if(instance == null){
            instance = new ApmDAO(context);
        }
        return instance;
    }

    /**
     * 插入数据
     *
     * @param apmBean
     * @return true 代表成功 false 代表失败
     */
    public boolean insert(ApmBean apmBean){
        long result =  dao.insert(apmBean);
        return result > 0;
    }

    public void deleteAll(){
        dao.deleteAll(ApmBean.class);
    }

    /**
     * 删除数据
     *
     * @param uid
     * @return true 代表成功 false 代表失败
     */
    public boolean deleteByUid(int uid){
        // Matches rows on the "mUid" column.
        long result = dao.delete(ApmBean.class, WhereBuilder.create("mUid", "=", uid));
        return result > 0;
    }

    public List<ApmBean.ApmRemote> getRemoteBeans() {
        List<ApmBean> beans = queryAll();
        // A null result from queryAll is treated as an empty table.
        if (beans == null) {
            beans = new ArrayList<ApmBean>();
        }

        ArrayList<ApmBean.ApmRemote> remoteBeans = new ArrayList<ApmBean.ApmRemote>();
        for (ApmBean bean : beans) {
            remoteBeans.add(bean.convertRemote());
        }

        int count = beans.size();


        // For example, with 5200 rows subList(200, 5200) keeps the last 5000; copying it into a
        // new ArrayList detaches it from the full list.
        if (count > 5000) {
            //最多返回最后5000条数据
            remoteBeans = new ArrayList<ApmBean.ApmRemote>(remoteBeans.subList(count - 5000, count));
        }


        return remoteBeans;
    }


    public List<ApmBean> queryAll(){
        return dao.queryAll(ApmBean.class);
    }

    /**
     * 更新数据
     *
     * @param list
     * @return true 代表成功 false 代表失败
     */
    public boolean updateAll(List<ApmBean> list){
        // Each bean is matched to its stored row through the "mUid" column.
        int result =  dao.updateAll(list,"mUid");
        return result > 0;
    }

}
