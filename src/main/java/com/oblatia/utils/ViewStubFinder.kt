/*
 * Finds views under a root where some of them sit inside ViewStubs that are inflated only when
 * needed. Each registered stub carries the ids expected inside it. A lookup inflates the matching
 * stub and searches its content, then falls back to the root, and optionally to the other stubs.
 * Inflated results are kept per stub, so this class inflates each stub once.
 */
package com.oblatia.utils

import android.view.View
import android.view.ViewStub
import com.oblatia.yunqi.base.utils.LogUtilYunqi

class ViewStubFinder(val rootView: View, private val cached: Boolean = true) {

    private val viewFinder = ViewFinder(rootView, cached)

    private val inflatedStubs = LinkedHashMap<ViewStub, View>()

    private val uncachedFinder = ViewFinder(rootView)

    private inner class FinderItem(val viewStub: ViewStub, val ids: Set<Int>) {

        private var finder: ViewFinder? = null

        // If inflation fails, finder stays null, and the next call tries to inflate again.
        fun <T : View> find(id: Int): T? {
            if (finder == null) {
                inflate(viewStub)?.let {
                    finder = ViewFinder(it, cached)
                }
            }
            return finder?.findView(id)
        }
    }

    private val items = ArrayList<FinderItem>()

    fun addStub(viewStub: ViewStub, ids: Set<Int>) {
        items.add(FinderItem(viewStub, ids))
    }

    @JvmOverloads
    fun <T : View> findView(id: Int, fallback: Boolean = true): T? {
        // When several items list the same id, the one added first wins.
        val oneItem = items.find { it.ids.contains(id) }
        return oneItem?.find<T>(id)
            ?: viewFinder.findView(id)
            ?: if (fallback) {
                // The fallback may inflate each remaining stub in order until one of them yields
                // the id.
                items.firstNotNullOfOrNull {
                    if (it != oneItem) it.find<T>(id) else null
                }
            } else {
                null
            }
    }

    fun findInflatedView(id: Int) =
        uncachedFinder.findView<View>(id).let {
            it as? ViewStub
        }?.let {
            inflatedStubs.get(it)
        }

    fun inflateView(id: Int) =
        uncachedFinder.findView<View>(id).let {
            it as? ViewStub
        }?.let {
            inflate(it)
        }

    fun inflate(viewStub: ViewStub): View? {
        // A stub already inflated here returns its stored view instead of inflating again.
        inflatedStubs.get(viewStub)?.apply {
            return this
        }
        LogUtilYunqi.info(TAG, "$viewStub inflate")
        return try {
            viewStub.inflate().also {
                inflatedStubs.put(viewStub, it)
            }
        } catch (e: Throwable) {
            LogUtilYunqi.e(TAG, "inflate: $viewStub", e)
            null
        }
    }

    companion object {

        private const val TAG = "ViewStubFinder"
    }
}
