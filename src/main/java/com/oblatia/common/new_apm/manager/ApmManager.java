/*
 * Stores APM events in the local database on a dedicated background thread. The constructor starts
 * a HandlerThread and keeps a Handler on its looper. postEvent, saveBean and onEvent post their
 * write to that thread, so writes run one at a time in posting order, while onEventOnMainThread
 * writes on the calling thread. Every path goes through insert, which fills the stored columns
 * before passing the bean to the DAO.
 */
package com.oblatia.common.new_apm.manager;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.db.ApmDbFactory;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件描述：Apm管理类
 */
public class ApmManager {

    private Context context;
    private HandlerThread workerThread;
    /**
     * Handler on the worker looper; every queued write runs through it.
     */
    private Handler workerHandler;

    public ApmManager(Context context){
        try {
            this.context=context;
            if(workerThread==null){
               // The thread keeps running after construction, and posted writes queue on its
               // looper.
               workerThread=new HandlerThread("apm-thread");
               workerThread.start();
               workerHandler=new Handler(workerThread.getLooper());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 获取打点处理器
     * @return
     */
    public Handler getHandler(){
        return workerHandler;
    }

    /**
     * 插入数据
     * @param eventName
     * @param parameters
     */
    public void  postEvent(final String eventName, final HashMap<String, Object> parameters){
        // A null name drops the event; null parameters still store an event with no data.
        if(eventName==null){
            return;
        }
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ApmBean apmBean=new ApmBean();
                    apmBean.tag=eventName;
                    if(parameters!=null){
                        JSONObject jsonObject=new JSONObject();
                        for (Map.Entry entry : parameters.entrySet()) {
                            // Values are stringified, so 12 becomes "12" and null becomes "null";
                            // keys are cast to String.
                            jsonObject.put((String) entry.getKey(),""+entry.getValue());
                        }
                        apmBean.data=jsonObject.toString();
                    }
                    insert(apmBean);
                    LogUtils.debug("ApmTag","插入数据成功："+apmBean.tag);
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtils.debug("ApmTag","插入数据失败");
                }
            }
        });

    }

    /**
     * Stores the bean. Events name themselves by tag or type and carry their payload as data; the
     * stored row keeps them as path and attributes, which the upload reads back.
     */
    private void insert(ApmBean bean) {
        // Each column is filled only when still null, so values the caller set directly win; for
        // example, with tag null and type "x", path becomes "x".
        if (bean.path == null) {
            bean.path = bean.tag != null ? bean.tag : bean.type != null ? bean.type : bean.name;
        }
        if (bean.attributes == null) {
            bean.attributes = bean.data;
        }
        // the event's type, format and kind are kept in free columns, for the upload (ApmBean.readRow)
        if (bean.text1 == null) {
            bean.text1 = bean.type;
        }
        if (bean.text2 == null) {
            bean.text2 = bean.format;
        }
        if (bean.text3 == null) {
            bean.text3 = bean.kind;
        }
        // Runs on whatever thread calls insert; the posted methods keep it on the worker.
        ApmDbFactory.getInstance(context).getDao().insert(bean);
    }

    /**
     * 插入数据
     * @param bean
     */
    public void  saveBean(final ApmBean bean){
        if(bean==null){
            return;
        }
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    insert(bean);
                    LogUtils.debug("ApmTag","插入数据成功："+bean.tag);
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtils.debug("ApmTag","插入数据失败");
                }
            }
        });

    }

    /**
     * 插入数据
     * @param bean
     */
    public void  onEvent(final ApmBean bean){
        // As in saveBean, errors during the write are printed and logged, never thrown to the
        // caller.
        if(bean==null){
            return;
        }
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    insert(bean);
                    LogUtils.debug("ApmTag","插入数据成功："+bean.tag);
                }catch (Exception e){
                    e.printStackTrace();
                    LogUtils.debug("ApmTag","插入数据失败");
                }
            }
        });

    }

    /**
     * 在主线程中插入数据
     * @param bean
     */
    public void onEventOnMainThread(final ApmBean bean){
        try {
            if(bean==null){
                return;
            }
            // Writes synchronously on the caller's thread, whichever that is, so the database work
            // blocks it.
            insert(bean);
            LogUtils.debug("ApmTag","插入数据成功："+bean.tag);
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.debug("ApmTag","插入数据失败");
        }

    }

}
