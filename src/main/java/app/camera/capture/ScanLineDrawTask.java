/*
 * Draws one frame of a moving scan line onto ScanLineView's surface and schedules the next. run()
 * locks the canvas, redoes layout of the shared params when the canvas size changed, clears it and
 * draws the bitmap at srcRect.top plus the current margin. It then moves the margin by scanSpeed
 * in the current direction, resetting the margin to 0 and flipping the direction past either edge.
 * Drawing and posting failures are printed, not thrown.
 */
package app.camera.capture;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import kotlin.Unit;

public final class ScanLineDrawTask implements Runnable {
    public final ScanLineView surfaceView;

    public ScanLineDrawTask(final ScanLineView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public final void run() {
        Canvas canvas = surfaceView.getHolder().lockCanvas();
        if (canvas != null) {
            Object result;
            try {
                // layout() runs only when the canvas size differs from the stored one, not on
                // every frame.
                if ((canvas.getWidth() != surfaceView.params.viewWidth) || (canvas.getHeight() != surfaceView.params.viewHeight)) {
                    surfaceView.params.viewWidth = canvas.getWidth();
                    surfaceView.params.viewHeight = canvas.getHeight();
                    surfaceView.params.layout();
                }
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                final ScanLineView.ScanLineParams params = surfaceView.params;
                final RectF rect = params.dstRect;
                // dstRect keeps its height and only shifts vertically.
                final float height = rect.height();
                final float top = params.srcRect.top + params.margin;
                rect.top = top;
                final float bottom = top + height;
                rect.bottom = bottom;
                // 将位图绘制到画布
                canvas.drawBitmap(params.getBitmap(), null, rect, params.getPaint());
                // Move the scan line and reverse direction at either edge
                final float margin = params.margin;
                final int direction = params.direction;
                // direction is +1 or -1. For example, with scanSpeed 2 the margin runs
                // 0, 2, 4 and so on.
                params.margin = margin + (params.scanSpeed * direction);
                // The check uses the rectangle drawn this frame. Example: srcRect 100 to 400,
                // height 20, speed 2: margin 282 draws bottom 402, so margin becomes 0 and
                // direction -1; the next frame draws at 100, goes to -2 and flips back to +1.
                if (params.dstRect.bottom > params.srcRect.bottom || params.margin < 0) {
                    params.margin = 0;
                    params.direction = direction * -1;
                }
                // If drawing throws before this line, this frame schedules no redraw.
                surfaceView.scheduleRedraw(20);
                result = Unit.INSTANCE;
            } catch (Throwable throwable) {
                result = new kotlin.Result.Failure(throwable);
            }
            final Throwable error = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
            if (error != null) {
                error.printStackTrace();
            }

            try {
                // Posting has its own try, so the canvas is unlocked even when drawing failed.
                surfaceView.getHolder().unlockCanvasAndPost(canvas);
                result = Unit.INSTANCE;
            } catch (Throwable throwable) {
                result = new kotlin.Result.Failure(throwable);
            }
            final Throwable error2 = result instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) result).exception : null;
            if (error2 != null) {
                error2.printStackTrace();
            }
        }
        if (canvas == null) {
            // A null canvas means nothing was drawn, so the next attempt uses a longer delay of
            // 500 instead of 20.
            surfaceView.scheduleRedraw(500);
        }
    }
}
