/*
 * Shows a bottom-bar shopping entry made of an icon and an optional text label that can pop in
 * with an animation. The init block looks up the inflated views once and wires the click area, the
 * icon and the label to this view's onClick. bindData then fills the icon and label from a
 * ShoppingPluginModel and reports the bound info to the registered listener. A click on any of
 * those three views forwards the last bound info to the same listener. startAnim plays only when
 * bindData left the label visible, and the animator set grows the label from zero size and full
 * transparency to its normal state.
 */
package com.velmefen.seeyou.ui.activity.community.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.velmefen.seeyou.ui.activity.community.model.ShoppingPluginModel
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.framework.skin.SkinManager
import com.oblatia.period.base.R
import com.oblatia.sdk.common.image.ImageLoadParams
import com.oblatia.sdk.common.image.ImageLoader
import com.oblatia.sdk.common.image.LoaderImageView
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.StringUtils
import com.oblatia.yunqi.base.utils.ViewFactoryUtil

class DetailBottomShoppingCarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context,attrs, defStyleAttr), View.OnClickListener {

     /**
      * Exposed read-only so callers can reach the icon; it is assigned once in init from the
      * inflated layout.
      */
     var shoppingIconView: LoaderImageView? = null
         private set
    private var spaceView: View? = null
     var shoppingWarnTextView: TextView? = null
         private set
    private var clickView: View? = null

    private var imageParams: ImageLoadParams? = null

    /**
     * The last non-null model given to bindData; onClick reads its info, so a click before any
     * bind passes null.
     */
    private var pluginModel: ShoppingPluginModel? = null

    private var clickListener: OnShoppingClickListener? = null
    private var alphaAnimator: ObjectAnimator? = null
    private var scaleXAnimator: ObjectAnimator? = null
    private var scaleYAnimator: ObjectAnimator? = null
    private var animatorSet: AnimatorSet? = null

    /**
     * Must run after shoppingWarnTextView is found in init, because each ObjectAnimator keeps the
     * target reference it was created with.
     */
    private fun initAnimators() {
        alphaAnimator = ObjectAnimator.ofFloat(shoppingWarnTextView, "alpha", 0.0F, 1.0F).setDuration(400)
        scaleXAnimator = ObjectAnimator.ofFloat(shoppingWarnTextView, "scaleX", 0F,  1F).setDuration(400)
        scaleYAnimator = ObjectAnimator.ofFloat(shoppingWarnTextView, "scaleY", 0F,  1F).setDuration(400)
        animatorSet = AnimatorSet()
        animatorSet?.playTogether(alphaAnimator,scaleXAnimator,scaleYAnimator)
        animatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            // Android animators also call onAnimationEnd after onAnimationCancel, so stopAnim
            // leaves the label fully shown rather than half scaled.
            override fun onAnimationEnd(animation: Animator?) {
                shoppingWarnTextView?.alpha = 1F
                shoppingWarnTextView?.scaleX = 1F
                shoppingWarnTextView?.scaleY = 1F

                shoppingWarnTextView?.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
        // scale out from the left edge, 7dp down
        shoppingWarnTextView?.pivotX = 0F
        shoppingWarnTextView?.pivotY = DeviceUtils.dip2px(QuavolixFramework.getContext(),7F).toFloat()
    }

    init {
        // Inflates into this RelativeLayout, which becomes the parent of the layout's views, so
        // the findViewById calls below can find them.
        ViewFactoryUtil.getLayoutInflater2().inflate(R.layout.layout_detail_bottom_shopping_card_view,this)
        shoppingIconView = findViewById<LoaderImageView?>(R.id.common_input_bar_shopping_imv)
        spaceView = findViewById<View?>(R.id.view_shopping_view_space)
        shoppingWarnTextView = findViewById<TextView?>(R.id.shopping_warn_tv)
        clickView = findViewById<View?>(R.id.shopping_view_click)

        clickView?.setOnClickListener(this)
        shoppingIconView?.setOnClickListener(this)
        shoppingWarnTextView?.setOnClickListener(this)

        // The image params and animators are built after the views are found, because the
        // animators need the label view.
        initImageParams()
        initAnimators()
    }

    private fun initImageParams() {
        // A 24dp square at strict size; the placeholder and error images are the same default icon
        // that bindData uses when button_icon is empty.
        var dp24 = DeviceUtils.dip2px(QuavolixFramework.getContext(),24F)
        imageParams = ImageLoadParams()
        imageParams?.width = dp24
        imageParams?.height = dp24
        imageParams?.scaleType = ImageView.ScaleType.FIT_XY
        imageParams?.placeholder = R.drawable.details_bar_icon_shopp
        imageParams?.errorholder = R.drawable.details_bar_icon_shopp
        imageParams?.strictSize = true
    }

    /**
     * A null model is ignored, which keeps the previous icon and label and does not notify the
     * listener.
     */
    fun bindData(model:ShoppingPluginModel?){
        if (model == null){
            return
        }
        pluginModel = model
        if (StringUtils.isNotEmpty(model.button_icon)) {
            ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), shoppingIconView, model.button_icon, imageParams,null)
        } else {
            SkinManager.getInstance().setDrawable(shoppingIconView, R.drawable.details_bar_icon_shopp)
        }
        // The label is shown only when has_btn is exactly 1 and btn_txt is not empty; when info is
        // null, hasBtn is false and the label is hidden.
        var hasBtn = model.info?.has_btn == 1
        var btnTxt = model.info?.btn_txt ?: ""
        if (StringUtils.isNotEmpty(btnTxt) && hasBtn) {
            shoppingWarnTextView?.text = btnTxt
            shoppingWarnTextView?.visibility = View.VISIBLE
            // The label is visible but transparent, so nothing shows until startAnim fades it in;
            // startAnim checks this VISIBLE state.
            shoppingWarnTextView?.alpha = 0F
        } else {
            shoppingWarnTextView?.visibility = View.GONE
            shoppingWarnTextView?.alpha = 1F
        }
        // Runs after every non-null bind, even when info is null.
        clickListener?.onInfoBound(model.info)

    }

    override fun onClick(v: View?) {
        if (v == clickView || v == shoppingIconView || v == shoppingWarnTextView){
            clickListener?.onButtonClick(pluginModel?.info)
        }
    }

    fun setOnShoppingClickListener(listener:OnShoppingClickListener){
        this.clickListener = listener
    }

    fun startAnim(){
        if (shoppingWarnTextView?.visibility == View.VISIBLE){
            // Cancels any running set first, so each call restarts the pop-in from zero.
            stopAnim()
            animatorSet?.start()
        }
    }

    fun stopAnim(){
        animatorSet?.cancel()
    }

}
