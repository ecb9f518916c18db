/*
 * Saves APM events into the local database. init2 must run first to store a context. After that,
 * saveEvent, or onEvent without parameters, builds an ApmBean, sets the event name and the
 * parameters serialised to JSON, and inserts it through ApmDAO. Nothing is saved while the current
 * Config is disabled, and setConfig swaps that Config at runtime.
 */
package com.oblatia.framework.statistics.apm.controller;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.statistics.apm.db.ApmBean;
import com.oblatia.framework.statistics.apm.db.ApmDAO;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * 应用性能监控
 * 包括事件的保存
 */
@Deprecated
public class ApmHelper {
    private static final String TAG = "ApmHelper";
    private static ApmHelper instance;
    private Context context;

    public static ApmHelper getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        private static final ApmHelper INSTANCE = new ApmHelper();
    }

    private Config config = new Config();
    public Config getConfig(){
      return config;
    }


    public void init2(@NonNull Context context){
        // Stores the application context rather than the one passed in, since this singleton lives
        // for the whole process.
        this.context = context.getApplicationContext();
    }



    public void saveEvent(@NonNull final String event, final HashMap<String,Object> params){
        // The enabled check comes first, so a disabled config drops events silently even before
        // init2 has run.
        if(!config.enabled){
            return;
        }
        if(context==null){
            LogUtils.error(TAG,"context ==null, call init() first!");
            return;
        }

                ApmBean bean = ApmBean.createBean(context);
                bean.event = event;

            if(params!=null){
                try {
                    bean.attributes = JSON.toJSONString(params);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }


                ApmDAO.getInstance(context).insert(bean);

    }

    public void setConfig(Config config){

       // A null argument leaves the current config in place rather than clearing it.
       if(config==null){
           LogUtils.warn("config ==null ,Use default config");
       }else{
           this.config = config;
       }
    }



    public void onEvent(@NonNull String event){
      saveEvent(event,null);
    }


}
