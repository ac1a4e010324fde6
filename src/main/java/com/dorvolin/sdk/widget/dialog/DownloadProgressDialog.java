/*
 * A dialog that inflates the download progress layout into its window and keeps the bar and text
 * views, which setProgress then updates. initViews must run before setProgress, since it is the
 * only place those two fields are set.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvolin.sdk.util.ResourceUtil;

/**
 * Shows how far an APK download has got, as a bar and a percentage.
 */
public class DownloadProgressDialog extends BaseDialog {

    private ProgressBar progressBar;
    private TextView progressText;

    public DownloadProgressDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        View contentView = LayoutInflater.from(mActivity).inflate(ResourceUtil.getLayoutId(mActivity, "com_dorvolin_dialog_download_progress"), null);
        getWindow().setContentView(contentView);
        progressBar = (ProgressBar) contentView.findViewById(ResourceUtil.getId(mActivity, "pb"));
        progressText = (TextView) contentView.findViewById(ResourceUtil.getId(mActivity, "tv_progress"));
        // A maximum of 100 lets the whole-number percentage be passed straight to the bar.
        progressBar.setMax(100);
    }

    @Override
    protected void bindListeners() {
    }

    /**
     * @param progress the part downloaded, from 0 to 1
     */
    public void setProgress(float progress) {
        // The cast truncates: 0.456 gives 45 and 1.0 gives 100. Values outside 0 to 1 are not
        // clamped before being shown in the text.
        int percent = (int) (progress * 100);
        progressBar.setProgress(percent);
        progressText.setText(percent + "%");
    }
}
