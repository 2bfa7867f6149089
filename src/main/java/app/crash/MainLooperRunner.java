package app.crash;

import android.os.Looper;

/**
 * Reusable singleton; run() never returns, so nothing after it executes on the thread that calls
 * it.
 */
public final class MainLooperRunner implements Runnable {
    public static final MainLooperRunner INSTANCE = new MainLooperRunner();

    // Restarts the main looper after every uncaught exception and reports it to the crash handler.
    @Override
    public final void run() {
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable e) {
                // After reporting, the loop goes round again and Looper.loop() resumes on this
                // thread.
                CrashHandler.INSTANCE.uncaughtException(Thread.currentThread(), e);
            }
        }
    }
}
