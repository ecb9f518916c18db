package com.quavolix.module

import android.content.Intent
import android.os.Bundle
import android.view.View

/**
 * These are the lifecycle hooks forwarded to each module. isAutoLoad, onFinish,
 * onFragmentVisibleChanged and onSaveInstanceState have no default body, so every implementer must
 * define them. The others default to doing nothing.
 */
interface QuavoLixModuleLifecycle {
    /**
     * Each constant equals the name of its hook method.
     * QuavoLixModuleMethodExecuteHelper.invokeMethod switches on these exact strings, so changing a
     * value without updating that switch silently drops the event. onDetach has no constant here.
     */
    companion object {
        //生命周期事件
        /**
         * QuavoLixModule生命周期 RestoreInstanceState
         */
        const val RESTORE_INSTANCE_STATE = "onRestoreInstanceState"
        /**
         * QuavoLixModule生命周期 Start
         */
        const val START = "onStart"
        /**
         * QuavoLixModule生命周期 Resume
         */
        const val RESUME = "onResume"
        /**
         * QuavoLixModule生命周期 Pause
         */
        const val PAUSE = "onPause"
        /**
         * QuavoLixModule生命周期 Stop
         */
        const val STOP = "onStop"
        /**
         * QuavoLixModule生命周期 Destroy
         */
        const val DESTROY = "onDestroy"
        /**
         * QuavoLixModule生命周期 DestroyView
         */
        const val DESTROY_VIEW = "onDestroyView"
        /**
         * QuavoLixModule生命周期 Activity Result
         */
        const val ACTIVITY_RESULT = "onActivityResult"
        /**
         * QuavoLixModule生命周期 Save  InstanceState
         */
        const val SAVE_INSTANCE_STATE = "onSaveInstanceState"
        /**
         * QuavoLixModule生命周期 Finish
         */
        const val FINISH = "onFinish"
        /**
         * QuavoLixModule生命周期 Fragment visible 改变
         */
        const val FRAGMENT_VISIBLE_CHANGED = "onFragmentVisibleChanged"
        /**
         * QuavoLixModule生命周期 CreateView
         */
        const val CREATE_VIEW = "onCreateView"
    }

    /**
     * 是否自动加载，由子类重写返回
     */
    fun isAutoLoad(): Boolean

    /**
     * 结束当前页面
     */
    fun onFinish()

    /**
     * fragment view可见状态发现改变，由fragment可见状态变更触发
     * @param isVisible
     */
    fun onFragmentVisibleChanged(isVisible: Boolean)

    /**
     * onActivityResult回调
     * @param requestCode
     * @param resultCode
     * @param data
     */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
    }

    /**
     * OnCreateView回调，界面被创建时被调用，参数containerView：模块对应的容器view。
     * @param containerView
     */
    fun onCreateView(containerView: View) {}

    /**
     * onDestroyView回调，界面view被销毁时调用
     */
    fun onDestroyView() {}

    /**
     * onDestroy回调，界面被销毁时被调用
     */
    fun onDestroy() {}

    /**
     * 当前界面在前台且用户离开触发
     */
    fun onPause() {}

    /**
     * 在前台收到用户交互触发
     */
    fun onResume() {}

    /**
     * onStart回调，界面启动时调用
     */
    fun onStart() {}

    /**
     * onStop回调，界面可见时状态发生变化时调用
     */
    fun onStop() {}

    /**
     * onDetach回调
     */
    fun onDetach() {}

    /**
     * 恢复InstanceState回调
     * @param outState
     */
    fun onRestoreInstanceState(outState: Bundle?) {}

    fun onActCreate(savedInstanceState: Bundle?) {}

    /**
     * 保存InstanceState时调用
     * @param outState
     */
    fun onSaveInstanceState(outState: Bundle?)
}
