/*
 * Lets the user pick images or videos in the PictureSelector screen and turns the picks into
 * FileData for a suspend callback. invoke builds a SelectorConfig, queues it in SelectorProviders,
 * starts PictureSelectorSupporterActivity and suspends until onResult or onCancel fires, or a fast
 * double tap skips the screen. The chosen LocalMedia items are then converted concurrently.
 * onChosen gets (true, null) when nothing was picked and (true, list) otherwise.
 */
package app.helper

import android.content.Intent
import android.graphics.Color
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import app.util.isFastDoubleClick
import com.luck.picture.lib.config.SelectorConfig
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.rallevik.app.R
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.lang.ref.SoftReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ChooseMediaAction(private val host: FragmentActivity, private val isImageMode: Boolean, private val maxSelect: Int, private val filter: String, private val onChosen: suspend (Boolean, MutableList<FileData>?)->Unit) {
    suspend operator fun invoke() {
        // The coroutine resumes from onResult, onCancel or the double-tap branch. Exceptions
        // thrown inside this block, such as the NullPointerExceptions below, propagate out of
        // invoke.
        val selected = suspendCoroutine<Array<LocalMedia>> { cont ->
            val hostRef: SoftReference<FragmentActivity?> = SoftReference<FragmentActivity?>(host)
            val callbackRef: SoftReference<Any?> = SoftReference<Any?>(null)
            // 1 selects images, 2 selects videos
            val chooseMode = if (isImageMode) 1 else 2
            val selectorConfig = SelectorConfig()
            // The Intent started below carries no extras, so this queued config is what ties the
            // selector activity to these settings.
            SelectorProviders.getInstance().addSelectorConfigQueue(selectorConfig)
            selectorConfig.chooseMode = chooseMode
            selectorConfig.maxVideoSelectNum = if (chooseMode == 2) 0 else selectorConfig.maxVideoSelectNum
            selectorConfig.isPreviewFullScreenMode = false
            selectorConfig.isPreviewZoomEffect = false
            selectorConfig.imageEngine = GlideImageLoader()
            // For example, maxSelect 5 gives mode 2 with maxSelectNum 5, while maxSelect 1 or less
            // gives mode 1 with maxSelectNum 1.
            val selectionMode = if (maxSelect > 1) 2 else 1
            selectorConfig.selectionMode = selectionMode
            selectorConfig.maxSelectNum = if (selectionMode == 1) 1 else selectorConfig.maxSelectNum
            selectorConfig.maxSelectNum = if (selectionMode == 1) 1 else maxSelect
            selectorConfig.isPreviewImage = true
            selectorConfig.isDisplayCamera = true
            selectorConfig.isPreviewVideo = true
            val style = PictureSelectorStyle()
            val selectMainStyle = style.selectMainStyle
            selectMainStyle.selectBackground = R.drawable.ic_selector_original
            selectMainStyle.selectTextColor = Color.parseColor("#FA632D")
            style.selectMainStyle = selectMainStyle
            selectorConfig.selectorStyle = style
            val resultCallback = object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                    cont.resume(emptyArray())
                }

                // An empty result list also becomes an empty array, which invoke treats the same
                // as a cancel.
                override fun onResult(result: ArrayList<LocalMedia>) {
                    cont.resume(result.toTypedArray())
                }
            }
            if (!isFastDoubleClick()) {
                val activity = hostRef.get()
                    ?: throw NullPointerException("Activity cannot be null")
                // Results are delivered through onResultCallListener, so the listener above is
                // what resumes the suspended coroutine.
                selectorConfig.isResultListenerBack = true
                selectorConfig.onResultCallListener = resultCallback
                if (selectorConfig.imageEngine == null && selectorConfig.chooseMode != 3) {
                    throw NullPointerException(
                        "imageEngine is null,Please implement ImageEngine"
                    )
                }
                val intent = Intent(activity, PictureSelectorSupporterActivity::class.java)
                activity.startActivity(intent)
                // The enter animation comes from the style's window animation, and the outgoing
                // screen fades.
                activity.overridePendingTransition(
                    selectorConfig.selectorStyle.windowAnimationStyle.activityEnterAnimation,
                    com.luck.picture.lib.R.anim.ps_anim_fade_in
                )
            } else {
                // A quick second tap opens nothing and counts as choosing nothing.
                cont.resume(emptyArray())
            }
        }
        if (selected.isEmpty()) {
            onChosen(true, null)
            return
        }
        // coroutineScope waits for every async, and awaitAll keeps the order of selected. A
        // failure in one conversion cancels the others and is thrown from invoke.
        val fileList = coroutineScope {
            selected.map {
                async {
                    // A missing path, MIME type or name becomes an empty string.
                    // getExtensionFromMimeType returns null when the type has no known extension,
                    // so setLabel may receive null.
                    val path = it.realPath ?: ""
                    val type = it.mimeType ?: ""
                    val name = it.fileName ?: ""
                    FileData(path, mimeType = type, size = it.size, name = name, flag = filter).apply {
                        setLabel(MimeTypeMap.getSingleton().getExtensionFromMimeType(type))
                    }
                }
            }.awaitAll()
        }
        // The results are copied into an ArrayList so they fit the MutableList parameter of
        // onChosen.
        onChosen(true, ArrayList(fileList))
    }
}
