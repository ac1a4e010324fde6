/*
 * Shows a trial-play notice inside CertificationActivity and lets the user either leave or move on
 * to real-name verification. The text comes from the activity if it supplies one; otherwise it
 * comes from the cached game_experience_msg preference or the resource default, with {$play_time}
 * replaced by the activity's play time. A play time of exactly 0 turns the first button into an
 * account switch that logs out before closing the activity. The host must be a
 * CertificationActivity, because beforeInitViews casts getActivity() to it.
 */
package com.dorvolin.sdk.module.antiaddction.fragment;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvolin.sdk.base.view.BaseFragment;
import com.dorvolin.sdk.core.SswlSdk;
import com.dorvolin.sdk.module.antiaddction.activity.CertificationActivity;
import com.dorvolin.sdk.util.PrefsUtil;
import com.dorvolin.sdk.util.ResourceUtil;

/**
 *     描 述：游戏试玩提示页面
 */
public class GameExperienceFragment extends BaseFragment{
    private TextView tvContent;
    private Button btnExperience;
    private Button btnVerify;
    private String content;
    /**
     * Set in beforeInitViews and used by every later step, so initViews and onClick depend on that
     * method having run first.
     */
    private CertificationActivity activity;
    private boolean isNoPlayTime;

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(mContext,"com_dorvolin_fragment_game_experience");
    }

    @Override
    protected void initViews() {
        tvContent=(TextView) findView("tv_content");
        btnExperience=(Button) findView("btn_experience");
        btnVerify=(Button) findView("btn_verify");

        //富文本显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // The two-argument Html.fromHtml exists only from API 24, so older devices use the
            // single-argument form.
            tvContent.setText(Html.fromHtml(content,Html.FROM_HTML_MODE_COMPACT));
        }else {
            tvContent.setText(Html.fromHtml(content));
        }
        // No play time takes precedence over login state; only with time left does the label
        // depend on activity.isLogin().
        if (isNoPlayTime){
            btnExperience.setText(ResourceUtil.getString(mContext, "com_dorvolin_btn_switch_account"));
        } else if (!activity.isLogin()){
            btnExperience.setText(ResourceUtil.getString(mContext,"com_dorvolin_ignore"));
        } else {
            btnExperience.setText(ResourceUtil.getString(mContext, "com_dorvolin_experience_game"));
        }
    }

    @Override
    protected void beforeInitViews() {
        activity = (CertificationActivity) getActivity();
        int playTime = activity.getPlayTime();
        // Only exactly 0 counts as no time; a negative value still shows the ignore or experience
        // label.
        isNoPlayTime = playTime == 0;
        //优先使用Activity提供的文案
        String msg = activity.getGameExperienceMsg();
        // Text from the activity is used verbatim, so any {$play_time} in it is left unreplaced.
        if (!TextUtils.isEmpty(msg)){
            content = msg;
            return;
        }

        //否则读取缓存文案，缺省为资源中的默认文案
        content = PrefsUtil.getPreferences(mContext).getString("game_experience_msg", ResourceUtil.getString(mContext, "com_dorvolin_experience_game_msg"));
        // Example: a cached template "... {$play_time} ..." with playTime 30 becomes "... 30 ...".
        if (!TextUtils.isEmpty(content)){
            //替换时长占位符
            content=content.replace("{$play_time}", String.valueOf(playTime));
        }
    }

    @Override
    protected void initListeners() {
        btnExperience.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
    }

    @Override
    public String getPageName() {
        return "游戏试玩提示";
    }

    @Override
    public void onClick(View v) {
        if (v==btnExperience){
            if (isNoPlayTime){
                //注销
                SswlSdk.getInstance().logout(getActivity());
                // Marks login as finished on the activity after logout and before it closes, so
                // the activity knows the exit came from an account switch.
                activity.setLoginFinished(true);
            }
            activity.finish();
        }else if (v==btnVerify){
            //进行认证
            activity.showCertificationFragment(isNoPlayTime);
        }
    }

    public interface AccountActionListener {
        void onExperience();//体验
        void switchAccount();//切换账号
        void onVerify();//去实名
    }
}
