/*
 * Tree-visit callback that stores into a shared ObjectRef the node whose LabeledOwner matches both
 * the label and the number, returning false there. Every other node returns true.
 */
package app.permission

import app.permission.LifecycleManager.LabeledOwner
import app.list.NodeTree.Node
import kotlin.jvm.internal.Ref

class TaskMatchPredicate(
    private val targetKey: String,
    private val requestCode: Int,
    private val resultRef: Ref.ObjectRef<Node>
): (Node) -> Boolean {
    override fun invoke(node: Node): Boolean {
        val holder = node.value
        if (holder is LabeledOwner && holder.label == targetKey && holder.number == requestCode) {
            resultRef.element = node
            return false // 记录匹配的节点后返回 false
        }
        return true
    }
}
