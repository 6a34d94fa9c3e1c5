/*
 * Tracks foreground sessions and drives periodic reporting for two reporters, with most state held
 * in static fields. init prepares the disk cache, the device id and the reporters, and clears the
 * cache once it passes 10 MB. onResume restores the session id, the last pause time and the
 * duration from the DiskCache, starts a new session when one is due, then starts a 5-minute upload
 * timer and a 5-second tick timer. Both timers post messages to a Handler. onPause adds up the
 * elapsed time and cancels the timers, so resume and pause are expected to alternate.
 */
package com.drateno.analytics.report;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drateno.analytics.util.CommonUtils;
import com.drateno.analytics.util.DeviceInfo;
import com.drateno.analytics.util.FileUtils;
import com.drateno.log.DiskCache;
import com.drateno.log.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class SessionManager
{
    private static DiskCache store;

    /**
     * Each reporter gets init, the per-resume setup, every tracked event and every periodic
     * upload.
     */
    private static Yodo1AnalyticsReporter dataReporter = Yodo1AnalyticsReporter.getInstance();
    private static GameAnalyticsReporter eventReporter = GameAnalyticsReporter.getInstance();

    private static SessionManager instance = null;

    private Activity activity;
    private static Timer uploadTimer;
    private static Timer tickTimer;
    private static TimerTask uploadTask;
    private static TimerTask tickTask;
    private static long currentTime;
    private static long lastTerminalTime;
    /**
     * Set by init and cleared by onPause, so the first resume after init always opens a new
     * session, even within 30 minutes of the stored one.
     */
    private boolean isFirstResume = false;
    private static long sessionDuration;
    /**
     * While true, the next accumulateDuration replaces the duration instead of adding to it.
     */
    private static boolean sessionStarted;
    public static String sessionId = "";
    private String deviceId = "";
    /**
     * Delay in milliseconds before the first upload after each resume.
     */
    private final long uploadDelay = 5000; //应用启动后经过多久上传一次 毫秒

    public static SessionManager getInstance()
    {
        if (instance == null)
        {
            instance = new SessionManager();
        }
        return instance;
    }

    public void init(final Activity activity, String loginToken)
    {
        this.activity = activity;
        isFirstResume = true;

        if (store == null)
        {
            store = DiskCache.getInstance(activity);
            deviceId = DeviceInfo.getDeviceId(activity);
        }
        File file = new File(activity.getCacheDir(), "Yodo1Cache");
        double size = FileUtils.getDirectorySize(file);

        // getDirectorySize returns whole megabytes, truncated, so the cache is cleared only at 11
        // MB or more. For example, 10.9 MB reads as 10 and is kept.
        if (size > 10)
        {
            if (store != null)
            {
                store.clear();
            }
        }

        dataReporter.init(activity, loginToken);
        eventReporter.init(activity);

    }

    public void onResume(final Activity activity)
    {

        dataReporter.startSession(activity);
        eventReporter.setupStorage(activity);

        if (store == null)
        {
            store = DiskCache.getInstance(activity);
        }

        // Start of the foreground interval that accumulateDuration measures from.
        currentTime = CommonUtils.currentTimeMillis();

        sessionId = store.getString("sessionid");
        // toLong gives 0 for a missing or malformed value, so on a first run both lastTerminalTime
        // and sessionDuration start at 0.
        lastTerminalTime = CommonUtils.toLong(store.getString("terminaltime")).longValue();
        sessionDuration = CommonUtils.toLong(store.getString("duration")).longValue();
        // Captured before any replacement, so the launch report can refer to the session that came
        // before.
        final String previousSessionId = sessionId;

        //如果运行一次又关闭应用 并在半小时之内再次打开 都归属于同一个sessionid
        Logger.debug("launchdata   onResume: " + (!TextUtils.isEmpty(sessionId) && currentTime - lastTerminalTime > 1000 * 60 * 30));

        // Example: the last pause was stored at 10:00:00. A resume at 10:20 is 1,200,000 ms later,
        // under 1,800,000, so the session is kept unless this is the first resume. A resume at
        // 10:31 starts a new session.
        if (isFirstResume || TextUtils.isEmpty(sessionId) || (!TextUtils.isEmpty(sessionId) && currentTime - lastTerminalTime > 1000 * 60 * 30))
        {
            //新的sessionid
            sessionId = deviceId + CommonUtils.currentTimeMillis();
            store.put("sessionid", sessionId);

            //上个session的duration
            final String duration = store.getString("duration");
            store.put("duration", "0");
            sessionDuration = 0;
            sessionStarted = true;

            Logger.debug("launchdata   duration onResume: " + duration);
            Logger.debug("launchdata  sessionid onResume: " + sessionId);

            // Handler() binds to the calling thread's Looper. The launch is reported one second
            // later, and it reads the static sessionId at that moment.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    dataReporter.trackLaunch(activity, sessionId, previousSessionId, duration);
                }
            }, 1000);
        }

        startUploadTimer();
        startTickTimer();
    }

    public void onPause(final Activity activity)
    {
        if (store == null)
        {
            store = DiskCache.getInstance(activity);
        }
        // From now on, a resume may continue the stored session if it is within 30 minutes.
        isFirstResume = false;
        //暂停计时 累加时间
        accumulateDuration();
        stopTimers();
    }

    public void trackEvent(String eventName, HashMap<String, Object> properties)
    {
        final String finalEventName = eventName;
        final HashMap<String, Object> finalProperties = properties;
        // Each event gets its own thread, and on it the two reporters run one after the other.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                dataReporter.trackEvent(finalEventName, finalProperties);
                eventReporter.trackEvent(finalEventName, finalProperties);

            }
        }).start();
    }

    /**
     * Called by every tick and by onPause, and it needs store to be non-null. It adds the time
     * since currentTime, then moves currentTime forward so no interval is counted twice. Example:
     * a new session resumes at t=0, a tick at 5000 sets the duration to 5000, and a tick at 10000
     * raises it to 10000. The stored terminaltime is what the 30-minute rule checks on the next
     * resume.
     */
    public static void accumulateDuration()
    {
        lastTerminalTime = CommonUtils.currentTimeMillis();
        long difference = (lastTerminalTime - currentTime);
        currentTime = lastTerminalTime;

        if (sessionStarted)
        {
            sessionDuration = difference;
            sessionStarted = false;
        } else
        {
            sessionDuration += (difference);
        }
        store.put("duration", String.valueOf(sessionDuration));
        store.put("terminaltime", String.valueOf(lastTerminalTime));
    }


    final int uploadMessage = 5000;
    final int tickMessage = 5001;
    /**
     * Created during construction on the thread that first calls getInstance. Timer threads post
     * here, so uploads and duration updates run on that thread's Looper.
     */
    final Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case uploadMessage:
                    dataReporter.uploadEvents(dataReporter);
                    eventReporter.uploadEvents(eventReporter);
                    break;
                case tickMessage:
                    accumulateDuration();
                    break;
                default:
                    break;
            }
        }
    };

    public void startUploadTimer()
    {
        uploadTask = new TimerTask()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                msg.what = uploadMessage;
                handler.sendMessage(msg);
                Logger.debug("Yodo1AnalyticsManage 发送数据");
            }
        };
        uploadTimer = new Timer();
        // First upload 5 s after the start, then one every 5 minutes.
        uploadTimer.schedule(uploadTask, uploadDelay, 5 * 60 * 1000);
        Logger.debug("Yodo1AnalyticsManage 开启定时上传");
    }

    public void startTickTimer()
    {
        tickTask = new TimerTask()
        {
            @Override
            public void run()
            {
                Message msg = new Message();
                msg.what = tickMessage;
                handler.sendMessage(msg);
            }
        };
        tickTimer = new Timer();
        // The first tick fires at once, then one every 5 s.
        tickTimer.schedule(tickTask, 0, 1000 * 5);
    }

    /**
     * Cancelling a Timer drops its scheduled tasks, and the references are nulled so the next
     * resume builds fresh ones. Messages already posted to the handler are still handled.
     */
    public void stopTimers()
    {
        if (uploadTimer != null)
        {
            uploadTimer.cancel();
            uploadTimer = null;
        }

        if (uploadTask != null)
        {
            uploadTask.cancel();
            uploadTask = null;
        }

        if (tickTimer != null)
        {
            tickTimer.cancel();
            tickTimer = null;
        }

        if (tickTask != null)
        {
            tickTask.cancel();
            tickTask = null;
        }
    }
}
