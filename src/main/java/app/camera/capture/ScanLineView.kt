/*
 * A transparent surface above other views that animates a scan line bitmap. Surface callbacks move
 * a state value from 0 (no surface yet) to 1 (drawing) and on to 2 (surface destroyed). Redraws
 * are queued as messages on a handler, and each message hands one ScanLineDrawTask to a
 * single-thread executor, but only while the state is 1. ScanLineParams holds the sizes, bitmap
 * and paint that the task reads, and its layout works out the source and destination rectangles.
 */
package app.camera.capture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView
import app.context.AppContextHolder
import com.rallevik.app.R
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 *     desc   : 扫描线View
 */
class ScanLineView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) :
    SurfaceView(context, null), SurfaceHolder.Callback {

    /**
     * Frames are drawn on this one thread, so draw tasks never run at the same time.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * 0 before any surface, 1 while a surface exists, 2 after it is destroyed.
     */
    private val state: AtomicInteger = AtomicInteger(0)
    @JvmField
    internal val params: ScanLineParams = ScanLineParams()
    /**
     * The state is checked again when the message arrives, so a message handled after the surface
     * is gone starts no draw.
     */
    private val handler = RedrawHandler({
        if (state.get() == 1) {
            executor.execute(ScanLineDrawTask(this))
        }
    })

    init {
        holder.addCallback(this)
        // With Z-order on top, transparent pixels show the views
        // beneath the surface.
        holder.setFormat(PixelFormat.TRANSLUCENT)
        setZOrderOnTop(true)
    }

    /**
     * At most one redraw is pending: any queued one is dropped first, and nothing is queued unless
     * the state is 1. For example, 0 posts at once and 16 posts after 16 ms.
     */
    fun scheduleRedraw(delay: Long) {
        handler.removeMessages(0)
        if (state.get() == 1) {
            if (delay <= 0) {
                handler.sendEmptyMessage(0)
            } else {
                handler.sendEmptyMessageDelayed(0, delay)
            }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // After a size or format change, the next frame waits 500 ms.
        scheduleRedraw(500)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The first surface starts drawing too (state 0 never drew).
        if (state.get() != 1) {
            state.set(1)
            scheduleRedraw(0)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The view is done with: its draw thread ends.
        executor.shutdown()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Only state 1 moves to 2, and clearing every queued message stops more frames from
        // reaching the executor.
        state.compareAndSet(1, 2)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The no-argument Handler constructor ties it to the Looper of the thread that builds the
     * view.
     */
    private class RedrawHandler(private val callback: () -> Unit) : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            callback()
        }
    }

    /**
     * Mutable drawing settings shared with the draw task. The sizes and margin start at zero,
     * scanSpeed at 10 and direction at 1.
     */
    class ScanLineParams {
        @JvmField
        var boxWidth = 0f
        @JvmField
        var boxHeight = 0f
        /**
         * Decoded from resources once, on first access.
         */
        private val lazyBitmap: Bitmap by lazy {
            BitmapFactory.decodeResource(
                AppContextHolder.getApplication().resources, R.drawable.ic_scan_line
            )
        }
        /**
         * Makes an anti-aliased Paint and lets the caller adjust it before it is returned.
         */
        private val paintFactory: (f: (Paint) -> Unit) -> Paint = { f: (Paint) -> Unit ->
            val paint = Paint()
            paint.isAntiAlias = true
            f(paint)
            paint
        }
        /**
         * No extra settings, so this paint has anti-aliasing only.
         */
        private val paint: Paint = paintFactory({ _: Paint -> })

        @JvmField
        var viewWidth = 0

        @JvmField
        var viewHeight = 0

        @JvmField
        var margin = 0f

        /**
         * Raises the box in layout and also shortens srcRect by the same amount.
         */
        @JvmField
        var offset = 0f

        @JvmField
        var scanSpeed = 10

        @JvmField
        val srcRect = RectF()
        @JvmField
        val dstRect = RectF()

        @JvmField
        var direction = 1
        fun getBitmap(): Bitmap {
            return lazyBitmap
        }

        fun getPaint(): Paint {
            return paint
        }

        /**
         * Centers the box in the view and raises it by offset. For example, a 1080 by 1920 view,
         * an 800 by 800 box and offset 100 give srcRect left 140, top 460, right 940 and bottom
         * 1160. With a bitmap 40 times wider than tall, dstRect spans 140 to 940 and 460 to 480.
         */
        fun layout() {
            srcRect.left = (viewWidth - boxWidth) / 2f
            srcRect.top = (viewHeight - boxHeight) / 2.0f - offset
            srcRect.right = srcRect.left + boxWidth
            srcRect.bottom = srcRect.top + boxHeight - offset
            dstRect.left = (viewWidth - boxWidth) / 2f
            dstRect.right = srcRect.left + boxWidth
            dstRect.top = srcRect.top
            // keep the scan line bitmap's aspect ratio across the box width
            dstRect.bottom = srcRect.top + srcRect.width() * (getBitmap().height * 1.0f / getBitmap().width)
        }
    }
}
