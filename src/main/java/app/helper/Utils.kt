/*
 * Turns on-demand notification permission into a confirm dialog, an optional trip to the system
 * settings screen, and a Boolean callback, and also holds small helpers: exception-swallowing
 * runners, a delayed context switch, main-thread toasts and bitmap recycling.
 * requestNotificationPermission finds an activity by walking the LifecycleManager tree, shows the
 * dialog on it, and calls coStartNotificationSettingActivity from that activity's lifecycleScope.
 * notificationDialogShowing is the only shared state. imageToNv21 copies a cropped camera frame
 * plane by plane into one NV21 array.
 */
package app.helper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.camera.core.ImageProxy
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.context.AppContextHolder
import app.context.DeviceInfo
import app.router.RouteRegistry
import app.util.reportPermissionDenied
import kotlin.jvm.internal.Ref
import app.device.miui.ToastUtil
import app.permission.ActivityCounter
import app.permission.FirstActivityCapture
import app.permission.LifecycleManager
import app.list.RootSkipPredicate
import app.ui.dialog.ConfirmDialog
import com.fenlenor.android.popup.Dialog
import com.fenlenor.android.startActivityResult
import com.evmedex.finance.view.App
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object Utils {
    /**
     * Set to true while a permission dialog is pending. It is cleared by either dialog button, or
     * at once when no activity is found.
     */
    @JvmField
    val notificationDialogShowing = AtomicBoolean(false)

    /**
     * Opens the app's notification settings page on O and later, or the app details page before O.
     * It then re-reads whether notifications are enabled, so the result reflects the state after
     * the startActivityResult call, not any activity result code.
     */
    suspend fun coStartNotificationSettingActivity(activity: ComponentActivity): Boolean {
        val packageName = activity.packageName
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            //兼容8.0
            intent.putExtra("app_uid", DeviceInfo.getAppUid(packageName))
            intent.putExtra("app_package", packageName)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:$packageName")
        }
        // Only the intent of the route request is launched.
        val launchRequest = RouteRegistry.newRequest(intent)
        activity.activityResultRegistry.startActivityResult(launchRequest.intent)
        return NotificationManagerCompat.from(AppContextHolder.getApplication()).areNotificationsEnabled()
    }

    /**
     * Calls back true at once if notifications are already on. If another dialog is already
     * pending, it returns without ever calling the callback. The callback is also skipped when the
     * tree holds no activity.
     */
    fun requestNotificationPermission(callback: ((Boolean) -> Unit)?) {
        val isOpen = NotificationManagerCompat.from(AppContextHolder.getApplication()).areNotificationsEnabled()
        if (isOpen) {
            callback?.invoke(true)
            return
        } else {
            //防止反复弹窗
            if (notificationDialogShowing.compareAndSet(false, true)) {
                //必须要有Activity和Fragment
                val activityCount = Ref.IntRef()
                // The first depth-first walk counts activities into activityCount. The dialog
                // needs a host, so nothing is shown when the count is zero.
                LifecycleManager.tree.root.forEachDepthFirst(
                    RootSkipPredicate(LifecycleManager.tree, ActivityCounter(activityCount))
                )
                if (activityCount.element >= 1) {
                    val activity = Ref.ObjectRef<Activity?>()
                    // The second walk stores an activity in the ref through FirstActivityCapture.
                    LifecycleManager.tree.root.forEachDepthFirst(
                        RootSkipPredicate(LifecycleManager.tree, FirstActivityCapture(activity)),
                    )
                    // The FragmentActivity cast provides supportFragmentManager for show and
                    // lifecycleScope for the suspending settings launch.
                    val fragmentActivity = activity.element as FragmentActivity
                    // Either button answers the request, so the flag is released for a later one.
                    val dialog: Dialog = ConfirmDialog("提示", "是否开启通知权限？", "取消", {
                        notificationDialogShowing.set(false)
                        callback?.invoke(false)
                    }, "开启", {
                        notificationDialogShowing.set(false)
                        // The settings round trip suspends, so it runs in a coroutine tied to the
                        // host activity's lifecycle.
                        fragmentActivity.lifecycleScope.launch {
                            if (coStartNotificationSettingActivity(fragmentActivity)) {
                                callback?.invoke(true)
                            } else {
                                // On refusal, the denial is reported under the given label, and
                                // the callback gets false from inside that report's lambda.
                                reportPermissionDenied("通知权限") {
                                    callback?.invoke(false)
                                }
                            }
                        }
                    })
                    dialog.width = -1
                    dialog.height = -1
                    dialog.show(fragmentActivity.supportFragmentManager, null)
                } else {
                    notificationDialogShowing.set(false)
                }
            }
        }
    }
    /**
     * The isRecycled check lets callers pass an already recycled bitmap without recycling it
     * twice.
     */
    fun recycleBitmap(bitmap: Bitmap) {
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
    }

    /**
     * Any Throwable from block is printed and replaced by fallback. For example, runOrDefault(0) {
     * "x".toInt() } returns 0. The contract lets callers initialise vals inside block.
     */
    @kotlin.OptIn(ExperimentalContracts::class)
    inline fun <R> runOrDefault(fallback: R, block: () -> R): R {
        contract {
            callsInPlace(block, InvocationKind.EXACTLY_ONCE)
        }
        val result = runCatching { block() }
        result.exceptionOrNull()?.printStackTrace()
        @Suppress("UNCHECKED_CAST")
        return if (result.isFailure) fallback else result.getOrNull() as R
    }

    @kotlin.OptIn(ExperimentalContracts::class)
    inline fun <R> runOrNull(block: () -> R): R? {
        contract {
            callsInPlace(block, InvocationKind.EXACTLY_ONCE)
        }
        val result = runCatching { block() }
        result.exceptionOrNull()?.printStackTrace()
        return result.getOrNull()
    }

    /**
     * Waits, then runs block in context. The inner delay(Long) resolves to
     * kotlinx.coroutines.delay, not to this three-argument function.
     */
    suspend fun <R> delay(timeMillis: Int, context: CoroutineContext, block: suspend () -> R): R {
        delay(timeMillis.toLong())
        return withContext(context){
            block()
        }
    }

    /**
     * The toast is always shown on the main dispatcher, whatever thread the caller is on.
     */
    suspend fun showMsg(msg: String) = withContext(Dispatchers.Main) {
        ToastUtil.showToast(msg)
    }

    /**
     * Fire-and-forget form for non-suspending callers, launched in App.appScope.
     */
    fun showMsg2(msg: String) {
        App.appScope.launch { showMsg(msg) }
    }

    // Output layout: Y plane first, then V and U interleaved (NV21).
    @Synchronized
    fun imageToNv21(image: ImageProxy): ByteArray {
        // === 转换方法
        val cropRect = image.cropRect
        // The output size comes from the format's bits per pixel. For YUV_420_888 that is 12, so a
        // 640x480 crop gives 307200 Y bytes plus 153600 VU bytes, 460800 in total.
        val pixelCount = cropRect.width() * cropRect.height()
        val pixelSizeBits = ImageFormat.getBitsPerPixel(image.format)
        val outputSize = pixelSizeBits * pixelCount / 8
        // === 准备图像
        val imageToByteBuffer = ByteArray(outputSize)

        var channelOffset = 0
        var outputStride = 1
        for ((channelIndex, plane) in image.planes.withIndex()) {
            when (channelIndex) {
                0 -> {
                    channelOffset = 0
                    outputStride = 1
                }
                // Plane 1 fills the odd slots from pixelCount+1, and plane 2 fills the even slots
                // from pixelCount. With pixelCount 4, V goes to 4 and 6 and U goes to 5 and 7.
                1 -> {
                    channelOffset = pixelCount + 1
                    outputStride = 2
                }
                2 -> {
                    channelOffset = pixelCount
                    outputStride = 2
                }
                else -> {
                    // Planes after the third are ignored.
                    break
                }
            }

            val buffer = plane.buffer
            val rowStride = plane.rowStride
            val pixelStride = plane.pixelStride

            // The chroma planes are half resolution, so crop (10,20,650,500) becomes
            // (5,10,325,250).
            val crop = if (channelIndex == 0) cropRect else Rect(
                cropRect.left / 2, cropRect.top / 2,
                cropRect.right / 2, cropRect.bottom / 2
            )
            val widthShifted = crop.width()
            val heightShifted = crop.height()

            val rowLength = rowStride
            val rowBuffer = ByteArray(rowLength)
            // The fast path copies whole contiguous Y rows. The strided path reads a row span
            // ending at the last pixel, so it never reads past the buffer's final row.
            val length = if (pixelStride == 1 && outputStride == 1) {
                widthShifted
            } else {
                // do not include padding for the last row
                (widthShifted - 1) * pixelStride + 1
            }
            for (row in 0 until heightShifted) {
                val offset = (row + crop.top) * rowLength
                // Seeks to the crop row's first pixel, skipping left*pixelStride bytes.
                buffer.position(offset + crop.left * pixelStride)
                if (pixelStride == 1 && outputStride == 1) {
                    buffer.get(imageToByteBuffer, channelOffset, length)
                    channelOffset += length
                } else {
                    buffer.get(rowBuffer, 0, length)
                    // Takes every pixelStride-th source byte and writes it to every
                    // outputStride-th output slot.
                    for (col in 0 until widthShifted) {
                        imageToByteBuffer[channelOffset] = rowBuffer[col * pixelStride]
                        channelOffset += outputStride
                    }
                }
            }
        }
        return imageToByteBuffer
    }
}
