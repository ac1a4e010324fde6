/*
 * Offers an app update: it shows release notes given as HTML, and on update downloads the package
 * from the given URL to the given path while a progress dialog tracks it, then passes the finished
 * file to DownloadReceiver. Each choice is reported with the account ID as "update" or "cancel",
 * and the report's result is ignored. Back and outside taps never cancel it, and a forced update
 * also hides the close control, leaving update as the only way forward.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.receiver.DownloadReceiver;
import com.dorvolin.sdk.util.DownloadUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.PatchDownloader;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;

public class UpdateDialog extends BaseDialog {

    private Button updateButton;
    private View closeView;
    private TextView contentText;
    private View contentView;

    /**
     * Set once by the constructor and read by the click handlers; accountId is used only in the
     * action reports.
     */
    private String mUrl, savePath, accountId, updateContent;
    private boolean forceUpdate;

    public UpdateDialog(Activity activity, String url, String savePath, boolean forceUpdate, String accountId, String content) {
        super(activity);
        this.mUrl = url;
        this.savePath = savePath;
        this.forceUpdate = forceUpdate;
        this.accountId = accountId;
        this.updateContent = content;
    }

    @Override
    protected void initViews() {
        contentView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "com_dorvolin_dialog_version_update"),null);
        getWindow().setContentView(contentView);

        updateButton = contentView.findViewById(ResourceUtil.getId(mActivity, "btn_update"));
        closeView = contentView.findViewById(ResourceUtil.getId(mActivity, "tv_close"));
        contentText = contentView.findViewById(ResourceUtil.getId(mActivity, "tv_content"));
        // Empty content leaves the layout's own text in place; from Android N the compact HTML
        // mode is used, and older versions fall back to the one-argument fromHtml.
        if (!TextUtils.isEmpty(updateContent)) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                contentText.setText(Html.fromHtml(updateContent, Html.FROM_HTML_MODE_COMPACT));
            }else{
                contentText.setText(Html.fromHtml(updateContent));
            }
        }

        if (forceUpdate) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }
        // Cancelling is off even for optional updates, so there the close control is the only way
        // to dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void bindListeners() {
        // The update dialog stays open during the download, and each click creates a new progress
        // dialog.
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final DownloadProgressDialog progressDialog = new DownloadProgressDialog(mActivity);
                    progressDialog.show();
                    // Both outcomes close the progress dialog: success hands filePath to
                    // DownloadReceiver, failure logs the reason and shows a connection-failure
                    // toast, and onProgress forwards the value unchanged.
                    DownloadUtil.downloadApkWithCallback(mActivity, mUrl, savePath, new PatchDownloader.DownloadListener() {
                        @Override
                        public void onSuccess(String filePath) {
                            progressDialog.dismiss();
                            DownloadReceiver.handleDownloadedFile(mActivity, filePath);
                        }

                        @Override
                        public void onFail(String reason) {
                            Logger.e("下载失败：" + reason);
                            progressDialog.dismiss();
                            ToastUtil.showToastInActivity(mActivity, ResourceUtil.getString(mActivity, "com_dorvolin_connection_fail"));
                        }

                        @Override
                        public void onProgress(float progress) {
                            progressDialog.setProgress(progress);
                        }
                    });
                    // The "update" report is sent as soon as the download starts, so it goes out
                    // even when the download later fails.
                    LoginApi.getInstance().reportUpdateAction(mActivity, accountId, "update", new LoginCallback() {
                        @Override
                        public void onSuccess(BaseResponse response) {

                        }

                        @Override
                        public void onFail(int code, String message) {

                        }
                    });
                } catch (Exception e) {
                    // An exception while starting the download or sending the report closes the
                    // update dialog.
                    e.printStackTrace();
                    dismiss();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel report is sent first, and dismissal does not wait for its answer.
                LoginApi.getInstance().reportUpdateAction(mActivity, accountId, "cancel", new LoginCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {

                    }

                    @Override
                    public void onFail(int code, String message) {

                    }
                });
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Logs the display density values and final window size; the sizing matches
        // DeviceInfoDialog, measuring the content unconstrained and fixing the window to that
        // size.
        DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
        Logger.e("sswl","--> activityDisplayMetrics.density = "+displayMetrics.density
                +" ,activityDisplayMetrics.densityDpi = " + displayMetrics.densityDpi
                + " activityDisplayMetrics.scaledDensity =" + displayMetrics.scaledDensity);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        contentView.measure(0,0);
        params.width = contentView.getMeasuredWidth();
        params.height = contentView.getMeasuredHeight();
        getWindow().setAttributes(params);
        Logger.e("sswl","--> params.width = "+ params.width +" ,params.height = "+ params.height);
    }

}
