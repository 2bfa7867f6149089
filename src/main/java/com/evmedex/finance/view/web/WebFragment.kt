/*
 * Hosts a web page inside a fragment. It builds an optional title bar and a frame that holds a
 * freshly configured WebView and a hidden network-error panel, then loads the given URL with the
 * session token added. Each finished page load creates a new JsBridge and registers named native
 * handlers on it, and a URL interceptor passes bridge calls to whichever bridge exists at that
 * moment. A load error swaps the WebView for the error panel through setContentVisible. Events
 * from EventRegistry, which carry a Boolean online flag, start a white-screen check coroutine, and
 * showProgress and dismissProgress drive an upload-progress dialog.
 */
package com.evmedex.finance.view.web

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.fenlenor.android.fragment.BaseFragment
import com.rallevik.app.R
import app.config.AppConfig.TextSizes
import device.session.UserSession
import app.helper.EventListener
import app.helper.EventRegistry
import app.camera.JsBridge
import app.ui.dialog.UploadDialog
import app.web.bridge.CameraRef as CameraHandler
import app.web.bridge.AppUpdateFunction as CheckAppUpdateHandler
import app.web.bridge.ChooseFileRef as ChooseFileHandler
import app.web.bridge.CloseWebViewRef
import app.web.bridge.DownloadByByteRef as DownloadByByteHandler
import app.web.bridge.DownloadRef as DownloadHandler
import app.web.bridge.NetCheckHintStyler as ErrorHintText
import app.web.bridge.NetErrorTextStyler as ErrorTitleText
import app.web.bridge.FileContentRef as FileContentHandler
import app.web.bridge.AppInfoFunction as GetAppInfoHandler
import app.web.bridge.DeviceInfoFunction as GetDeviceInfoHandler
import app.web.bridge.DeviceTokenFunction as GetDeviceTokenHandler
import app.web.bridge.LocationRef as GetLocationHandler
import app.web.bridge.WhiteScreenCheckCoroutine
import app.web.bridge.HasLocationPermissionRef as HasLocationPermissionHandler
import app.web.bridge.IgnoreBackKeyRef as IgnoreBackKeyHandler
import app.web.bridge.JsBridgeManager
import app.web.bridge.JsBridgeUrlInterceptor
import app.web.bridge.LoadUrlTask
import app.web.bridge.NetworkCheckBackground
import app.web.bridge.RetryNetworkClickListener as NetworkCheckClickListener
import app.web.bridge.OpenAppRef as OpenAppHandler
import app.web.bridge.OpenUrlRef as OpenDocHandler
import app.web.bridge.OpenRef as OpenHandler
import app.web.bridge.OpenLocationSettingsRef as OpenLocationSettingsHandler
import app.web.bridge.PrivacyAgreeInit
import app.web.bridge.QrCodeRef as QrCodeHandler
import app.web.bridge.QrCodeScanRef as QrCodeScanHandler
import app.web.bridge.QxAuthRef as QxAuthHandler
import app.web.bridge.RefreshBackground
import app.web.bridge.RefreshClickListener
import app.web.bridge.ShareRef as ShareHandler
import app.web.bridge.ShareMiniProgramRef as ShareMiniProgramHandler
import app.web.bridge.ShareWebPageRef as ShareWebPageHandler
import app.web.bridge.UpdateTokenRef as UpdateTokenHandler
import app.web.bridge.WebDownloadListener
import app.web.bridge.WxAuthRef as WxAuthHandler
import com.kit.android.ext.adaptedDp
import com.kit.android.ext.autoDispose
import com.kit.android.ext.buildDrawable
import com.kit.android.ext.centerText
import com.kit.android.ext.centeredText
import com.kit.android.ext.dp
import com.kit.android.ext.dpToPx
import app.webview.client.FileChooserDisposable
import app.webview.client.FileChooserHandler
import app.webview.client.PageListener
import app.webview.client.PageListenerDisposable
import app.webview.client.UrlHandlerDisposable
import com.kit.android.widget.web.WebViewSetup
import app.webview.permission.DelegatingWebViewClient
import com.kit.util.Screen
import java.util.Objects
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Also acts as an EventListener: it registers itself in createContentView and unregisters in
 * onDestroy.
 */
class WebFragment : BaseFragment(), EventListener<Any?> {

    /**
     * Holds the current WebView. Each setupWebView call replaces it, and onDestroyView or
     * clearWebView destroys it.
     */
    var webView: WebView? = null
    /**
     * Set while the layout is built and before setupWebView runs, because setupWebView adds its
     * WebView to this container.
     */
    var rootContainer: ViewGroup? = null
    /**
     * Assigned only in onPageFinished. Code that can run before the first page finishes must check
     * isInitialized first, as the URL interceptor does.
     */
    lateinit var jsBridge: JsBridge
    /**
     * When true, onBackPressed consumes the key without navigating or delegating.
     */
    var backKeyIgnored: Boolean = false
    var pageState: Int = PAGE_NONE
    /**
     * Created lazily by showProgress and kept after dismissProgress, so later progress calls reuse
     * the same instance.
     */
    var progressDialog: UploadDialog? = null
    /**
     * The error panel built in createContentView. setContentVisible(true) shows it in place of the
     * WebView.
     */
    var errorView: View? = null

    /**
     * Returns true when the key was consumed here: either it is ignored or the WebView steps back
     * in its history. Otherwise the base class decides.
     */
    override fun onBackPressed(): Boolean {
        if (backKeyIgnored) {
            return true
        }
        // The comparison with true is false when webView is null, so a missing WebView falls
        // through to super.
        return if (webView?.canGoBack() == true) {
            webView?.goBack()
            true
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View {
        val args: Bundle = arguments ?: Bundle.EMPTY
        // The url argument is required. A missing arguments Bundle is treated as empty, and
        // requireNonNull then throws NullPointerException with the given message.
        val url: String = Objects.requireNonNull<String>(args.getString("url"), "必要参数 url 未赋值")

        // URLs that already carry token= or workCode= are left as they are. Otherwise the token
        // goes first in the query: "h/x?a=1" becomes "h/x?token=T&a=1", and "h/x" becomes
        // "h/x?token=T". Only the first "?" is replaced.
        val augmentedUrl = if (url.contains("token=") || url.contains("workCode=")) {
            url
        } else if (url.contains("?")) {
            url.replaceFirst("?", "?token=${UserSession.accessToken}&")
        } else {
            "$url?token=${UserSession.accessToken}"
        }

        // Register for events and replay the ones that were posted before this fragment existed
        val key = EventRegistry.resolveEventName(javaClass)
        // add succeeds only once per fragment, so cached callbacks are replayed with fromCache
        // true on the first registration only.
        val pendingListeners = EventRegistry.pendingListeners.getOrPut(key) { HashSet() }
        if (!pendingListeners.contains(this) && pendingListeners.add(this)) {
            EventRegistry.callbacks[key]?.takeIf { it.isNotEmpty() }?.forEach {
                handleEvent(it.tag, it.msg, true)
            }
        }

        // A separate set from the pending one. onDestroy removes the fragment from both.
        val listeners = EventRegistry.listeners.getOrPut(key) { HashSet() }
        if (!listeners.contains(this)) {
            listeners.add(this)
        }

        pageState = PAGE_NONE

        return requireContext().verticalLayout {
            layoutParams = FrameLayout.LayoutParams(matchParent, matchParent)

            val title = args.getString("title", "")
            // The title bar, with white 20-unit spacers above and below, is built only for a
            // non-blank title. A blank or missing title leaves the page at full height.
            if (title.isNotBlank()) {
                view {
                    setBackgroundColor(Color.WHITE)
                }.lparams(matchParent, 20.adaptedDp())
                relativeLayout {
                    verticalPadding = 10.dp()
                    horizontalPadding = 15.dp()
                    setBackgroundColor(Color.WHITE)

                    imageView {
                        // The back arrow reuses onBackPressed. When nothing consumes the key, it
                        // finishes the hosting activity.
                        setOnClickListener {
                            if (!onBackPressed()) {
                                requireActivity().finish()
                            }
                        }
                        setImageResource(R.drawable.goback)
                    }.lparams(24.dp(), 24.dp()) {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    }

                    centerText {
                        text(title)
                        textSize(TextSizes.textSize18)
                        textColor(Color.BLACK)
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }.lparams(matchParent, wrapContent)
                view {
                    setBackgroundColor(Color.WHITE)
                }.lparams(matchParent, 20.adaptedDp())
            }

            frameLayout {
                // Must be assigned before setupWebView below. The WebView becomes this frame's
                // first child and sits beneath the panels declared after it.
                rootContainer = this
                setBackgroundColor(Color.parseColor("#F6F8FF"))

                setupWebView(augmentedUrl)

                frameLayout {
                    visibility = View.GONE
                }.lparams(matchParent, matchParent)

                verticalLayout {
                    errorView = this
                    visibility = View.GONE
                    setGravity(Gravity.CENTER)
                    imageView {
                        setImageResource(R.drawable.bg_err_internet)
                        scaleType = ImageView.ScaleType.FIT_XY
                        adjustViewBounds = true
                    }.lparams((Screen.width * 0.47f).toInt(), wrapContent)
                    centeredText(ErrorTitleText).lparams(wrapContent, wrapContent) {
                        setMargins(0, 16.dpToPx(), 0, 0)
                    }
                    centeredText(ErrorHintText).lparams(wrapContent, wrapContent) {
                        setMargins(0, 4.dpToPx(), 0, 0)
                    }
                    // This verticalLayout is switched to horizontal orientation so the two buttons
                    // sit side by side, centred.
                    verticalLayout {
                        orientation = LinearLayout.HORIZONTAL
                        val verticalPadding: Int = 10.dpToPx()
                        val horizontalPadding: Int = 38.dpToPx()
                        setGravity(Gravity.CENTER)
                        textView {
                            text = "网络检测"
                            textSize = 16f
                            setTextColor(Color.parseColor("#3C73FF"))
                            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            setBackgroundDrawable(buildDrawable(NetworkCheckBackground(horizontalPadding, verticalPadding)))
                            // Each click listener receives the button and this fragment.
                            setOnClickListener(NetworkCheckClickListener(this, this@WebFragment))
                        }
                        textView {
                            text = "刷新页面"
                            setTextColor(Color.WHITE)
                            textSize = 16f
                            setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                            setBackgroundDrawable(buildDrawable(RefreshBackground(horizontalPadding, verticalPadding)))
                            setOnClickListener(RefreshClickListener(this, this@WebFragment))
                        }.lparams(wrapContent, wrapContent) {
                            setMargins(10.dpToPx(), 0, 0, 0)
                        }
                    }.lparams(matchParent, wrapContent) {
                        setMargins(0, 48.dpToPx(), 0, 0)
                    }
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.CENTER
                }
            }.lparams(matchParent, matchParent)
        }
    }

    /**
     * On attach, adds an observer that forwards ON_RESUME and ON_PAUSE to the WebView and ignores
     * other events. withWebView reads webView when the event arrives, so it follows a WebView that
     * clearWebView has replaced.
     */
    override fun onVisibilityChanged(isVisible: Boolean, isAttach: Boolean) {
        if (isAttach) {
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    withWebView {
                        when (event) {
                            Lifecycle.Event.ON_RESUME -> it.onResume()
                            Lifecycle.Event.ON_PAUSE -> it.onPause()
                            else -> {
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * Creates and configures a new WebView, wires the client chains, queues the URL load and adds
     * the view to rootContainer. Returns null, without adding the view anywhere, when
     * rootContainer is null.
     */
    fun setupWebView(url: String): Unit? {
        val view = WebView(requireContext())
        webView = view
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.setAcceptThirdPartyCookies(view, true)
        view.setDownloadListener(WebDownloadListener(this))
        // Clears the cache before the first load, because cacheMode below prefers cached entries
        // over the network.
        view.clearCache(true)

        val setup = WebViewSetup()
        val viewLifecycle = viewLifecycleOwner.lifecycle

        val fileChooser = FileChooserHandler(this)
        setup.fileChooser.fileChooser = fileChooser
        // The file chooser is tied to the view's lifecycle, while the URL and page handlers below
        // are tied to the fragment's lifecycle.
        FileChooserDisposable(setup.fileChooser, fileChooser).autoDispose(viewLifecycle)

        // The bridge is resolved at each call. The lambda returns null until onPageFinished has
        // created a bridge, and the newest bridge after that.
        val urlInterceptor = JsBridgeUrlInterceptor {
            if (::jsBridge.isInitialized) jsBridge else null
        }
        val urlOverride = setup.urlOverride
        // The contains check keeps the interceptor from being listed twice.
        if (!urlOverride.handlers.contains(urlInterceptor)) {
            urlOverride.handlers.add(urlInterceptor)
        }
        UrlHandlerDisposable(urlOverride, urlInterceptor).autoDispose(lifecycle)

        // This anonymous DelegatingWebViewClient joins the client chain built further down.
        setup.webClients.add(object : DelegatingWebViewClient() {})

        val pageListener = object : PageListener {
            override fun onPageStarted(url: String?) {
            }

            // Runs on every finished page. Each navigation therefore replaces jsBridge, its
            // JsBridgeManager and all handler registrations with new instances.
            override fun onPageFinished(url: String?) {
                // Scripts are evaluated on whatever webView holds at call time, and the result is
                // discarded because the callback is null.
                jsBridge = JsBridge { js -> webView?.evaluateJavascript(js, null) }

                val bridge = jsBridge
                val manager = JsBridgeManager(bridge, this@WebFragment)

                // closeWebView is registered on the bridge's own resolvers, and the other names on
                // manager.evaluator's resolvers. Every handler is built with the same manager.
                bridge.resolvers.put("closeWebView", CloseWebViewRef(manager))
                manager.evaluator.resolvers.put("open", OpenHandler(manager))
                manager.evaluator.resolvers.put("openDoc", OpenDocHandler(manager))
                manager.evaluator.resolvers.put("updateToken", UpdateTokenHandler(manager))
                manager.evaluator.resolvers.put("fileContent", FileContentHandler(manager))
                manager.evaluator.resolvers.put("getLocation", GetLocationHandler(manager))
                manager.evaluator.resolvers.put("ignoreBackKey", IgnoreBackKeyHandler(manager))
                manager.evaluator.resolvers.put("hasLocationPermission", HasLocationPermissionHandler(manager))
                manager.evaluator.resolvers.put("openLocationSettingsActivity", OpenLocationSettingsHandler(manager))
                manager.evaluator.resolvers.put("chooseFile", ChooseFileHandler(manager))
                manager.evaluator.resolvers.put("openApp", OpenAppHandler(manager))
                manager.evaluator.resolvers.put("download", DownloadHandler(manager))
                manager.evaluator.resolvers.put("qrCode", QrCodeHandler(manager))
                manager.evaluator.resolvers.put("qrCodeScan", QrCodeScanHandler(manager))
                manager.evaluator.resolvers.put("share", ShareHandler(manager))
                manager.evaluator.resolvers.put("shareWebPage", ShareWebPageHandler(manager))
                manager.evaluator.resolvers.put("shareMiniProgram", ShareMiniProgramHandler(manager))
                manager.evaluator.resolvers.put("wxAuth", WxAuthHandler(manager))
                manager.evaluator.resolvers.put("qxAuth", QxAuthHandler(manager))
                manager.evaluator.resolvers.put("camera", CameraHandler(manager))
                manager.evaluator.resolvers.put("getDeviceToken", GetDeviceTokenHandler(manager))
                manager.evaluator.resolvers.put("getAppInfo", GetAppInfoHandler(manager))
                manager.evaluator.resolvers.put("checkAppUpdate", CheckAppUpdateHandler(manager))
                manager.evaluator.resolvers.put("getDeviceInfo", GetDeviceInfoHandler(manager))
                manager.evaluator.resolvers.put("downloadByByte", DownloadByByteHandler(manager))
                manager.evaluator.resolvers.put("agreePrivacy", PrivacyAgreeInit(manager))
            }

            // Any load error switches to the error panel. onPageStarted does nothing, so the panel
            // stays until setContentVisible(false) is called.
            override fun onError(url: String?, errorCode: Int, description: CharSequence) {
                setContentVisible(true)
            }
        }
        val pageLoad = setup.pageLoad
        if (!pageLoad.listeners.contains(pageListener)) {
            pageLoad.listeners.add(pageListener)
        }
        PageListenerDisposable(pageLoad, pageListener).autoDispose(lifecycle)

        // Chain the added clients so that each one delegates to the previously installed client: a new
        // WebView's own are the default client and no chrome client (their getters need Android O).
        var webViewClient: WebViewClient = WebViewClient()
        // Each client delegates to the one before it. With [A], A delegates to a default
        // WebViewClient and A is installed. With [A, B], B delegates to A, A delegates to the
        // default, and B is installed.
        for (client in setup.webClients) {
            client.delegate = webViewClient
            webViewClient = client
        }
        view.setWebViewClient(webViewClient)

        // The chrome chain starts at null, so with no chrome clients setWebChromeClient receives
        // null.
        var webChromeClient: WebChromeClient? = null
        for (client in setup.chromeClients) {
            client.delegate = webChromeClient
            webChromeClient = client
        }
        view.setWebChromeClient(webChromeClient)

        // Turns on JavaScript without automatic window opening, allows zoom gestures with the
        // on-screen controls hidden, loads from cache before the network, enables DOM storage and
        // blocks mixed content.
        view.settings.apply {
            defaultTextEncodingName = "UTF-8"
            @Suppress("DEPRECATION")
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = false
            setSupportZoom(true)
            useWideViewPort = true
            loadWithOverviewMode = true
            builtInZoomControls = true
            displayZoomControls = false
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            loadsImagesAutomatically = true
            domStorageEnabled = true
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        view.settings.apply {
            @Suppress("DEPRECATION")
            savePassword = false
            allowFileAccess = false
            @Suppress("DEPRECATION")
            allowFileAccessFromFileURLs = false
            @Suppress("DEPRECATION")
            allowUniversalAccessFromFileURLs = false
        }
        view.settings.setGeolocationEnabled(true)
        view.settings.databaseEnabled = true
        view.settings.apply {
            allowFileAccess = true
            allowContentAccess = true
            @Suppress("DEPRECATION")
            savePassword = true
            @Suppress("DEPRECATION")
            saveFormData = false
        }
        // Posting queues the load on the view's message queue instead of running it inside this
        // method, which still has to add the view below.
        view.post(LoadUrlTask(view, url))
        return rootContainer?.addView(view, matchParent, matchParent)
    }

    /**
     * Runs in lifecycleScope, so it does nothing once that scope is cancelled. A failure in the
     * removal is printed, not thrown, and progressDialog keeps its instance.
     */
    fun dismissProgress() {
        lifecycleScope.launch {
            runCatching {
                progressDialog?.let {
                    parentFragmentManager.beginTransaction().remove(it).commit()
                }
            }.exceptionOrNull()?.printStackTrace()
        }
    }

    /**
     * Creates the dialog on the first call. Each of mode, max, progress and text is written to the
     * widgets only when it differs from the value the dialog already stores.
     */
    fun showProgress(progress: Int, max: Int, mode: Int, uploadingText: String) {
        lifecycleScope.launch(Dispatchers.Main) {
            // Width and height are set to 80% of the screen, and the dialog cannot be dismissed by
            // the back key or an outside touch.
            if (progressDialog == null) {
                progressDialog = UploadDialog().apply {
                    setWidthPercent(0.8f)
                    height = (Screen.height * 0.8f).roundToInt()
                    isCancelable = false
                    canceledOnTouchOutside = false
                }
            }

            val uploadDialog = progressDialog ?: return@launch
            // Mode 0 shows only the spinner. Mode 1 shows the horizontal bar with the count and
            // "/max". Mode 2 shows the bar with a percentage only.
            if (mode != uploadDialog.mode) {
                uploadDialog.mode = mode
                when (mode) {
                    0 -> {
                        uploadDialog.progressBar?.visibility = View.VISIBLE
                        uploadDialog.hProgressBar?.visibility = View.GONE
                        uploadDialog.progressTv?.visibility = View.GONE
                        uploadDialog.maxTv?.visibility = View.GONE
                    }
                    1 -> {
                        uploadDialog.hProgressBar?.visibility = View.VISIBLE
                        uploadDialog.progressBar?.visibility = View.GONE
                        uploadDialog.progressTv?.visibility = View.VISIBLE
                        uploadDialog.maxTv?.visibility = View.VISIBLE
                    }
                    2 -> {
                        uploadDialog.hProgressBar?.visibility = View.VISIBLE
                        uploadDialog.progressBar?.visibility = View.GONE
                        uploadDialog.progressTv?.visibility = View.VISIBLE
                        uploadDialog.maxTv?.visibility = View.GONE
                    }
                }
            }
            if (max != uploadDialog.max) {
                uploadDialog.max = max
                uploadDialog.hProgressBar?.max = max
                // The "/max" label is written only in mode 1, the only mode that shows it.
                if (uploadDialog.mode == 1) {
                    uploadDialog.maxTv?.text = "/$max"
                }
            }

            if (progress != uploadDialog.progress) {
                uploadDialog.progress = progress
                uploadDialog.hProgressBar?.progress = progress
                // Mode 1 shows the raw count, such as "25". Other modes show a percentage with one
                // decimal: progress 25 and max 200 give 25/200 × 100 = "12.5%".
                val displayText = if (uploadDialog.mode == 1) progress.toString() else String.format("%.1f", uploadDialog.progress * 1.0f / uploadDialog.max * 100.0f) + "%"
                uploadDialog.progressTv?.text = displayText
            }

            if (uploadingText != uploadDialog.uploadingText) {
                uploadDialog.uploadingText = uploadingText
                uploadDialog.titleText?.text = uploadingText
            }

            // Shows the dialog only when it is not already showing, so repeated calls update it in
            // place.
            if (uploadDialog.dialog?.isShowing != true) {
                runCatching {
                    uploadDialog.show(parentFragmentManager, null)
                    // Runs the show now, so that progress posted before it ran does not add the dialog twice.
                    parentFragmentManager.executePendingTransactions()
                }.exceptionOrNull()?.printStackTrace()
            }
        }
    }

    /**
     * Leaves both registries, so later events no longer reach this fragment and it is not replayed
     * to.
     */
    override fun onDestroy() {
        EventRegistry.findListeners(this, EventRegistry.pendingListeners)?.remove(this)
        EventRegistry.findListeners(this, EventRegistry.listeners)?.remove(this)
        super.onDestroy()
    }

    /**
     * data must be the Boolean online flag, because the cast throws otherwise. The check runs on
     * the main dispatcher, and the method returns false.
     */
    override fun handleEvent(tag: String, data: Any?, fromCache: Boolean): Boolean {
        val isOnline = data as Boolean
        lifecycleScope.launch(Dispatchers.Main, block = WhiteScreenCheckCoroutine(isOnline, tag, this, fromCache))
        return false
    }

    /**
     * Destroys the WebView together with the fragment's view. The webView field keeps the
     * reference.
     */
    override fun onDestroyView() {
        webView?.destroy()
        super.onDestroyView()
    }

    companion object {
        const val PAGE_NONE = 0

        @JvmStatic
        fun WebFragment.withWebView(block: (WebView) -> Unit) {
            // Runs block only when a WebView exists.
            webView?.let(block)
        }

        @JvmStatic
        fun WebFragment.clearWebView(url: String) {
            webView?.apply {
                loadUrl("about:blank")
                clearHistory()
                clearCache(true)
                clearFormData()

                clearMatches()
                clearSslPreferences()
                clearDisappearingChildren()
                removeAllViews()

            }

            rootContainer?.apply {
                removeView(webView)
                webView?.destroy()
                setupWebView(url)
            }
        }

        @JvmStatic
        fun WebFragment.setContentVisible(show: Boolean) {
            errorView?.visibility = if (show) View.VISIBLE else View.GONE
            webView?.visibility = if (show) View.GONE else View.VISIBLE
        }
    }
}
