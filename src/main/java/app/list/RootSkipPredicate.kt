package app.list

/** 跳过根节点
 *
 * @property tree 节点树
 * @property predicate [NodeTree.Node] -> Boolean
 * @return [Boolean]
 */
class RootSkipPredicate(private val tree: NodeTree, private val predicate: (NodeTree.Node) -> Boolean)
        : (NodeTree.Node) -> Boolean {

    override fun invoke(node: NodeTree.Node): Boolean {
        // Node has no equals override, so this compares identity with tree's root.
        if (node == tree.root) return true
        return predicate(node)
    }
}
