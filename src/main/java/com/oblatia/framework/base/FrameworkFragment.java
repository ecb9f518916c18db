/*
 * Fragment base class that reports each lifecycle callback to the QuavolixWatcher fragment watcher
 * whenever one is registered. In onCreate it also runs QuavolixDilutions injection, either inline
 * or as a TaskManager local task, and logs how long both parts took. The first onResume records
 * the page time. Skin calls are forwarded to the host FrameworkActivity.
 */
package com.oblatia.framework.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.skin.RuntimeGenView;
import com.oblatia.framework.skin.attr.MutableAttr;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.wrapper.fragment.BaseFragment;

import java.util.List;

public abstract class FrameworkFragment extends BaseFragment implements RuntimeGenView{
    /** Log tag */
    private static final String TAG_FRAGMENT = "FrameworkFragment-Page";
    /**
     * Set on the first onResume only; later resumes keep the first value.
     */
    protected String mPageTime;
    /**
     * 是否在子线程处理Dilution方法。默认在主线程处理。
     */
    protected boolean initDilutionAtThread = false;
    public abstract IFrameworkTitleBar getTitleBar();

    public FrameworkFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        // Here the watcher is notified before super.onCreate; in the other callbacks it is
        // notified after super.
        if (QuavolixWatcher.getInstance().getFragmentWatcher() != null) {
            QuavolixWatcher.getInstance().getFragmentWatcher().onCreate(this, savedInstanceState);
        }
        // start2 minus start times the watcher call. The span from start3 times injection, or only
        // its submission when it runs as a task.
        long start2 = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        long start3 = System.currentTimeMillis();
        if (!initDilutionAtThread) {
            initDilutions();
        }else{
            // Submitted as a task, so injection may finish after onCreate and view creation have
            // returned.
            TaskManager.getInstance().submitLocal("opt", new Runnable() {
                @Override
                public void run() {
                    initDilutions();
                }
            });
        }
        // The two durations are joined with a comma: 3 ms and 12 ms print as "3,12".
        LogUtils.log(TAG_FRAGMENT, "FrameworkFragment onCreate-Page耗时:" + (start2-start) + "," + (System.currentTimeMillis()-start3));
    }

    private void initDilutions(){
        // Any injection exception is printed and swallowed, so fragment creation goes on.
        try{
        	QuavolixDilutions.getInstance().inject(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (QuavolixWatcher.getInstance().getFragmentWatcher() != null) {
            QuavolixWatcher.getInstance().getFragmentWatcher().onDestroy(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (QuavolixWatcher.getInstance().getFragmentWatcher() != null) {
            QuavolixWatcher.getInstance().getFragmentWatcher().onStart(this);
        }
    }
    @Override
    public void onPause() {
        super.onPause();

        if (QuavolixWatcher.getInstance().getFragmentWatcher() != null) {
            QuavolixWatcher.getInstance().getFragmentWatcher().onPause(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (QuavolixWatcher.getInstance().getFragmentWatcher() != null) {
            QuavolixWatcher.getInstance().getFragmentWatcher().onResume(this);
        }
        if (TextUtils.isEmpty(mPageTime)) {
            mPageTime = System.currentTimeMillis() + "";
        }
    }

    @Override
    public void onStop() {

        super.onStop();
        if (QuavolixWatcher.getInstance().getFragmentWatcher() != null) {
            QuavolixWatcher.getInstance().getFragmentWatcher().onStop(this);
        }
    }

    public String getPageTime() {
        return this.mPageTime;
    }

	@Override
	public MutableAttr createMutableAttr(String attrType, int resId) {
		// Requires the host activity to be a FrameworkActivity; otherwise the cast throws
		// ClassCastException.
		return ((FrameworkActivity)getActivity()).createMutableAttr(attrType,resId);
	}

	@Override
	public void addRuntimeView(View view, List<MutableAttr> mutableAttrs) {
		((FrameworkActivity)getActivity()).addRuntimeView(view,mutableAttrs);
	}

}
