/*
 * Lays out text with a styled, clickable tag after its last character, shortening the final line
 * so the tag still fits within the maximum line count. setText stores the text and tag, then
 * starts a chain of posted callbacks. An optional baseline pass sets the usable line width and the
 * gap. Hidden TextViews then split the text into lines and measure the tag and the last line, and
 * characters are dropped from that line one layout pass at a time until text, tag and gap fit.
 * Every posted step checks measureToken, so a newer setText abandons an older chain.
 */
package com.oblatia.common.view.endspanview

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.oblatia.common.view.endspanview.spans.EndSpanClickableSpan
import com.oblatia.common.view.endspanview.spans.EndSpanRoundBackgroundColorPureSpan
import com.oblatia.common.view.endspanview.spans.EndSpanTextSizeSpan
import com.oblatia.common.view.endspanview.spans.EndSpanUnderlineSpan
import com.oblatia.framework.entry.QuavolixFramework
import com.oblatia.period.base.R
import com.oblatia.sdk.core.DeviceUtils
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import com.melnerix.ifunctions.IConsumer

/**
 * 文本尾部带span的控件
 */
class EndSpanView : FrameLayout {

    private val logTag = "EndSpanView"
    /**
     * 顯示最終結果的TextView
     */
    private var resultView: TextView? = null
    /**
     * 用於基准測試文本，且只有一行
     */
    private var baseWidthView: TextView? = null
    /**
     * 用於計算顯示文本長度
     */
    private var measureView: TextView? = null
    /**
     * 用於計算span寬度
     */
    private var spanTextView: TextView? = null

    //region 屬性相關變量

    private var text: String = ""
    private var textColor = 0
    private var textSize = 0f
    private var maxLines = 0
    private var ellipsizeEnd = false
    private var spanTextSize = 0f
    private var spanBackgroundColor = 0
    private var spanTextColor = 0
    private var spanBackgroundRadius = 0f

    //endregion
    /**
     * 最后一行最大宽度
     */
    private var lastLineMaxWidth = 0
    /**
     * 基准测量文本
     */
    private val measureText =
        "用于基准测试宽度文本，且只有一行，我会先首会撑满整行宽度，然后取我的宽度来做宽度域值判断，且再算平均字符长度，我这这么长我肯定超过一行了吧，哈哈哈,A,a,1,!"
    private val ellipsisText = "…"
    private val defaultTextSize = 16f
    /**
     * span跟前文的间隔
     */
    private var spanGap = 0

    /*数据部分*/
    private var endSpan: EndSpan? = null

    /**
     * 每次setText递增，过期的测量回调据此忽略
     */
    private var measureToken = 0

    /**
     * 文案绘制完成的回调
     */
    var drawCallback: IConsumer<String>? = null

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        LayoutInflater.from(context).inflate(R.layout.layout_common_end_span_view, this, true)
        // Attributes must be read before findViews, because findViews copies textSize, maxLines
        // and textColor onto the inner TextViews.
        readAttributes(attrs)
        findViews()
    }

    /**
     * 设置文本
     */
    fun setText(str: String) {
        // An empty tag text makes the three-argument overload take the plain-text path.
        setText(str, EndSpan(""))
    }

    fun setText(str: String, lvbSpan: EndSpan) {
        // A width of -1 asks for the line width to be measured from the baseline view.
        setText(str, lvbSpan, -1)
    }

    fun setText(str: String, endSpan: EndSpan, lasLineMaxWidth: Int) {
        // Every runnable posted from here on captures this value; if setText runs again before one
        // fires, it returns without acting.
        measureToken++
        this.text = str
        this.endSpan = endSpan

        // span文案为空时，直接展示文本
        if (StringUtils.isEmpty(endSpan.text)) {
            showPlainText()
            return
        }

        lastLineMaxWidth = lasLineMaxWidth
        try {
            // 计算最后一行最大宽度
            if (lasLineMaxWidth == -1) {
                getTextWidth()
            } else { // 开始测量
                // A caller-supplied width skips computeSpacing, so spanGap keeps the value it last
                // had, which is 0 until a baseline measurement has run.
                startMeasure()
            }
        } catch (e: Exception) {
            // Only exceptions thrown before the first post land here; work inside posted runnables
            // runs later, outside this try.
            e.printStackTrace()
            showPlainText()
        }
    }


    /**
     * 创建tag的基本样式
     * @param text
     */
    private fun applySpans(text: SpannableString, start: Int, end: Int) {
        // The clickable span is always set; an image span then returns early, so it gets neither
        // the underline nor the size span.
        text.setSpan(EndSpanClickableSpan(endSpan?.clickCallback), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (endSpan?.imageSpan != null) {
            text.setSpan(endSpan?.imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return
        }
        if (endSpan?.replacementSpan != null) {
            text.setSpan(endSpan?.replacementSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            text.setSpan(
                EndSpanRoundBackgroundColorPureSpan(
                    spanBackgroundColor,
                    spanTextColor,
                    spanBackgroundRadius
                ),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        text.setSpan(EndSpanUnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // spanTextSize is in pixels, from getDimension or from the spToPx default in
        // resolveDefaults.
        text.setSpan(EndSpanTextSizeSpan(spanTextSize.toInt()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * 普通文本设置到TextView上
     */
    private fun showPlainText() {
        // getTextWidth makes the baseline view visible, so every display path hides it again.
        baseWidthView?.visibility = GONE
        resultView?.text = text
        resultView?.ellipsize = TextUtils.TruncateAt.END
        val token = measureToken
        resultView?.post {
            if (token != measureToken) return@post
            // The callback receives plain text; toString drops the spans.
            drawCallback?.accept(resultView?.text.toString())
        }
    }
    /*界面显示*/
    private fun setResultText(allList:MutableList<String>) {
        val charSequence = StringBuilder()
        allList.forEach {
            charSequence.append(it)
        }
        charSequence.append(endSpan?.text)
        val spannableString = SpannableString(charSequence)
        // The span text is appended last. Its range runs from its last occurrence to the end.
        applySpans(spannableString, spannableString.toString().lastIndexOf(endSpan?.text?:""), spannableString.length)
        resultView?.text = spannableString
        resultView?.movementMethod = EndSpanClickLinkMovementMethod.instance
        val token = measureToken
        resultView?.post {
            if (token != measureToken) return@post
            drawCallback?.accept(resultView?.text.toString())
        }
        //清空测量文本
        clearMeasureViews()
    }

    /*开始测量*/
    private fun startMeasure() {
        baseWidthView?.visibility = GONE
        val token = measureToken
        //测量文本
        LogUtils.i(logTag, "startMeasure mLastLineMaxWidth=${lastLineMaxWidth}")
        // A width of 0 or less leaves no room to fit a tag, so the text is shown without one.
        if (lastLineMaxWidth > 0) {
            measureView?.setText(text)
        } else {
            resultView?.setText(text)
            resultView?.post {
                if (token != measureToken) return@post
                drawCallback?.accept(resultView?.text.toString())
            }
            return
        }

        measureView?.post {
            if (token != measureToken) return@post
            resultView?.let {
                it.layoutParams = (it.layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    // The result view's height is matched to the measured height only when its
                    // parent uses RelativeLayout params; other params are left as they are.
                    height = measureView?.measuredHeight!!
                }
            }
            splitLines()
        }
    }

    /*分行*/
    private fun splitLines() {
        // 計算分隔行
        val text = measureView?.text.toString()
        val lineCount = measureView?.layout?.lineCount ?: 0
        val allList = mutableListOf<String>()
        if (lineCount > 0) {
            for (index in 0 until lineCount) {
                // Only the first maxLines lines are kept, and the text of each line runs from
                // getLineStart to getLineEnd.
                if (index < maxLines) {
                    val lineStart: Int = measureView?.layout?.getLineStart(index) ?: 0
                    val lineEnd: Int = measureView?.layout?.getLineEnd(index) ?: 0
                    allList.add(text.substring(lineStart, lineEnd))
                }
            }
        }
        measureView?.setText("")
        // With fewer lines than maxLines, the tag can wrap onto a free line, so no trimming is
        // needed. With the default Int.MAX_VALUE, this branch is never taken.
        if (allList.size == maxLines) {
            // getLineEnd includes a trailing newline, which is removed so the tag follows on the
            // same line.
            allList[allList.size - 1] = allList.last().replace("\n", "")
            measureSpanForLines(allList)
        } else {
            setResultText(allList)
        }
    }

    /**
     * 计算tag前置间距
     */
    private fun computeSpacing() {
        spanGap = try {
            val baseStartIndex = baseWidthView?.layout?.getLineStart(0)?:0
            val baseEndIndex = baseWidthView?.layout?.getLineEnd(0)?:0
            val substring = baseWidthView?.text?.toString()?.substring(baseStartIndex, baseEndIndex) ?: ""
            // Average character width of the one-line baseline, times two. For example, 1000 px
            // over 25 characters gives 1000 / 25 * 2 = 80. An empty first line divides by zero and
            // falls to the catch.
            lastLineMaxWidth / substring.length * 2
        } catch (e: Exception) {
            e.printStackTrace()
            // 异常时，给一个默认的间隔值
            90
        }
    }

    /**
     * 获取span宽度，使用 TextView的text来计算，所以是使用TextView的宽度
     */
    private fun measureSpanWidth(consumer: IConsumer<Int>) {
        val spanText = endSpan?.text ?: ""
        val spannableString = SpannableString(spanText)
        // The tag is styled exactly as in setResultText, so the measured width matches what is
        // drawn.
        applySpans(spannableString, 0, spanText.length)
        spanTextView?.setText(spannableString)
        val token = measureToken
        spanTextView?.post {
            if (token != measureToken) return@post
            val spanWidth = spanTextView?.measuredWidth
            LogUtils.i(logTag, "getSpanWidth spanWidth=$spanWidth")
            consumer.accept(spanWidth)
            // Cleared after reading, so the hidden view does not keep the tag text.
            spanTextView?.setText("")
        }
    }

    /**
     * 清除测量view的數據
     */
    private fun clearMeasureViews() {
        spanTextView?.setText("")
        baseWidthView?.setText("")
        measureView?.setText("")
    }


    // 初始化
    private fun findViews() {
        spanTextView = findViewById(R.id.lvSpanTv)
        baseWidthView = findViewById<TextView?>(R.id.lvBaseWidthTv)?.apply {
            setTextSize(this@EndSpanView.textSize)
        }
        measureView = findViewById<TextView?>(R.id.lvMeasureTv)?.apply {
            setTextSize(this@EndSpanView.textSize)
            maxLines = this@EndSpanView.maxLines
        }
        resultView = findViewById<TextView?>(R.id.lvResultTv)?.apply {
            setTextSize(this@EndSpanView.textSize)
            maxLines = this@EndSpanView.maxLines
            setTextColor(this@EndSpanView.textColor)
        }
    }

    /**
     * 读取属性
     *
     * @param attrs
     */
    private fun readAttributes(attrs: AttributeSet? = null) {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.EndSpanView)
        textColor = typedArray.getColor(R.styleable.EndSpanView_esv_textColor, Color.BLACK)
        // -1f marks a missing size; resolveDefaults replaces it.
        textSize = typedArray.getDimension(R.styleable.EndSpanView_esv_textSize, -1f)
        maxLines = typedArray.getInt(R.styleable.EndSpanView_esv_maxLines, Int.MAX_VALUE)
        ellipsizeEnd =
            typedArray.getBoolean(R.styleable.EndSpanView_esv_overFlowEllipsizeEnd, false)
        spanTextSize = typedArray.getDimension(R.styleable.EndSpanView_esv_spanTextSize, -1f)
        spanBackgroundColor =
            typedArray.getColor(R.styleable.EndSpanView_esv_spanBackgroundColor, Color.TRANSPARENT)
        spanTextColor = typedArray.getColor(R.styleable.EndSpanView_esv_spanTextColor, Color.BLACK)
        spanBackgroundRadius =
            typedArray.getDimension(R.styleable.EndSpanView_esv_spanBackgroundColorRadius, 0F)
        //暂不处理其余属性
        typedArray.recycle()
        //属性补充处理
        resolveDefaults()
    }

    /**
     * 测量最后一行的宽度
     */
    private fun getTextWidth() {
        baseWidthView?.visibility = VISIBLE
        baseWidthView?.text = measureText
        val token = measureToken
        baseWidthView?.post {
            if (token != measureToken) return@post
            val measuredWidth = baseWidthView?.getMeasuredWidth()
            lastLineMaxWidth = measuredWidth!!
            computeSpacing()
            startMeasure()
        }
    }

    private fun resolveDefaults() {
        // TextView.setTextSize(float) takes sp, so textSize is kept in sp; spanTextSize stays in
        // pixels.
        textSize = if (textSize == -1f)
            defaultTextSize
        else
            DeviceUtils.pxToSp(QuavolixFramework.getContext(), textSize).toFloat()//styled attributes include the scaled density
        spanTextSize = if (spanTextSize == -1f) {
            DeviceUtils.spToPx(
                QuavolixFramework.getContext(),
                defaultTextSize
            ).toFloat()
        } else
            spanTextSize
    }

    private fun measureSpanForLines(allList: MutableList<String>) {
        measureSpanWidth {spanWidth ->
            val lastLineStr = allList.last()
            measureTextWidth(lastLineStr) { width ->
                if (width!! + spanWidth!! + spanGap < lastLineMaxWidth) {
                    setResultText(allList) //包含最后一行也能放下，直接主界面显示
                } else {
                    // The ellipsis is added before trimming, so its width counts toward the fit.
                    val ellipsizeStr = if(ellipsizeEnd) lastLineStr + ellipsisText else lastLineStr
                    ellipsizeLastLine(ellipsizeStr, spanWidth!!) {
                        val strings = mutableListOf<String>()
                        // Only the last line is replaced by the trimmed string; earlier lines are
                        // copied unchanged.
                        for ((index, value) in allList.withIndex()) {
                            if (index == allList.lastIndex) {
                                strings.add(it)
                            } else {
                                strings.add(value)
                            }
                        }
                        setResultText(strings) //主界面显示
                    }
                }
            }
        }
    }

    /*测量文本宽度*/
    private fun measureTextWidth(lastLineStr: String, consumer: IConsumer<Int?>) {
        measureView?.text = lastLineStr
        val token = measureToken
        measureView?.post {
            if (token != measureToken) return@post
            consumer.accept(measureView?.measuredWidth)
        }
    }

    /**
     * 文字截断 判断文字内容是否可以将span包含
     */
    private fun ellipsizeLastLine(
        ellipsizeStr: String,
        spanWidth: Int,
        consumer: IConsumer<String>
    ) {
        // Zero-width no-break spaces are stripped before characters are counted and removed.
        val builder = StringBuilder(ellipsizeStr.replace("\uFEFF",""))
        // With nothing left to remove besides the ellipsis, the string is accepted even if it
        // still does not fit.
        if (builder.length < (if (ellipsizeEnd) 2 else 1)) {
            consumer.accept(builder.toString())
            return
        }
        val needMeasureStr = if(ellipsizeEnd) {//存在省略号于是去掉省略前的字符
            // Deleting at length - 2 keeps the ellipsis last: "abc…" becomes "ab…".
            builder.deleteCharAt(builder.length - 2).toString()
        }else {
            builder.deleteCharAt(builder.length - 1).toString()
        }

        measureView?.text = needMeasureStr
        val token = measureToken
        // Each pass drops one character and waits for a new layout before measuring again. It
        // stops once text, span and gap fit strictly inside the line width, or nothing is left to remove.
        measureView?.post {
            if (token != measureToken) return@post
            val measuredWidth = measureView?.measuredWidth!!
            if (measuredWidth + spanWidth + spanGap < lastLineMaxWidth) {
                consumer.accept(needMeasureStr)
            } else {
                // Each recursion costs one layout pass, so a line that has to lose n characters
                // takes n posted rounds before the consumer runs.
                ellipsizeLastLine(needMeasureStr, spanWidth, consumer)
                return@post
            }
        }
    }
}
