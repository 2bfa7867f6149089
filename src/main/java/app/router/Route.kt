package app.router

/**
 * 路由元信息：封装“标准化路径（pattern）”及“参数声明列表（params）”。
 * - pattern 仅保存标准化后的路径片段，不含查询串；
 * - params 从原始路由字符串中的查询片段解析而来，包括可选标记与类型名；
 */
class Route(route: String) {

    /**
     * 参数声明：由 "name=TYPE" 或 "name=-TYPE" 解析而来。
     * - name：参数名
     * - optional：是否可选（前缀 '-'）
     * - typeName：原始类型文本，可能形如 "I"、"[I"、"LS" 等
     * 依据 typeName 计算：
     * - isArray：是否数组（以 "[" 开头）
     * - normalizedType：归一化后的基础类型（TYPES 中的一项）
     */
    class RouteParam(val name: String, val typeName: String, val optional: Boolean) {
        /**
         * Codes are compared after uppercasing, so "i" acts as "I"; an unknown code such as "[X"
         * becomes an array of LS.
         */
        companion object {
            // 约定的可识别类型（含基本/复合）：字节/短整/整型/长整/浮点/双精/字符/字符串/布尔
            private val TYPES = arrayOf(
                "B", "S", "I", "J", "F", "D", "C", "LS", "Z"
            )
        }

        // 是否数组类型
        val isArray = typeName.startsWith("[")
        // 归一化：去除前导'['，并转大写；若不在 TYPES 中，回退为通用字符串类型
        val normalizedType = typeName.removePrefix("[").uppercase().let { if (TYPES.indexOf(it) >= 0) it else "LS" }

        /**
         * 判断给定字符串 value 是否匹配本参数声明的类型规则。
         * - 对数组类型：逗号分割后逐段交由基础类型规则校验；
         * - 对基础类型：按 normalizedType 使用不同判定方式；
         */
        fun matches(value: String): Boolean = if (isArray) {
            // Splitting never gives an empty list: "" is checked as one empty element, which fails
            // numeric types and passes LS.
            value.split(",").all { matchesElement(it) }
        } else {
            // For B and S the value is read as Int and then range-checked, so "128" fails for B
            // while "127" passes.
            matchesElement(value)
        }

        // 按归一化后的基础类型校验单个值
        private fun matchesElement(value: String): Boolean =
            when (normalizedType) {
                "B" -> value.toIntOrNull() in Byte.MIN_VALUE..Byte.MAX_VALUE
                "S" -> value.toIntOrNull() in Short.MIN_VALUE..Short.MAX_VALUE
                "I" -> value.toIntOrNull() != null
                "J" -> value.toLongOrNull() != null
                "F" -> try {
                    value.toFloatOrNull() != null && value.toFloat() != Float.NaN
                } catch (_: NumberFormatException) {
                    // A parse failure counts as no match instead of propagating.
                    false
                }

                "D" -> value.toDoubleOrNull() != null
                "C" -> value.length == 1
                "LS" -> true
                "Z" -> value == "T" || value == "F"
                else -> false
            }
    }

    // 标准化后的路径（仅 path 部分，不含查询串）
    val pattern = normalizePath(route)

    // 从原始路由字符串中解析得到的参数列表
    val params = parseQuery(route).map { (name, optional) ->
        if (optional == null || optional.isBlank()) {
            // name 无类型声明：作为纯字符串参数
            RouteParam(name, "LS", false)
        } else {
            // optional 形如 "-I" 表示可选的 int；"I" 表示必填的 int
            val type = optional.removePrefix("-").takeIf { it.isNotBlank() } ?: "LS"
            // Only a leading '-' makes a param optional: "id=-I" gives an optional I, "id=-" an
            // optional LS, and plain "id" a required LS.
            RouteParam(name, type, optional.startsWith("-"))
        }
    }

    /**
     * 标准化路径：去除首斜杠、裁掉 "?" 后的查询部分、去除尾部斜杠。
     * 例如："/route/base?" -> "route/base"。
     */
    fun normalizePath(path: String) =
        path.removePrefix("/").substringBefore("?").removeSuffix("/")


    /**
     * 解析查询串为"参数名 -> 值"的映射。
     * 输入示例：
     * - "/route/base?userId=I&name=-LS"
     * 输出：
     * - {userId=I, name=-LS}
     */
    fun parseQuery(path: String) =
        path.substringAfter("?", "")
            .split("&")
            .filter { it.isNotBlank() }
            .map { it.split("=") }
            .map { if (it.size == 1) it[0] to null else it[0] to it[1] }
            .toMap()
}
