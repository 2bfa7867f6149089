/*
 * Counts the node and its ancestors, so the root is depth 1, and collects nodes at exactly
 * maxDepth; for maxDepth 2 a root child is collected, while a grandchild returns false and stops
 * the walk.
 */
package app.list

/** 深度限制 过滤
 * 确定当前节点是否处于指定的深度。
 *
 * @property maxDepth 深度
 * @property nodes Node ArrayList
 */
class DepthLimitFilter(private val maxDepth: Int, private val nodes: ArrayList<NodeTree.Node>) : (NodeTree.Node) -> Boolean {

    override fun invoke(node: NodeTree.Node): Boolean {
        var depth = 0
        var parent: NodeTree.Node? = node
        while (parent != null) {
            depth += 1
            parent = parent.parent
        }
        return if (depth == maxDepth) {
            nodes.add(node)
            true
        } else if (depth > maxDepth) {
            false
        } else {
            true
        }
    }
}
