/*
 * Runs requests on a fixed set of worker threads that all take from one shared FIFO queue, and
 * posts each request's callbacks to the main looper. Each job is held in two lists: pending, which
 * the workers take from, and all, which holds the unfinished jobs that cancel can reach. A job
 * leaves all when a worker skips it as canceled or when its last main-thread post runs. Cancelling
 * only sets a flag: a request already on the network is not aborted, but each callback checks the
 * flag on the main thread before it runs. Jobs run only after start; stop cancels everything and
 * interrupts the workers.
 */
package com.drateno.network.request;

import android.os.Handler;
import android.os.Looper;

import com.drateno.http2.HttpConnection;
import com.drateno.http2.HttpHeaders;
import com.drateno.http2.HttpResponse;
import com.drateno.http2.util.IoUtils;
import com.drateno.network.HttpConfigBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends its requests in order on its worker threads and answers each callback on the main thread.
 */
public class RequestQueue {
    private final HttpConfigBuilder.Config config;
    /**
     * Jobs wait here for a worker and are taken in the order add put them in. With several workers
     * they may still finish out of order.
     */
    private final BlockingQueue<Job<?>> pending = new LinkedBlockingQueue<>();
    /**
     * Holds every added job that has not finished. It is copy-on-write so cancelByTag and stop can
     * iterate over it while workers and main-thread posts remove entries.
     */
    private final List<Job<?>> all = new CopyOnWriteArrayList<>();
    /**
     * A slot stays null until start fills it.
     */
    private final Thread[] workers;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because stop sets it on the caller's thread and each worker reads it between jobs.
     */
    private volatile boolean stopped;

    public RequestQueue(HttpConfigBuilder.Config config, int threadCount) {
        this.config = config;
        // Always at least one worker, so a threadCount of 0 or -3 still gives one thread.
        this.workers = new Thread[Math.max(1, threadCount)];
    }

    public synchronized void start() {
        stopped = false;
        for (int i = 0; i < workers.length; i++) {
            // New threads go only into empty slots or slots whose thread has ended. Calling start
            // twice therefore does not double the workers, and a start after stop refills the
            // slots whose workers have exited.
            if (workers[i] == null || !workers[i].isAlive()) {
                workers[i] = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        work();
                    }
                }, "drateno-http-" + i);
                // Daemon threads do not keep the process alive.
                workers[i].setDaemon(true);
                workers[i].start();
            }
        }
    }

    public <T> void add(int what, Request<T> request, RequestCallback<T> callback) {
        Job<T> job = new Job<>(what, request, callback);
        // The job is added to all before pending. Otherwise a fast worker could finish it and
        // remove it from all before it was added, leaving it listed for good.
        all.add(job);
        pending.add(job);
    }

    /** Cancels the waiting and running requests whose tag is this one; their callbacks are not called. */
    public void cancelByTag(Object tag) {
        for (Job<?> job : all) {
            // A null tag matches nothing, so untagged requests are never canceled here. equals is
            // called on the given tag, not on the request's tag.
            if (tag != null && tag.equals(job.request.getTag())) {
                job.request.cancel();
            }
        }
    }

    /** Stops the workers and cancels every request still waiting or running. */
    public synchronized void stop() {
        // Set first so that each worker leaves its loop once its current job returns.
        stopped = true;
        for (Job<?> job : all) {
            job.request.cancel();
        }
        // Cleared after the cancel loop. Jobs already taken keep their canceled request, so their
        // queued posts skip the callbacks.
        pending.clear();
        all.clear();
        for (Thread worker : workers) {
            if (worker != null) {
                // The interrupt wakes workers blocked in take, which then return.
                worker.interrupt();
            }
        }
    }

    private void work() {
        while (!stopped) {
            Job<?> job;
            try {
                job = pending.take();
            } catch (InterruptedException e) {
                return;
            }
            // A request canceled while it waited is dropped here without any callback and without
            // touching the network.
            if (job.request.isCanceled()) {
                all.remove(job);
            } else {
                job.run();
            }
        }
    }

    private final class Job<T> {
        final int what;
        final Request<T> request;
        final RequestCallback<T> callback;

        Job(int what, Request<T> request, RequestCallback<T> callback) {
            this.what = what;
            this.request = request;
            this.callback = callback;
        }

        /**
         * Runs on a worker thread. onStart is posted first, then the request runs on this thread,
         * then the result callbacks are posted. Both posts go through the same main Handler, so
         * onStart runs before onSuccess or onError unless the request is canceled.
         */
        void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart(what);
                }
            }, false);
            // The interceptor sees the request and then the response on this worker thread, before
            // the main thread hears of either.
            config.interceptor.onRequest(request);
            final Response<T> response = execute();
            config.interceptor.onResponse(request, response);
            post(new Runnable() {
                @Override
                public void run() {
                    if (response.isSucceed()) {
                        callback.onSuccess(what, response);
                    } else {
                        callback.onError(what, response);
                    }
                    callback.onFinish(what);
                }
            }, true);
        }

        private Response<T> execute() {
            HttpResponse http = new HttpConnection(request, config.connectTimeout, config.readTimeout).execute();
            HttpHeaders headers = http.getHeaders();
            try {
                // A connection failure gives code 0 and a null result, and the exception makes
                // isSucceed false.
                if (http.getException() != null) {
                    return new Response<>(0, null, http.getException());
                }
                byte[] body = IoUtils.readAll(http.getStream());
                // parse runs here on the worker thread. Its exceptions, like read errors, fall to
                // the catch below.
                return new Response<>(headers.getResponseCode(), request.parse(headers, body), null);
            } catch (Exception e) {
                // A read or parse failure keeps the real status code: a 200 answer with an
                // unparsable body gives code 200 plus the exception, and isSucceed is false.
                return new Response<>(headers.getResponseCode(), null, e);
            } finally {
                // Runs on every path, including the early return for a connection error.
                http.close();
            }
        }

        /** Runs on the main thread unless canceled by then; the last post ends the job. */
        private void post(final Runnable runnable, final boolean last) {
            // The cancel flag is checked on the main thread when the runnable runs, so a cancel
            // made just before delivery still suppresses the callback.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCanceled()) {
                        runnable.run();
                    }
                    // The job is removed from all even when it was canceled, so a delivered job
                    // never stays listed.
                    if (last) {
                        all.remove(Job.this);
                    }
                }
            });
        }
    }
}
