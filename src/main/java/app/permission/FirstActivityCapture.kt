/*
 * Tree-visit callback that stores a node's held Activity into a shared ObjectRef and returns false
 * for that node. Every other node returns true.
 */
package app.permission

import android.app.Activity
import app.permission.LifecycleManager.LifecycleHolder
import app.list.NodeTree.Node
import kotlin.jvm.internal.Ref

class FirstActivityCapture(private val activityRef: Ref.ObjectRef<Activity?>): (Node) -> Boolean {
    override fun invoke(n: Node): Boolean {
        val holder = n.value
        if (holder is LifecycleHolder<*>) {
            val activity = holder.target!!
            if (activity is Activity) {
                activityRef.element = activity
                return false // 记录找到的 Activity 后返回 false
            }
        }
        return true
    }
}
