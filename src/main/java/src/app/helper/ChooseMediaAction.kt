package app.helper

import android.content.Intent
import android.graphics.Color
import android.webkit.MimeTypeMap
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity
import com.rallevik.app.R
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import java.lang.ref.SoftReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Opens the picker and reports through onChosen. Every path here passes true, and a null list
 * means nothing was selected.
 */
class ChooseMediaAction(private val host: b.k.a.r, private val isImageMode: Boolean, private val maxSelect: Int, private val filter: String, private val onChosen: suspend (Boolean, MutableList<FileData>?)->Unit) {
    suspend operator fun invoke() {
        val selected = suspendCoroutine<Array<d.f.a.a.v0.a>> { cont ->
            val hostRef: SoftReference<b.k.a.r?> = SoftReference<b.k.a.r?>(host)
            val callbackRef: SoftReference<Any?> = SoftReference<Any?>(null)
            // 1 selects images, 2 selects videos
            val mimeType = if (isImageMode) 1 else 2
            val selectorStyle = d.f.a.a.r0.b_2()
            d.f.a.a.r0.c_2.a().a.add(selectorStyle)
            selectorStyle.a_4 = mimeType
            selectorStyle.i = if (mimeType == 2) 0 else selectorStyle.i
            selectorStyle.o = false
            selectorStyle.v = false
            selectorStyle.c0 = GlideEngine()
            // For example, maxSelect 5 gives mode 2 with h = 5, while maxSelect 1 or less gives
            // mode 1 with h = 1.
            val selectionMode = if (maxSelect > 1) 2 else 1
            selectorStyle.g = selectionMode
            selectorStyle.h = if (selectionMode == 1) 1 else selectorStyle.h
            selectorStyle.h = if (selectionMode == 1) 1 else maxSelect
            selectorStyle.T = true
            selectorStyle.V = true
            selectorStyle.U = true
            val style = d.f.a.a.e1.b_2()
            val selectMainStyle = style.a()
            selectMainStyle.a = R.drawable.ic_selector_original
            selectMainStyle.b = Color.parseColor("#FA632D")
            style.a = selectMainStyle
            selectorStyle.b0 = style
            val resultCallback = object : d.f.a.a.x0.k<d.f.a.a.v0.a> {
                // A cancelled pick resumes with an empty array, which is handled the same as
                // choosing nothing.
                override fun a() {
                    cont.resume(emptyArray())
                }

                override fun b(result: ArrayList<d.f.a.a.v0.a>) {
                    cont.resume(result.toTypedArray())
                }
            }
            if (!d.f.a.a.r0.a.p2()) {
                val activity = hostRef.get()
                    ?: throw NullPointerException("Activity cannot be null")
                selectorStyle.S = true
                selectorStyle.e0 = resultCallback
                if (selectorStyle.c0 == null && selectorStyle.a_4 != 3) {
                    throw NullPointerException(
                        "imageEngine is null,Please implement ImageEngine"
                    )
                }
                val intent = Intent(activity, PictureSelectorSupporterActivity::class.java)
                activity.startActivity(intent)
                activity.overridePendingTransition(
                    selectorStyle.b0.b().a,
                    com.luck.picture.lib.R.anim.ps_anim_fade_in
                )
            }
        }
        if (selected.isEmpty()) {
            onChosen(true, null)
            return
        }
        // Entries are built concurrently, but awaitAll keeps them in selection order.
        val fileList = coroutineScope {
            selected.map {
                async {
                    // Missing fields become empty strings, so FileData never receives null for
                    // these.
                    val path = it.c ?: ""
                    val type = it.o ?: ""
                    val name = it.B ?: ""
                    FileData(path, type = type, size = it.z, name = name, filter = filter).apply {
                        // The label is the extension for the MIME type, for example "image/jpeg"
                        // gives "jpg". It is null for types MimeTypeMap does not know.
                        setLabel(MimeTypeMap.getSingleton().getExtensionFromMimeType(type))
                    }
                }
            }.awaitAll()
        }
        // Copied into a fresh ArrayList to match the MutableList parameter.
        onChosen(true, ArrayList(fileList))
    }
}
