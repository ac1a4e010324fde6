/*
 * Shows a dialog listing identifiers for the device and app (device ID, IMEI, channel name, app ID
 * and OAID), each with a button that copies it to the clipboard, plus a button that clears stored
 * data. initViews inflates the layout, caches the views and fills their text. bindListeners wires
 * the buttons to those cached views. show resizes the window to the content. Rows with no value
 * are hidden rather than left blank, and the OAID row is filled later, whenever its asynchronous
 * lookup answers.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvolin.sdk.callback.CountdownHolder;
import com.dorvolin.sdk.callback.IdCallback;
import com.dorvolin.sdk.report.oaid.OaidManager;
import com.dorvolin.sdk.util.AppConfig;
import com.dorvolin.sdk.util.ClipboardUtil;
import com.dorvolin.sdk.util.DataClearUtil;
import com.dorvolin.sdk.util.DeviceInfo2;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ToastUtil;

public class DeviceInfoDialog extends BaseDialog {

    /**
     * Cached in initViews and read by the click handlers, so bindListeners relies on initViews
     * having run first.
     */
    private TextView deviceIdText, imeiText, channelIdText, appIdText, oaidText;
    private Button copyDeviceIdButton, copyImeiButton, copyChannelIdButton, copyAppIdButton, copyOaidButton;
    private View clearButton;
    private ImageView iconImage;
    /**
     * Kept as a field because show measures it and the OAID callback searches it for its row.
     */
    private View contentView;

    public DeviceInfoDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initViews() {
        // The layout is resolved by resource name at runtime and inflated with no parent, so the
        // root's own layout params are not applied; show sizes the window instead.
        contentView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), "com_dorvolin_dialog_param"), null);
        getWindow().setContentView(contentView);
        deviceIdText = (TextView) findViewByName(contentView, "tv_deviceid");
        copyDeviceIdButton = (Button) findViewByName(contentView, "btn_copy_deviceid");

        imeiText = (TextView) findViewByName(contentView, "tv_imei");
        copyImeiButton = (Button) findViewByName(contentView, "btn_copy_imei");

        channelIdText = (TextView) findViewByName(contentView, "tv_channel_id");
        copyChannelIdButton = (Button) findViewByName(contentView, "btn_copy_channel_id");
        clearButton = findViewByName(contentView, "btn_clear");

        appIdText = (TextView) findViewByName(contentView, "tv_appid");
        copyAppIdButton = (Button) findViewByName(contentView, "btn_copy_appid");

        oaidText = (TextView) findViewByName(contentView, "tv_oaid");
        copyOaidButton = (Button) findViewByName(contentView, "btn_copy_oaid");

        deviceIdText.setText(DeviceInfo2.getDeviceId(getContext()));
        String imei = DeviceInfo2.getImei(getContext());
        // An empty or null IMEI hides the whole ll_imei row, so its copy button cannot be reached
        // either.
        if (!TextUtils.isEmpty(imei)) {
            imeiText.setText(imei);
        } else {
            findViewByName(contentView, "ll_imei").setVisibility(View.GONE);
        }

        channelIdText.setText(AppConfig.getChannelName(getContext()));
        appIdText.setText(AppConfig.getAppId(getContext()));
        // A failure and an empty success both hide the ll_oaid row, and only a non-empty value is
        // written into oaidText; until the callback runs, the row shows whatever text the layout
        // holds.
        OaidManager.getInstance().fetchOaid(mActivity.getApplication(), new IdCallback() {
            @Override
            public void onFail(String errorMsg) {
                findViewByName(contentView, "ll_oaid").setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(String oaid) {
                if (TextUtils.isEmpty(oaid)) {
                    findViewByName(contentView, "ll_oaid").setVisibility(View.GONE);
                } else {
                    oaidText.setText(oaid);
                }
            }
        });
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected void bindListeners() {
        // Each copy handler copies the text its view currently shows, trimmed of surrounding
        // whitespace, then shows a toast naming the value.
        copyDeviceIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyText(
                        mActivity,
                        deviceIdText.getText().toString().trim()
                );
                ToastUtil.showToastInActivity(mActivity, "Device ID已复制到剪贴板");
            }
        });
        copyImeiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyText(
                        mActivity,
                        imeiText.getText().toString().trim()
                );
                ToastUtil.showToastInActivity(mActivity, "IMEI已复制到剪贴板");
            }
        });
        copyChannelIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyText(
                        mActivity,
                        channelIdText.getText().toString().trim()
                );
                ToastUtil.showToastInActivity(mActivity, "channelId已复制到剪贴板");
            }
        });
        copyAppIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyText(
                        mActivity,
                        appIdText.getText().toString().trim()
                );
                ToastUtil.showToastInActivity(mActivity, "appId已复制到剪贴板");
            }
        });
        copyOaidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtil.copyText(
                        mActivity,
                        oaidText.getText().toString().trim()
                );
                ToastUtil.showToastInActivity(mActivity, "oaid已复制到剪贴板");
            }
        });
        // Clearing is followed by dismissing, finishing the host activity if present and notifying
        // the shared logout listener if set; an exception at any step is printed and skips the
        // rest, e.g. a throw from clearData leaves the dialog open.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataClearUtil.clearData(getContext().getApplicationContext());
                    dismiss();
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                    if (CountdownHolder.extendedListener != null) {
                        CountdownHolder.extendedListener.onLogout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // 窗口大小跟随内容测量结果
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // A spec of 0 is MeasureSpec UNSPECIFIED with size 0, so the view reports its natural
        // size; the window is then set to exactly that width and height, replacing the theme's
        // default dialog size.
        contentView.measure(0, 0);
        params.width = contentView.getMeasuredWidth();
        params.height = contentView.getMeasuredHeight();
        getWindow().setAttributes(params);
    }
}
