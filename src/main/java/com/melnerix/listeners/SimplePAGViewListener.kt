/*
 * Empty PAGView listener so a subclass overrides only the animation callbacks it needs; each
 * receives a nullable view.
 */
package com.melnerix.listeners

import org.libpag.PAGView

open class SimplePAGViewListener : PAGView.PAGViewListener {
    override fun onAnimationEnd(pagView: PAGView?) {

    }

    override fun onAnimationCancel(pagView: PAGView?) {

    }

    override fun onAnimationRepeat(pagView: PAGView?) {

    }

    override fun onAnimationStart(pagView: PAGView?) {

    }

    override fun onAnimationUpdate(pagView: PAGView?) {

    }
}
