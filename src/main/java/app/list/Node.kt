package app.list

/** The tree node, importable as app.list.Node. */
typealias Node = NodeTree.Node
