/*
 * Exposes methods to JavaScript running in a web view and turns each page call into an SDK call.
 * Role events (level-up, creation, server entry) become a RoleParam sent through uploadUserData,
 * payments become a PayParam sent through pay, and logout is passed straight through. Most calls
 * have two overloads: one takes a single JSON string, the other takes positional string arguments.
 * The clipboard and ID-verification calls answer the page asynchronously by posting to the main
 * looper and loading a "javascript:" URL that calls the page function whose name was passed in.
 * That URL goes to x5WebView when it is non-null and to webkitWebView otherwise.
 */
package com.dorvolin.h5;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dorvolin.sdk.widget.x5.WebkitWebView;
import com.dorvolin.sdk.widget.x5.X5WebView;
import com.dorvolin.template.SSWLExpandApi;
import com.dorvolin.template.SSWLSdkApi;
import com.dorvolin.template.bean.PayParam;
import com.dorvolin.template.bean.RoleParam;
import com.dorvolin.template.bean.VerifyIdCardInfo;
import com.dorvolin.template.callback.IVerifyIdCardVCallback2;
import com.dorvolin.template.core.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class H5JsBridge {

    /**
     * Passed to every SDK call as the Activity context, and used to reach the clipboard service.
     */
    public Activity mActivity;
    /**
     * Each constructor sets only one of these two views and leaves the other null, so every
     * callback checks x5WebView first.
     */
    public X5WebView x5WebView;
    public WebkitWebView webkitWebView;

    /**
     * Use when the page is hosted in an X5WebView; webkitWebView stays null.
     */
    public H5JsBridge(Activity activity, X5WebView x5WebView) {
        this.mActivity = activity;
        this.x5WebView = x5WebView;
    }

    /**
     * Use when the page is hosted in a WebkitWebView; x5WebView stays null, so callbacks fall
     * through to this view.
     */
    public H5JsBridge(Activity activity, WebkitWebView webkitWebView) {
        this.mActivity = activity;
        this.webkitWebView = webkitWebView;
    }

    /**
     * @param callbackMethod the javascript method name to call back
     * Reads the clipboard text, URL-encodes and Base64-encodes it, and passes it to the callback.
     */
    @JavascriptInterface
    public void getCopyText(final String callbackMethod) {
        try {
            Logger.i("hao","callbackMethod:"+callbackMethod);
            ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            final String encodedText;
            // An empty clipboard, or a clip with zero items, takes the else branch, and the page
            // then receives an empty string.
            if (clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip() != null && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                // The text is URL-encoded and then Base64-encoded, so the page must reverse both
                // steps. For example, "a b" becomes "a+b" and then "YSti". Base64 output has no
                // quote characters, so it can sit inside the single-quoted JavaScript literal.
                // String.valueOf turns a null item text into the four letters "null".
                encodedText = Base64.encodeToString(URLEncoder.encode(String.valueOf(clipboardManager.getPrimaryClip().getItemAt(0).getText()), "utf-8").getBytes(), Base64.DEFAULT);
            } else encodedText = "";
            // JavaScript-interface calls do not arrive on the main thread, so the loadUrl step is
            // posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The callback name is inserted into the URL as given. With callbackMethod
                    // "onCopy", the URL is javascript:onCopy('YSti').
                    final String url = "javascript:" + callbackMethod + "('" + encodedText + "')";
                    Logger.i("hao","url: "+url);
                    if(x5WebView!=null){
                        x5WebView.loadUrl(url);
                    }else{
                        webkitWebView.loadUrl(url);
                    }
                }
            });
        } catch (Throwable e) {
            // Any failure, including one before the post, is only printed, and the page gets no
            // callback.
            e.printStackTrace();
        }
    }

    /**
     * sdk version code
     */
    @JavascriptInterface
    public int getVersionCode() {
        // Returns the constant 2 to the page, where a JavaScript caller receives it as a number.
        return 2;
    }

    /**
     *角色等级
     */
    @JavascriptInterface
    public void roleLevel(String arg) {
        // JSON variant: a missing key yields "" from optString and 0 from optInt, so absent fields
        // are uploaded as empty or zero.
        try {
            // Malformed JSON throws JSONException here, which is caught at the end, so nothing is
            // uploaded.
            JSONObject jsonObject = new JSONObject(arg);
            //服务器id
            String serverId = jsonObject.optString("server_id");
            //服务器名称
            String serverName = jsonObject.optString("server_name");
            //游戏角色id
            String roleId = jsonObject.optString("role_id");
            //游戏角色
            String roleName = jsonObject.optString("role_name");
            //角色等级
            int roleLevel = jsonObject.optInt("level");
            //其他等级
            int roleOtherLevel = jsonObject.optInt("other_level");
            //职业
            String profession = jsonObject.optString("profession");
            //vip等级
            int vipLevel = jsonObject.optInt("vip_level");
            //角色等级变更时间
            String level_time = jsonObject.optString("time");
            // Fields the JSON does not carry get fixed values ("无", 1). The creation time is the
            // device clock in seconds, so 12345678 ms becomes 12345. An empty "time" becomes
            // level-up time 0, and "1600" becomes 1600.
            RoleParam roleParam = new RoleParam()
                    .setType("levelUp")
                    .setBalanceId(1)
                    .setBalanceName("无")
                    .setBalanceNum(1)
                    .setChapter("无")
                    .setPartyName("无")
                    .setPartyId(1)
                    .setPartyProfessionId(1)
                    .setPartyProfessionName("无")
                    .setRoleId(roleId)
                    .setRoleName(roleName)
                    .setRoleLevel(roleLevel)
                    .setRoleOtherLevel(roleOtherLevel)
                    .setRoleCTime(System.currentTimeMillis() / 1000)//角色创建时间
                    .setRoleLevelUpTime(level_time.isEmpty() ? 0 : Long.valueOf(level_time))
                    .setServerId(serverId)
                    .setServerName(serverName)
                    .setVipLevel(vipLevel)
                    .setGender("无")
                    .setProfession(profession)
                    .setProfessionId(1)
                    .setPower(1)
                    .setFromH5(true);
            // Sends the level-up report with the Activity as context.
            SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *角色升级
     * @param user_id  用户id
     * @param role_id  角色id
     * @param level    角色等级
     * @param level_time 角色升级时间
     * @param game_sign  校验sign
     */
    @JavascriptInterface
    public void roleLevel(String user_id, String role_id, String level, String level_time, String game_sign) {
        // Positional variant: level and level_time must be decimal strings. "12" becomes level 12.
        // A parse failure is caught below, and nothing is uploaded.
        try {
            // Unlike the JSON variant, the server id is fixed at "1", the VIP level is fixed at 1,
            // the role name is "无" and power is 1000.
            RoleParam roleParam = new RoleParam()
                    .setType("levelUp")
                    .setBalanceId(1)
                    .setBalanceName("无")
                    .setBalanceNum(1)
                    .setChapter("无")
                    .setPartyName("无")
                    .setPartyId(1)
                    .setPartyProfessionId(1)
                    .setPartyProfessionName("无")
                    .setRoleId(role_id)
                    .setRoleName("无")
                    .setRoleLevel(Integer.valueOf(level))
                    .setRoleCTime(System.currentTimeMillis() / 1000)//角色创建时间
                    .setRoleLevelUpTime(Long.valueOf(level_time))
                    .setServerId("1")
                    .setServerName("无")
                    .setVipLevel(1)
                    .setGender("无")
                    .setProfession("无")
                    .setProfessionId(1)
                    .setPower(1000)
                    .setFromH5(true);
            SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);
        } catch (Exception e) {
            // Any exception, including a NumberFormatException from the number parsing, is only
            // printed.
            e.printStackTrace();
        }
    }

    /**
     * 角色在线
     */
    @JavascriptInterface
    public void roleOnline(String arg) {
        Log.i("min77", "roleOnline: jsonString = " + arg);
    }

    /**
     * 角色在线
     * @param user_id 用户id
     * @param role_id 角色id
     * @param poltime 在线时间
     * @param game_sign  校验码
     */
    @JavascriptInterface
    public void roleOnline(String user_id,String role_id,String poltime,String game_sign) {
        Log.i("min77", "roleOnline ");
    }

    /**
     * 角色创建
     */
    @JavascriptInterface
    public void createRole(String arg){
        // Same parsing as the JSON roleLevel, but the report type is "createRole".
        try {
            JSONObject jsonObject = new JSONObject(arg);
            //服务器id
            String serverId = jsonObject.optString("server_id");
            //服务器名称
            String serverName = jsonObject.optString("server_name");
            //游戏角色id
            String roleId = jsonObject.optString("role_id");
            //游戏角色
            String roleName = jsonObject.optString("role_name");
            //角色等级
            int roleLevel = jsonObject.optInt("level");
            //其他等级
            int roleOtherLevel = jsonObject.optInt("other_level");
            //职业
            String profession = jsonObject.optString("profession");
            //vip等级
            int vipLevel = jsonObject.optInt("vip_level");
            //角色等级变更时间
            String level_time = jsonObject.optString("time");
            // The creation time always comes from the device clock at call time, not from the
            // JSON. The JSON "time" only feeds the level-up time.
            RoleParam roleParam = new RoleParam()
                    .setType("createRole")
                    .setBalanceId(1)
                    .setBalanceName("无")
                    .setBalanceNum(1)
                    .setChapter("无")
                    .setPartyName("无")
                    .setPartyId(1)
                    .setPartyProfessionId(1)
                    .setPartyProfessionName("无")
                    .setRoleId(roleId)
                    .setRoleName(roleName)
                    .setRoleLevel(roleLevel)
                    .setRoleOtherLevel(roleOtherLevel)
                    .setRoleCTime(System.currentTimeMillis() / 1000)//角色创建时间
                    .setRoleLevelUpTime(level_time.isEmpty() ? 0 : Long.valueOf(level_time))
                    .setServerId(serverId)
                    .setServerName(serverName)
                    .setVipLevel(vipLevel)
                    .setGender("无")
                    .setProfession(profession)
                    .setProfessionId(1)
                    .setPower(1)
                    .setFromH5(true);
            // Uploads the creation report, which differs from a level-up report only in its type
            // string.
            SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创角
     * @param user_id 用户id
     * @param role_id 角色id
     * @param creatime 创角时间
     * @param game_sign  校验码
     */
    @JavascriptInterface
    public void createRole(String user_id, String role_id, String creatime, String game_sign) {
        // Positional variant: creatime is parsed with Long.valueOf and stored as the level-up
        // time. The creation-time field again gets the current device time in seconds. This
        // overload has no try block.
        RoleParam roleParam = new RoleParam()
                .setType("createRole")
                .setBalanceId(1)
                .setBalanceName("无")
                .setBalanceNum(1)
                .setChapter("无")
                .setPartyName("无")
                .setPartyId(1)
                .setPartyProfessionId(1)
                .setPartyProfessionName("无")
                .setRoleId(role_id)
                .setRoleName("无")
                .setRoleLevel(1)
                .setRoleCTime(System.currentTimeMillis() / 1000)//角色创建时间
                .setRoleLevelUpTime(Long.valueOf(creatime))
                .setServerId("1")
                .setServerName("无")
                .setVipLevel(1)
                .setGender("无")
                .setProfession("无")
                .setProfessionId(1)
                .setPower(1000)
                .setFromH5(true);
        // Sends the creation report with role level fixed at 1.
        SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);
    }

    /**
     * 角色登录
     */
    @JavascriptInterface
    public void serverLogin(String arg) {
        // Same JSON fields and defaults as roleLevel(String); only the report type differs.
        try {
            JSONObject jsonObject = new JSONObject(arg);
            //服务器id
            String serverId = jsonObject.optString("server_id");
            //服务器名称
            String serverName = jsonObject.optString("server_name");
            //游戏角色id
            String roleId = jsonObject.optString("role_id");
            //游戏角色
            String roleName = jsonObject.optString("role_name");
            //角色等级
            int roleLevel = jsonObject.optInt("level");
            //其他等级
            int roleOtherLevel = jsonObject.optInt("other_level");
            //职业
            String profession = jsonObject.optString("profession");
            //vip等级
            int vipLevel = jsonObject.optInt("vip_level");
            //角色等级变更时间
            String level_time = jsonObject.optString("time");
            // The type "enterServer" marks this report as a server login rather than a level-up or
            // a creation.
            RoleParam roleParam = new RoleParam()
                    .setType("enterServer")
                    .setBalanceId(1)
                    .setBalanceName("无")
                    .setBalanceNum(1)
                    .setChapter("无")
                    .setPartyName("无")
                    .setPartyId(1)
                    .setPartyProfessionId(1)
                    .setPartyProfessionName("无")
                    .setRoleId(roleId)
                    .setRoleName(roleName)
                    .setRoleLevel(roleLevel)
                    .setRoleOtherLevel(roleOtherLevel)
                    .setRoleCTime(System.currentTimeMillis() / 1000)//角色创建时间
                    .setRoleLevelUpTime(level_time.isEmpty() ? 0 : Long.valueOf(level_time))
                    .setServerId(serverId)
                    .setServerName(serverName)
                    .setVipLevel(vipLevel)
                    .setGender("无")
                    .setProfession(profession)
                    .setProfessionId(1)
                    .setPower(1)
                    .setFromH5(true);
            // Uploads the server-entry report.
            SSWLSdkApi.getInstance().uploadUserData(mActivity, roleParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏支付
     *
     * @param arg 参数
     */
    @JavascriptInterface
    public void h5Pay(String arg) {
        // JSON payment variant. Missing keys read as "", which makes the money parse below fail,
        // so no payment starts.
        try {
            JSONObject jsonObject = new JSONObject(arg);
            String user_id = jsonObject.optString("user_id");
            String game_role_id = jsonObject.optString("game_role_id");
            String game_role_name = jsonObject.optString("game_role_name");
            String game_role_level = jsonObject.optString("game_role_level");
            String cp_trade_sn = jsonObject.optString("cp_trade_sn");
            String money = jsonObject.optString("money");
            String extinfo = jsonObject.optString("extinfo");
            String money_type = jsonObject.optString("money_type");
            String goods_id = jsonObject.optString("goods_id");
            String goods_name = jsonObject.optString("goods_name");
            String goods_desc = jsonObject.optString("goods_desc");
            String server = jsonObject.optString("server");
            String time = jsonObject.optString("time");
            String game_sign = jsonObject.optString("game_sign");
            // The page sends these three text fields URL-encoded. For example, "Gold+Pack" decodes
            // to "Gold Pack" and "%20" decodes to a space.
            game_role_name = URLDecoder.decode(game_role_name, "UTF-8");
            goods_name = URLDecoder.decode(goods_name, "UTF-8");
            goods_desc = URLDecoder.decode(goods_desc, "UTF-8");
            // Money is read as a whole number and multiplied by 100, so "6" becomes a price of
            // 600. A value such as "6.5" makes parseInt throw, and the exception is caught below.
            // The count is always 1 and the server name is fixed.
            PayParam paramObj = (PayParam) new PayParam().setRoleLevel(game_role_level)
                    .setCount(1) //设置购买道具数量
                    .setPrice(Integer.parseInt(money) * 100) //设置购买道具总价格
                    .setServerName("无") //设置游戏服务器名称
                    .setServerID(server) //设置游戏服务器Id
                    .setRoleName(game_role_name) //设置游戏用户角色名称
                    .setRoleID(game_role_id) //设置游戏用户角色Id
                    .setProductDesc(goods_desc) //设置购买商品描述
                    .setProductName(goods_name) //设置购买商品名称
                    .setProductId(goods_id) //设置购买商品Id
                    .setCpOrderId(cp_trade_sn) //设置订单号
                    .setExtend(extinfo);
            // Hands the filled PayParam to the SDK payment flow.
            SSWLSdkApi.getInstance().pay(mActivity, paramObj);
        } catch (Exception e) {
            // JSON, decoding and number errors all end here without any payment call.
            e.printStackTrace();
        }
    }

    /**
     * 游戏支付
     *
     * @param useId          用户ID
     * @param gameRoleId     游戏用户角色Id
     * @param gameRoleName   游戏用户角色名称
     * @param cpTradeSn      第三方订单号
     * @param money          购买商品总价格
     * @param extinfo        透传参数
     * @param moneyType      货币类型
     * @param goodsId        商品ID
     * @param goodsName      商品名称
     * @param goodsDesc      商品描述
     * @param server         服务器ID
     * @param time           当前时间戳
     * @param gameSign       校验码
     */
    @JavascriptInterface
    public void h5Pay(String useId, String gameRoleId, String gameRoleName,
                      String cpTradeSn, String money, String extinfo, String moneyType, String goodsId,
                       String goodsName, String goodsDesc, String server, String time, String gameSign) {
        // Decoding sits in its own try, so if it fails, the payment still proceeds with the text
        // as received.
        try {
            gameRoleName = URLDecoder.decode(gameRoleName, "UTF-8");
            goodsName = URLDecoder.decode(goodsName, "UTF-8");
            goodsDesc = URLDecoder.decode(goodsDesc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Same price rule as the JSON variant ("6" becomes 600). This overload sets no role level,
        // and the parse here is outside any try.
        PayParam paramObj = (PayParam) new PayParam()
                .setCount(1) //设置购买道具数量
                .setPrice(Integer.parseInt(money) * 100) //设置购买道具总价格
                .setServerName("无") //设置道具购买服务器名称
                .setServerID(server) //设置道具购买服务器Id
                .setRoleName(gameRoleName) //设置用户角色名称
                .setRoleID(gameRoleId) //设置用户角色Id
                .setProductDesc(goodsDesc) //设置购买商品描述
                .setProductName(goodsName) //设置购买商品名称
                .setProductId(goodsId) //设置购买商品Id
                .setCpOrderId(cpTradeSn) //设置订单号
                .setExtend(extinfo);
        // Starts the payment with the 13-argument data, extinfo included.
        SSWLSdkApi.getInstance().pay(mActivity, paramObj);
    }

    /**
     * 游戏支付
     *
     * @param useId          用户ID
     * @param gameRoleId     游戏用户角色Id
     * @param gameRoleName   游戏用户角色名称
     * @param cpTradeSn      第三方订单号
     * @param money          购买商品总价格
     * @param moneyType      货币类型
     * @param goodsId        商品ID
     * @param goodsName      商品名称
     * @param goodsDesc      商品描述
     * @param time           当前时间戳
     * @param gameSign       校验码
     */
    @JavascriptInterface
    public void h5Pay(String useId, String gameRoleId, String gameRoleName,
                      String cpTradeSn, String money, String moneyType, String goodsId,
                       String goodsName, String goodsDesc, String server, String time, String gameSign) {
        // The 12-argument overload has no extinfo, so JavaScript callers choose between the two
        // payment overloads by argument count.
        try {
            gameRoleName = URLDecoder.decode(gameRoleName, "UTF-8");
            goodsName = URLDecoder.decode(goodsName, "UTF-8");
            goodsDesc = URLDecoder.decode(goodsDesc, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Built like the 13-argument variant, but the extend field is always set to "".
        PayParam paramObj = (PayParam) new PayParam()
                .setCount(1) //设置购买道具数量
                .setPrice(Integer.parseInt(money) * 100) //设置购买道具总价格
                .setServerName("无") //设置道具购买服务器名称
                .setServerID(server) //设置道具购买服务器Id
                .setRoleName(gameRoleName) //设置用户角色名称
                .setRoleID(gameRoleId) //设置用户角色Id
                .setProductDesc(goodsDesc) //设置购买商品描述
                .setProductName(goodsName) //设置购买商品名称
                .setProductId(goodsId) //设置购买商品Id
                .setCpOrderId(cpTradeSn) //设置订单号
                .setExtend("");
        // Starts the payment without pass-through data.
        SSWLSdkApi.getInstance().pay(mActivity, paramObj);
    }

    @JavascriptInterface
    public void verifyIdCard(final String callbackMethodName) {
        Logger.info("verifyIdCard callbackMethodName : " + callbackMethodName);
        // Verification runs in the SDK, and exactly one of onSuccess or onFail sends the result
        // back to the page function named by callbackMethodName.
        SSWLExpandApi.getInstance().verifyIdCard2(mActivity, new IVerifyIdCardVCallback2() {
            @Override
            public void onSuccess(VerifyIdCardInfo verifyIdCardInfo) {
                Logger.info("实名认证成功...");
                final JSONObject json = new JSONObject();
                try {
                    // The result JSON has three keys, copied from the SDK's VerifyIdCardInfo.
                    json.put("is_verified", verifyIdCardInfo.getIsVerified());
                    json.put("age", verifyIdCardInfo.getAge());
                    json.put("underage", verifyIdCardInfo.getUnderage());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Posted to the main looper before loadUrl, as in getCopyText.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(x5WebView!=null){
                            // The JSON text is wrapped in single quotes, so the page function
                            // receives a string and must parse it itself.
                            x5WebView.loadUrl("javascript:" + callbackMethodName + "('" + json.toString() + "')");
                        }else{
                            webkitWebView.loadUrl("javascript:" + callbackMethodName + "('" + json.toString() + "')");
                        }
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                Logger.info("实名认证失败...");
                final JSONObject json = new JSONObject();
                try {
                    // On failure the page gets the same three keys with sentinel values:
                    // is_verified 0, age -1 and underage -1. The page can therefore read one shape
                    // in both cases.
                    json.put("is_verified", 0);
                    json.put("age", -1);
                    json.put("underage", -1);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(x5WebView!=null){
                            x5WebView.loadUrl("javascript:" + callbackMethodName + "('" + json.toString() + "')");
                        }else{
                            webkitWebView.loadUrl("javascript:" + callbackMethodName + "('" + json.toString() + "')");
                        }
                    }
                });
            }
        });
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void logout() {
        // Passes the logout straight to the SDK with the current Activity.
        SSWLSdkApi.getInstance().logout(mActivity);
    }


}
