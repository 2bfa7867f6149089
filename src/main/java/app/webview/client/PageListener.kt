package app.webview.client

/**
 * PageLoadClient sends one onPageStarted for each load, then exactly one onPageFinished or
 * onError.
 */
interface PageListener {

    /**
     * @param url The URL being loaded by the callback.
     * @param errorCode The error code corresponding to an ERROR_* value.
     * @param description The String description of the error.
     */
    fun onError(url: String?, errorCode: Int, description: CharSequence)

    /**
     * Notify the host application that a page has started loading.
     * @param url The url to be loaded.
     */
    fun onPageStarted(url: String?)

    /**
     * Notify the host application that a page has finished loading.
     * @param url The url of the page.
     */
    fun onPageFinished(url: String?)

}
