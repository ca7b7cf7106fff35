package com.brarelix.sdk.stat;

import android.content.Context;

import com.brarelix.sdk.stat.data.EventType;
import com.brarelix.sdk.stat.data.StatConfig;
import com.brarelix.sdk.stat.data.StatEvent;
import com.brarelix.sdk.stat.report.ReportTask;
import com.brarelix.sdk.stat.store.StatStore;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The stat module's entry: records events and reports them; one report at a time (one lock).
 */
public final class StatCenter {

    /**
     * One lock shared by every ReportTask, so at most one report sends at a time.
     */
    private static final Lock lock = new ReentrantLock();
    private static final StatConfig config = new StatConfig();

    /** The host app started: record a start event, mark the start pending and report. */
    public static final void onAppStart(Context context) {
        Context app = context.getApplicationContext();
        StatStore.addEvent(app, new StatEvent(EventType.TYPE_START, System.currentTimeMillis(), null));
        StatStore.setStartPending(app);
        report(app);
    }

    /** A report ended: report once more only if events were added while it ran. */
    public static final void notifyReported(Context context) {
        // Events added during a report were not in its batch. Without this they would wait until
        // the next app start.
        if (StatStore.hasNewEvents()) {
            report(context);
        }
    }

    private static final void report(Context context) {
        // ReportTask.run starts a thread, so report returns at once.
        new ReportTask(lock, context, config).run();
    }
}
