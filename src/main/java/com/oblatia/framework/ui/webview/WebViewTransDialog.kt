/*
 * Shows a full-screen, transparent dialog that slides a panel up from the bottom of the screen and
 * hosts a WebViewFragmentTrans in it. init must be called before the dialog is shown, because the
 * transparency settings in webViewParams decide whether it can be cancelled, whether tapping the
 * blank top area closes it, how tall that area is and whether the title bar is shown. Closing
 * always goes through dismissAniation: the panel slides down and then the dialog is dismissed.
 * When the fragment is destroyed it also finishes the host activity if that activity is still
 * alive.
 */
package com.oblatia.framework.ui.webview

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.R
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils

/**
 *
 * 半透明的，透出背景的 webview 弹层
 */
class WebViewTransDialog : DialogFragment() {
    val TAG = "WebViewTransDialog"
    private var mWebViewFragment: Fragment? = null
    /**
     * Set by the first dismissAniation call and never cleared, so later close taps are ignored
     * while the slide-out runs.
     */
    private var isAnimationing = false
    /**
     * The sliding panel. The close listeners read it when clicked, so it is set by then even
     * though it is assigned after they are registered.
     */
    private var mRoot: ViewGroup? = null

    private var webViewParams: WebViewParams? = null

    fun init(webViewParams: WebViewParams) {
        this.webViewParams = webViewParams
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.log(TAG, "==>onCreate")
        super.onCreate(savedInstanceState)
        if (webViewParams != null) {
            var panClose: Int? = null
            if (webViewParams!!.webViewParamsTrans != null) {
                panClose = webViewParams?.webViewParamsTrans?.panClose


                // Only panClose == 1 changes cancelability here; any other value keeps the
                // DialogFragment default.
                if (panClose != null && panClose == 1) {
                    setCancelable(true)
                }
            }

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtils.log(TAG, "==>onCreateView")
        var view: View? = null
        // This must run before the dialog content is added, which is why it comes first in
        // onCreateView.
        if (dialog != null) {
            // 去掉title部分
            dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        if (dialog != null) {
            val window = dialog?.window
            // A fully transparent background and a MATCH_PARENT layout let the host screen show
            // through the reserved top area.
            val colorDrawable = ColorDrawable(0x00000000)
            window?.setBackgroundDrawable(colorDrawable)
            if (window?.decorView != null) {
                // 左右上下都有padding问题 ，所有全部设置为0
                window.decorView.setPadding(0, 0, 0, 0)
            }
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT)
        }

        view = inflater.inflate(R.layout.layout_webview_trans_dialog, container, false)
        val ivTopSpace = view.findViewById<ImageView>(R.id.ivTopSpace)
        // 点击顶部空白处关闭
        if (webViewParams != null && webViewParams!!.webViewParamsTrans != null) {
            val blankClose = webViewParams?.webViewParamsTrans?.blankClose
            if (blankClose != null && blankClose == 1) {
                ivTopSpace.setOnClickListener(View.OnClickListener { dismissAniation(mRoot) })
            }
        }
        val height = DeviceUtils.getScreenHeightPixels(QuavolixFramework.getContext())

        // 设置顶部 透明的View 高度，即预留顶部的透明的高度
        if (webViewParams != null && webViewParams!!.webViewParamsTrans != null) {
            // When the transparency settings are present, heightRatio, heightPixel and
            // topbarHidden are read with !!, so all three must be non-null.
            val heightRatio = webViewParams?.webViewParamsTrans?.heightRatio

            if (heightRatio!! > 0) {
                var linearParams = ivTopSpace.layoutParams
                // The top gap is whatever the panel does not use. For example, a 2000 px screen
                // with a ratio of 0.6 gives a gap of 2000 - 1200 = 800 px and a panel of 1200 px.
                linearParams.height = height - (height.toDouble() * webViewParams?.webViewParamsTrans?.heightRatio!!).toInt()
                ivTopSpace.layoutParams = linearParams
            }
        }
        if (webViewParams != null && webViewParams!!.webViewParamsTrans != null) {
            // This check runs after the ratio check, so when both values are above zero the
            // pixel-based height wins. heightPixel goes through DeviceUtils.dpToPx before it is
            // subtracted from the screen height.
            if (webViewParams!!.webViewParamsTrans!!.heightPixel!! > 0) {
                var linearParams = ivTopSpace.layoutParams

                linearParams.height = height - DeviceUtils.dpToPx(QuavolixFramework.getContext(), webViewParams!!.webViewParamsTrans!!.heightPixel!!.toFloat())
                ivTopSpace.layoutParams = linearParams
            }
        }
        var dialogTitle: TextView? = null
        // A topbarHidden value above zero hides the title bar, and dialogTitle then stays null for
        // the fragment.
        if (webViewParams != null && webViewParams!!.webViewParamsTrans != null
                && webViewParams!!.webViewParamsTrans?.topbarHidden!! > 0) {
            // 不展示标题，根据topbarHidden 的值来判断
            val rlTItle = view.findViewById<RelativeLayout>(R.id.rlTitle)
            rlTItle.visibility = View.GONE
        } else {
            dialogTitle = view.findViewById(R.id.dialogTitle) as TextView
            if (webViewParams != null && !StringUtils.isNull(webViewParams!!.title)) {
                dialogTitle.text = webViewParams?.title
            }

            val rightBtn = view.findViewById<ImageView>(R.id.dialogRightBtn)
            rightBtn.setOnClickListener(View.OnClickListener { dismissAniation(mRoot) })
        }
        mRoot = view.findViewById<RelativeLayout>(R.id.rlRoot)
        if (mRoot != null) {
            showAnimation(mRoot)
        }

        setListener()
        loadFragment(dialogTitle)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()


        // Dismissing the dialog also closes its host activity, unless that activity is already
        // finishing or has been destroyed.
        if (activity != null && !activity!!.isFinishing && !activity!!.isDestroyed) {
            activity?.finish()
        }

    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }

    private fun setListener() {

    }

    private fun loadFragment(dialogTitle: TextView?) {
        // The fragment instance is reused if the view is created again, and it replaces whatever
        // is in the container under the tag "Sub".
        if (mWebViewFragment == null) {
            mWebViewFragment = WebViewFragmentTrans(dialogTitle)
        }
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container, mWebViewFragment!!, "Sub")
                .commit()
    }

    /**
     * 启动入场动画
     */
    private fun showAnimation(view: View?) {
        // The panel starts one screen height below its final place and moves up to it over 350 ms.
        var trans = TranslateAnimation(0.0f,
                0.0f, DeviceUtils.getScreenHeightPixels(QuavolixFramework.getContext()).toFloat(), 0.0f)
        trans.setDuration(350L)

        if (view != null) {
            view.startAnimation(trans)
        }
    }

    /**
     * 消失动画
     */
    private fun dismissAniation(view: View?) {
        if (isAnimationing) {
            return
        }

        isAnimationing = true
        // This is the reverse of the entry animation: the panel moves from its place down by one
        // screen height.
        var trans = TranslateAnimation(0.0f,
                0.0f, 0.0f, DeviceUtils.getScreenHeightPixels(QuavolixFramework.getContext()).toFloat())
        trans.setDuration(350L)
        trans.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // The dialog is looked up when the animation ends, so it is dismissed only after
                // the slide-out has finished.
                val dialog = dialog
                dialog?.dismiss()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })

        if (view != null) {
            view.startAnimation(trans)
        }
    }

}
