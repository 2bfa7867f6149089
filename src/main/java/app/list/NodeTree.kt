/*
 * Builds a tree of pooled nodes whose siblings form a doubly linked list under their parent, and
 * walks it breadth-first or depth-first with a predicate that can end the walk. A new child
 * becomes lastChild, and its next points to the older sibling, so next walks from newest to oldest
 * and previous walks from oldest to newest.
 */
package app.list

import app.context.SyncObjectPool
import java.util.LinkedList

/** 节点树
 */
class NodeTree {

    /** 根节点 */
    val root = Node()

    /** 节点 */
    class Node {

        companion object {

            /** 空节点 */
            val SENTINEL: Node? = null

            /** 节点对象池 */
            val pool: SyncObjectPool<Node> = SyncObjectPool(20, NodeFactory, NodeRemover)
        }

        /** 父节点 */
        var parent: Node? = null
        /** 最后一个子节点 */
        var lastChild: Node? = null
        /** 第一个子节点 */
        var firstChild: Node? = null
        /** 前一个兄弟节点 */
        var previous: Node? = null
        /** 后一个兄弟节点 */
        var next: Node? = null
        /** 节点数据 */
        var value: Any = Unit

        /** 添加最后一个子节点 */
        inline fun addChild(value: Any): Node {
            // For children added as A then B, lastChild becomes B, B.next is A, A.previous is B,
            // and firstChild stays A.
            val child = pool.acquire().apply {
                this.value = value
                this.parent = this@Node
                this.next = this@Node.lastChild
                this@Node.lastChild?.previous = this
                this@Node.lastChild = this
                if (this@Node.firstChild == null) {
                    this@Node.firstChild = this
                }
            }
            return child
        }

        /** 广度优先遍历
         *
         * @param predicate [该方法是否是递归的，可以继续往下递归][Node] -> Boolean
         */
        inline fun forEachBreadthFirst(crossinline predicate: (Node) -> Boolean) {
            val queue = LinkedList<Node>()
            queue.addLast(this)
            // Nodes come out level by level, newest child first, so when a predicate returns false
            // on the first node that is too deep, every shallower node has already been visited.
            while (!queue.isEmpty()) {
                val child = queue.removeFirst()
                var last: Node? = child.lastChild
                // 将子节点填充到队列中。
                while (last != null) {
                    // Children are queued before predicate sees their parent, so predicate may
                    // release the parent without losing its subtree.
                    queue.addLast(last)
                    last = last.next
                }
                // 返回 false 时停止遍历
                if (!predicate(child)) break
            }
        }

        /** 深度优先遍历 */
        inline fun forEachDepthFirst(crossinline predicate: (Node) -> Boolean) {
            val queue = LinkedList<Node>()
            queue.addLast(this)

            // 将以 Stack 为实现栈的实现方式
            while (!queue.isEmpty()) {
                // Taking from the tail turns the list into a stack; children are pushed oldest
                // first, so the newest child is visited next.
                val child = queue.removeLast()
                var first: Node? = child.firstChild
                while (first != null) {
                    queue.addLast(first)
                    first = first.previous
                }
                if (!predicate(child)) return
            }
        }

        /** 节点生成器 */
        private object NodeFactory : () -> Node {

            override fun invoke(): Node = Node()
        }

        /** 节点回收器 */
        private object NodeRemover : (Node) -> Unit {

            override fun invoke(child: Node) {
                val previous: Node? = child.previous
                previous?.next = child.next
                val next: Node? = child.next
                next?.previous = previous
                val parent: Node? = child.parent
                // Because next points to the older sibling, removing the last child makes the
                // older sibling lastChild, and removing the first child makes the newer sibling
                // firstChild.
                if (parent?.lastChild == child) {
                    child.parent?.lastChild = child.next
                }
                if (child.parent?.firstChild == child) {
                    child.parent?.firstChild = child.previous
                }
                // Clearing every link and the value leaves the node like a fresh one from
                // NodeFactory.
                child.parent = SENTINEL
                child.lastChild = SENTINEL
                child.firstChild = SENTINEL
                child.previous = SENTINEL
                child.next = SENTINEL
                child.value = Unit
            }
        }
    }
}
