/*
 * Mirrors the app's activities and fragments as a tree of pooled lifecycle holders and passes
 * their lifecycle events on to registered listeners. ActivityTracker and FragmentObserver receive
 * the platform callbacks and find or create holders under Task and Layer group nodes. Each
 * holder's handleEvent maps the event to a state and calls its stateListener, which runs
 * pruneAndDispatch. That method moves a newly resumed branch to the end of its siblings, notifies
 * listeners and, while polling is on, schedules run on a background thread to log the tree as
 * text. On destroy a holder goes back to its pool and its subtree is handed to PoolRecycler.
 */
package app.permission

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.async.Cancellable
import app.context.AppInfoUtils
import app.context.SyncObjectPool
import app.fragment.OnEnabledChangedListener
import app.list.DepthLimitFilter
import app.list.NodeTree
import app.list.PoolRecycler
import app.list.RootSkipPredicate
import app.list.SkipRootFilter
import app.load.BindSecondArg
import app.load.Option
import app.load.toOption
import app.logging.CallStackLogger
import com.fenlenor.android.fragment.BaseFragment

/**
 * Is itself the Runnable posted to the handler, so run executes on the handler's thread rather
 * than the caller's.
 */
object LifecycleManager : Runnable {

    /**
     * The root's children are Task groups keyed by task id, which hold activity nodes; fragment
     * nodes sit under Layer groups keyed by container id, below their activity or parent fragment.
     */
    internal val tree = NodeTree()

    /**
     * Lazy, so the thread starts on the first pruneAndDispatch; that call touches it even with
     * polling off, because removeCallbacks runs before the polling check.
     */
    private val handler = lazy { Handler(HandlerThread("lifecycleManager").apply { start() }.looper) }

    /**
     * When true, every dispatch schedules a text dump of the tree; it defaults to whether the app
     * is debuggable.
     */
    var polling = AppInfoUtils.isDebuggable

    /**
     * Each list is its own lock, taken by addActivityListener, notifyListeners and
     * ListenerRegistration alike.
     */
    private val activityListeners = ArrayList<(Activity, Lifecycle.Event) -> Unit>()
    private val fragmentListeners = ArrayList<(Fragment, Lifecycle.Event) -> Unit>()

    // Returns the child group node labelled with name and id, adding it when missing
    private fun findOrCreateGroupNodeIfNeed(node: NodeTree.Node, name: String, id: Int): NodeTree.Node {
        // Matches need both label and number; the breadth-first walk covers node's whole subtree,
        // not only direct children, and the callback answers false once found is set.
        var found: NodeTree.Node? = null
        node.forEachBreadthFirst {
            val value = it.value
            if (value is LabeledOwner && value.label == name && value.number == id) {
                found = it
                false
            } else true
        }
        return found ?: node.addChild(LabeledOwner(name, id))
    }

    /**
     * BindSecondArg fixes the label, so taskFactory(node, id) looks up or adds the group "Task
     * id", and layerFactory does the same with "Layer".
     */
    private val taskFactory = BindSecondArg(LifecycleManager::findOrCreateGroupNodeIfNeed, "Task")
    private val layerFactory = BindSecondArg(LifecycleManager::findOrCreateGroupNodeIfNeed, "Layer")

    internal fun pruneAndDispatch(node: NodeTree.Node) {

        val holder = node.value
        if (holder is LifecycleHolder<*>) {
            // A node that just became resumed moves, with all its ancestors, to the end of its siblings
            if (holder.advanced && holder.isResumed) {
                // Example: among siblings X, Y, Z with Z last, resuming X's node relinks X after
                // Z; the loop then does the same for X's group, and so on upward until the root,
                // whose parent is null.
                var current: NodeTree.Node? = node
                while (current != null) {
                    val parent = current.parent
                    // A node already last is left alone, so it is never linked to itself.
                    if (parent != null && parent.lastChild != current) {
                        val next = current.next
                        next?.previous = current.previous
                        val previous = current.previous
                        previous?.next = next
                        // As NodeTree links them, next runs to older siblings and previous to newer.
                        parent.lastChild?.previous = current
                        val oldLast = parent.lastChild
                        parent.lastChild = current
                        // Has to run before current.previous is cleared on the next line, because the
                        // old newer sibling becomes the new first child.
                        if (parent.firstChild == current) parent.firstChild = current.previous
                        current.next = oldLast
                        current.previous = null
                    }
                    current = current.parent
                }
            }
            // The holder must still carry its value here; both stateListeners call this before
            // releasing the holder, whose recycling clears value.
            when (val value = holder.value!!) {
                is Fragment -> fragmentListeners.notifyListeners(value, holder.event)
                is Activity -> activityListeners.notifyListeners(value, holder.event)
            }
        }

        // Removing before posting coalesces events: a burst that arrives within 250 ms yields one
        // dump, 250 ms after its last event.
        handler.value.removeCallbacks(this)
        if (polling) handler.value.postDelayed(this, 250)
    }

    /**
     * A lambda already present is not added again, yet a registration is still returned, and
     * cancelling any of them removes the one shared entry.
     */
    fun addActivityListener(listener: (Activity, Lifecycle.Event) -> Unit): Cancellable = synchronized(activityListeners) {
        if (!activityListeners.contains(listener)) {
            activityListeners.add(listener)
        }
        ListenerRegistration(activityListeners, listener)
    }

    private fun <T> List<(T, Lifecycle.Event) -> Unit>.notifyListeners(value: T, event: Lifecycle.Event) {
        // The lock is held while every listener runs; a copy is walked, so a listener may cancel itself.
        synchronized(this) {
            toList().forEach {
                it(value, event)
            }
        }
    }

    object ActivityTracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            // Activities of one task share a Task group; a new taskId adds a new group under the
            // root.
            val taskNode = taskFactory(tree.root, activity.taskId)
            val activityState = ActivityState.pool.acquire()
            activityState.value = activity
            val activityNode = taskNode.addChild(activityState)
            // Listeners hear of each event, destroy included, before the holder is recycled.
            activityState.stateListener = {
                pruneAndDispatch(activityNode)
                if (it) {
                    // parent is read before recycling so the Task group can be checked afterwards;
                    // once its last activity is gone it is recycled too.
                    val parent = activityNode.parent
                    ActivityState.pool.release(activityState)
                    activityNode.forEachDepthFirst(PoolRecycler)
                    if (parent != null && parent.value is LabeledOwner && parent.lastChild == null) {
                        parent.forEachDepthFirst(PoolRecycler)
                    }
                }
            }
            // stateListener is set first, so the ON_CREATE transition already goes through
            // pruneAndDispatch.
            activityState.handleEvent(Lifecycle.Event.ON_CREATE)
            if (activity is FragmentActivity) {
                // Registered recursively, so child fragments nested inside other fragments report
                // their events as well.
                activity.supportFragmentManager.registerFragmentLifecycleCallbacks(FragmentObserver, true)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            // For an activity with no holder, such as one created before this tracker was
            // registered, getState is null and the event is dropped.
            getState(activity)?.handleEvent(Lifecycle.Event.ON_DESTROY)
        }

        override fun onActivityPaused(activity: Activity) {
            getState(activity)?.handleEvent(Lifecycle.Event.ON_PAUSE)
        }

        override fun onActivityResumed(activity: Activity) {
            getState(activity)?.handleEvent(Lifecycle.Event.ON_RESUME)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityStarted(activity: Activity) {
            getState(activity)?.handleEvent(Lifecycle.Event.ON_START)
        }

        override fun onActivityStopped(activity: Activity) {
            getState(activity)?.handleEvent(Lifecycle.Event.ON_STOP)
        }
    }

    object FragmentObserver : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            dispatchEvent(f, Lifecycle.Event.ON_CREATE)
        }

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            dispatchEvent(f, Lifecycle.Event.ON_DESTROY)
        }

        override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
            dispatchEvent(f, Lifecycle.Event.ON_PAUSE)
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            dispatchEvent(f, Lifecycle.Event.ON_RESUME)
        }

        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            dispatchEvent(f, Lifecycle.Event.ON_START)
        }

        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
            dispatchEvent(f, Lifecycle.Event.ON_STOP)
        }

        private fun dispatchEvent(fragment: Fragment, event: Lifecycle.Event) {
            // A holder is made on the first event seen for the fragment, whichever event that is.
            var holder = getState(fragment) as? FragmentState
            if (holder == null) {
                // The fragment is attached below its parent fragment, or below its activity
                val rootNode = (fragment.parentFragment ?: fragment.activity)?.run(::findNode)
                if (rootNode != null) {
                    // Fragments in the same container, and so with the same id, share one Layer
                    // group.
                    val layerNode = layerFactory(rootNode, fragment.id)
                    holder = FragmentState.pool.acquire()
                    holder.value = fragment
                    if (fragment is BaseFragment) {
                        // With the holder registered, visibility changes reach onEnabledChanged
                        // and rerun stateListener with the state unchanged.
                        synchronized(fragment.visibilityListeners) {
                            fragment.visibilityListeners.add(holder)
                        }
                    }
                    val newNode = layerNode.addChild(holder)
                    val fragmentState = holder
                    // On destroy listeners are notified, then the holder goes back to its pool and
                    // the subtree is recycled.
                    holder.stateListener = { destroyed ->
                        pruneAndDispatch(newNode)
                        if (destroyed) {
                            FragmentState.pool.release(fragmentState)
                            newNode.forEachDepthFirst(PoolRecycler)
                        }
                    }
                }
            }
            holder?.handleEvent(event)
        }
    }

    interface Describable {
        fun describe(): String
    }

    abstract class ValueHolder<T> : Describable {
        var value: T? = null
        val target: T? get() = value
    }

    open class LifecycleHolder<T : Any> : ValueHolder<T>() {

        /**
         * Starts as ON_ANY, so handleEvent returns early for ON_ANY on a fresh holder and throws
         * for it only after another event has been handled.
         */
        var event = Lifecycle.Event.ON_ANY
        var state = Lifecycle.State.INITIALIZED
        /**
         * Example: ON_RESUME after ON_PAUSE goes STARTED to RESUMED, so advanced is true; ON_PAUSE
         * after ON_RESUME goes back to STARTED, so it is false.
         */
        var advanced = false

        /**
         * Receives true only when the new state is DESTROYED.
         */
        var stateListener: ((Boolean) -> Unit)? = null

        /**
         * Reads, for instance, "Foo [ON_RESUME] *", with the star shown only while isResumed
         * holds.
         */
        override fun describe() = "${value!!::class.simpleName.orEmpty()} [${event.name}]${if (isResumed) " *" else ""}"

        fun notifyStateChanged() {
            stateListener?.invoke(state === Lifecycle.State.DESTROYED)
        }

        open val isResumed get() = state >= Lifecycle.State.RESUMED

        fun handleEvent(event: Lifecycle.Event) {

            // A repeated event is ignored, so listeners never hear the same event twice in a row
            // from one holder.
            if (this.event === event) return

            this.event = event
            val lastState = state

            state = when (event) {
                Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_STOP -> Lifecycle.State.CREATED
                Lifecycle.Event.ON_START, Lifecycle.Event.ON_PAUSE -> Lifecycle.State.STARTED
                Lifecycle.Event.ON_RESUME -> Lifecycle.State.RESUMED
                Lifecycle.Event.ON_DESTROY -> Lifecycle.State.DESTROYED
                Lifecycle.Event.ON_ANY -> throw IllegalArgumentException("Unexpected event value $event")
            }
            // Equal states count as advanced too, e.g. ON_START after ON_PAUSE stays at STARTED.
            advanced = state.isAtLeast(lastState)

            notifyStateChanged()
        }
    }

    class ActivityState : LifecycleHolder<Activity>() {
        companion object {
            /**
             * Recycling clears value, so a released holder must not be described or dispatched
             * again.
             */
            val pool = SyncObjectPool(maxSize = 10, factory = ::ActivityState, onRecycle = { it.value = null })
        }
    }

    class FragmentState : LifecycleHolder<Fragment>(), OnEnabledChangedListener {
        companion object {
            /**
             * detach is the recycle step: it unhooks the holder from BaseFragment visibility and
             * clears value.
             */
            val pool = SyncObjectPool(10, ::FragmentState, FragmentState::detach)
        }

        override fun onEnabledChanged(enabled: Boolean) {
            notifyStateChanged()
        }

        /**
         * Besides a resumed state, the fragment must be added and have a view; value must be set
         * when this is read.
         */
        override val isResumed get() = value!!.run {
            val root = view
            root != null && isAdded && super.isResumed
        }

        fun detach() {
            when (val value = value!!) {
                is BaseFragment -> {
                    synchronized(value.visibilityListeners) {
                        value.visibilityListeners.remove(this)
                    }
                }
                else -> Unit
            }
            this.value = null
        }
    }

    class LabeledOwner(val label: String, val number: Int) : Describable {
        override fun describe() = "$label $number"
    }

    class ListenerRegistration<T>(private val listeners: ArrayList<T>, private val listener: T) : Cancellable {
        override fun cancel() {
            synchronized(listeners) {
                listeners.remove(listener)
            }
        }

        override fun isCancelled(): Boolean =
            synchronized(listeners) {
                !listeners.contains(listener)
            }
    }

    /**
     * Walks breadth-first below the root and matches the wrapped object by equality; every
     * LifecycleHolder reached must still hold a value.
     */
    private fun findNode(key: Any): NodeTree.Node? {
        var node: NodeTree.Node? = null
        tree.root.forEachBreadthFirst(SkipRootFilter(tree) {
            val holder = it.value
            if (holder is LifecycleHolder<*> && holder.value!! == key) {
                node = it
                false
            } else true
        })
        return node
    }

    fun getState(value: Any): LifecycleHolder<*>? = findNode(value)?.run {
        this.value as? LifecycleHolder<*>
    }

    /**
     * Walks depth-first below the root; the first resumed holder wrapping an Activity sets result
     * and ends the walk, and a null result is passed to toOption.
     */
    fun getResumedActivity(): Option<Activity> = tree.root.run {
        var result: Activity? = null
        forEachDepthFirst(RootSkipPredicate(tree) { node ->
            (node.value as? LifecycleHolder<*>)
                ?.takeIf {
                    it.isResumed
                }
                ?.let { it.value!! as? Activity }
                ?.let {
                    result = it
                }
                ?.let {
                    // Answering false ends the walk; the elvis makes every other node answer true,
                    // so the walk goes on.
                    false
                } ?: true
        })
        result
    }.toOption()

    override fun run() {

        var lines = emptyList<String>()

        val nodes = ArrayList<NodeTree.Node>()

        // Collects into nodes those up to two levels below the root, the root itself excluded.
        tree.root.forEachBreadthFirst(SkipRootFilter(tree, DepthLimitFilter(2, nodes)))

        nodes.forEach {
            // Each node's lines go above those gathered so far, then all are padded to one width.
            lines = (it.formatTreeLines() + lines).alignColumns()
        }

        // An empty tree logs nothing.
        if (lines.isEmpty()) return

        // Group labels carry a two-space lead; while the first line has one, two spaces are cut
        // from every line that starts with them.
        while (lines.first().startsWith("  ")) {
            lines = lines.map {
                it.removePrefix("  ")
            }
        }

        val s = lines.joinToString(System.lineSeparator())

        CallStackLogger.log(s)
    }

    // Fills the list up to depth lines with blanks as wide as its first line
    private fun padLines(lines: List<String>, depth: Int): List<String> {
        // Callers pass only non-empty lists, as first() needs one. Example: two lines of width 7
        // with depth 4 gain two lines of seven spaces.
        if (lines.size < depth) {
            val spaces = " ".repeat(lines.first().utf8Length())
            return lines + ArrayList<String>(depth - lines.size).apply {
                repeat(depth - lines.size) {
                    add(spaces)
                }
            }
        }
        return lines
    }

    /**
     * Counts bytes rather than characters, so "é" counts as 2 and a line holding it gets one
     * padding space fewer.
     */
    private fun String.utf8Length() = toByteArray(Charsets.UTF_8).size

    private fun List<String>.alignColumns(): List<String> {
        // An empty list gives 0 and maps to an empty list. Example: "ab" and "abcd" become "ab  "
        // and "abcd".
        val longestLength = run {
            map {
                it.utf8Length()
            }.maxOrNull()
        } ?: 0
        return map { "$it${" ".repeat((longestLength - it.utf8Length()))}" }
    }

    // Group nodes place their child groups side by side, other children are stacked
    private fun NodeTree.Node.formatTreeLines(): List<String> {

        val group = value is LabeledOwner
        // A node whose value is not Describable yields no lines, and its children are not
        // formatted.
        val describable = value as? Describable ?: return emptyList()

        return ArrayList<String>().run {
            val line = describable.describe()
            add(when {
                group -> "  $line"
                else -> line
            })
            // A plain child, or any child reached while nothing is gathered yet, is stacked above
            // the lines so far; a group child is set beside them.
            val last = this@formatTreeLines.fold(emptyList()) { childLines, node ->
                val newChildLines = node.formatTreeLines()
                if (childLines.isNotEmpty() && node.value is LabeledOwner) {
                    if (newChildLines.isEmpty()) {
                        childLines
                    } else {
                        // Example: lines "A", "B" beside group lines "  L 1", "    X" give "A    L
                        // 1" and "B      X".
                        val depth = maxOf(childLines.size, newChildLines.size)
                        (padLines(childLines, depth) zip padLines(newChildLines, depth)).map { "${it.first}  ${it.second}" }
                    }
                } else newChildLines + childLines
            }
            // A group's children are indented four spaces under its label, other nodes' children
            // are not.
            if (value is LabeledOwner) {
                last.forEach {
                    add("    $it")
                }
            } else addAll(last)
            // The padded lines are the value run returns.
            alignColumns()
        }
    }

    /**
     * Starts at lastChild and follows previous links until one is null, feeding each child and the
     * running lines to operation.
     */
    private fun NodeTree.Node.fold(initial: List<String>, operation: (List<String>, NodeTree.Node) -> List<String>): List<String> {
        var accumulator = initial
        var prev = lastChild
        while (true) {
            accumulator = operation.invoke(accumulator, prev ?: break)
            prev = prev.previous
        }
        return accumulator
    }
}
