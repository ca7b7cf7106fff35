package com.brarelix.sdk.stat.report;

import android.content.Context;

import com.brarelix.sdk.stat.data.StatConfig;

import java.util.concurrent.locks.Lock;

/**
 * One report of the stored events: running it starts a ReportThread, which sends only when it
 * gets the lock.
 */
public final class ReportTask implements Runnable {

    static final String TAG = "StatReport";

    /**
     * Package-private so that ReportThread can read them.
     */
    final Lock lock;
    final Context context;
    final StatConfig config;

    public ReportTask(Lock lock, Context context, StatConfig config) {
        this.lock = lock;
        this.context = context;
        this.config = config;
    }

    @Override
    public final void run() {
        // A new thread for each run; the caller never blocks or waits for the lock.
        new ReportThread(this).start();
    }
}
