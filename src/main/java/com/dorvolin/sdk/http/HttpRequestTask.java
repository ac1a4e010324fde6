/*
 * Runs one SessionConfig request through HttpUtil.request on a background thread, optionally
 * covered by a LoadingDialog. onPreExecute opens the dialog, doInBackground fetches the body, and
 * onPostExecute hands it to onResponse on the main thread. onResponse closes the dialog, shows
 * error toasts and forwards the raw body to the callback. The two flags are read only at those
 * points, so they must be set before the task is executed.
 */
package com.dorvolin.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.request.SessionConfig;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.widget.dialog.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestTask extends AsyncTask<String, Void, String> {

    protected static final String METHOD_POST = "POST";
    protected static final String METHOD_PUT = "PUT";
    protected static final String METHOD_GET = "GET";

    private boolean showLoading = true;
    private boolean showErrorToast = true;
    private LoadingDialog loadingDialog;
    private Context mContext;

    private SessionConfig request;
    private ResponseListener callback;

    public HttpRequestTask(Context context, SessionConfig request, ResponseListener callback) {
        this.request = request;
        this.callback = callback;
        this.mContext = context;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    protected void onPreExecute() {
        // A dialog is shown only for an Activity context and only once per task; any Throwable
        // while showing it is logged and the request continues without a dialog.
        if (showLoading && loadingDialog == null && mContext != null) {
            if (mContext instanceof Activity) {
                try {
                    loadingDialog = new LoadingDialog((Activity) mContext);
                    loadingDialog.show();
                } catch (Throwable t) {
                    t.printStackTrace();
                    Log.e("sdklog", request.getUrl() + "显示loading异常！....");
                }
            }
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        // The varargs are ignored; the request always comes from the SessionConfig given to the
        // constructor.
        return performRequest(strings);
    }

    protected String performRequest(String... strings) {
       return HttpUtil.request(request);
    }

    @Override
    protected void onPostExecute(String json) {
        onResponse(json);
    }

    protected void onResponse(String response) {

        // The dialog is closed before the empty check, so it also goes away when no body arrives.
        if (loadingDialog != null && mContext != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // An empty or null body toasts a connection failure even when showErrorToast is false, and
        // the callback is never called.
        if (TextUtils.isEmpty(response)) {
            Logger.e("response == null");
            ToastUtil.showToastInActivity(mContext, ResourceUtil.getString(mContext, "com_dorvolin_connection_fail"));
            return;
        }

        if (callback != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A missing state counts as -1, so a body like {"code":0} is treated as an error
                // and toasts its msg, or an empty string; the callback still gets the body either
                // way.
                int state = jsonObject.optInt("state", -1);
                if (1 != state && isShowErrorToast()) {
                    ToastUtil.showToastInActivity(mContext, jsonObject.optString("msg", ""));
                }

                callback.onResponse(response);
            }catch (JSONException e){
                e.printStackTrace();
                // A body that is not JSON is a failed call: the callback's reply reads it as state -1.
                if (isShowErrorToast()) {
                    ToastUtil.showToastInActivity(mContext, ResourceUtil.getString(mContext, "com_dorvolin_connection_fail"));
                }
                callback.onResponse(response);
            }

        }
    }


    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    public boolean isShowErrorToast() {
        return showErrorToast;
    }
}
