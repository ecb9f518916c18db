/*
 * Shows a full-screen dialog whose icons, texts, search-word block and button are filled from an
 * FhJdOauthDialogParams object, and reports its display and button click through
 * FhJdOauthGaController. The Activity constructor stores the params and binds the views at once.
 * show() then sends the show report. The button's click opens params.redirectUri, dismisses the
 * dialog and sends the click report. Each report gets a fresh map built by buildGaParams from the
 * same ga_info string.
 */
package com.oblatia.ecobase.jd.oauth

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.oblatia.ecobase.R
import com.oblatia.ecobase.global.EcoUriHelper
import com.oblatia.ecobase.kotlinext.dpToPxFromInt
import com.oblatia.ecobase.kotlinext.appContext
import com.oblatia.ecobase.utils.EcoImageLoaderUtils
import com.oblatia.ecobase.view.dialog.EcoBaseDialog
import com.oblatia.sdk.common.image.LoaderImageView
import java.util.HashMap

class FhJdOauthDialog(context: Context) : EcoBaseDialog(context) {

    /**
     * Set only by the Activity constructor. With the single-Context constructor it stays null,
     * nothing is bound, and the reports carry only what the controller adds.
     */
    private var params: FhJdOauthDialogParams? = null

    /**
     * Binding runs right after the primary constructor, so the views looked up in bindParams must
     * already be findable once base construction ends.
     */
    constructor(activity: Activity, data: FhJdOauthDialogParams?) : this(activity) {
        this.params = data
        bindParams(data)
    }

    override fun getLayout(): Int {
        return R.layout.fh_jd_oauth_dialog
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun getAnimation(): Int {
        return R.style.alertDialogWindowAnimation
    }

    override fun bgAlpha(): Float {
        return 0.6f
    }

    override fun initView() {

    }

    override fun initLogic() {

    }

    override fun show() {
        super.show()
        // Sent only after super.show() returns, so if super.show() throws, no show report goes
        // out.
        FhJdOauthGaController.instance.reportSqtcShow(buildGaParams())
    }

    /**
     * Builds a new map on each call, because the controller writes pageName, action and event into
     * the map it gets. With null params or null ga_info the map starts empty.
     */
    private fun buildGaParams(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        params?.let {
            it.ga_info?.let { gaInfo ->
                FhJdOauthController.putGaInfo(gaInfo, map)
            }
        }
        return map
    }

    @Suppress("DEPRECATION")
    private fun bindParams(params: FhJdOauthDialogParams?) {
        params ?: return
        // All bindings and bindClickListeners share this try, so an exception in any step leaves
        // the later views unbound and the close and button listeners unset.
        try {
            // 40 dp converted to pixels, used as both width and height for the app and jd icons.
            val imageSize = 40.dpToPxFromInt()

            val ivAppIcon: LoaderImageView? = findViewById(R.id.fjod_iv_app_icon)
            // Image views are hidden when their URL is null or empty. The text views below instead
            // keep their layout text when the value is empty.
            if (!TextUtils.isEmpty(params.appIcon)) {
                ivAppIcon?.visibility = View.VISIBLE
                EcoImageLoaderUtils.loadImageFitXYDefault(ivAppIcon?.context, ivAppIcon, params.appIcon, imageSize, imageSize)
            } else {
                ivAppIcon?.visibility = View.GONE
            }

            val ivJdIcon: LoaderImageView? = findViewById(R.id.fjod_iv_jd_icon)
            if (!TextUtils.isEmpty(params.jdIcon)) {
                ivJdIcon?.visibility = View.VISIBLE
                EcoImageLoaderUtils.loadImageFitXYDefault(ivJdIcon?.context, ivJdIcon, params.jdIcon, imageSize, imageSize)
            } else {
                ivJdIcon?.visibility = View.GONE
            }

            val tvTitle: TextView? = findViewById(R.id.fjod_tv_top_title)
            if (!TextUtils.isEmpty(params.title) && tvTitle != null) {
                tvTitle.text = params.title
            }

            val tvDescription: TextView? = findViewById(R.id.fjod_iv_description)
            if (!TextUtils.isEmpty(params.mainContent) && tvDescription != null) {
                tvDescription.text = params.mainContent
            }

            val clWordContainer: View? = findViewById(R.id.fjod_cl_word_container)
            val tvWordTitle: TextView? = findViewById(R.id.fjod_tv_search_title)
            val tvWordKeyWord: TextView? = findViewById(R.id.fjod_tv_search_word)
            // The word container shows only when both strings are non-empty; for example, a set
            // title with a null searchWordDisplay hides the whole block.
            if (!TextUtils.isEmpty(params.searchWordTitle) && !TextUtils.isEmpty(params.searchWordDisplay)) {
                tvWordTitle?.text = params.searchWordTitle
                tvWordKeyWord?.text = params.searchWordDisplay
                clWordContainer?.visibility = View.VISIBLE
            } else {
                clWordContainer?.visibility = View.GONE
            }

            val tvButton: TextView? = findViewById(R.id.fjod_tv_button)
            if (!TextUtils.isEmpty(params.buttonTxt) && tvButton != null) {
                tvButton.text = params.buttonTxt
            }

            val tvBottomTips: TextView? = findViewById(R.id.fjod_tv_bottom_tips)
            if (!TextUtils.isEmpty(params.bottomTxt) && tvBottomTips != null) {
                tvBottomTips.text = params.bottomTxt
            }

            val ivBottomTips: LoaderImageView? = findViewById(R.id.fjod_iv_bottom_tips)
            if (!TextUtils.isEmpty(params.bottomIcon)) {
                ivBottomTips?.visibility = View.VISIBLE
                // A smaller 16 dp square for the bottom tip icon.
                val iconSize = 16.dpToPxFromInt()
                EcoImageLoaderUtils.loadImageFitXYDefault(ivBottomTips!!.context, ivBottomTips, params.bottomIcon, iconSize, iconSize)
            } else {
                ivBottomTips?.visibility = View.GONE
            }

            bindClickListeners(params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindClickListeners(params: FhJdOauthDialogParams) {
        val ivClose: ImageView? = findViewById(R.id.ivClose)
        // Close only dismisses; no report is sent.
        ivClose?.setOnClickListener {
            dismiss()
        }

        val tvButton: TextView? = findViewById(R.id.fjod_tv_button)
        tvButton?.setOnClickListener {
            // If appContext is null the click does nothing, not even dismiss. Otherwise the URI is
            // opened before dismissing, and the click report follows.
            appContext?.let { context ->
                EcoUriHelper.openUri(context, params.redirectUri)
                dismiss()

                FhJdOauthGaController.instance.reportSqtcClick(buildGaParams())
            }
        }
    }
}
