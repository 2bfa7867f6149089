package app.permission

import app.permission.LifecycleManager.LabeledOwner
import app.list.PoolRecycler
import app.list.NodeTree.Node

class ResumeAfterGrantAction(
    private val manager: LifecycleManager.FragmentState,
    private val request: Node
): (Boolean) -> Unit{
    override fun invoke(granted: Boolean) {
        if (granted) {
            // The state and the request subtree go back to their pools only when the permission
            // was granted.
            LifecycleManager.FragmentState.pool.release(manager)
            val parent = request.parent
            val collector = PoolRecycler
            request.forEachDepthFirst(collector)
            if (parent != null) {
                // 父节点已没有子节点时一并回收
                if (parent.value is LabeledOwner && parent.lastChild == null) {
                    parent.forEachDepthFirst(collector)
                }
            }
        }
        // Runs whether or not the permission was granted.
        LifecycleManager.pruneAndDispatch(request)
    }
}
