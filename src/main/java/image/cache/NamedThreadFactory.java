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
        String name = this.prefix;
        Thread thread = new Thread(runnable);
        // Daemon threads never keep the process from exiting.
        thread.setDaemon(true);
        if (this.threadCount != 1) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(name);
            stringBuilder.append('_');
            // Counters are shared by every factory with the same prefix, so names keep rising:
            // "io_0", "io_1", and so on.
            Map map = Configuration.Companion.getThreadCounters();
            Object counter = map.get(name);
            if (counter == null) {
                counter = new AtomicInteger();
                map.put(name, counter);
            }
            stringBuilder.append(((AtomicInteger) counter).getAndIncrement());
            name = stringBuilder.toString();
        }
        thread.setName(name);
        return thread;
    }

    public NamedThreadFactory(int threadCount, String prefix) {
        this.threadCount = threadCount;
        this.prefix = prefix;
    }
}
