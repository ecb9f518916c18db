/*
 * Shows a price as four text views from one layout: prefix, currency symbol, integer part and
 * decimal part, so each part can be styled alone. Each setter applies a color resource through
 * SkinManager and a text size. It then hides its view when its text is empty, so unused parts take
 * no space. setPrice splits the string at its first dot using the companion helpers, so "12.50"
 * becomes "12" and ".50".
 */
package com.oblatia.ecobase.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.oblatia.ecobase.R
import com.oblatia.framework.skin.SkinManager
import com.oblatia.sdk.core.StringUtils

/**
 * 价格展示：前缀、符号、整数部分、小数部分
 */
class AlignmentPriceView : FrameLayout {

    /**
     * These are null until the constructor inflates the layout. The setters use safe calls on
     * them.
     */
    private var prefixText: TextView? = null
    private var symbolText: TextView? = null
    private var priceText: TextView? = null
    private var priceFloatText: TextView? = null

    /**
     * This is the only constructor, so the view must be built with an AttributeSet argument, for
     * example from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val view = LayoutInflater.from(context).inflate(R.layout.eco_sale_aligment_price_view, this, true)
        prefixText = view.findViewById(R.id.viPricePrefix)
        symbolText = view.findViewById(R.id.viPriceSymbol)
        priceText = view.findViewById(R.id.viPriceValue)
        priceFloatText = view.findViewById(R.id.viPriceValueFloat)
    }

    /**
     * 前缀
     */
    fun setPrefix(prefixStr: String? = "", prefixColor: Int = R.color.color_FF4D88, prefixTextSize: Float = 11f) {
        SkinManager.getInstance().setTextColor(prefixText, prefixColor)
        prefixText?.textSize = prefixTextSize
        prefixText?.let {
            it.text = prefixStr
            it.visibility = if (StringUtils.isEmpty(prefixStr)) View.GONE else View.VISIBLE
        }
    }

    /**
     * 价格
     */
    fun setPrice(priceStr: String?, priceColor: Int = R.color.color_FF4D88, priceTextSize: Float = 20f) {
        SkinManager.getInstance().setTextColor(priceText, priceColor)
        priceText?.textSize = priceTextSize
        priceText?.let {
            // For ".5" the integer part is "", so the integer view is hidden and only ".5" shows.
            val integerPart = getIntegerPart(priceStr)
            it.text = integerPart
            it.visibility = if (StringUtils.isEmpty(integerPart)) View.GONE else View.VISIBLE
        }

        priceFloatText?.let {
            val decimalPart = getDecimalPart(priceStr)
            it.text = decimalPart
            it.visibility = if (StringUtils.isEmpty(decimalPart)) View.GONE else View.VISIBLE
        }
    }

    /**
     * 符号
     */
    fun setSymbol(symbolStr: String? = "¥", symbolColor: Int = R.color.color_FF4D88, symbolTextSize: Float = 12f) {
        SkinManager.getInstance().setTextColor(symbolText, symbolColor)
        symbolText?.textSize = symbolTextSize
        symbolText?.let {
            it.text = symbolStr
            it.visibility = if (StringUtils.isEmpty(symbolStr)) View.GONE else View.VISIBLE
        }
    }

    /**
     * 为java提供的函数
     *
     */
    fun setPrefixJava(prefixStr: String? = "") {
        // Java cannot use Kotlin default arguments, so these wrappers use the default colors and
        // sizes.
        setPrefix(prefixStr)
    }

    fun setPriceJava(priceStr: String?) {
        setPrice(priceStr)
    }

    fun setSymbolJava(symbolStr: String? = "¥") {
        setSymbol(symbolStr)
    }

    companion object {
        /**
         * The dot is kept and everything after the first dot is returned. "12." gives "" because
         * the dot is last, "12" gives "", and "1.2.3" gives ".2.3".
         */
        fun getDecimalPart(s: String?): String {
            if (s == null) return ""
            val dotIndex = s.indexOf('.')
            return if (dotIndex != -1 && dotIndex < s.length - 1) {
                "." + s.substring(dotIndex + 1)
            } else {
                ""
            }
        }

        /**
         * Returns the text before the first dot, or the whole string if there is no dot. "12.50"
         * gives "12", "12" gives "12", and ".5" gives "".
         */
        fun getIntegerPart(s: String?): String {
            if (s == null) return ""
            val dotIndex = s.indexOf('.')
            return if (dotIndex == -1) {
                s
            } else {
                s.substring(0, dotIndex)
            }
        }
    }

}
