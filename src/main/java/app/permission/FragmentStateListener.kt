package app.permission

import app.permission.LifecycleManager.LabeledOwner
import app.list.PoolRecycler
import app.list.NodeTree.Node

class FragmentStateListener(
    private val state: LifecycleManager.FragmentState,
    private val node: Node
): (Boolean) -> Unit{
    override fun invoke(destroyed: Boolean) {
        if (destroyed) {
            // The state and the node's subtree go back to their pools only when the fragment
            // was destroyed.
            LifecycleManager.FragmentState.pool.release(state)
            val parent = node.parent
            val collector = PoolRecycler
            node.forEachDepthFirst(collector)
            if (parent != null) {
                // 父节点已没有子节点时一并回收
                if (parent.value is LabeledOwner && parent.lastChild == null) {
                    parent.forEachDepthFirst(collector)
                }
            }
        }
        // Runs on every state change, destroyed or not.
        LifecycleManager.pruneAndDispatch(node)
    }
}
