/*
 * Plays a one-shot PAG animation placed over the hug view's icon. setPagView supplies the target
 * view and, when no listener is held, attaches one that hides the view when playback ends; it also
 * sets the default asset path if the view has none. showHug stops and hides any current playback
 * and measures the icon on screen. It then shifts the animation view's start margin to centre it
 * on the icon and plays from the start. Nothing plays until setPagView has been given a non-null
 * view and the icon has been measured.
 */
package com.velmefen.seeyou.ui.activity.community.views

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.velmefen.seeyou.community.ui.views.attitude.utils.LocationParamsModel
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.ui.pagview.QuavolixPagView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import org.libpag.PAGView

class HugAnimatorHelper(private var context: Context, private var hugView:DetailBottomHugView) {

    private var pagView: QuavolixPagView? = null
    private var pagListener: PAGView.PAGViewListener? = null
    private var locationParams: LocationParamsModel? = null
    /**
     * A buffer reused by getLocationOnScreen, which fills it with x then y.
     */
    private val location = IntArray(2)

    /**
     * The animation's width in pixels, used for centring; 150dp by default, and setHugOffset takes
     * its value in dp.
     */
    private var hugOffset = 0
    private var path = "assets://detail_bottom_hug.pag"

    init {
        hugOffset = DeviceUtils.dip2px(QuavolixFramework.getContext(),150F)
    }

     fun getContext(): Context {
         return context
     }

     fun getHugView(): DetailBottomHugView {
         return hugView
     }

    /**
     * This clears only the field; the listener already added to the view stays attached, and the
     * next setPagView call adds a new one.
     */
    fun clearListener(){
        pagListener = null
    }

    /**
     * Returns null when the icon sits at screen coordinate zero or is not yet measured (width or
     * height 0), which makes showHug do nothing.
     */
    private fun computeLocation():LocationParamsModel?{
        hugView.getIcon().getLocationOnScreen(location)
        var x = location[0]
        var y = location[1]
        var width = hugView.getIcon().getWidth()
        var height = hugView.getIcon().getHeight()
        if (x <= 0 || y <= 0 || width <= 0 ||  height <= 0){
            return null
        }
        var params = LocationParamsModel()
        params.x = x
        params.y = y
        params.w = width
        params.h = height
        return params
    }

    private fun initPagView(){
        // A listener is added only while the field is null, so a second setPagView with a
        // different view does not attach a listener to that view.
        if (pagListener == null){
            val listener = object : PAGView.PAGViewListener{
                override fun onAnimationUpdate(pagView: PAGView?) {

                }

                override fun onAnimationEnd(pagView: PAGView?) {
                    LogUtils.log("ccm", "---=抱抱====initPagView==onAnimationEnd=----")
                    onPagAnimEnd()
                }

                override fun onAnimationCancel(pagView: PAGView?) {

                }

                override fun onAnimationRepeat(pagView: PAGView?) {

                }

                override fun onAnimationStart(pagView: PAGView?) {

                }

            }
            pagListener = listener
            pagView?.addListener(listener)
        }

        ensurePath()
    }

    fun setHugOffset(f:Float){
        this.hugOffset = DeviceUtils.dip2px(QuavolixFramework.getContext(),f)
    }

    /**
     * Takes effect only if a view's path is still empty when it is passed to setPagView, because
     * ensurePath runs only from there.
     */
    fun setPath(path:String){
        this.path = path
    }

    fun setContext(context: Context){
        this.context = context
    }

    fun setHugView(hugView: DetailBottomHugView){
        this.hugView = hugView
    }

    fun setPagView(pagView: QuavolixPagView?){
        this.pagView = pagView
        if (this.pagView == null){
            return
        }
        initPagView()
    }

    private fun ensurePath(){
        if (StringUtils.isEmpty(pagView?.getPath())){
            pagView?.setPath(path)
        }
    }

    private fun startPlay(){
        // Rewinds to the start so each showHug plays the whole animation.
        pagView?.setProgress(0.0)
        pagView?.play()
        pagView?.visibility = View.VISIBLE
    }

    private fun onPagAnimEnd(){
        hidePag()
    }

    private fun hidePag(){
        if (pagView?.isPlaying() == true){
            pagView?.stop()
        }

        pagView?.visibility = View.GONE
    }

    fun showHug(){
        if (pagView == null){
            return
        }
        // Stops any playback still running so the animation restarts cleanly at the new position.
        hidePag()

        locationParams = computeLocation()
        if (locationParams == null){
            return
        }

        var params = pagView?.getLayoutParams() as? ViewGroup.MarginLayoutParams
        locationParams?.apply {
            // centre the animation horizontally over the hug icon
            var newMargin = x + (w / 2) - (hugOffset / 2)
            // Example: icon x 300, width 60 and an offset of 450 px give a margin of 105; the
            // params are reassigned only when the margin changes.
            if (params != null && params?.marginStart != newMargin){
                params?.marginStart = newMargin
                pagView?.layoutParams = params
            }

        }
        startPlay()

    }


}
