/*
 * Forwards a game's SDK calls and Android lifecycle events to a channel SDK, which is chosen at
 * runtime from the package's channel id and built by reflection, and reports channel events back
 * to one static game callback. The calls must come in order: attachBaseContext or initApplication
 * create the channel SDK and set mAppInited, and init throws if that flag is false. mSdkInited is
 * set later, when a channel callback reports init success. When the channel id is above 1 and the
 * stored status is not "0", a second SDK for id 1 is initialised first, and its init success
 * chains into the main channel's init. In that mode payments first create an order on the server
 * through ApiClient. Paid orders that need a server notification are kept in AppStorage and
 * retried on the next init.
 */
package com.dorvolin.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.dorvolin.sdk.callback.LoginCallback;
import com.dorvolin.sdk.module.api.ApiClient;
import com.dorvolin.sdk.module.pay.activity.PayActivity;
import com.dorvolin.sdk.response.BaseResponse;
import com.dorvolin.sdk.response.ConfigResponse;
import com.dorvolin.sdk.response.CreateOrderResponse;
import com.dorvolin.sdk.response.LoginResponse;
import com.dorvolin.template.api.ChannelCallback;
import com.dorvolin.template.api.ChannelLoginResult;
import com.dorvolin.template.api.IChannelSdk;
import com.dorvolin.template.bean.LoginResult;
import com.dorvolin.template.bean.OrderParam;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.PayResult;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.callback.ISSWLCallback;
import com.dorvolin.template.constants.ChannelType2;
import com.dorvolin.template.constants.PayConstants;
import com.dorvolin.template.core.AppStorage;
import com.dorvolin.template.core.DialogUtil;
import com.dorvolin.template.core.Logger;
import com.dorvolin.template.core.ProcessUtil;
import com.dorvolin.template.core.ReflectUtil;
import com.dorvolin.template.core.SswlConfig;
import com.dorvolin.template.services.AntiAddictionService;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;

class SSWLSdkApiImpl extends SSWLSdkApi {
    /**
     * Static, so it outlives the instance. 0 means the id has not been read yet, and
     * createChannelSdk reloads it in that case. Values above 1 enable the second-channel branches
     * in initApplication, init and pay, and initSecondChannel can lower the id to 1 to turn them
     * all off.
     */
    private static int channelId = 0;
    /**
     * Bound to the main looper, so login, logout, pay, the debounce resets and the order retries
     * all run on the UI thread, whatever thread the game calls from.
     */
    private Handler mHandler;
    /**
     * Set only when the Instrumentation hook fails. It is kept so a later initApplication can
     * unregister the old holder before registering a new one.
     */
    private ActivityHolder mLifecycleCallbacks;
    /**
     * Becomes true only at the end of initApplication, after the channel SDK exists and its
     * initApplication has returned. init throws and login throws while it is false.
     */
    private volatile boolean mAppInited = false;
    /**
     * Written only by ChannelCallbackImpl: true on either SDK's init success, false on any init
     * failure. Because it is set asynchronously, a second init call that arrives before the
     * callback is not blocked.
     */
    private volatile boolean mSdkInited = false;
    /**
     * Static game callback, stored by init before any channel init starts. Every
     * ChannelCallbackImpl method reports through it.
     */
    private static ISSWLCallback sCallback;
    private IChannelSdk mChannelSdk;
    /**
     * Built only by initSecondChannel, and only when the stored status is not "0". The forwarding
     * methods skip it when it is null or the same instance as mChannelSdk.
     */
    private IChannelSdk mSecondChannelSdk;
    /**
     * Login debounce flag. login clears it, and a runnable posted with a 2000 ms delay sets it
     * back.
     */
    private boolean mCanLogin = true;
    /**
     * Pay debounce flag. It works the same way as mCanLogin, with its own 2000 ms reset.
     */
    private boolean mCanPay = true;
    /**
     * Static. True only after initSecondChannel creates the id-1 SDK. Combined with channelId > 1,
     * it decides whether init fetches the server config and whether pay creates a server order.
     */
    private static boolean useSecondChannel = false;

    protected SSWLSdkApiImpl() {
        // The Handler is created in the constructor, so every later post goes to the main thread,
        // even if the instance was obtained on another thread.
        mHandler = new Handler(Looper.getMainLooper());

    }

    @Override
    public void attachBaseContext(Context context) {
        Logger.warn("\n\n" +
                "=======================   attachBaseContext  =================================");
        // The SDK may already exist from this call when initApplication runs later.
        // createChannelSdk builds a new one only when none exists or the id is still 0.
        createChannelSdk(context);
        if (mChannelSdk == null) {
            Logger.error("attachBaseContext mChannelSdk == null");
            return;
        }
        mChannelSdk.attachBaseContext(context);
    }

    @Override
    public void initApplication(Application app) {
        Logger.warn("\n\n" +
                "=======================   Application:" + app.getApplicationInfo().className + " onCreate " +
                "=================================");
        // The hook and the lifecycle fallback run only in the main process. Other processes skip
        // both but still create and initialise the channel SDK.
        if (ProcessUtil.isMainProcess(app)) {
            // Fall back to lifecycle callbacks when the Instrumentation hook fails
            if (!hookInstrumentation()) {
                // Unregistering the previous holder first keeps a repeated initApplication from
                // leaving two holders registered.
                if (mLifecycleCallbacks != null) {
                    app.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
                }
                mLifecycleCallbacks = new ActivityHolder();
                app.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
            }
        }

        // In the usual order attachBaseContext has already created the SDK, so this call does
        // nothing unless the first attempt failed or the id was 0.
        createChannelSdk(app);
        if (mChannelSdk == null) {
            Logger.error("initApplication mChannelSdk == null");
            return;
        }
        // The second channel is set up before the main channel's initApplication. It may lower
        // channelId to 1, so later checks in init and pay read the changed value.
        if (channelId > 1) {
            initSecondChannel(app);
        }
        mChannelSdk.initApplication(app);
        // Skipped by the early return above, so a failed reflective load leaves the flag false and
        // makes init throw.
        mAppInited = true;
    }


    /**
     * Reads the package channel id and maps it to a class name through ChannelType2. The class is
     * then built with its public no-argument constructor. For id 1, a non-empty "lebianYun" asset
     * switches to the class for id 13. Each of the five reflective exceptions is logged and leaves
     * mChannelSdk unchanged, which is null on a first failure, so callers check for null
     * afterwards. Other exceptions are not caught here.
     */
    private void createChannelSdk(Context context) {
        // Declared outside the try so the ClassNotFoundException handler can log the name that
        // failed.
        String className = "";
        try {
            // When the SDK exists but channelId is 0, the id is re-read and a new instance
            // replaces the old one.
            if (mChannelSdk == null || channelId == 0) {
                channelId = SswlConfig.getPackageChannelId(context);
                Logger.info("渠道id：" + channelId);
                className = ChannelType2.getClassNameById(channelId);
                if (channelId == 1) {
                    String lebianYun = SswlConfig.readAssetText(context, "lebianYun");
                    if (!TextUtils.isEmpty(lebianYun)) {
                        className = ChannelType2.getClassNameById(13);
                    }
                }
                mChannelSdk = (IChannelSdk) Class.forName(className).getConstructor().newInstance();
            }
        } catch (ClassNotFoundException e) {
            Logger.error("找不到渠道类：" + className);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Logger.error("找不到构造方法");
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Logger.error("非法访问");
            e.printStackTrace();
        } catch (InstantiationException e) {
            Logger.error("实例化异常");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Logger.error("调用目标异常");
            e.printStackTrace();
        }
    }

    // Replaces ActivityThread's Instrumentation with a proxy; returns false if reflection fails
    private boolean hookInstrumentation() {
        // Stays false unless every reflective step below succeeds, and initApplication then
        // registers ActivityHolder instead.
        boolean result = false;
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = ReflectUtil.getMethod(activityThreadClass, "currentActivityThread", (Class<?>[]) null);
            // currentActivityThread is static, so it is invoked with a null receiver and no
            // arguments.
            Object baseActivityThread = currentActivityThreadMethod.invoke(null, (Object[]) null);
            Field instrumentationField = ReflectUtil.getField(activityThreadClass, "mInstrumentation");
            Object baseInstrumentation = instrumentationField.get(baseActivityThread);
            // The current Instrumentation is read first and handed to the proxy's constructor, so
            // the proxy is built around the instance the thread was using.
            instrumentationField.set(baseActivityThread, new InstrumentationProxy((Instrumentation) baseInstrumentation));
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Picks the second channel from a status saved by an earlier run. Exactly "0" disables it and
     * lowers channelId to 1. Any other value, including a missing one on first launch, builds the
     * id-1 SDK and calls its initApplication. The status is written by init's fetchConfig, so a
     * server change takes effect on the next launch. Reflection failures are logged and leave
     * mSecondChannelSdk null.
     */
    private void initSecondChannel(Application application) {
        try {
            String status = AppStorage.getStatueFromStorage(application);
            if ("0".equals(status)) {
                useSecondChannel = false;
                // Lowering the id turns off every channelId > 1 branch for this run.
                // createChannelSdk does not re-read it, because it only reloads when the id is 0.
                channelId = 1;
            } else {
                useSecondChannel = true;
                String className = ChannelType2.getClassNameById(1);
                // Built as a separate instance from mChannelSdk. The forwarding methods compare
                // the two by identity before calling both.
                mSecondChannelSdk = (IChannelSdk) Class.forName(className).getConstructor().newInstance();
                mSecondChannelSdk.initApplication(application);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        } catch (InstantiationException e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void init(Activity activity, ISSWLCallback ssCallback) {
        // Guards only against a repeated call after a channel has reported init success.
        if (mSdkInited) {
            Logger.warn("已初始化，无需再初始化");
            return;
        }
        // Recorded before the mAppInited check, so it is set even when init goes on to throw.
        ActivityHolder.currentComponent = activity.getComponentName();
        if (!mAppInited) {
            // Thrown when initApplication never ran, or when it returned early because the channel
            // class could not be loaded.
            throw new RuntimeException("请在Application onCreate方法调用SSWLSdkApi.getInstance().initApplication(this)初始化");
        }
        Logger.warn("\n\n" +
                "=======================  初始化 Activity：" + activity.getComponentName().getClassName() + ", 进程 =  " + ProcessUtil.getProcessName(activity) + "   =================================");
        // Stored before the null checks, so a null callback replaces any earlier one before init
        // returns.
        sCallback = ssCallback;
        if (mChannelSdk == null) {
            Logger.error("mChannelSdk == null");
            return;
        }
        if (sCallback == null) {
            Logger.error("sSSWLCallback == null");
            return;
        }
        // With a second SDK present, only that SDK is initialised here, with the official flag
        // true. Its onInitSuccess then calls initChannelSdk, so the main channel starts second,
        // and only the main channel's success reaches the game.
        if (channelId > 1 && mSecondChannelSdk != null) {
            mSecondChannelSdk.init(activity, new ChannelCallbackImpl(activity, true));
        } else {
            initChannelSdk(activity);
        }
        // The config is fetched on every init while the second channel is in use. A failure is
        // ignored and leaves the stored status as it was.
        if (channelId > 1 && useSecondChannel) {
            ApiClient.getInstance().fetchConfig(activity, new LoginCallback() {
                @Override
                public void onSuccess(BaseResponse response) {
                    ConfigResponse res = (ConfigResponse) response;
                    // The saved status is what initSecondChannel reads on the next launch.
                    AppStorage.saveStatue(activity, res.getChannelStatus());
                }

                @Override
                public void onFail(int errorCode, String msg) {
                }
            });

        }

        // Retries notify orders left over from earlier runs, 2 s apart on the main handler, so
        // init returns at once.
        try {
            // For example, three stored orders are retried at 0, 2000 and 4000 ms.
            String[] notifyOrders = AppStorage.getNotifyOrders(activity);
            if (notifyOrders != null && notifyOrders.length > 0) {
                for (int i = 0; i < notifyOrders.length; i++) {
                    final String orderSn = notifyOrders[i];
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // notifyOrder adds the order again before sending the request, and it
                            // is removed only when the server reports success.
                            notifyOrder(activity, orderSn);
                        }
                    }, 2000L * i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(e.getMessage());
        }

    }

    private void initChannelSdk(Activity activity) {
        // The official flag is false, so this channel's init success is reported to the game
        // instead of being chained further.
        mChannelSdk.init(activity, new ChannelCallbackImpl(activity, false));
    }

    /**
     * Stores the order before the recharge request, so it survives a failed request or a process
     * death and is retried by the next init. Only a successful response removes it, and a failure
     * is silent.
     */
    private void notifyOrder(Activity activity, String orderSn) {
        AppStorage.addNotifyOrder(activity, orderSn);

        ApiClient.getInstance().recharge(activity, orderSn, new LoginCallback() {
            @Override
            public void onSuccess(BaseResponse obj) {
                AppStorage.removeNotifyOrder(activity, orderSn);
            }

            @Override
            public void onFail(int errorCode, String msg) {
            }
        });
    }

    @Override
    public void login(final Activity activity) {
        Logger.warn("\n\n" +
                "=======================   登录:" + activity.getComponentName().getClassName() + " ，进程：" + ProcessUtil.getProcessName(activity) + "   =================================");
        if (!mAppInited) {
            throw new RuntimeException("尚未初始化，请在Application onCreate方法调用SSWLSdkApi.getInstance().initApplication(this)初始化");
        }
        try {
            // This only warns. Login still goes ahead after the message, and the try keeps a
            // dialog error from stopping it.
            if (!mSdkInited) {
                String msg = "尚未初始化，请在游戏运行的activity onCreate方法中调用SSWLSdkApi.getInstance().init()初始化";
                DialogUtil.showMessage(activity, msg);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mChannelSdk == null) {
            Logger.error("mChannelSdk == null");
            return;
        }
        if (!mCanLogin) {
            Logger.warn("点击登录太频繁，忽略...");
            return;
        }
        // For example, taps at 0 ms and 1500 ms: the second finds the flag false and is dropped. A
        // tap after the posted 2000 ms reset goes through.
        mCanLogin = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCanLogin = true;
            }
        }, 2000);
        // Posted rather than called, so the channel login runs on the main thread even when login
        // is called from elsewhere, after the message being handled now.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mChannelSdk.login(activity);
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        Logger.warn("\n\n" +
                "=======================  " + activity.getComponentName().getClassName() + " 登出   =================================");
        if (mChannelSdk == null) {
            Logger.error("mChannelSdk == null");
            return;
        }

        // Logout has no debounce. Each call posts one channel logout to the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mChannelSdk.logout(activity);
            }
        });
    }

    @Override
    public void pay(Activity activity, PayParam payParam) {
        Logger.warn("\n\n" +
                "=======================   " + activity.getComponentName().getClassName() + " 支付   =================================");
        Logger.info("\n\n" +
                "payParam = " + payParam.toString());
        if (mChannelSdk == null) {
            Logger.error("mChannelSdk == null");
            return;
        }
        if (!mCanPay) {
            Logger.warn("点击支付太频繁，忽略...");
            return;
        }
        // Same 2000 ms debounce as login, kept on its own flag, so a login tap does not block a
        // pay tap.
        mCanPay = false;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCanPay = true;
            }
        }, 2000);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // With the second channel active, the order is created on the SSWL server first
                if (channelId > 1 && useSecondChannel) {
                    // The total in cents is divided by 100 once. For example, price 600 with count
                    // 2 gives "12.0".
                    String money = String.valueOf(payParam.getPrice() * payParam.getCount() / 100.0);
                    // Only the extra parameters of the channel's order are sent with the server
                    // order request.
                    Map<String, String> param = mChannelSdk.createOrderParam(payParam).getExtraParam();
                    // The role level goes to the server as a string. The server's reply decides
                    // the payment path below.
                    ApiClient.getInstance().pay(activity, param, money, payParam.getServerID(), payParam.getCpOrderId(), payParam.getProductId(), payParam.getProductName(), payParam.getProductDesc(), payParam.getRoleID(), payParam.getRoleName(), String.valueOf(payParam.getRoleLevel()), payParam.getExtend(), new LoginCallback() {
                        @Override
                        public void onSuccess(BaseResponse obj) {
                            CreateOrderResponse res = (CreateOrderResponse) obj;
                            String orderSn = res.getOrderSn();
                            String h5Url = res.getH5Url();
                            // A non-empty H5 URL sends the payment to PayActivity with the server
                            // order number and the game's order data. Otherwise the channel pays,
                            // carrying the server order id and the whole response as JSON.
                            if (!TextUtils.isEmpty(h5Url)) {
                                Intent intent = new Intent(activity, PayActivity.class);
                                intent.putExtra("order_sn", orderSn);
                                intent.putExtra("game_role_id", payParam.getRoleID());
                                intent.putExtra("game_role_name", payParam.getRoleName());
                                intent.putExtra("game_role_level", payParam.getRoleLevel());
                                intent.putExtra("cp_trade_sn", payParam.getCpOrderId());
                                // Recomputed with the same cents-to-units formula as money above,
                                // so both give the same string.
                                intent.putExtra("money", String.valueOf(payParam.getPrice() * payParam.getCount() / 100.0));
                                intent.putExtra("extinfo", payParam.getExtend());
                                intent.putExtra("goods_id", payParam.getProductId());
                                intent.putExtra("goods_name", payParam.getProductName());
                                intent.putExtra("goods_desc", payParam.getProductDesc());
                                intent.putExtra("server", payParam.getServerID());
                                intent.putExtra("h5_url", h5Url);
                                activity.startActivity(intent);
                            } else {
                                // createOrderParam is called a second time, and the server fields
                                // are set on this new object.
                                OrderParam channelOrderParam = mChannelSdk.createOrderParam(payParam);
                                channelOrderParam.setSswlOrderId(orderSn);
                                channelOrderParam.setExtraResult(obj.toJsonObject().toString());
                                mChannelSdk.pay(activity, channelOrderParam);
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            // The game is told the payment failed; -1018 also gets UI. "Re-login"
                            // only logs out of the channel, and the player then logs in again from
                            // the game.
                            sCallback.onPayFail(msg);
                            // Other error codes only report the failure. This code also offers a
                            // dialog.
                            if (errorCode == PayConstants.ERROR_CODE_TOKEN_INVALID) {
                                //Token无效
                                new AlertDialog.Builder(activity).setTitle("温馨提示").setMessage("您的登录信息过期，请重新登录之后再进行充值").setNegativeButton("暂不充值", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mChannelSdk.logout(activity);
                                    }
                                }).show();
                            }
                        }
                    });
                } else {
                    // Without the second channel, no server order is created, and the channel gets
                    // its own order straight from the game's parameters.
                    OrderParam orderParam = mChannelSdk.createOrderParam(payParam);
                    mChannelSdk.pay(activity, orderParam);
                }

            }
        });


    }

    @Override
    public void uploadUserData(Activity activity, RoleParam roleParam) {
        Logger.warn("\n\n" +
                "=======================   " + activity.getComponentName().getClassName() + " 上传用户数据   =================================");
        Logger.info("角色数据：" + roleParam.toString());
        if (mChannelSdk == null) {
            Logger.error("mChannelSdk == null");
            return;
        }
        // Both SDKs receive the role data before it is saved to AppStorage.
        mChannelSdk.uploadUserData(activity, roleParam);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.uploadUserData(activity, roleParam);
        }
        AppStorage.setRoleParam(activity, roleParam);
    }

    @Override
    public boolean exit(Activity activity) {
        Logger.warn("\n\n" +
                "=======================   " + activity.getComponentName().getClassName() + " 退出   =================================");
        if (mChannelSdk == null) {
            Logger.error("mChannelSdk == null");
            return false;
        }
        // A call from a background thread is only logged, and the channel exit is still called on
        // that thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Logger.error("请确认是否在Android主线程调用exit方法,当前是： " + String.valueOf(Looper.myLooper()));
        }
        // The channel's boolean result is returned to the game unchanged.
        return mChannelSdk.exit(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (mChannelSdk == null) {
            Logger.error("onStop mChannelSdk == null");
            return;
        }
        Logger.warn("\n\n" +
                "=======================   activity " + activity.getComponentName().getClassName() + " onStop   =================================");
        // The main channel gets the event first, then the second SDK when it is a separate
        // instance. The other lifecycle methods below follow the same order.
        mChannelSdk.onStop(activity);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mChannelSdk == null) {
            Logger.error("onDestroy mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   activity " + activity.getComponentName().getClassName() + " onDestroy   =================================");
        mChannelSdk.onDestroy(activity);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onDestroy(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (mChannelSdk == null) {
            Logger.error("onResume mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   activity " + activity.getComponentName().getClassName() + " onResume   =================================");
        mChannelSdk.onResume(activity);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (mChannelSdk == null) {
            Logger.error("onPause mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   activity " + activity.getComponentName().getClassName() + " onPause   =================================");
        mChannelSdk.onPause(activity);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onPause(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (mChannelSdk == null) {
            Logger.error("onStart mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   activity " + activity.getComponentName().getClassName() + " onStart   =================================");
        mChannelSdk.onStart(activity);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onStart(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (mChannelSdk == null) {
            Logger.error("onRestart mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   activity " + activity.getComponentName().getClassName() + " onRestart   =================================");
        mChannelSdk.onRestart(activity);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onRestart(activity);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (mChannelSdk == null) {
            Logger.error("onNewIntent mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   activity " + activity.getComponentName().getClassName() + " onNewIntent    =================================");
        mChannelSdk.onNewIntent(activity, intent);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onLaunchCreate(Activity launchActivity) {
        if (mChannelSdk == null) {
            Logger.error("onLaunchCreate mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   lauchActivity " + launchActivity.getComponentName().getClassName() + " onLaunchCreate   =================================");
        // The onLaunch methods forward the launch activity's events to the channels' launch
        // callbacks.
        mChannelSdk.onLaunchCreate(launchActivity);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onLaunchCreate(launchActivity);
        }
    }

    @Override
    public void onLaunchStart(Activity launchActivity) {
        if (mChannelSdk == null) {
            Logger.error("onLaunchStart mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   lauchActivity " + launchActivity.getComponentName().getClassName() + " onLaunchStart   =================================");
        mChannelSdk.onLaunchStart(launchActivity);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onLaunchStart(launchActivity);
        }
    }

    @Override
    public void onLaunchResume(Activity launchActivity) {
        if (mChannelSdk == null) {
            Logger.error("onLaunchResume mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   lauchActivity " + launchActivity.getComponentName().getClassName() + " onLaunchResume   =================================");
        mChannelSdk.onLaunchResume(launchActivity);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onLaunchResume(launchActivity);
        }
    }

    @Override
    public void onLaunchPause(Activity launchActivity) {
        if (mChannelSdk == null) {
            Logger.error("onLaunchPause mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   lauchActivity " + launchActivity.getComponentName().getClassName() + " onLaunchPause   =================================");
        mChannelSdk.onLaunchPause(launchActivity);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onLaunchPause(launchActivity);
        }
    }

    @Override
    public void onLaunchStop(Activity launchActivity) {
        if (mChannelSdk == null) {
            Logger.error("onLaunchStop mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   lauchActivity " + launchActivity.getComponentName().getClassName() + " onLaunchStop   =================================");
        mChannelSdk.onLaunchStop(launchActivity);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onLaunchStop(launchActivity);
        }
    }

    @Override
    public void onLaunchDestroy(Activity launchActivity) {
        if (mChannelSdk == null) {
            Logger.error("onLaunchDestroy mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   lauchActivity " + launchActivity.getComponentName().getClassName() + " onLaunchDestroy   =================================");
        mChannelSdk.onLaunchDestroy(launchActivity);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onLaunchDestroy(launchActivity);
        }
    }

    @Override
    public void onLaunchRestart(Activity launchActivity) {
        if (mChannelSdk == null) {
            Logger.error("onLaunchRestart mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   lauchActivity " + launchActivity.getComponentName().getClassName() + " onLaunchRestart   =================================");
        mChannelSdk.onLaunchRestart(launchActivity);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onLaunchRestart(launchActivity);
        }
    }

    @Override
    public void onLaunchNewIntent(Activity launchActivity, Intent intent) {
        if (mChannelSdk == null) {
            Logger.error("onLaunchNewIntent mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   launchActivity " + launchActivity.getComponentName().getClassName() + " onLaunchNewIntent   =================================");
        mChannelSdk.onLaunchNewIntent(launchActivity, intent);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            // The second SDK gets this event through its ordinary onNewIntent, because no launch
            // variant is called on it.
            mSecondChannelSdk.onNewIntent(launchActivity, intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mChannelSdk == null) {
            Logger.error("onActivityResult mChannelSdk == null");
            return;
        }

        Logger.warn("\n\n" +
                "=======================   activity " + activity.getComponentName().getClassName() + " onActivityResult   =================================");
        mChannelSdk.onActivityResult(activity, requestCode, resultCode, data);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Logged with android.util.Log under its own tag, instead of Logger.
        Log.w("min77", "\n\n" +
                "=======================   activity " + activity.getComponentName().getClassName() + " onRequestPermissionsResult  requestCode = " + requestCode + " =================================");
        Log.w("min77", "\n\n" +
                "=======================   进程 =  " + ProcessUtil.getProcessName(activity) + " =================================");
        Log.w("min77", "\n\n" +
                "=======================   permissions.length =  " + permissions.length + " =================================");
        if (permissions.length > 0) {
            // grantResults is indexed alongside permissions, so it must be at least as long as
            // permissions.
            for (int i = 0; i < permissions.length; i++) {
                Log.w("min77", "permission = " + permissions[i] + " , grantResult = " + grantResults[i]);
            }
        }
        mChannelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        if (mSecondChannelSdk != null && mSecondChannelSdk != mChannelSdk) {
            mSecondChannelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Starts AntiAddictionService only when the limit is positive, passing the user id and the
     * limit as extras. For example, a limit of 0 or less only logs. The age is only logged.
     */
    private void startPlayTimeLimit(Activity activity, boolean underage, int limitTotalPlayTime, String userId, int age) {
        Logger.tagInfo("playTime", "年龄：" + age);
        if (limitTotalPlayTime > 0) {
            Intent service = new Intent(activity, AntiAddictionService.class);
            service.putExtra("uid", userId);
            service.putExtra("limit_total_play_time", limitTotalPlayTime);
            activity.startService(service);
        } else {
            Logger.tagInfo("playTime", "已成年或者未知年龄");
        }
    }


    /**
     * One instance per SDK init. mOfficialSdk is true only for the second (id 1) SDK, and it turns
     * init success into a chained main-channel init. mActivity is the activity passed to init.
     */
    private class ChannelCallbackImpl implements ChannelCallback {
        private boolean mOfficialSdk;
        private Activity mActivity;

        public ChannelCallbackImpl(Activity activity, boolean isOfficalSdk) {
            mOfficialSdk = isOfficalSdk;
            this.mActivity = activity;
        }

        @Override
        public void onInitSuccess() {
            Logger.info("SSWLSdkApiImpl onInitSuccess: isOfficalSdk = " + mOfficialSdk);
            // Set for either SDK, so the flag can be true before the main channel has finished its
            // own init.
            mSdkInited = true;
            if (mOfficialSdk) {
                // The game is not told yet. Its onInitSuccess comes from the main channel's
                // callback, created with the flag false.
                initChannelSdk(mActivity);
            } else {
                sCallback.onInitSuccess();
            }

        }

        @Override
        public void onInitFail(String msg) {
            Logger.error("SSWLSdkApiImpl onInitFail:" + msg);
            // Any failure, from either SDK, clears the flag and reaches the game.
            mSdkInited = false;
            sCallback.onInitFail(msg);
        }

        @Override
        public void onLoginSuccess(ChannelLoginResult channelResult) {
            Logger.info("SSWLSdkApiImpl onLoginSuccess:" + channelResult.toString());
            // A final result already carries the user data from the channel. Otherwise the channel
            // data is exchanged for a login through ApiClient.
            if (channelResult.isFinalResult()) {
                int underage = -1;
                int age = -1;
                TreeMap<String, String> channelData = channelResult.getChannelData();
                String code = channelData.get("code");
                String userId = channelData.get("userId");
                String userToken = channelData.get("token");
                String h5gameURL = channelData.get("gameUrl");
                // A missing or non-numeric value leaves underage at -1. The Throwable catch covers
                // the NumberFormatException from parseInt.
                try {
                    underage = Integer.parseInt(channelData.get("underage"));
                } catch (Throwable e) {
                    Logger.error("未成年字段：" + e.getMessage());
                }
                try {
                    // Same handling for age: -1 remains when parsing fails.
                    age = Integer.parseInt(channelData.get("age"));
                } catch (Throwable e) {
                    Logger.error("年龄字段：" + e.getMessage());
                }

                String limitTotalPlayTime = channelData.get("limitTotalPlayTime");
                try {
                    // A missing or non-numeric limit throws NumberFormatException before any
                    // service starts. The login is still reported below.
                    startPlayTimeLimit(mActivity, underage == 1, Integer.parseInt(limitTotalPlayTime), userId, age);
                } catch (NumberFormatException e) {
                    Logger.error("可玩游戏时长：" + e.getMessage());
                }
                String name = channelResult.getUserName();
                LoginResult result = new LoginResult(userToken, code, userId, name, h5gameURL, underage, age);
                sCallback.onLoginSuccess(result);
            } else {
                // On this path the play-time limit is not started, and all user fields come from
                // the server's LoginResponse.
                ApiClient.getInstance().login(mActivity, channelResult.getChannelData(), new LoginCallback() {
                    @Override
                    public void onSuccess(BaseResponse obj) {
                        LoginResponse res = (LoginResponse) obj;
                        String h5gameurl = res.getH5GameUrl();
                        String name = res.getUserName();
                        String userId = res.getUserId();
                        String userToken = res.getToken();
                        String code = res.getCode();
                        int age = res.getAge();
                        int underage = res.getUnderage();
                        LoginResult result = new LoginResult(userToken, code, userId, name, h5gameurl, underage, age);
                        sCallback.onLoginSuccess(result);
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        // The game is not told of this failure directly. Only a channel logout is
                        // triggered.
                        mChannelSdk.logout(mActivity);
                    }
                });

            }
        }

        @Override
        public void onLoginFail(String msg) {
            Logger.error("onLoginFail onLoginFail:" + msg);
            sCallback.onLoginFail(msg);
            // Only the exact message "404" calls openPayment, with a null order number and a null
            // callback.
            if (!TextUtils.isEmpty(msg) && "404".equals(msg)) {
                ApiClient.getInstance().openPayment(mActivity, null, null);
            }
        }

        @Override
        public void onLogout(boolean isSwitchAccount) {
            Logger.info("SSWLSdkApiImpl onLogout");
            try {
                // Stops the play-time service started at login. The Throwable catch keeps a
                // failure here from stopping the logout being reported.
                Intent service = new Intent(mActivity, AntiAddictionService.class);
                mActivity.stopService(service);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            sCallback.onLogout(isSwitchAccount);
        }

        @Override
        public void onChannelExit() {
            Logger.info("SSWLSdkApiImpl onChannelExit");
            sCallback.onChannelExit();
        }

        @Override
        public void onGameExit() {
            Logger.info("SSWLSdkApiImpl onGameExit");
            sCallback.onGameExit();
        }

        @Override
        public void onPaySuccess(PayResult payResult) {
            Logger.info("SSWLSdkApiImpl onPaySuccess");

            Activity activity = mActivity;
            // Falls back to the top activity held by ActivityHolder when the init activity is gone
            // or finishing.
            if ((activity == null || activity.isFinishing()) && ActivityHolder.topActivityRef.get() != null) {
                activity = ActivityHolder.topActivityRef.get();
            }
            // With no live activity at all, success is reported at once, with no notify or query.
            if (activity == null || activity.isFinishing()) {
                sCallback.onPaySuccess();
                Logger.error(" Activity = null");
                return;
            }
            // A null result is reported as success, with no notify and no query.
            if (payResult == null) {
                sCallback.onPaySuccess();
                return;
            }
            if (payResult.isNeedNotifyResult()) {
                // The order is stored and sent now, and kept for retry on the next init if the
                // server has not confirmed it.
                notifyOrder(activity, payResult.getOrderSn());
            }

            if (payResult.isNeedQueryResult()) {
                // The server's answer decides between success and failure. Notify and query can
                // both run for one result.
                ApiClient.getInstance().openPayment(activity, payResult.getOrderSn(), new LoginCallback() {
                    @Override
                    public void onSuccess(BaseResponse obj) {
                        sCallback.onPaySuccess();
                    }

                    @Override
                    public void onFail(int errorCode, String msg) {
                        sCallback.onPayFail(msg);
                    }
                });
            } else {
                sCallback.onPaySuccess();
            }
        }

        @Override
        public void onPayFail(String msg) {
            Logger.info("SSWLSdkApiImpl onPayFail:" + msg);
            sCallback.onPayFail(msg);
        }
    }

}
