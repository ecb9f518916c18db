/*
 * Helpers for inspecting and adjusting Android view trees, mostly kept on one shared object. Two
 * text dumps walk a tree depth-first, writing one line per view with either its geometry or its
 * background, indented four spaces per level. Both dumps name views through getIdName, which loads
 * the app's R$id fields by reflection on its first lookup and keeps them in idFields for later
 * calls. The other helpers resize a view, fire one callback after several views have each run a
 * posted task, turn off clickability below a ViewGroup, swap one child anywhere in a tree, and set
 * a TextView's line height through extra spacing.
 */
package com.oblatia.yunqi.base.utils

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.oblatia.framework.base.FrameworkApplication
import java.lang.reflect.Field
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.internal.toHexString

object ViewUtils {
    /**
     * Visits views in pre-order: the parent's line is written before any child's line, and each
     * child sits one level deeper. For example, a root at level 0 has no indent, its child has
     * four spaces, and a grandchild has eight.
     */
    private fun appendViewTreeArea(view: View, builder: StringBuilder, indentationLevel: Int) {
        val sb = StringBuilder()
        if (indentationLevel > 0) {
            var i = 0
            // The counter is raised before the append, but the loop still appends exactly
            // indentationLevel indents.
            while (i < indentationLevel) {
                i++
                sb.append("    ")
            }
        }

        // Gives a line such as "FrameLayout: id=content  size=1080x200  rect=[0,0,1080,200]".
        // Before the first layout pass these sizes and bounds are usually all 0.
        builder.append(sb.toString())
            .append(view.javaClass.simpleName)
            .append(": id=")
            .append(getIdName(view.id))
            .append("")
            .append("  size=")
            .append(view.width)
            .append("x")
            .append(view.height)
            .append("  rect=[")
            .append(view.left)
            .append(",")
            .append(view.top)
            .append(",")
            .append(view.right)
            .append(",")
            .append(view.bottom)
            .append("]")

        val layoutParams = view.layoutParams
        // The margin segment appears only for margin-capable params. When the params are null or
        // plain, the line goes straight from rect to padding.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            builder.also {
                it.append("  margin=[")
                    .append(layoutParams.leftMargin)
                    .append(",")
                    .append(layoutParams.topMargin)
                    .append(",")
                    .append(layoutParams.rightMargin)
                    .append(",")
                    .append(layoutParams.bottomMargin)
                    .append("]")
            }
        }

        builder.append("  padding=[")
            .append(view.paddingLeft)
            .append(",")
            .append(view.paddingTop)
            .append(",")
            .append(view.paddingRight)
            .append(",")
            .append(view.paddingBottom)
            .append("]")
            .append("\n")

        if (view is ViewGroup) {
            val childCount = view.childCount
            if (childCount > 0) {
                var i = 0
                while (i < childCount) {
                    val child = view.getChildAt(i)
                    // The recursion goes as deep as the tree does, and each level of nesting adds
                    // one more indent.
                    appendViewTreeArea(
                        child,
                        builder,
                        indentationLevel + 1
                    )
                    i++
                }
            }
        }
    }

    /**
     * A null view is ignored. Existing params are changed in place and then assigned back, because
     * Android's setLayoutParams is what asks for a new layout. A view with no params gets plain
     * ViewGroup.LayoutParams, which have no margins.
     */
    @JvmStatic
    fun setViewSize(view: View?, width: Int, height: Int) {
        if (view != null) {
            var layoutParams = view.layoutParams
            if (layoutParams != null) {
                layoutParams.width = width
                layoutParams.height = height
            }
            if (layoutParams == null) {
                layoutParams = ViewGroup.LayoutParams(width, height)
            }
            view.layoutParams = layoutParams
        }
    }

    /**
     * Uses the same walk and indent as appendViewTreeArea, but each line ends with the view's
     * background instead of its geometry.
     */
    private fun appendViewTreeBackground(
        view: View,
        builder: StringBuilder,
        indentationLevel: Int
    ) {
        val sb = StringBuilder()
        if (indentationLevel > 0) {
            var i = 0
            while (i < indentationLevel) {
                i++
                sb.append("    ")
            }
        }

        builder.append(sb.toString())
            .append(view.javaClass.simpleName)
            .append(": id=")
            .append(getIdName(view.id))
            .append("")
            .append("  background=")


        val background = view.background
        // A missing background prints "null". A ColorDrawable prints as #AARRGGBB, for example
        // 0xFF00FF00 gives "#FF00FF00". Any other drawable falls back to its toString().
        if (background == null) {
            builder.append("null")
        } else if (background is ColorDrawable) {
            val cd = background
            val color = cd.color
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)

            val rStr = toHex(r)
            val gStr = toHex(g)
            val bStr = toHex(b)

            builder.append("#" + toHex(Color.alpha(color)) + rStr + gStr + bStr)
        } else {
            builder.append(view.background.toString())
        }

        builder.append("\n")

        if (view is ViewGroup) {
            val childCount = view.childCount
            if (childCount > 0) {
                var i = 0
                while (i < childCount) {
                    val child = view.getChildAt(i)
                    appendViewTreeBackground(
                        child,
                        builder,
                        indentationLevel + 1
                    )
                    i++
                }
            }
        }
    }

    /**
     * Pads only a single digit, for example 10 gives "A" and then "0A". Larger values keep all
     * their digits, so getIdName can format a full id such as "7F0A0012" with this same helper.
     */
    private fun toHex(value: Int): String {
        val s = value.toHexString().uppercase()
        if (s.length == 1) {
            return "0" + s
        }
        return s
    }

    /**
     * 当一个或者多个[View]执行[View.post]完成时，回调[onAllTasksCompleted]。
     *
     * @param list 一个或者多个[View]集合
     * @param onAllTasksCompleted 当所有[View]执行完[View.post]后的回调
     *
     */
    @JvmStatic
    fun waitForViewsToFinish(list: List<View>, onAllTasksCompleted: () -> Unit) {
        // Copies the list to an array and hands it on, so both entry points count views in the
        // same way.
        runAfterViewsPosted(list.toTypedArray(), onAllTasksCompleted)
    }

    /**
     * 当一个或者多个[View]执行[View.post]完成时，回调[onAllTasksCompleted]。
     *
     * @param views 一个或者多个[View]集合
     * @param onAllTasksCompleted 当所有[View]执行[View.post]后的回调
     *
     */
    @JvmStatic
    fun runAfterViewsPosted(views: Array<View>, onAllTasksCompleted: () -> Unit) {
        // Only non-null views are counted, since Java callers can still pass nulls. With no views
        // nothing is posted, so onAllTasksCompleted is not called.
        val notNullViews = views.filterNotNull()
        val count = AtomicInteger(notNullViews.size)
        notNullViews.forEach {
            // Each runnable waits in that view's message queue. The callback therefore runs only
            // after every counted view has executed its posted task.
            it.post {
                countDownTask(count, onAllTasksCompleted)
            }
        }
    }

    private fun countDownTask(taskCount: AtomicInteger, doneAction: () -> Unit) {
        // With three views the counter goes 2, 1, 0. The callback fires on the third task, the one
        // that brings the counter to zero.
        taskCount.decrementAndGet()
        if (taskCount.get() == 0) doneAction()
    }

    /**递归禁止[view]所有子View的[View.setClickable]。*/
    fun disableClickableRecursively(view: ViewGroup) {
        val childCount = view.childCount
        if (childCount <= 0) return
        for (i in 0 until childCount) {
            view.getChildAt(i)?.apply {
                isClickable = false
                if (this is ViewGroup) disableClickableRecursively(this)
            }
        }
    }

    /**
     * Starts as null and is filled on the first successful reflection lookup, then reused by every
     * later call. If Class.forName fails, the field stays null and the next call tries again.
     */
    private var idFields: Array<Field>? = null

    /**
     * 获取控件id对应的资源名称，找不到时返回十六进制形式的id。
     * @param id viewId
     * @return 控件idName，id无效时返回"-1"
     */
    fun getIdName(id: Int): String {
        // Ids of zero or below, including View.NO_ID, map to "-1" without any reflection.
        if(id <= 0) {
            return "-1"
        }
        try {
            if (idFields == null) {
                idFields =
                    Class.forName("${FrameworkApplication.getContext().packageName}.R\$id").fields
            }
            // Compares the static value of each R$id field with the id. If nothing matches, the !!
            // throws, and that exception and any reflection error are caught, so the method falls
            // through to the hex form.
            val findIndex = idFields!!.find {
                it.get(null) == id
            }!!
            return findIndex.name
        } catch (ex: Exception) {

        }
        // For example, an id of 0x7f0a0012 with no matching field gives "0x7F0A0012".
        return "0x" + toHex(id)
    }

    fun getViewTreeAreaLog2(view: View): String {
        // The leading newline makes the dump start on its own line when it is logged.
        val builder = StringBuilder("\n")
        appendViewTreeArea(view, builder, 0)
        return builder.toString()
    }

    fun getViewTreeBackgroundLog(view: View): String {
        val builder = StringBuilder("\n")
        appendViewTreeBackground(view, builder, 0)
        return builder.toString()
    }

    /**
     * 在 View 树中查找并替换目标 [originChild]
     *
     * @param parent 父视图
     * @param originChild 原始子视图
     * @param newChild 新的子视图
     * @return true: 成功替换, false: 未找到目标
     */
    fun replaceChild(parent: ViewGroup, originChild: View, newChild: View): Boolean {
        val childCount = parent.childCount
        if (childCount <= 0) {
            return false
        }
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            if (child === originChild) {
                // The old child is removed first, so inserting at the same index keeps the sibling
                // order unchanged.
                parent.removeViewAt(i)
                if(newChild.id <= 0) {
                    newChild.id = originChild.id
                }
                if(newChild.layoutParams == null){
                    newChild.layoutParams = originChild.layoutParams
                }
                parent.addView(newChild, i)
                return true
            } else if (child is ViewGroup) {
                val replace = replaceChild(child, originChild, newChild)
                if (replace) return true
            }
        }
        return false
    }

    fun setLineHeight(textView: TextView, lineHeight: Int) {
        // With null metrics this returns the font's recommended line spacing in pixels. For
        // example, a value of 40 with lineHeight 48 gives setLineSpacing(8, 1). A smaller
        // lineHeight gives negative extra spacing, and an equal one leaves the current spacing as
        // it is.
        val fontMetricsInt = textView.paint.getFontMetricsInt(null)
        if (lineHeight != fontMetricsInt) {
            val lineSpacing = lineHeight - fontMetricsInt
            textView.setLineSpacing(lineSpacing.toFloat(), 1F)
        }
    }
}
