package image.cache;

import java.util.Map;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates daemon threads named after prefix; threadCount only decides whether a numeric suffix is
 * added.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final int threadCount;
    public final String prefix;

    // Unless threadCount is 1, each thread name gets a per-prefix counter suffix.
    @Override
    public final Thread newThread(Runnable runnable) {
        int i = this.threadCount;
        String str = this.prefix;
        Thread thread = new Thread(runnable);
        // Daemon threads never keep the process from exiting.
        thread.setDaemon(true);
        if (i != 1) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(str);
            stringBuilder.append('_');
            // Counters are shared by every factory with the same prefix, so names keep rising:
            // "io_0", "io_1", and so on.
            Map map = Configuration.Companion.getThreadCounters();
            Object obj = map.get(str);
            if (obj == null) {
                obj = new AtomicInteger();
                map.put(str, obj);
            }
            stringBuilder.append(((AtomicInteger) obj).getAndIncrement());
            str = stringBuilder.toString();
        }
        thread.setName(str);
        return thread;
    }

    public NamedThreadFactory(int i, String str) {
        this.threadCount = i;
        this.prefix = str;
    }
}
