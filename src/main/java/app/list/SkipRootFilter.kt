/*
 * Returns true for the tree root without calling predicate, so the root is passed over while the
 * walk continues.
 */
package app.list

/** 跳过根节点
 */
class SkipRootFilter(private val tree: NodeTree, private val predicate: (NodeTree.Node) -> Boolean) : (NodeTree.Node) -> Boolean {

    override fun invoke(node: NodeTree.Node): Boolean {
        if (node == tree.root) return true
        return predicate(node)
    }
}
