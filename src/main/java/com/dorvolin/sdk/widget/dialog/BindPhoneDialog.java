/*
 * Full-screen dialog for binding a phone number: a code is requested for the number, a 60-second
 * countdown blocks re-sending, and commit binds the number with the code. On a successful bind it
 * fetches gift info, shows the gift detail and reveals the gift code button. That button redeems a
 * gift and copies its code to the clipboard. The phoneBound flag, set only after gift info
 * arrives, gates redemption, and all network work goes through LoginApi callbacks.
 */
package com.dorvolin.sdk.widget.dialog;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvolin.sdk.callback.CountdownListener;
import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.events.ReportManager;
import com.dorvolin.sdk.module.login.LoginApi;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.GiftCodeResult;
import com.dorvolin.sdk.response.GiftInfoResult;
import com.dorvolin.sdk.util.ClipboardUtil;
import com.dorvolin.sdk.util.CountDownHelper;
import com.dorvolin.sdk.util.DimenUtil;
import com.dorvolin.sdk.util.InputValidator;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.SpanUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.widget.textview.TextLinkSpan;

public class BindPhoneDialog extends BaseDialog {
    private View closeView;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeView;
    private Button commitButton;
    private TextView tipsView;
    private Button giftCodeButton;
    private TextView giftDetailView;
    /**
     * Created anew on each successful code request; it drives the send button's text and enabled
     * state.
     */
    private CountDownHelper countDownTimer;
    /**
     * Becomes true only when gift info is fetched after a bind while giftDetailView exists;
     * redeeming is refused until then.
     */
    private boolean phoneBound = false;

    public BindPhoneDialog(Activity context) {
        super(context);
    }

    @Override
    protected void initViews() {
        View contentView = LayoutInflater.from(mActivity)
                .inflate(ResourceUtil.getLayoutId(mActivity, "com_dorvolin_dialog_bind_phone"), null);
        getWindow().setContentView(contentView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Both dimensions match the parent, so the dialog covers the whole window.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        closeView = contentView.findViewById(ResourceUtil.getViewId(mActivity, "tv_close"));
        phoneInput = (EditText) contentView.findViewById(ResourceUtil.getViewId(mActivity, "et_phone"));
        codeInput = (EditText) contentView.findViewById(ResourceUtil.getViewId(mActivity, "et_vercode"));
        sendCodeView = (TextView) contentView.findViewById(ResourceUtil.getViewId(mActivity, "btn_vercode"));
        commitButton = (Button) contentView.findViewById(ResourceUtil.getViewId(mActivity, "btn_commit"));
        tipsView = (TextView) contentView.findViewById(ResourceUtil.getViewId(mActivity, "tv_tips"));
        giftCodeButton = (Button) contentView.findViewById(ResourceUtil.getViewId(mActivity, "btn_gift_code"));
        giftDetailView = (TextView)contentView.findViewById(ResourceUtil.getViewId(mActivity, "tv_gift_detail"));
        int linkColor = mActivity.getResources().getColor(ResourceUtil.getColorId(mActivity, "com_dorvolin_color_bind"));
        // toHexString of an ARGB int includes the alpha, so opaque 0xFFFF8800 becomes ffff8800;
        // leading zeros are dropped when alpha is below 0x10.
        String colorHex = Integer.toHexString(linkColor);
        TextLinkSpan textLinkSpan = new TextLinkSpan(mActivity, null)
                .setTextSize(DimenUtil.dpToPx(mActivity, 12))
                .setUnderline(false)
                .setFakeBold(false)
                .setTextColor(linkColor);
        // Indices 8 to 12 get the clickable link span and 21 to 25 the colored style. These are
        // fixed positions in the resource string, so changing that text means moving them.
        SpannableString tipsSpannable = SpanUtil
                .setClickableSpan(tipsView, ResourceUtil.getString(mActivity, "com_dorvolin_bind_phone_tips"), 8, 12
                        , textLinkSpan);
        tipsSpannable = SpanUtil.applyStyle(tipsSpannable, 21, 25, "#" + colorHex, 12, false);
        tipsView.setText(tipsSpannable);
    }

    @Override
    protected void bindListeners() {
        // 发送验证码
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike commit, this handler does not trim the phone before validation.
                String phone = phoneInput.getText().toString();
                if (!InputValidator.isValidPhone(mActivity, phone)) {
                    ToastUtil.showToastInActivity(mActivity, ResourceUtil.getString(mActivity, "com_dorvolin_toast_phone_error"));
                } else {
                    LoginApi.getInstance().sendCode(mActivity, phone, "bind_phone", new LoginCallback() {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            ToastUtil.showToastInActivity(mActivity, ResourceUtil.getString(mActivity, "com_dorvolin_toast_send_vercdoe"));
                            // 倒计时
                            countDownTimer = new CountDownHelper(mActivity, 60000, 1000, new CountdownListener() {
                                @Override
                                public void onStart() {
                                    sendCodeView.setEnabled(false);
                                    sendCodeView.setText("60s");
                                }

                                @Override
                                public void onTick(long millisUntilFinished) {
                                    sendCodeView.setText((millisUntilFinished / 1000) + "s");
                                }

                                @Override
                                public void onFinish() {
                                    sendCodeView.setEnabled(true);
                                    sendCodeView.setText(ResourceUtil.getString(mActivity, "com_dorvolin_btn_vercode"));
                                }
                            });
                            countDownTimer.start();
                        }

                        @Override
                        public void onFail(int errorId, String error) {
                            // Failures show the message the request returns.
                            ToastUtil.showToastInActivity(mActivity, error);
                        }
                    });
                }
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString().trim();
                if (!InputValidator.isValidPhone(mActivity, phone)) {
                    ToastUtil.showToastInActivity(mActivity, ResourceUtil.getString(mActivity, "com_dorvolin_toast_phone_error"));
                } else {
                    String vercode = codeInput.getText().toString().trim();
                    // Only emptiness of the code is checked here; any other check is left to
                    // bindPhone.
                    if (TextUtils.isEmpty(vercode)) {
                        ToastUtil.showToastInActivity(mActivity, ResourceUtil.getString(mActivity, "com_dorvolin_toast_vercode_error"));
                    } else {
                        LoginApi.getInstance().bindPhone(mActivity, phone, vercode, new LoginCallback() {
                            @Override
                            public void onSuccess(BaseResponse data) {
                                // The success toast depends on giftDetailView being in the layout.
                                // Without it, the later gift-info success shows a gift toast and
                                // closes the dialog instead.
                                if (giftDetailView != null) {
                                    ToastUtil.showToastInActivity(mActivity, ResourceUtil.getString(mActivity, "com_dorvolin_toast_bind_phone_success"));
                                }
                                // Gift info is fetched only after the bind succeeds; the click is
                                // reported right after this request starts, without waiting for
                                // its result.
                                LoginApi.getInstance().fetchGiftInfo(mActivity, new LoginCallback() {
                                    @Override
                                    public void onSuccess(BaseResponse data) {
                                        // Assumes fetchGiftInfo delivers a GiftInfoResult; an
                                        // empty detail keeps the layout's default text.
                                        String giftDetail = ((GiftInfoResult) data).getGiftDetail();
                                        if (giftDetailView != null) {
                                            if (!TextUtils.isEmpty(giftDetail)) {
                                                giftDetailView.setText(giftDetail);
                                                giftDetailView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                                            }
                                            // The button appears even when the detail is empty.
                                            giftCodeButton.setVisibility(View.VISIBLE);
                                            phoneBound = true;
                                        } else {
                                            ToastUtil.showToastInActivity(mActivity
                                                    , ResourceUtil.getString(mActivity, "com_dorvolin_toast_get_gift_success"));
                                            dismiss();
                                        }
                                    }

                                    @Override
                                    public void onFail(int errorId, String error) {
                                        // A failed fetch leaves phoneBound false, so redemption
                                        // stays refused although the bind itself succeeded.
                                        ToastUtil.showToastInActivity(mActivity
                                                , ResourceUtil.getString(mActivity, "com_dorvolin_toast_get_gift_fail"));
                                    }
                                });
                                ReportManager.getInstance().reportClick(mActivity, "bind_phone");
                            }

                            // A failed bind keeps the inputs; the request has already toasted the server's message.
                            @Override
                            public void onFail(int errorId, String error) {

                            }
                        });
                    }
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The gift button is optional in the layout.
        if (giftCodeButton != null) {
            giftCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pressing before phoneBound is set only shows a hint.
                    if (!phoneBound) {
                        ToastUtil.showToastInActivity(mActivity
                                , ResourceUtil.getString(mActivity, "com_dorvolin_toast_not_bind_phone"));
                    } else {
                        LoginApi.getInstance().redeemGift(mActivity, new LoginCallback() {
                            @Override
                            public void onSuccess(BaseResponse data) {
                                // Assumes redeemGift delivers a GiftCodeResult; its code is copied
                                // and a toast confirms it.
                                GiftCodeResult codeResult = (GiftCodeResult) data;
                                ClipboardUtil.copyText(mActivity, codeResult.getGiftCode());
                                ToastUtil.showToastInActivity(mActivity
                                        , ResourceUtil.getString(mActivity, "com_dorvolin_toast_gift_code"));
                            }

                            // A failed redemption shows nothing from this dialog.
                            @Override
                            public void onFail(int errorId, String error) {

                            }
                        });
                    }
                }
            });
        }
    }

}
