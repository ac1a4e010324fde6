/*
 * Abstract fragment for SDK pages. It inflates the subclass's layout, runs the init hooks in a
 * fixed order and reports page start and end to analytics in onResume and onPause. It adds a
 * hidden gesture: quick repeated taps on the logo or title view open a device-info dialog. Helpers
 * find views and strings by resource name through ResourceUtil, and forward navigation to the
 * hosting BaseActivity's fragment transactions or its back stack.
 */
package com.dorvolin.sdk.base.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvolin.sdk.thirdparty.AnalyticsUtil;
import com.dorvolin.sdk.util.Logger;
import com.dorvolin.sdk.util.ResourceUtil;
import com.dorvolin.sdk.util.ScreenUtil;
import com.dorvolin.sdk.util.ToastUtil;
import com.dorvolin.sdk.widget.dialog.DeviceInfoDialog;

/**
 * Base Fragment
 *
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set to the host activity in onCreateView and returned by getContext, so it is null until the
	 * view has been created.
	 */
	public Context mContext;

	protected View mView;

	private boolean enabled = true;

	/**
	 * Shared by both tap listeners, so taps on the logo and the title add to the same count.
	 */
	private int clickCount = 0;
	private long lastClickTime = 0L;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			ScreenUtil.adapt(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		mContext = getActivity();
		// The layout is inflated with attachToRoot false, because the fragment manager attaches
		// the returned view itself.
		mView = inflater.inflate(getLayoutId(), container, false);
		// 2秒内连续点击8次弹出设备信息
		View logo = mView.findViewById(ResourceUtil.getId(getContext(), "iv_logo"));
		if (logo != null) {
			logo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					long clickTime = System.currentTimeMillis();
					// A tap more than 2000 ms after the previous one resets the count. Otherwise
					// the count goes up. After an idle period, tap 1 leaves the count at 0, and
					// taps 2 to 9, each within 2 s of the one before, raise it to 8, so the ninth
					// tap opens the dialog.
					if (clickTime - lastClickTime > 2000) {
						clickCount = 0;
					} else {
						clickCount++;
						if (clickCount >= 8) {
							clickCount = 0;
							new DeviceInfoDialog(getActivity()).show();
						}
					}
					lastClickTime = clickTime;
				}
			});
		}

		View title = mView.findViewById(ResourceUtil.getId(getContext(), "tv_title"));
		if (title != null) {
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					long clickTime = System.currentTimeMillis();
					if (clickTime - lastClickTime > 2000) {
						clickCount = 0;
					} else {
						clickCount++;
						if (clickCount >= 8) {
							clickCount = 0;
							new DeviceInfoDialog(getActivity()).show();
						}
					}
					lastClickTime = clickTime;
				}
			});
		}


		// The hooks run after mView exists, so subclasses can call findView inside them.
		beforeInitViews();
		initViews();
		initListeners();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// A non-default font scale triggers getFontScaleResources, which resets the configuration
		// to defaults before the superclass sees the change.
		if (newConfig.fontScale != 1) {
			getFontScaleResources();
		}
		super.onConfigurationChanged(newConfig);
	}

	public Resources getFontScaleResources() {
		Resources res = super.getResources();
		if (res.getConfiguration().fontScale != 1) {//非默认值
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();//设置默认
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

	public <T extends View> T findView(String idStr) {
		int id = ResourceUtil.getId(mContext, idStr);
		// Uses the inflated view, so it only works once onCreateView has run.
		return mView.findViewById(id);
	}

	public String getString(String resName) {
		return ResourceUtil.getString(mContext, resName);
	}

	public View findViewInParent(String idStr, View parentView) {
		int id = ResourceUtil.getId(mContext, idStr);
		return parentView.findViewById(id);
	}

	public void finishActivity() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public Context getContext() {
		return mContext;
	}


	public void showResToast(String resName) {
		// getIdentifier looks the string up by name in the app's package and returns 0 when no
		// resource has that name.
		int id = mContext.getResources().getIdentifier(resName, "string", mContext.getPackageName());
		ToastUtil.showToastResId(getActivity(), id);
	}

	public void goBack() {
		if (getActivity() != null) {
			getActivity().onBackPressed();
		}
	}

	public void popBackStackTo(String tag) {
		if (getActivity() != null) {
			// Pops back to the entry named tag and keeps that entry. The inclusive variant below
			// removes the entry as well.
			getActivity().getSupportFragmentManager().popBackStack(tag, 0);
		}
	}

	public boolean popBackStackImmediateInclusive(String tag) {
		if (getActivity() != null) {
			// Runs at once rather than being queued, and returns false when nothing matched.
			return getActivity().getSupportFragmentManager().popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		return false;
	}

	public boolean popBackStackImmediateTo(String tag) {
		if (getActivity() != null) {
			return getActivity().getSupportFragmentManager().popBackStackImmediate(tag, 0);
		}
		return false;
	}

	public void startFragment(Fragment f, String tag) {
		// Casts the host to BaseActivity, so this fragment must be hosted by one.
		if (getActivity() != null) {
			((BaseActivity) getActivity()).replaceFragment(f, tag);
		}
	}

	public void startFragmentWithOption(Fragment f, String tag, boolean addToBackStack) {
		if (getActivity() != null) {
			((BaseActivity) getActivity()).addFragment(f, tag, addToBackStack);
		} else {
			Logger.e("startFragment getActivity == null");
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isFullScreen() {
		return false;
	}


	protected abstract int getLayoutId();

	protected abstract void beforeInitViews();

	protected abstract void initViews();

	protected abstract void initListeners();

	public abstract String getPageName();

	@Override
	public void onResume() {
		super.onResume();
		// Start and end are reported with the same page name, so getPageName should give a stable
		// value.
		AnalyticsUtil.onPageStart(getContext(), getPageName());
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsUtil.onPageEnd(getContext(), getPageName());
	}

}
