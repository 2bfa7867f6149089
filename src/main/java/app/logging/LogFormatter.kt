/*
 * Turns values into printable text lines for a logger. Collections become JSONArray, text is
 * re-indented as JSON or XML, the deepest exception cause is printed, stack frames are cut to
 * those just past the logging package, and rows are wrapped in box-drawing borders.
 */
package app.logging

import app.prefs.ByteToHex
import app.load.Option
import app.load.getOrDefault
import app.load.or
import org.json.JSONArray
import org.json.JSONObject
import java.io.PrintWriter
import java.io.StringReader
import java.io.StringWriter
import javax.xml.transform.OutputKeys
import javax.xml.transform.TransformerFactory
import javax.xml.transform.stream.StreamResult
import javax.xml.transform.stream.StreamSource

/**
 * 将集合类型转成 JSONArray 对象
 */
internal fun toJsonArray(collection: Collection<*>): JSONArray {
    val array = JSONArray()
    // Items keep their iteration order, and a null item, map key or map value becomes the string
    // "null" rather than JSON null.
    collection.forEachIndexed { index, item ->
        when (item) {
            null -> array.put(index, "null")
            is ByteArray -> array.put(index, item.size.let { length ->
                require(item.size - length >= 0) { "offset = 0, len = $length, array length = ${item.size}" }
                (0 until length).joinToString("", transform = ByteToHex(item))
            }.let {
                // The joined text is split into pairs counted from the right by reversing it,
                // spacing every second character and reversing back, so "abcdef" becomes "ab cd
                // ef" and "abcde" becomes "a bc de".
                return@let it.toCharArray().reversed().withIndex().joinToString("") { value ->
                    if ((value.index + 1) % 2 == 0) "${value.value} "
                    else value.value.toString()
                }.reversed().trim()
            })
            is Collection<*> -> array.put(index, toJsonArray(item))
            is Array<*> -> array.put(index, toJsonArray(item.asList()))
            is Map<*, *> -> {
                val json = JSONObject()
                item.forEach { (k, v) -> json.put("${k ?: "null"}", "${v ?: "null"}") }
                array.put(index, json)
            }
            else -> array.put(index, item.toString())
        }
    }
    return array
}

/**
 * 获得美化过的 JSON 格式
 * @param str 待美化的数据，需保证是单纯的 JSON 格式
 */
internal fun prettyJson(str: String): String =
    when {
        // The JSON is re-indented with 4 spaces; text that starts with anything else, including
        // leading whitespace, is rejected.
        str.startsWith("{") -> JSONObject(str).toString(4)
        str.startsWith("[") -> JSONArray(str).toString(4)
        else -> throw IllegalArgumentException("不是合法的 JSON 数据: $str")
    }

/**
 * 使用方框将表格输出，左侧竖边框及标题底下的分割线不需要外部处理
 * @return 每行内容的左侧不要添加边框
 */
internal fun buildBoxTable(table: List<Array<out String>>): Array<String> {
    // 计算字符串的显示宽度，0..255 以外的字符占两格
    val widthCounter: (String) -> Int = { str ->
        val range = 0..255
        str.toCharArray().map { if (it.code in range) 1 else 2 }.sum()
    }
    // Every column shares one width, the widest cell's display width, so "ab中" counts as 4; with
    // no cells the width falls back to 10.
    val recordWidth = table
        .filter(Array<out String>::isNotEmpty).flatMap { row ->
            row.map(widthCounter)
        }.maxOrNull() ?: 10 // 获取等宽每一列的宽度，不含左右边框
    var arr: Array<String> = arrayOf("╔${"═".repeat(recordWidth + 4)}╗") // 表头
    val splitLine = arrayOf("╠${"═".repeat(recordWidth + 4)}╣") // 分隔线
    val tail = arrayOf("╚${"═".repeat(recordWidth + 4)}╝") // 表尾

    // 去除每一行数据右侧的空白，并添加左侧边框
    table.filter(Array<out String>::isNotEmpty).forEach { line ->
        val arrayLine = line.map { "║ ${it.trimEnd()}" }.toTypedArray()
        // Each cell becomes its own line, and a divider follows every row, including the last.
        arr += arrayLine + splitLine
    }

    // Dropping the last entry removes the trailing divider before the bottom border; with no rows
    // it drops the top border instead.
    return (arr.take(arr.size.dec().coerceAtLeast(0)).toTypedArray() + tail)
}

/**
 * 过滤出调用者位置
 * @param limit 要保留在输入栈中的位置限制
 */
internal fun trimStackTrace(trace: Array<StackTraceElement>, limit: Int): Array<StackTraceElement> {
    // An empty prefix matches every class, so in that case no frame is kept.
    val prefix = CallStackLogger::class.java.`package`?.name.orEmpty()

    var within = false
    var quit = true
    var remaining = limit
    // Frames before the first prefixed frame are dropped, and so is that prefixed block; from the
    // first later frame outside it, up to limit frames are kept in order, whatever their class.
    return trace.filter {
        // 在匹配前缀组件之前，进行跳转和过滤
        if (!within && it.className.startsWith(prefix)) within = true
        // 一旦不等于前缀组件，我们就可以中断，直到我们得到下一个匹配
        else if (quit && within && !it.className.startsWith(prefix)) quit = false

        // 在我们退出块后开始保留
        if (!quit && (remaining > 0)) {
            remaining--
            true
        } else false
    }.toTypedArray()
}

/**
 * 将传过来的字符串格式化成 JSON、XML 格式
 */
internal fun formatLines(str: String): Array<String> {
    // 依次尝试按 JSON、XML 格式化，均失败时保留原文
    val json: Option<String> = try {
        Option.Some(prettyJson(str))
    } catch (e: Exception) {
        // The interrupt flag is restored so that callers can still see the interruption.
        if (e is InterruptedException) Thread.currentThread().interrupt()
        Option.None
    }
    val xml: Option<String> = try {
        Option.Some(formatXml(str))
    } catch (e: Exception) {
        if (e is InterruptedException) Thread.currentThread().interrupt()
        Option.None
    }
    // JSON wins when both succeed, then XML, then the raw text.
    return json.or(xml).getOrDefault(str)
        .split(System.lineSeparator()).toTypedArray()
}

/**
 * 从 [Throwable] 中获得异常链底端异常的栈信息
 */
internal fun stackTraceLines(e: Throwable): Array<String> {
    return StringWriter().use { sw ->
        PrintWriter(sw).use { pw ->
            run {
                var cause = e
                while (true) {
                    // A throwable whose cause is null or itself ends the chain, and only that
                    // deepest cause is printed.
                    val next = cause.cause ?: cause
                    if (next == cause) break // 找到异常链底端，打印其栈信息
                    cause = next
                }
                cause.printStackTrace(pw)
                pw.flush()
            }
            sw.toString()
        }
    }.split(System.lineSeparator()).toTypedArray()
}

/**
 * 使用 [TransformerFactory] 将 xml 字符串格式化
 */
internal fun formatXml(input: String): String {
    val inputXml = StreamSource(StringReader(input))
    val outputXml = StreamResult(StringWriter())
    // 获取转换器并设置格式
    with(TransformerFactory.newInstance().newTransformer()) {
        this.setOutputProperty(OutputKeys.INDENT, "yes")
        this.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4")
        this.transform(inputXml, outputXml)
    }
    var formattedXml = outputXml.writer.toString()
    // 在第一个 '>' 之后插入换行
    val separator = ">" + System.lineSeparator()
    val indexOfFirstTagEnd: Int = formattedXml.indexOf(">")
    // The text up to the first '>' is put on its own line.
    if (indexOfFirstTagEnd >= 0) formattedXml = formattedXml.replaceRange(indexOfFirstTagEnd..indexOfFirstTagEnd, separator)
    return formattedXml
}
