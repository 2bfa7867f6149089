/*
 * Tree-visit callback that adds one to a shared IntRef for each node whose LifecycleHolder targets
 * an Activity, returning true for every node.
 */
package app.permission

import android.app.Activity
import app.permission.LifecycleManager.LifecycleHolder
import app.list.NodeTree.Node
import kotlin.jvm.internal.Ref

class ActivityCounter(private val counter: Ref.IntRef): (Node) -> Boolean {
    override fun invoke(node: Node): Boolean {
        val holder = node.value
        if (holder is LifecycleHolder<*>) {
            if (holder.target!! is Activity) {
                counter.element++
            }
        }
        return true
    }
}
