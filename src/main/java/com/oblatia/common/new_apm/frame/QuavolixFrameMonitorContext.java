/*
 * Supplies the frame monitor core with this app's policy: the drop threshold read from ApmConfig
 * at construction, whether drops are ignored, and what to do when a drop is reported. Two flags
 * set at construction steer reportFrameDrop. logEnabled prints each drop's text, and reportEnabled
 * lets the drop be packed into an apm_block ApmBean and passed to ApmController. When logEnabled
 * is true, isFrameDropIgnored also returns true.
 */
package com.oblatia.common.new_apm.frame;

import android.content.Context;

import com.oblatia.common.new_apm.ApmController;
import com.oblatia.common.new_apm.config.ApmConfig;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.framemonitor.FrameMonitorContext;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class QuavolixFrameMonitorContext extends FrameMonitorContext {

    private static final String TAG="FrameMonitorManager";
    private int dropCount=0;

    /**
     * 允许的最大丢帧个数
     */
    private int dropStandard=0;

    /**
     *  参数为 true 时，符合条件的丢帧信息会被上报到 APM
     */
    private boolean reportEnabled=false;

    /**
     *参数为 true 时，符合条件的丢贞堆栈会被打印出来
     * 开启后，忽略丢帧事件，仍会输出log
     */
    private boolean logEnabled=false;

    @Override
    public boolean isFrameMonitorDisabled() {
        // Always false, so this context never switches the core off; the on/off check happens in
        // FrameMonitorManager before a context is created.
        return false;
    }

    @Deprecated
    public QuavolixFrameMonitorContext(Context context) {
        try {
            dropStandard= ApmConfig.getInstance().getFrameDropStandard(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.info(TAG,"丢帧标准:"+dropStandard);
    }

    @Override
    public void reportFrameDrop(String previousState, String logString) {
        try {
            if(logEnabled){
                LogUtils.info(TAG,"丢帧了："+logString);
            }
            // Without reporting, the method ends after the optional log line.
            if(!reportEnabled){
                LogUtils.info(TAG,"禁止往APM发送");
                return;
            }
          // Text over 1024 characters is cut to its first 1021; a 1500-character stack, for
          // example, becomes 1021 characters. The cut comes before the empty-text fallback below.
          if(!StringUtils.isEmpty(logString)&&logString.length()>1024){
              logString=logString.substring(0,1024-3);
          }
            ApmBean bean=new ApmBean();
            bean.tag="apm_block";
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("phone",DeviceUtils.getModel()+"");
            jsonObject.put("os",DeviceUtils.getOsVersion()+"");
            // Has its own try, so a failure to read the top page only leaves out the page field
            // instead of dropping the whole event.
            try {
                jsonObject.put("page",""+ QuavolixWatcher.getInstance().getActivityWatcher().getTopPageName());
            }catch (Exception e){
                e.printStackTrace();
            }
            // Empty drop text falls back to the top activity's class name, which then serves both
            // as symbols and as input to the business-type lookup.
            if(StringUtils.isEmpty(logString)){
                try {
                      logString=QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity().getClass().getName();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            jsonObject.put("symbols",""+logString);
            jsonObject.put("user_id",FrameworkDocker.getInstance().getUserId());
            jsonObject.put("type",ApmController.getInstance().getBusinessManager().getBusinessType(logString)+"");
            bean.data=jsonObject.toString();

            ApmController.getInstance().onEvent(bean);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean isFrameDropIgnored() {
        // Log mode overrides the parent's answer with true; otherwise the parent decides.
        if(logEnabled){
            return true;
        }
        return super.isFrameDropIgnored();
    }

    @Override
    public int getDropStandard() {
        // Read once in the constructor; stays 0 when the config read threw.
        return dropStandard;
    }

    /**
     * 不设置 logEnabled 的构造方法
     * @param context
     * @param reportEnabled
     */
    @Deprecated
    public QuavolixFrameMonitorContext(Context context,boolean reportEnabled) {
        try {
            this.reportEnabled=reportEnabled;
            dropStandard= ApmConfig.getInstance().getFrameDropStandard(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.info(TAG,"丢帧标准:"+dropStandard);
    }

    /**
     *参数为 true 时，符合条件的丢贞堆栈会被打印出来
     * 开启后，忽略丢帧事件，仍会输出log
     */
    public QuavolixFrameMonitorContext(Context context, boolean reportEnabled, boolean logEnabled) {
        try {
            // Flags are assigned before the config read, so they keep their values even if that
            // read throws and dropStandard stays 0.
            this.logEnabled=logEnabled;
            this.reportEnabled=reportEnabled;
            dropStandard= ApmConfig.getInstance().getFrameDropStandard(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtils.info(TAG,"丢帧标准:"+dropStandard);
    }
}
