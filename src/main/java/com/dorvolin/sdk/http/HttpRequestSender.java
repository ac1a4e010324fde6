/*
 * Sends one SessionConfig request: when the network check fails it builds a failure reply itself,
 * and otherwise it hands an HttpRequestTask to a thread pool shared by every sender. The
 * withShowLoading and withShowErrorToast setters return the sender for chaining and must run
 * before execute, which copies both flags into the task. The context is held weakly, so each use
 * re-reads it and may get null once it has been collected.
 */
package com.dorvolin.sdk.http;

import android.app.Activity;
import android.content.Context;

import com.dorvolin.sdk.request.SessionConfig;
import com.dorvolin.sdk.util.NetworkUtil;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestSender {

    private WeakReference<Context> contextRef;
    private boolean showLoading = true;
    private boolean showErrorToast = true;
    private SessionConfig request;
    private ResponseListener callback;

    // At least 2 and at most 4 threads in the core pool,
    // preferring to have 1 less than the CPU count
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 processors this is max(2, min(7, 4)) = 4; with 2 processors min(1, 4) = 1 is raised
     * to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 processors up to 17 threads may run, but threads beyond the core are started only
     * once the 128-slot queue is full.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "HttpRequestAsyncTask #" + mCount.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);

    /**
     * Static, so all senders share these threads; when both the queue and the maximum thread count
     * are used up, the default handler rejects new work with RejectedExecutionException.
     */
    private static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory);

    public HttpRequestSender(Context context, SessionConfig request, ResponseListener callback) {
        contextRef = new WeakReference<>(context);
        this.request = request;
        this.callback = callback;
    }

    public void execute() {
        // The offline path is taken only when showLoading is true; with loading off, a request is
        // queued even if the network check fails.
        if (!NetworkUtil.isNetworkAvailable(contextRef.get()) && showLoading) {
            if (contextRef.get() instanceof Activity) {
                ToastUtil.showToastInActivity(contextRef.get(), ResourceUtil.getString(contextRef.get(), "com_dorvolin_toast_network_unavailable"));
            }
            try {
                JSONObject jsonObject = new JSONObject();
                // The synthetic reply carries state -404 and code -1 and reaches the callback
                // synchronously on the calling thread, whether or not a toast was shown.
                jsonObject.put("state", -404);
                jsonObject.put("code", -1);
                jsonObject.put("msg", ResourceUtil.getString(contextRef.get(), "com_dorvolin_toast_network_unavailable"));

                callback.onResponse(jsonObject.toString());
            }catch (JSONException e){
                e.printStackTrace();
            }
        } else {
            HttpRequestTask task = new HttpRequestTask(contextRef.get(), request, callback);
            task.setShowLoading(showLoading);
            task.setShowErrorToast(showErrorToast);
            task.executeOnExecutor(threadPool);
        }
    }

    public HttpRequestSender withShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public HttpRequestSender withShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
        return this;
    }


}
