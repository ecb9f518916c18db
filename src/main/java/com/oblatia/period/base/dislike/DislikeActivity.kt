/*
 * Reads a DislikeConfig from the Intent extra under DislikeStyleHelper.configKey and picks the
 * Default or CustomCard helper by its pageStyle. It then hands that helper the config and the
 * layout's root, and from then on the helper runs the page and handles back presses. The sheet
 * opens and closes with no animation.
 */
package com.oblatia.period.base.dislike

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.oblatia.period.base.R

/**
 * The "not interested" sheet of a feed item: it shows the item's dislike and content labels in the
 * style its config names (Default or CustomCard) and reports the label a user taps.
 */
class DislikeActivity : Activity() {

    private var helper: DislikeStyleHelper? = null

    companion object {
        @JvmStatic
        fun openDislikeActivity(context: Context, config: DislikeConfig) {
            val intent = Intent(context, DislikeActivity::class.java)
            intent.putExtra(DislikeStyleHelper.configKey, config)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            (context as? Activity)?.overridePendingTransition(0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = intent.getSerializableExtra(DislikeStyleHelper.configKey) as? DislikeConfig
        // A missing extra, or one of another type, finishes the activity before any layout is set;
        // helper stays null, so back then behaves as usual.
        if (config == null) {
            finish()
            return
        }
        setContentView(R.layout.layout_periodbase_dislike)
        // Any page style other than CustomCard gets the default helper.
        helper = if (config.pageStyle == DislikeConfig.pageStyleCustomCard) {
            DislikeStyleCustomCardHelper(this)
        } else {
            DislikeStyleDefaultHelper(this)
        }
        helper?.setup(config, findViewById(R.id.dislike_root))
    }

    override fun onBackPressed() {
        val current = helper
        if (current == null) {
            super.onBackPressed()
        } else {
            // The helper decides how the sheet closes on back.
            current.onCloseActivity(this)
        }
    }

    override fun finish() {
        super.finish()
        // Clearing the transition after finish removes the exit animation, just as
        // openDislikeActivity removes the enter animation.
        overridePendingTransition(0, 0)
    }
}
