/*
 * Runs the SDK configuration on its own thread as a chain of steps, each doing one job and
 * returning the next step to run. The chain resets the previous web app and cached state, checks
 * that the config host does not resolve to loopback, loads the remote configuration, compares the
 * cached web app file against the expected hash, downloads and stores it when needed, and finally
 * creates the web app. Failures either retry after a delay, wait for a network connection event,
 * or end in an ErrorStep that reports a global initialisation error. All steps share one
 * SdkConfig, filled by the load step and read by later ones.
 */
package mobi.oneway.sdk.core;

import android.os.ConditionVariable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.common.net.TextReader;
import mobi.oneway.sdk.common.util.FileUtils;
import mobi.oneway.sdk.common.util.HashUtils;
import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.common.util.StringUtils;
import mobi.oneway.sdk.common.util.TaskExecutor;
import mobi.oneway.sdk.data.DataRegistry;
import mobi.oneway.sdk.data.DataStore;
import mobi.oneway.sdk.network.ConnectionListener;
import mobi.oneway.sdk.network.WebViewCache;
import mobi.oneway.sdk.runtime.AppContext;
import mobi.oneway.sdk.runtime.CacheConfig;
import mobi.oneway.sdk.runtime.PlacementRegistry;
import mobi.oneway.sdk.runtime.SdkConfig;
import mobi.oneway.sdk.utils.SdkUtils;
import mobi.oneway.sdk.utils.download.Downloader;
import mobi.oneway.sdk.webapp.WebAppManager;
import mobi.oneway.sdk.webapp.WebAppView;

class InitTask extends Thread {

    private SdkConfig config = new SdkConfig();
    /**
     * Checked only between steps, so a step already running, such as a retry sleep or a network
     * wait, finishes before the task stops.
     */
    private boolean cancelled = false;

    private static void logConfig(String message) {
        Logger.debug("Oneway Sdk config: " + message);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        Logger.debug("ConfigTask running...");

        ConfigStep step = new ResetStep(config);
        // Stops on a null step (error or ad blocker), on DoneStep, or on cancellation.
        while (step != null && !(step instanceof DoneStep) && !isCancelled()) {
            step = step.nextStep();
        }

        // Reached on every exit from the loop, success, failure and cancellation alike.
        Downloader.onConfigFinished();
        Logger.debug("ConfigTask end, nextProcess: " + step + ", isCancelled: " + isCancelled());
    }

    private abstract static class ConfigStep {
        public abstract ConfigStep nextStep();
    }

    /**
     * Terminal step: logs the reason, reports INITIALIZE_FAILED globally and returns null to end
     * the loop.
     */
    static class ErrorStep extends ConfigStep {
        String reason;
        Throwable cause;

        ErrorStep(String reason, Throwable cause) {
            this.reason = reason;
            this.cause = cause;
        }

        @Override
        public ConfigStep nextStep() {
            Logger.error("Oneway Sdk config: halting config in " + reason + ": " + cause);

            PlacementRegistry.reportGlobalError(OnewaySdkError.INITIALIZE_FAILED, "Config failed in " + reason);
            return null;
        }
    }

    private static class RetryStep extends ConfigStep {
        ConfigStep nextStep;
        int delaySeconds;

        RetryStep(ConfigStep nextStep, int delaySeconds) {
            this.nextStep = nextStep;
            this.delaySeconds = delaySeconds;
        }

        @Override
        public ConfigStep nextStep() {
            logConfig("retrying in " + delaySeconds + " seconds");
            try {
                // An interrupt cuts the sleep short but the step still returns its target, so the
                // retry happens early rather than being abandoned.
                Thread.sleep(delaySeconds * 1000L);
            } catch (InterruptedException e) {
                Logger.debug("Config retry interrupted", e);
            }

            return nextStep;
        }
    }

    /**
     * Its nextStep overrides ErrorStep's, so it reports nothing itself; it waits up to 60 s for a
     * connection event and then re-runs retryStep, or turns into a plain ErrorStep on timeout.
     */
    private static class NetworkWaitStep extends ErrorStep implements ConnectionListener {
        private ConditionVariable connectedSignal;
        private ConfigStep retryStep;

        /**
         * Both counters are static, shared by every wait step for the life of the process, so
         * earlier waits count against later ones.
         */
        private static int connectCount = 0;
        private static long lastEventTime = 0L;

        /**
         * @param cause     about error
         * @param retryStep step to run again once connected
         */
        NetworkWaitStep(Exception cause, ConfigStep retryStep) {
            super("network error", cause);
            this.retryStep = retryStep;
        }

        private boolean canRetry() {
            // An event counts only if at least 10 s have passed since the previous one and no more
            // than 500 events have been seen; lastEventTime starts at 0, so the first event always
            // qualifies.
            return System.currentTimeMillis() - lastEventTime >= 10000 && connectCount <= 500;
        }

        @Override
        public ConfigStep nextStep() {
            Logger.error("Oneway Sdk config: network error, waiting for connection events");
            connectedSignal = new ConditionVariable();
            WebViewCache.addListener(this);
            // The listener is removed on both outcomes so it stops receiving events once this wait
            // ends.
            if (connectedSignal.block(60000)) {
                WebViewCache.removeListener(this);
                return retryStep;
            } else {
                WebViewCache.removeListener(this);
                return new ErrorStep("network error", new Exception("No connected events within the timeout!"));
            }
        }

        @Override
        public void onConnected() {
            connectCount++;
            logConfig("got connected event");
            if (canRetry()) {
                connectedSignal.open();
            }
            // After more than 500 events the listener unregisters itself, and canRetry rejects all
            // later events in any wait.
            if (connectCount > 500) {
                WebViewCache.removeListener(this);
            }
            // Set after the check, so ignored events still restart the 10 s window: events at 0 s,
            // 6 s and 12 s release only the first, because 12 − 6 is under 10.
            lastEventTime = System.currentTimeMillis();
        }

        @Override
        public void onDisconnected() {
            logConfig("got disconnected event");
        }
    }

    private static class ResetStep extends ConfigStep {
        private SdkConfig config;

        ResetStep(SdkConfig config) {
            this.config = config;
        }

        private boolean resetAdSdk() {
            final WebAppManager manager = WebAppManager.getInstance();
            // With no manager or no web view there is nothing to tear down, which counts as
            // success.
            if (manager == null) {
                return true;
            }
            manager.setWebAppLoaded(false);
            manager.setWebAppInitialized(false);
            final WebAppView webView = manager.getWebAppView();
            if (webView == null) {
                return true;
            } else {
                final ConditionVariable done = new ConditionVariable();
                // The web view is destroyed on the main thread; this worker waits up to 10 s for
                // that to finish and fails the reset if it does not.
                TaskExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.destroy();
                        manager.setWebAppView(null);
                        done.open();
                    }
                });

                return done.block(10000);
            }
        }

        @Override
        public ConfigStep nextStep() {
            logConfig("reset sdk.");
            try {
                if (!resetAdSdk()) {
                    return new ErrorStep("reset h5", new Exception("Reset failed on opening ConditionVariable"));
                }
                CacheConfig.setInitialized(false);
                SdkUtils.reset();
                DataStore.clear();
                WebViewCache.reset();
                DataRegistry.init(AppContext.getContext());
                CacheCleaner.clean(AppContext.getContext());
                // With an app id already set, the blocker check, config download and cache check
                // are skipped and the web app is created straight away.
                if (CacheConfig.appId != null) {
                    return new CreateWebAppStep(config);
                } else {
                    return new BlockerCheckStep(config);
                }
            } catch (Throwable e) {
                return new ErrorStep("ConfigProcessReset", e);
            }
        }
    }

    private static class BlockerCheckStep extends ConfigStep {
        private SdkConfig config;

        BlockerCheckStep(SdkConfig config) {
            this.config = config;
        }

        @Override
        public ConfigStep nextStep() {
            logConfig("checking for ad blockers");
            try {
                URL configUrl = new URL(config.getConfigUrl());
                InetAddress inetAddress = InetAddress.getByName(configUrl.getHost());
                // A config host that resolves to a loopback address ends the chain with
                // AD_BLOCKER_DETECTED and returns null, not an ErrorStep.
                if ((inetAddress != null) && inetAddress.isLoopbackAddress()) {
                    Logger.error("Oneway Sdk config: blocker check fail");
                    PlacementRegistry.reportGlobalError(OnewaySdkError.AD_BLOCKER_DETECTED, "Oneway Sdk config:blocker check fail");
                    return null;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return new LoadConfigStep(config);

        }
    }

    private static class LoadConfigStep extends ConfigStep {
        private int failureCount = 0;
        private SdkConfig config;

        LoadConfigStep(SdkConfig config) {
            this.config = config;
        }

        @Override
        public ConfigStep nextStep() {
            logConfig("load configuration from " + config.getConfigUrl());
            try {
                config.loadConfig();//保存到了SdkConfig 对象中
                return new CheckCacheStep(config);
            } catch (Throwable e) {
                Logger.debug("Exception on load config.", e);
                // Retries reuse this same step object, so failureCount survives them: failures one
                // and two retry after 10 s, and the third waits for the network. Because the wait
                // returns this same step, every later failure waits again.
                if (failureCount >= 2) {
                    return new NetworkWaitStep(new Exception(e), this);
                } else {
                    failureCount++;
                    return new RetryStep(this, 10);
                }
            }
        }
    }

    private static class CheckCacheStep extends ConfigStep {
        private SdkConfig config;

        CheckCacheStep(SdkConfig config) {
            this.config = config;
        }

        @Override
        public ConfigStep nextStep() {
            logConfig("check h5  from local cache");
            try {
                String localWebViewFilePath = CacheConfig.getWebAppPath();
                File cacheFile = localWebViewFilePath == null ? null : new File(localWebViewFilePath);
                // A missing cache file gives a null local hash to compare.
                String localWebViewHash = FileUtils.exists(cacheFile) ? HashUtils.hash(cacheFile) : null;
                if (!StringUtils.isEqual(localWebViewHash, config.getWebViewHash())) {
                    logConfig("local webViewHash is out-of-date.");
                    return new LoadWebStep(config);
                } else {
                    return new CreateWebAppStep(config);
                }
            } catch (Throwable e) {
                Logger.debug("Oneway Sdk config: exception on load cache.", new Exception(e));
                // Any error while reading or hashing the cache falls back to downloading.
                return new LoadWebStep(config);
            }
        }
    }

    private static class LoadWebStep extends ConfigStep {
        private SdkConfig config;
        private int failureCount = 0;

        LoadWebStep(SdkConfig config) {
            this.config = config;
        }

        private String shaOrNull(String string) {
            try {
                return string == null ? null : HashUtils.hash(string);
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
                Logger.debug("shaOrNull error, str:" + string, e);
            }
            return null;
        }

        @Override
        public ConfigStep nextStep() {
            logConfig("loading h5 from " + config.getWebViewUrl());
            try {

                TextReader reader = new TextReader(config.getWebViewUrl());
                String localWebViewContent = reader.readText();
                String expectWebViewHash = config.getWebViewHash();
                String localWebViewHash = shaOrNull(localWebViewContent);

                // The downloaded text must hash to the expected value; a mismatch ends the chain
                // without retry.
                if (expectWebViewHash != null && !expectWebViewHash.equals(localWebViewHash)) {
                    return new ErrorStep("load web", new Exception("Invalid webViewHash"));
                }

                // Without an expected hash the content is neither checked nor cached, and the
                // chain still proceeds to create the web app.
                if (expectWebViewHash != null) {
                    String localWebViewAbsolutePath = CacheConfig.getWebAppPath();
                    if (localWebViewAbsolutePath == null) {
                        return new ErrorStep("load web", new Exception("localWebViewFile is null"));
                    }

                    File localWebViewFile = new File(localWebViewAbsolutePath);
                    FileUtils.writeText(localWebViewFile, localWebViewContent);
                }
                return new CreateWebAppStep(config);
            } catch (Throwable e) {
                Logger.debug("Exception on config process Load Web.", e);

                if (failureCount >= 2) {
                    return new NetworkWaitStep(new Exception(e), this);
                } else {
                    failureCount++;
                    return new RetryStep(this, 10);
                }
            }
        }
    }

    private static class CreateWebAppStep extends ConfigStep {
        private SdkConfig config;

        CreateWebAppStep(SdkConfig config) {
            this.config = config;
        }

        @Override
        public ConfigStep nextStep() {
            logConfig("creating h5");
            try {
                // create returning false is treated as a timeout and ends the chain.
                if (WebAppManager.create(config)) {
                    return new DoneStep();
                } else {
                    Logger.error("Oneway Sdk h5 creation timeout");
                    return new ErrorStep("create webapp", new Exception("Creation of WebApp most likely timed out!"));
                }
            } catch (Throwable e) {
                Logger.debug("Exception on config process Create.", e);
                return new ErrorStep("create webapp", e);
            }
        }
    }

    private static class DoneStep extends ConfigStep {
        private DoneStep() {
        }

        @Override
        public ConfigStep nextStep() {
            return null;
        }
    }
}
