package app.context

/** Bytes written to a shell's stdin. */
object ShellBytes {
    val NEWLINE_BYTES: ByteArray = "\n".toByteArray()
    val EXIT_COMMAND: ByteArray = "exit\n".toByteArray()
}
