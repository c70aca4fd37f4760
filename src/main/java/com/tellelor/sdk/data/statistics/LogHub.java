/*
 * A singleton that builds log records on the EventTask queue. trackEvent stamps the time on the
 * calling thread. The queued task then copies the params, adds the store name as _token along with
 * epoch seconds and a date, fills in the app, device and SIM/network fields from RequestParams,
 * and passes the log to LogApiClient. Any failure is logged and the event is dropped.
 */
package com.tellelor.sdk.data.statistics;

import com.aliyun.sls.android.sdk.model.Log;
import com.common.utils.DLog;
import com.tellelor.sdk.data.utils.constants.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** Turns an event into a log with the common fields and hands it to the log service client, off the main thread. */
public class LogHub {

    /**
     * SimpleDateFormat is not thread-safe, so every use locks on this shared instance. The date
     * follows the device's default time zone.
     */
    public static final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

    private static final LogHub instance = new LogHub();

    public static LogHub getInstance() {
        return instance;
    }

    /** params may be null, and so may its values */
    public void trackEvent(final String logStore, final Map<String, String> params) {
        // Taken before queuing, so the event's time is when it was tracked, not when the task
        // runs.
        final Date at = new Date();
        EventTask.getInstance().submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Log log = new Log();
                    if (params != null) {
                        for (Map.Entry<String, String> param : params.entrySet()) {
                            log.PutContent(param.getKey(), param.getValue() == null ? "" : param.getValue());
                        }
                    }
                    // Written after the params, so a param named _token is overwritten by the
                    // store name.
                    log.PutContent("_token", logStore);
                    log.PutContent("_event_time", String.valueOf(at.getTime() / 1000));
                    synchronized (format) {
                        log.PutContent("_event_date", format.format(at));
                    }
                    RequestParams.setAppInfo(log);
                    RequestParams.setDeviceInfo(log);
                    RequestParams.setSIMNetInfo(log);
                    LogApiClient.getInstance().sendToAli(logStore, log);
                } catch (Exception e) {
                    DLog.e("Statistics LogHub trackEvent " + logStore, e);
                }
            }
        });
    }
}
