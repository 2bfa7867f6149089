package app.context

/** The FileProvider authority declared in the manifest: "<package>.fileprovider". */
object AuthorityHolder {
    val authority: String get() = "${AppPackage.packageName}.fileprovider"
}
