/*
 * Wraps one of several Android screen owners (a segment, a fragment state helper, a plain fragment
 * or an activity) behind a single Host API, choosing one AbsHost adapter at construction. Each
 * adapter answers state queries such as attachment, visibility and hidden state, and forwards its
 * owner's own visibility or lifecycle callbacks into VisibleHandler. VisibleHandler keeps the last
 * known visible flag and scene, notifies VisibleListeners only when the flag actually flips, and
 * registers the adapter with its owner the first time a listener is added. The init block adds an
 * internal listener straight away, so registration happens during construction and blocks queued
 * by runOnVisible run on every later switch to visible.
 */
package com.oblatia.segment

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.content.res.Resources
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import com.oblatia.framework.segment.IHost
import com.oblatia.utils.QuavolixDispatchers
import com.oblatia.utils.Observable
import com.oblatia.utils.RunnableCache
import com.oblatia.utils.createLifecycleScope
import com.oblatia.utils.globalScope
import com.oblatia.yunqi.base.BaseYunqiFragment
import com.oblatia.yunqi.base.utils.DefaultLifecycleObserver
import com.oblatia.yunqi.base.utils.FragmentStateHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The private primary constructor takes all four sources, and each public secondary constructor
 * fills exactly one of them, leaving the rest null.
 */
open class Host private constructor(
    activity: FragmentActivity?,
    fragment: Fragment?,
    stateHelper: FragmentStateHelper<*>?,
    segment: Segment?
) : IHost {
    /**
     * The first non-null source wins, in the order segment, state helper, fragment, activity. A
     * BaseYunqiFragment is wrapped through its stateHelper, so Host(fragment) and
     * Host(fragment.stateHelper) wrap the same object and compare equal. With every argument null,
     * NoneHost is used.
     */
    private val host: AbsHost<out LifecycleOwner> =
        when {
            segment != null -> SegmentHost(segment)
            stateHelper != null -> FragmentStateHelperHost(stateHelper)
            fragment != null -> if (fragment is BaseYunqiFragment) {
                FragmentStateHelperHost(fragment.stateHelper)
            } else {
                FragmentHost(fragment)
            }
            activity != null -> ActivityHost(activity)
            else -> NoneHost()
        }
    /**
     * This is resolved once from the adapter, so for a state-helper host it is the helper's
     * fragment rather than the helper itself.
     */
    private val owner by lazy { host.getLifecycleOwner() }
    val segmentManager: SegmentManager by lazy { host.getSegmentManager3() }
    /**
     * The scope is chosen only once, on first access: a host already DESTROYED at that moment gets
     * globalScope for good instead of a lifecycle-bound scope.
     */
    val scope: CoroutineScope by lazy { if (!isDestroyed) createLifecycleScope() else globalScope }
    private val visibleHandler by lazy { VisibleHandler() }
    /**
     * This holds blocks that runOnVisible deferred because the host was not resumed when they were
     * posted.
     */
    private val visibleRunnableCache by lazy { RunnableCache() }
    /**
     * The listener is registered in init, so the cache is drained on every false-to-true change
     * that VisibleHandler dispatches, not just the first one.
     */
    private val visibleListener by lazy {
        object : VisibleListener {
            override fun onVisibleChanged(host: Host, visible: Boolean, scene: Int) {
                // This runs the cached blocks only when a dispatched change makes the host visible.
                if (visible) {
                    visibleRunnableCache.runAll()
                }
            }

        }
    }

    constructor(activity: FragmentActivity?)
            : this(activity, null, null, null)

    constructor(fragment: Fragment?)
            : this(null, fragment, null, null)

    constructor(stateHelper: FragmentStateHelper<*>?)
            : this(null, null, stateHelper, null)

    constructor(segment: Segment?)
            : this(null, null, null, segment)

    /**
     * Adding the listener here also creates VisibleHandler, which snapshots isResumed, and calls
     * host.register() once. It relies on host being initialised earlier in declaration order.
     */
    init {
        addVisibleListener(visibleListener)
    }

    /**
     * Unlike segmentManager, this is looked up on every read through the adapter's find method and
     * may be null (NoneHost always returns null).
     */
    val segmentManagerOrNull: SegmentManager?
        get() {
            return host.findSegmentManager()
        }

    /**
     * This follows the owner's lifecycle. NoneHost's lifecycle always reports RESUMED, so a host
     * with no source is never destroyed.
     */
    val isDestroyed: Boolean
        get() {
            return getLifecycleState() == Lifecycle.State.DESTROYED
        }

    val isAttached: Boolean
        get() {
            return host.isAttached()
        }

    val isUserVisible: Boolean
        get() = host.isUserVisible()

    /**
     * The meaning depends on the adapter: for a plain fragment it requires resumed, not hidden and
     * user-visible, while a segment reports its isVisibleToUser.
     */
    val isResumed: Boolean
        get() = host.isResumed()

    val isHidden: Boolean
        get() = host.isHiddenState()

    fun getActivity(): FragmentActivity? {
        return host.getActivity3()
    }

    fun getResources(): Resources? {
        return host.getResources3()
    }

    fun getView(): View? {
        return host.getViewRoot3()
    }

    fun getLifecycleState(): Lifecycle.State {
        return lifecycle.currentState
    }

    override fun getLifecycle(): Lifecycle {
        return getLifecycleOwner().lifecycle
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return owner
    }

    /**
     * The runnable is launched in scope with that scope's own context; no dispatcher is given
     * here.
     */
    fun post2Ui(runnable: Runnable) {
        scope.launch {
            runnable.run()
        }
    }

    fun <T : View> findView(id: Int): T? {
        return getView()?.findViewById(id)
    }

    /**
     * This launches on QuavolixDispatchers.defaultDispatcher while still using this host's scope
     * as the parent.
     */
    fun runAsync(runnable: Runnable) {
        scope.launch(QuavolixDispatchers.defaultDispatcher) {
            runnable.run()
        }
    }

    /**
     * On the main thread the runnable runs synchronously but is dropped if the host is destroyed;
     * from any other thread it is handed to post2Ui.
     */
    fun runOnUi(runnable: Runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (!isDestroyed) {
                runnable.run()
            }
        } else {
            post2Ui(runnable)
        }
    }

    /**
     * The block runs immediately only if isResumed is true. Otherwise it is stored under tag and
     * run by visibleListener at the next dispatched change to visible.
     */
    fun runOnVisible(tag: String? = null, block: () -> Unit) {
        if (isResumed) {
            block()
        } else {
            visibleRunnableCache.add(tag, block)
        }
    }

    /**
     * With immediate=true, the listener is first called with the handler's stored state, which can
     * still be the construction-time snapshot if nothing has been dispatched since.
     */
    fun addVisibleListener(listener: VisibleListener, immediate: Boolean = false) {
        visibleHandler.addListener(immediate, listener)
    }

    fun removeVisibleListener(listener: VisibleListener) {
        visibleHandler.removeListener(listener)
    }

    /**
     * Equality and hashing use only the wrapped object. Two NoneHosts each build their own owner
     * object, so they never compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return host.obj == (other as? Host)?.host?.obj
    }

    override fun hashCode(): Int {
        return host.obj.hashCode()
    }

    override fun toString(): String {
        return host.obj.toString()
    }

    /**
     * obj is the wrapped source. Subclasses turn its API into the common queries and, through
     * register(), hook its visibility events into visibleHandler.
     */
    private abstract class AbsHost<T : LifecycleOwner>(val obj: T) {

        abstract fun isHiddenState(): Boolean

        abstract fun isResumed(): Boolean

        abstract fun isUserVisible(): Boolean

        abstract fun getSegmentManager3(): SegmentManager;

        open fun getLifecycleOwner(): LifecycleOwner {
            return obj
        }

        abstract fun isAttached(): Boolean

        abstract fun findSegmentManager(): SegmentManager?

        abstract fun getResources3(): Resources?

        abstract fun getActivity3(): FragmentActivity?

        abstract fun getViewRoot3(): View?

        abstract fun register()
    }

    /**
     * Segment visibility callbacks are passed straight through with the segment's own scene value.
     */
    private inner class SegmentHost(segment: Segment) : AbsHost<Segment>(segment), SegmentVisibleListener {

        override fun onVisibilityChanged(segment: Segment, visible: Boolean, scene: Int) {
            visibleHandler.dispatchVisible(visible, scene)
        }

        override fun getSegmentManager3(): SegmentManager {
            return obj.getBySegment()
        }

        override fun isHiddenState(): Boolean {
            return obj.isHidden
        }

        override fun register() {
            obj.addVisibleListener(this)
        }

        override fun getActivity3(): FragmentActivity? {
            return obj.getActivity()
        }

        /**
         * A segment has no separate resumed state here; both queries use isVisibleToUser.
         */
        override fun isResumed(): Boolean {
            return obj.isVisibleToUser()
        }

        override fun isUserVisible(): Boolean {
            return obj.isVisibleToUser()
        }

        override fun getViewRoot3(): View? {
            return obj.getView()
        }

        /**
         * Attachment needs the lifecycle to be neither DESTROYED nor INITIALIZED, the segment
         * itself to be attached, and its parent Host to be attached.
         */
        override fun isAttached(): Boolean {
            if (getLifecycleState() !== Lifecycle.State.DESTROYED && getLifecycleState() !== Lifecycle.State.INITIALIZED) {
                if (obj.isAttached()) {
                    // the segment only counts as attached while its parent host is attached too
                    val host = obj.getHost()
                    if (host != null && host.isAttached) {
                        return true
                    }
                }
            }
            return false
        }

        override fun getResources3(): Resources? {
            // Resources come from the parent Host, so this is null when the segment has no host.
            return obj.getHost()?.getResources()
        }

        override fun findSegmentManager(): SegmentManager? {
            return obj.findBySegment()
        }
    }

    /**
     * A plain fragment reports visibility only from lifecycle resume and pause, always with scene
     * RESUME_CHANGE; hide and user-visible-hint changes are not dispatched.
     */
    private inner class FragmentHost(fragment: Fragment) : AbsHost<Fragment>(fragment), DefaultLifecycleObserver {
        override fun onResume() {
            visibleHandler.dispatchVisible(true, RESUME_CHANGE)
        }

        override fun onPause() {
            visibleHandler.dispatchVisible(false, RESUME_CHANGE)
        }

        override fun getSegmentManager3(): SegmentManager {
            return obj.getByFragment()
        }

        override fun isHiddenState(): Boolean {
            return obj.isHidden()
        }

        override fun register() {
            obj.lifecycle.addObserver(this)
        }

        override fun getActivity3(): FragmentActivity? {
            return obj.getActivity()
        }

        override fun isResumed(): Boolean {
            return obj.isResumed() && !obj.isHidden() && obj.userVisibleHint
        }

        override fun isUserVisible(): Boolean {
            return obj.userVisibleHint
        }

        override fun getViewRoot3(): View? {
            return obj.getView()
        }

        /**
         * The fragment must be added as well as in a live lifecycle state.
         */
        override fun isAttached(): Boolean {
            return getLifecycleState() !== Lifecycle.State.DESTROYED && getLifecycleState() !== Lifecycle.State.INITIALIZED
                    && obj.isAdded()
        }

        override fun getResources3(): Resources? {
            // Fragment.getResources throws when the fragment has no context, so any throwable
            // becomes a null result.
            return try {
                obj.resources
            } catch (e: Throwable) {
                null
            }
        }

        override fun findSegmentManager(): SegmentManager? {
            return obj.findByFragment();
        }
    }

    /**
     * Visibility comes from the state helper's own listener, which reports richer scenes than
     * lifecycle events. Lifecycle queries use the helper's fragment.
     */
    private inner class FragmentStateHelperHost(stateHelper: FragmentStateHelper<*>) : AbsHost<FragmentStateHelper<*>>(stateHelper), FragmentStateHelper.OnFragmentVisibleChangedListener2 {
        private val owner: LifecycleOwner = obj.fragment

        override fun getLifecycleOwner(): LifecycleOwner {
            return owner;
        }

        override fun onFragmentVisibleChanged(visible: Boolean, scene: Int) {
            // maps the state helper's scene codes onto this class's scene constants
            val changedCase = when (scene) {
                // The helper's codes 0 to 3 match this class's constants, but code 4 becomes
                // PARENT_VISIBLE_CHANGE (10), and any other code becomes -1, which sceneName
                // reports as "unknown".
                0 -> INIT
                1 -> RESUME_CHANGE
                2 -> SELECT_CHANGE
                3 -> HIDDEN_CHANGE
                4 -> PARENT_VISIBLE_CHANGE
                else -> -1
            }
            visibleHandler.dispatchVisible(visible, changedCase)
        }

        override fun getSegmentManager3(): SegmentManager {
            return obj.getByStateHelper()
        }

        override fun isHiddenState(): Boolean {
            return obj.fragment.isHidden
        }

        override fun register() {
            obj.addVisibleListener2(this)
        }

        override fun getActivity3(): FragmentActivity? {
            return obj.fragment.activity
        }

        override fun isResumed(): Boolean {
            return obj.isFragmentVisible()
        }

        override fun isUserVisible(): Boolean {
            return obj.fragment.userVisibleHint
        }

        override fun getViewRoot3(): View? {
            return obj.fragment.view
        }

        override fun isAttached(): Boolean {
            return getLifecycleState() !== Lifecycle.State.DESTROYED && getLifecycleState() !== Lifecycle.State.INITIALIZED
                    && obj.fragment.isAdded()
        }

        override fun getResources3(): Resources? {
            return try {
                obj.fragment.resources
            } catch (e: Throwable) {
                null
            }
        }

        override fun findSegmentManager(): SegmentManager? {
            return obj.findByStateHelper()
        }

    }

    /**
     * An activity counts as user-visible and never hidden; only its resume and pause are
     * dispatched.
     */
    private inner class ActivityHost(activity: FragmentActivity) : AbsHost<FragmentActivity>(activity), DefaultLifecycleObserver {
        override fun onResume() {
            // Scene 1 is the RESUME_CHANGE value.
            visibleHandler.dispatchVisible(true, 1)
        }

        override fun onPause() {
            visibleHandler.dispatchVisible(false, 1)
        }

        override fun getSegmentManager3(): SegmentManager {
            return obj.getByActivity()
        }

        override fun getActivity3(): FragmentActivity? {
            return obj
        }

        override fun isResumed(): Boolean {
            return obj.lifecycle.currentState == Lifecycle.State.RESUMED
        }

        override fun isUserVisible(): Boolean {
            return true
        }

        override fun getViewRoot3(): View? {
            // This is null when the activity has no window.
            return obj.window?.decorView
        }

        override fun isAttached(): Boolean {
            // A finishing activity counts as detached even while its lifecycle is still live.
            return getLifecycleState() !== Lifecycle.State.DESTROYED && getLifecycleState() !== Lifecycle.State.INITIALIZED
                    && !obj.isFinishing
        }

        override fun isHiddenState(): Boolean {
            return false
        }

        override fun register() {
            obj.lifecycle.addObserver(this);
        }

        override fun getResources3(): Resources? {
            return obj.resources
        }

        override fun findSegmentManager(): SegmentManager? {
            return obj.findByActivity()
        }

    }

    /**
     * The fallback owner's lifecycle ignores observers and always reports RESUMED, so it never
     * sends events and the host never counts as destroyed.
     */
    private inner class NoneHost : AbsHost<LifecycleOwner>(LifecycleOwner {
        object : Lifecycle() {
            override fun addObserver(observer: LifecycleObserver) {
            }

            override fun removeObserver(observer: LifecycleObserver) {
            }

            override fun getCurrentState(): State {
                return State.RESUMED
            }

        }
    }) {
        // Hosts with no source share the manager from SegmentManager.getInstance().
        private val segmentManager = SegmentManager.getInstance()

        override fun getSegmentManager3(): SegmentManager {
            return segmentManager
        }

        override fun isHiddenState(): Boolean {
            return false
        }

        override fun isResumed(): Boolean {
            return true
        }

        override fun isUserVisible(): Boolean {
            return true
        }

        override fun getActivity3(): FragmentActivity? {
            return null
        }

        // This is false even though the host reports resumed and visible, so code that checks
        // isAttached skips work for a NoneHost.
        override fun isAttached(): Boolean {
            return false
        }

        override fun getResources3(): Resources? {
            return null
        }

        override fun findSegmentManager(): SegmentManager? {
            return null
        }

        override fun getViewRoot3(): View? {
            return null
        }

        override fun register() {
        }

    }

    interface VisibleListener {
        fun onVisibleChanged(host: Host, visible: Boolean, scene: Int);

    }

    /**
     * Listeners are notified only on a real flip of the visible flag. Repeated dispatches of the
     * same value are ignored, so their scene is not recorded.
     */
    private inner class VisibleHandler {
        private val observable by lazy { Observable<VisibleListener>() }
        /**
         * The starting value is the adapter's isResumed at construction. For example, a fragment
         * built while already resumed starts true, so its next onResume dispatch is ignored and
         * only onPause notifies.
         */
        private var visible = isResumed
        private var scene = 0
        /**
         * This flag makes host.register() run just once, however many listeners are added.
         */
        private val dispatched = AtomicBoolean()

        fun addListener(immediate: Boolean, listener: VisibleListener) {
            if (immediate) {
                // The immediate call happens before the listener joins the observable, so this
                // call cannot repeat it through a dispatch.
                listener.onVisibleChanged(this@Host, visible, scene)
            }
            observable.addObserver(null, listener)
            if (dispatched.compareAndSet(false, true)) {
                host.register()
            }
        }

        fun removeListener(listener: VisibleListener) {
            observable.removeObserversByObserver(listener)
        }

        fun dispatchVisible(newState: Boolean, newScene: Int) {
            // Example: with visible false, dispatchVisible(true, 2) stores true and scene 2, then
            // calls every listener. A following dispatchVisible(true, 3) changes nothing.
            if (newState != visible) {
                visible = newState
                scene = newScene
                observable.forEach {
                    it.onVisibleChanged(this@Host, newState, newScene)
                }
            }
        }
    }

    companion object {
        const val INIT = 0;
        const val RESUME_CHANGE = 1;
        const val SELECT_CHANGE = 2;
        const val HIDDEN_CHANGE = 3;
        /**
         * The value is 10, not 4. FragmentStateHelperHost translates the helper's code 4 into it.
         */
        const val PARENT_VISIBLE_CHANGE = 10;

        /**
         * This gives a readable label for a scene value. Values that match no constant, such as
         * -1, give "unknown".
         */
        fun sceneName(scene: Int): String {
            return when (scene) {
                INIT -> "init"
                RESUME_CHANGE -> "resumeChange"
                SELECT_CHANGE -> "selectChange"
                HIDDEN_CHANGE -> "hiddenChange"
                PARENT_VISIBLE_CHANGE -> "parentVisibleChange"
                else -> "unknown"
            }
        }
    }
}
