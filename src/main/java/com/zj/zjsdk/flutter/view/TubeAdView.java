/*
 * Hosts a short-drama ad as a Flutter platform view and bridges it to Dart over a method channel
 * that belongs to this view alone. onParseArguments reads the settings, and onViewCreated builds a
 * ZJTubeAdConfig from them and loads the ad for the activity held in ZJAndroid. When the load
 * succeeds, the ad is stored, its interaction, page and video listeners are attached, and its
 * fragment is added to the container and shown. The listeners send item data to Dart as JSON
 * strings. Dart calls hide, show, onResume and setUnlockAdPosId on the same channel, and
 * onDisposed destroys the ad and detaches the handler.
 */
package com.zj.zjsdk.flutter.view;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zj.zjsdk.api.v2.tube.ZJTubeAd;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdConfig;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdInteractionListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdItem;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdLoadListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdPageListener;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdUnlockCallback;
import com.zj.zjsdk.api.v2.tube.ZJTubeAdVideoListener;
import com.zj.zjsdk.flutter.ZJAndroid;
import com.zj.zjsdk.flutter.event.AdEventHandler;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短剧
 */
public class TubeAdView extends BaseAdView implements MethodChannel.MethodCallHandler {

    /**
     * Serializes an item without an "event" key; the unlock-dialog request uses this form.
     */
    public static JSONObject toJSONObj(ZJTubeAdItem tubeAdItem) {
        return toJSONObj(tubeAdItem, null);
    }

    /**
     * 短剧
     */
    public static JSONObject toJSONObj(ZJTubeAdItem tubeAdItem, String event) {
        // Any JSONException is swallowed, so the caller always gets an object back, holding
        // whatever fields were put before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", tubeAdItem.id);
            jsonObject.put("position", tubeAdItem.position);
            jsonObject.put("videoDuration", tubeAdItem.videoDuration);
            jsonObject.put("authorId", tubeAdItem.authorId);
            jsonObject.put("authorName", tubeAdItem.authorName);
            jsonObject.put("tubeId", tubeAdItem.tubeId);
            jsonObject.put("tubeName", tubeAdItem.tubeName);
            jsonObject.put("episodeNumber", tubeAdItem.episodeNumber);
            jsonObject.put("totalEpisodeCount", tubeAdItem.totalEpisodeCount);
            jsonObject.put("playCount", tubeAdItem.playCount);
            jsonObject.put("coverUrl", tubeAdItem.coverUrl);
            jsonObject.put("isFinished", tubeAdItem.isFinished);
            jsonObject.put("isLocked", tubeAdItem.isLocked);
            jsonObject.put("freeEpisodeCount", tubeAdItem.freeEpisodeCount);
            jsonObject.put("unlockEpisodeCount", tubeAdItem.unlockEpisodeCount);
            // The event name is added only when it is non-empty. This lets the four page callbacks
            // share one Dart method, and the five video callbacks share another, with this key
            // telling them apart.
            if (event != null && !event.isEmpty()) {// 事件名
                jsonObject.put("event", event);
            }
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    /**
     * Builds the error payload shape {"code": ..., "msg": ...} that onUnlockError sends.
     */
    public static JSONObject toJSONObj(int code, String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return jsonObject;
    }

    /**
     * Channel for this view only. onDisposed sets it to null, and onAdLoaded treats null as a sign
     * that the view was already disposed.
     */
    private MethodChannel methodChannel;

    /**
     * @param messenger       messenger
     * @param sdkMsgChannel   Dart 侧广播流
     * @param context         Context
     * @param viewId          viewId
     * @param args            arguments
     */
    public TubeAdView(BinaryMessenger messenger, BasicMessageChannel<Object> sdkMsgChannel, Context context, int viewId, Object args) {
        super(sdkMsgChannel, context, viewId, args, AdEventHandler.TYPE.TUBE_AD);
        // The channel name ends with viewId, so a view with id 7 listens on
        // "zj_android/tube_ad_view_method_7". The Dart widget must build the same name to reach
        // this instance.
        methodChannel = new MethodChannel(messenger, "zj_android/tube_ad_view_method_" + viewId);// 注册监听
        methodChannel.setMethodCallHandler(this);
    }

    /**
     * Set in onViewCreated, and only after the FragmentActivity check passes. showAd and hideAd
     * need it to reach the support fragment manager.
     */
    private FragmentActivity activity;
    private ZJTubeAd tubeAd;
    /**
     * Becomes true after the first showAd commit, which added the fragment to the container.
     */
    private boolean isAdded;

    /**
     * Ad unit id that the SDK asks for through getUnlockAdPosId. Only the setUnlockAdPosId call
     * from Dart sets it, and it stays null until then.
     */
    private String unlockAdPosId;

    /**
     * Destroys the ad first, then detaches the handler, so Dart calls made after disposal no
     * longer reach this view.
     */
    @Override
    public void onDisposed() {
        if (tubeAd != null) {
            tubeAd.onDestroy();
            tubeAd = null;
        }
        if (methodChannel != null) {// 注销监听
            methodChannel.setMethodCallHandler(null);
            methodChannel = null;
        }
        activity = null;
    }

    /**** 广告事件回调 ****/

    private void setListeners() {
        // The listeners attach to a loaded ad; onAdLoaded calls this only after setTubeAd has
        // stored one.
        if (tubeAd == null) {
            return;
        }
        // 短剧交互监听
        tubeAd.setInteractionListener(new ZJTubeAdInteractionListener() {
            /**
             * 广告单元 id
             *
             * @param tubeAdItem    item
             * @return  广告单元 id
             */
            @Override
            public String getUnlockAdPosId(@NonNull ZJTubeAdItem tubeAdItem) {
                return unlockAdPosId;
            }

            /**
             * 自定义解锁弹窗展示
             *
             * @param activity    activity
             * @param tubeAdItem  item
             * @param callback    callback.callback(true) 触发广告展示播放，callback.callback(false) 不触发
             */
            @Override
            public void showCustomUnlockDialog(Activity activity, @NonNull ZJTubeAdItem tubeAdItem, @NonNull ZJTubeAdUnlockCallback callback) {
                // Asks Dart whether to play the unlock ad. The answer arrives asynchronously
                // through the Result, and each of its three paths calls the SDK callback exactly
                // once.
                methodChannel.invokeMethod("showCustomUnlockDialog", toJSONObj(tubeAdItem).toString(), new MethodChannel.Result() {
                    @Override
                    public void success(@Nullable Object result) {
                        // The reply is compared by reference to Boolean.TRUE, so a null or
                        // non-Boolean reply, such as the string "true", declines to play the ad.
                        callback.callback(result == Boolean.TRUE);
                    }

                    @Override
                    public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                        callback.callback(false);// 不会触发广告展示播放
                    }

                    @Override
                    public void notImplemented() {// 未实现的监听，按不会触发广告展示播放
                        callback.callback(false);// 不会触发广告展示播放
                    }
                });
            }

            /**
             * 解锁错误
             *
             * @param code    错误码
             * @param msg     错误描述
             */
            @Override
            public void onUnlockError(int code, @NonNull String msg) {
                // Sends the code and message as a JSON string, for example {"code":1,"msg":"..."}.
                methodChannel.invokeMethod("onUnlockError", toJSONObj(code, msg).toString());
            }

            /**
             * 解锁成功
             */
            @Override
            public void onUnlockSuccess() {
                // Success carries no payload.
                methodChannel.invokeMethod("onUnlockSuccess", null);
            }
        });
        // 短剧页面监听
        tubeAd.setPageListener(new ZJTubeAdPageListener() {
            /**
             * 短剧页进入
             *
             * @param tubeAdItem  item
             */
            @Override
            public void onPageEnter(@NonNull ZJTubeAdItem tubeAdItem) {
                // onPageEnter, onPageLeave, onPagePause and onPageResume all call "onPageEvent";
                // Dart tells them apart by the "event" field.
                methodChannel.invokeMethod("onPageEvent", toJSONObj(tubeAdItem, "onPageEnter").toString());
            }

            /**
             * 短剧页离开
             *
             * @param tubeAdItem  item
             */
            @Override
            public void onPageLeave(@NonNull ZJTubeAdItem tubeAdItem) {
                methodChannel.invokeMethod("onPageEvent", toJSONObj(tubeAdItem, "onPageLeave").toString());
            }

            /**
             * 短剧页暂停
             *
             * @param tubeAdItem  item
             */
            @Override
            public void onPagePause(@NonNull ZJTubeAdItem tubeAdItem) {
                methodChannel.invokeMethod("onPageEvent", toJSONObj(tubeAdItem, "onPagePause").toString());
            }

            /**
             * 短剧页恢复
             *
             * @param tubeAdItem  item
             */
            @Override
            public void onPageResume(@NonNull ZJTubeAdItem tubeAdItem) {
                methodChannel.invokeMethod("onPageEvent", toJSONObj(tubeAdItem, "onPageResume").toString());
            }
        });
        // 短剧视频监听
        tubeAd.setVideoListener(new ZJTubeAdVideoListener() {
            /**
             * 视频暂停
             *
             * @param tubeAdItem  item
             */
            @Override
            public void onVideoPlayPaused(@NonNull ZJTubeAdItem tubeAdItem) {
                // All video callbacks call "onVideoEvent"; the "event" field names which one
                // fired.
                methodChannel.invokeMethod("onVideoEvent", toJSONObj(tubeAdItem, "onVideoPlayPaused").toString());
            }

            /**
             * 视频继续
             *
             * @param tubeAdItem  item
             */
            @Override
            public void onVideoPlayResume(@NonNull ZJTubeAdItem tubeAdItem) {
                methodChannel.invokeMethod("onVideoEvent", toJSONObj(tubeAdItem, "onVideoPlayResume").toString());
            }

            /**
             * 视频播放完成
             *
             * @param tubeAdItem  item
             */
            @Override
            public void onVideoPlayCompleted(@NonNull ZJTubeAdItem tubeAdItem) {
                methodChannel.invokeMethod("onVideoEvent", toJSONObj(tubeAdItem, "onVideoPlayCompleted").toString());
            }

            /**
             * 视频开始播放
             *
             * @param tubeAdItem  item
             */
            @Override
            public void onVideoPlayStart(@NonNull ZJTubeAdItem tubeAdItem) {
                methodChannel.invokeMethod("onVideoEvent", toJSONObj(tubeAdItem, "onVideoPlayStart").toString());
            }

            /**
             * 播放错误
             *
             * @param tubeAdItem  item
             * @param errorCode   错误码
             * @param extraCode   错误附加码
             */
            @Override
            public void onVideoPlayError(@NonNull ZJTubeAdItem tubeAdItem, int errorCode, int extraCode) {
                // Starts from the item JSON that already carries "event":"onVideoPlayError", then
                // adds "errorCode" and "extraCode" to it.
                JSONObject jsonObject = toJSONObj(tubeAdItem, "onVideoPlayError");
                try {
                    jsonObject.put("errorCode", errorCode);
                    jsonObject.put("extraCode", extraCode);
                } catch (JSONException ignored) {
                }
                methodChannel.invokeMethod("onVideoEvent", jsonObject.toString());
            }
        });
    }

    /**** 广告事件回调 ****/

    private int freeEpisodeCount;
    /**
     * Settings filled by onParseArguments; they are read only when onViewCreated builds the
     * ZJTubeAdConfig.
     */
    private int unlockEpisodeCount;
    private boolean isHideTitleBar;
    private boolean isHideChangeBtn;
    private boolean isHideMoreBtn;
    private boolean isDisableUnlockTipDialog;
    private boolean isDisableShowTubePanelEntry;
    private boolean isHideDetailTitleBar;
    private boolean isHideDetailBottomTitle;
    private boolean isHideDetailBottomDesc;
    private boolean isHideDetailPlaySeekbar;
    private String profileName;
    private int pageStyle;
    private int topTubeId;

    /**
     * Identity passed to the config. Both the missing-key path and the no-config path default it
     * to a new user with an empty id.
     */
    private boolean isNewUser;
    private String userId;

    @Override
    public void onParseArguments(JSONObject jsonObject) {
        // Every setting comes from the nested "config" object. A missing key gives the stated
        // default; optBoolean with no default gives false, and optString with no default gives "".
        JSONObject config = jsonObject.optJSONObject("config");
        if (config != null) {
            // 判断是否是新用户，默认true
            isNewUser = config.optBoolean("isNewUser", true);
            // 用户 id
            userId = config.optString("userId");

            // 免费几集可播放
            freeEpisodeCount = config.optInt("freeEpisodeCount", 3);
            // 需要广告解锁的集数
            unlockEpisodeCount = config.optInt("unlockEpisodeCount", 2);

            // 是否隐藏标题栏，默认true
            isHideTitleBar = config.optBoolean("isHideTitleBar", true);
            // 是否禁用解锁提示弹窗
            isDisableUnlockTipDialog = config.optBoolean("isDisableUnlockTipDialog");
            // 是否禁止显示底部的短剧入口
            isDisableShowTubePanelEntry = config.optBoolean("isDisableShowTubePanelEntry");
            // 隐藏详情页标题栏
            isHideDetailTitleBar = config.optBoolean("isHideDetailTitleBar");
            // 隐藏详情页下方标题
            isHideDetailBottomTitle = config.optBoolean("isHideDetailBottomTitle");
            // 隐藏详情页下方集数描述
            isHideDetailBottomDesc = config.optBoolean("isHideDetailBottomDesc");
            // 隐藏详情页下方播放进度条
            isHideDetailPlaySeekbar = config.optBoolean("isHideDetailPlaySeekbar");

            // 顶部标题名称
            profileName = config.optString("profileName", "");
            // 页面样式
            pageStyle = config.optInt("pageStyle", 0);
            // 置顶短剧 ID, 默认 -1
            topTubeId = config.optInt("topTubeId", -1);
            // 隐藏切换按钮
            isHideChangeBtn = config.optBoolean("isHideChangeBtn");
            // 隐藏【更多】按钮
            isHideMoreBtn = config.optBoolean("isHideMoreBtn");
        } else {
            // With no config object, the shown defaults match the missing-key case: a new user, 3
            // free episodes, 2 ad-unlocked episodes, the title bar hidden, and a top tube id of
            // -1.
            isNewUser = true;
            userId = "";

            freeEpisodeCount = 3;
            unlockEpisodeCount = 2;

            isHideTitleBar = true;
            isDisableUnlockTipDialog = false;
            isDisableShowTubePanelEntry = false;
            isHideDetailTitleBar = false;
            isHideDetailBottomTitle = false;
            isHideDetailBottomDesc = false;
            isHideDetailPlaySeekbar = false;

            profileName = "";
            topTubeId = -1;
        }
    }

    /**
     * These static accessors take the view explicitly. The load listener in onViewCreated goes
     * through setTubeAd, invokeSetListeners and invokeShowAd.
     */
    public static MethodChannel getMethodChannel(TubeAdView tubeAdView) {
        return tubeAdView.methodChannel;
    }

    public static String getUnlockAdPosId(TubeAdView tubeAdView) {
        return tubeAdView.unlockAdPosId;
    }

    /**
     * Only stores the ad. Attaching listeners and showing it are separate steps, done through
     * invokeSetListeners and invokeShowAd.
     */
    public static void setTubeAd(TubeAdView tubeAdView, ZJTubeAd ad) {
        tubeAdView.tubeAd = ad;
    }

    public static void invokeSetListeners(TubeAdView tubeAdView) {
        tubeAdView.setListeners();
    }

    public static void invokeShowAd(TubeAdView tubeAdView) {
        tubeAdView.showAd();
    }

    /**
     * Hides the fragment but does not remove it, so showAd can reveal it again without re-adding
     * it. It does nothing when no ad is loaded or the activity is missing, finishing or destroyed.
     */
    private void hideAd() {
        if (tubeAd == null) {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The fragment comes from the SDK ad; when it is null, there is nothing to hide and no
        // transaction is started.
        Fragment fragment = tubeAd.getFragmentObject();
        if (fragment != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.hide(fragment).commit();
        }
    }

    /**
     * On the first successful call, adds the ad's fragment to the base view's container and shows
     * it; later calls only show it. It is guarded the same way as hideAd.
     */
    private void showAd() {
        if (tubeAd == null) {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        Fragment fragment = tubeAd.getFragmentObject();
        if (fragment != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // On the first call, add and show go in one transaction. The flag keeps later calls
            // from adding the same fragment again, which the fragment manager rejects. It is set
            // only once commit() went through, so a commit that threw adds the fragment next time.
            if (!isAdded) {
                transaction.add(containerId, fragment);
            }
            transaction.show(fragment).commit();
            isAdded = true;
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Handles calls from Dart on this view's channel. Every known method replies
        // success(null), even when the ad or activity is missing or the action threw, so Dart
        // never receives an error. Unknown names get notImplemented.
        switch (call.method) {
            case "hide":
                // Any Throwable from the fragment transaction is swallowed, so the call still
                // completes.
                if (tubeAd != null && activity != null) {
                    try {
                        hideAd();
                    } catch (Throwable ignored) {
                    }
                }
                result.success(null);
                break;
            case "show":
                if (tubeAd != null && activity != null) {
                    try {
                        showAd();
                    } catch (Throwable ignored) {
                    }
                }
                result.success(null);
                break;
            case "onResume":
                // 生命周期函数调用
                if (tubeAd != null) {
                    try {
                        // Forwards Dart's resume signal to the SDK ad, if one has been loaded.
                        tubeAd.onResume();
                    } catch (Throwable ignored) {
                    }
                }
                result.success(null);
                break;
            case "setUnlockAdPosId":
                // Only a non-empty String replaces the id. Any other argument type, or "", keeps
                // the previous value, yet the call still replies success.
                if (call.arguments instanceof String) {
                    String unlockAdPosId = (String) call.arguments;
                    if (!unlockAdPosId.isEmpty()) {
                        this.unlockAdPosId = unlockAdPosId;
                    }
                }
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onViewCreated() {
        // The ad is shown as a support fragment, so the activity from ZJAndroid must be a
        // FragmentActivity. If it is null or of another type, an error event is sent on the SDK
        // channel and nothing loads.
        Activity activity = ZJAndroid.activity;
        if (activity == null) {
            AdEventHandler.onActivityNullWhenLoad(sdkMessageChannel, adType, viewId);
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            AdEventHandler.onActivityNotFlutterFragmentActivity(sdkMessageChannel, adType, viewId, activity.getClass().getName());
            return;
        }
        // Kept for the fragment transactions in showAd and hideAd; onDisposed clears it.
        this.activity = (FragmentActivity) activity;
        // 加载短剧广告
        ZJTubeAd.loadAd(posId, new ZJTubeAdConfig.Builder()
                        // 设置是否是新用户
                        .isNewUser(isNewUser)
                        // 设置用户Id
                        .setUserId(userId)
                        // 每部剧的免费集数
                        .setFreeEpisodeCount(freeEpisodeCount)
                        // 需要广告解锁的集数
                        .setUnlockEpisodeCount(unlockEpisodeCount)
                        // 隐藏标题栏
                        .isHideTitleBar(isHideTitleBar)
                        // 禁用解锁提示弹窗
                        .isDisableUnlockTipDialog(isDisableUnlockTipDialog)
                        // 是否禁止显示底部的短剧入口
                        .isDisableShowTubePanelEntry(isDisableShowTubePanelEntry)
                        // 隐藏详情页标题栏
                        .isHideDetailTitleBar(isHideDetailTitleBar)
                        // 隐藏详情页下方标题
                        .isHideDetailBottomTitle(isHideDetailBottomTitle)
                        // 隐藏详情页下方集数描述
                        .isHideDetailBottomDesc(isHideDetailBottomDesc)
                        // 隐藏详情页下方播放进度条
                        .isHideDetailPlaySeekbar(isHideDetailPlaySeekbar)
                        // 设置顶部标题名称
                        .setProfileName(profileName)
                        // 设置 页面 样式
                        .setPageStyle(pageStyle)
                        // 设置置顶短剧 ID, 默认 -1
                        .setTopTubeId(topTubeId)
                        // 隐藏切换按钮
                        .isHideChangeBtn(isHideChangeBtn)
                        // 隐藏【更多】按钮
                        .isHideMoreBtn(isHideMoreBtn)
                        .build(),
                new ZJTubeAdLoadListener() {
                    // May run after the view was disposed, because loading finishes
                    // asynchronously.
                    @Override
                    public void onAdLoaded(@NonNull ZJTubeAd ad) {
                        // 加载短剧广告成功
                        // Disposed before the load finished: nothing will destroy the ad later.
                        if (methodChannel == null) {
                            ad.onDestroy();
                            return;
                        }
                        // The order is store, then attach listeners, then show: setListeners and
                        // showAd both return early while tubeAd is null. Any Throwable here is
                        // reported with code 999000 and the text from toSimpleString.
                        try {
                            setTubeAd(TubeAdView.this, ad);
                            // 添加交互事件监听
                            invokeSetListeners(TubeAdView.this);
                            // 展示短剧
                            invokeShowAd(TubeAdView.this);
                        } catch (Throwable t) {
                            AdEventHandler.onAdError(sdkMessageChannel, adType, 999000, toSimpleString(t), viewId);
                        }
                    }

                    // Load failures go to the shared SDK channel with the SDK's code and message,
                    // not to this view's method channel.
                    @Override
                    public void onError(int code, @NonNull String msg) {
                        // 加载短剧广告失败
                        AdEventHandler.onAdError(sdkMessageChannel, adType, code, msg, viewId);
                    }
                });
    }

    /**
     * Builds "SimpleName: message", or just the simple class name when the message is null; for
     * example, an IllegalStateException with message "x" gives "IllegalStateException: x".
     */
    public static String toSimpleString(Throwable e) {
        String simpleName = e.getClass().getSimpleName();
        String message = e.getLocalizedMessage();
        return message != null ? simpleName + ": " + message : simpleName;
    }
}
