package app.context

/** The application's package name, set by App at start; defaults to the holder's application. */
object AppPackage {
    var packageName: String = ""
        get() = field.ifEmpty { AppContextHolder.getApplication().packageName }
}
