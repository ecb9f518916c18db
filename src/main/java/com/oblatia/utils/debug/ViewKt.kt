/*
 * Builds multi-line debug text that describes view backgrounds. It either walks up from a view
 * through its ViewGroup parents, or down through its whole child subtree. Both public functions
 * start the text with a newline and delegate to a recursive helper that appends one "view:
 * drawable" line per view. describeDrawable turns a background into "null", "bitmap", an #AARRGGBB
 * color or the drawable's toString. Through @file:JvmName, Java callers reach these as static
 * methods of ViewKt.
 */
@file:JvmName("ViewKt")

package com.oblatia.utils.debug

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import java.util.Locale

/**
 * 获取该view到Activity的背景颜色嵌套
 */
fun describeBackgrounds(view: View): String {
    val message = StringBuilder()
    message.append("\n")
    getBackgroundsLog(view, message)
    return message.toString()
}

private fun getBackgroundsLog(view: View, message: StringBuilder) {
    message.append("${view}: ")
        .append(describeDrawable(view.background))
        .append("\n")
    (view.parent as? ViewGroup)?.let {
        getBackgroundsLog(it, message)
    }
}

/**
 * 获取view与子view的背景颜色的嵌套
 */
fun describeChildBackgrounds(view: View): String {
    val message = StringBuilder()
    message.append("\n")
    getChildrenBackgroundsLog(view, message, "")
    return message.toString()
}

private fun getChildrenBackgroundsLog(view: View, message: StringBuilder, indent: String) {
    message.append(indent)
        .append("${view}: ")
        .append(describeDrawable(view.background))
        .append("\n")
    (view as? ViewGroup)?.let {
        // Adds two spaces per depth level, so grandchildren are indented by four spaces.
        val newIndent = "$indent  "
        for (i in 0 until it.childCount) {
            getChildrenBackgroundsLog(it.getChildAt(i), message, newIndent)
        }
    }
}

private fun describeDrawable(drawable: Drawable?): String {
    if (drawable == null) {
        return "null"
    }
    if (drawable is BitmapDrawable) {
        return "bitmap"
    }
    if (drawable is ColorDrawable) {
        val color = drawable.color
        // For 0x80FF0000, alpha 128 becomes "80" and red 255 becomes "FF", giving "#80FF0000".
        val alpha = toHex(Color.alpha(color))
        val red = toHex(Color.red(color))
        val green = toHex(Color.green(color))
        val blue = toHex(Color.blue(color))
        return "#$alpha$red$green$blue"
    }
    return drawable.toString()
}

private fun toHex(value: Int): String {
    val hex = value.toString(16).uppercase(Locale.ROOT)
    // Pads single-digit values, so 10 gives "A" and then "0A", which keeps each channel two
    // characters wide.
    return if (hex.length < 2) "0$hex" else hex
}
