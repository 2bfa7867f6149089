/*
 * Tree-visit callback that finishes each held Activity accepted by the predicate. It then passes
 * that node's subtree depth-first to PoolRecycler and returns true for every node.
 */
package app.permission

import android.app.Activity
import app.permission.LifecycleManager.LifecycleHolder
import app.list.PoolRecycler
import app.list.NodeTree.Node

class ActivityFinishPredicate(private val predicate: (Activity) -> Boolean): (Node) -> Boolean {
    override fun invoke(it: Node): Boolean {
        val holder = it.value
        if (holder is LifecycleHolder<*>) {
            val act = holder.target!!
            if (act is Activity && predicate(act)) {
                act.finish()
                // 回收该节点
                it.forEachDepthFirst(PoolRecycler)
            }
        }
        return true
    }
}
