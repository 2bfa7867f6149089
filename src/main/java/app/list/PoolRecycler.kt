/*
 * Releases each visited node to the shared node pool and returns true, so the walk goes on.
 */
package app.list

/** 将节点回收到节点池
 */
object PoolRecycler : (NodeTree.Node) -> Boolean {

    override fun invoke(node: NodeTree.Node): Boolean {
        NodeTree.Node.pool.release(node)
        return true
    }
}
