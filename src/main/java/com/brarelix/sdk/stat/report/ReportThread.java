/*
 * Sends the stored statistics events to the report server in one POST and then drops or keeps them
 * based on the reply. The task's lock lets only one report run at a time; a thread that finds the
 * lock held logs and exits without touching the store. Events are removed only on HTTP 200 with a
 * JSON body whose "state" is "0". Every other outcome retains them, except an exception, which is
 * only logged. Once a report has run, the lock is released and StatCenter is notified, whatever
 * the outcome.
 */
package com.brarelix.sdk.stat.report;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.net.FtHttp;
import com.brarelix.sdk.base.tool.StringUtils;
import com.brarelix.sdk.stat.StatCenter;
import com.brarelix.sdk.stat.data.EventType;
import com.brarelix.sdk.stat.data.StatConfig;
import com.brarelix.sdk.stat.data.StatEvent;
import com.brarelix.sdk.stat.store.StatStore;

import java.util.LinkedList;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

final class ReportThread extends Thread {

    private ReportTask task;

    ReportThread(ReportTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // tryLock does not wait, so a second thread falls through to the else branch at once
        // instead of queuing behind the running report.
        if (task.lock.tryLock()) {
            Logger.verbose(ReportTask.TAG, "start report");
            try {
                LinkedList<StatEvent> events = StatStore.load(task.context);
                // 检测是否有启动事件上报
                boolean hasStartEvent = false;
                // A null event list skips the scan, and null entries are ignored, so hasStartEvent
                // stays false.
                if (events != null) {
                    for (StatEvent event : events) {
                        if (event != null) {
                            if (event.getType() == EventType.TYPE_START) {
                                hasStartEvent = true;
                                break;
                            }
                        }
                    }
                }
                String json = StatEvent.toJson(events);
                ByteArrayBuffer postOut = new ByteArrayBuffer(0);
                // postString writes the response body into postOut and returns the HTTP status
                // code.
                int code = FtHttp.postString(
                        task.context,
                        postOut,
                        StatConfig.getReportUrl(),
                        StringUtils.concat(task.config.buildParams(task.context), "&eventtype=0", "&eventcontent=", json));
                // Any status other than 200 keeps the events for a later attempt.
                if (code != 200) {
                    StatStore.retainEvents(task.context);
                } else {
                    String resultJson = StringUtils.bytesToString(postOut.toByteArray());
                    JSONObject result = null;
                    // A body that is not valid JSON leaves result null, which falls to the retain
                    // branch below.
                    try {
                        result = new JSONObject(resultJson);
                    } catch (Exception e) {
                    }
                    if (result != null) {
                        String reportstate = result.optString("state");
                        // optString returns an empty string for a missing key, so a reply without
                        // "state" counts as failure and the events are kept.
                        if (reportstate != null && "0".equals(reportstate)) {
                            StatStore.removeEvents(task.context);
                            // The pending start flag is cleared only when the batch just accepted
                            // contained a start event.
                            if (hasStartEvent) {
                                if (StatStore.isStartPending(task.context)) {
                                    StatStore.clearPendingStart(task.context);
                                }
                            }
                        } else {
                            StatStore.retainEvents(task.context);
                        }
                    } else {
                        StatStore.retainEvents(task.context);
                    }
                }
            } catch (Exception e) {
                Logger.warn(ReportTask.TAG, e);
            } finally {
                // The unlock comes before notifyReported.
                task.lock.unlock();
                StatCenter.notifyReported(task.context);
            }
        } else {
            Logger.verbose(ReportTask.TAG, "had thread report");
        }
    }

}
