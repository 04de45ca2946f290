/*
 * Connects a Flutter app to the ad SDK. Dart calls arrive on the "zj_android/sdk_method" channel,
 * and onMethodCall dispatches them by method name to init, start and ad load/show helpers.
 * Asynchronous outcomes (init and start results, ad show, click, close, reward and errors) are
 * pushed back through AdEventHandler over the JSON "zj_android/sdk_message" channel. The host
 * Activity lives in a static field that the ActivityAware callbacks keep current, and every load
 * or show path checks it first. Rewarded and interstitial ads follow a load-then-show order: the
 * loaded object is held in a field, shown at once or on a later show call, and cleared on close or
 * error, and bid callbacks act on that held object. Splash and content ads run in their own
 * activities and report back through onActivityResult by request code.
 */
package com.zj.zjsdk.flutter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zj.zjsdk.ZJConfig;
import com.zj.zjsdk.ZjCustomController;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.api.bid.BidFailedReason;
import com.zj.zjsdk.api.bid.BidSuccessInfo;
import com.zj.zjsdk.api.bid.IBid;
import com.zj.zjsdk.api.v2.h5.ZJH5Ad;
import com.zj.zjsdk.api.v2.h5.ZJH5AdInteractionListener;
import com.zj.zjsdk.api.v2.h5.ZJH5AdLoadListener;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAd;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdInteractionListener;
import com.zj.zjsdk.api.v2.interstitial.ZJInterstitialAdLoadListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAd;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdInteractionListener;
import com.zj.zjsdk.api.v2.rewarded.ZJRewardedAdLoadListener;
import com.zj.zjsdk.flutter.event.AdEventHandler;
import com.zj.zjsdk.flutter.event.ArgumentParser;
import com.zj.zjsdk.flutter.open.ContentAdActivity;
import com.zj.zjsdk.flutter.open.SplashActivity;
import com.zj.zjsdk.flutter.view.ZJViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.JSONMessageCodec;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

/**
 * ZJSdk Flutter plugin entry.
 */
public class ZJAndroid implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, PluginRegistry.ActivityResultListener {

    /**
     * Static reference to the host Activity, set on attach and reattach and nulled on detach.
     * Every load and show path either returns early or sends an activity-null event when it is
     * null.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity activity = null;
    /**
     * One controller instance shared by every plugin instance. It is filled from call arguments on
     * init and on "onCustomControllerUpdate", then registered with ZjCustomController.
     */
    private static final ProxyCustomController customController = new ProxyCustomController();

    /**
     * Outbound event channel. It is also given to ZJViewFactory, so platform views report their
     * events on the same channel as the ads started here.
     */
    private BasicMessageChannel<Object> sdkMessageChannel;
    private MethodChannel sdkMethodChannel;

    /**
     * Last loaded interstitial, held between load and show. It is null before any load completes,
     * after a load error and after the ad closes, and bid calls do nothing while it is null.
     */
    private ZJInterstitialAd interstitialAd;
    /**
     * In-flight guard, set when a load starts and cleared by either load callback. A second
     * interstitial call while it is set only sends onAdRequesting.
     */
    private boolean isInterstitialAdRequesting = false;
    /**
     * Last loaded rewarded ad. It is cleared when a new load starts, on load error and on close.
     */
    private ZJRewardedAd rewardedAd;
    /**
     * In-flight guard for rewarded loads, with the same rules as isInterstitialAdRequesting.
     */
    private boolean isRewardVideoRequesting = false;


    /**
     * Both channels use the engine's messenger. The message handler ignores anything Dart sends,
     * so sdkMessageChannel is used only to push events outward.
     */
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        sdkMethodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "zj_android/sdk_method");
        sdkMethodChannel.setMethodCallHandler(this);

        sdkMessageChannel = new BasicMessageChannel<>(flutterPluginBinding.getBinaryMessenger(), "zj_android/sdk_message", JSONMessageCodec.INSTANCE);
        sdkMessageChannel.setMessageHandler((message, reply) -> {

        });

        ZJViewFactory.register(flutterPluginBinding.getBinaryMessenger(), flutterPluginBinding.getPlatformViewRegistry(), sdkMessageChannel);
    }

    /**
     * Only the handlers are cleared. The channel fields keep their objects, and the static
     * activity is handled separately by the activity callbacks.
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        sdkMethodChannel.setMethodCallHandler(null);
        sdkMessageChannel.setMessageHandler(null);
    }

    /**
     * Registering as the result listener is what lets splash and content-ad outcomes reach
     * onActivityResult; without it, neither would ever report a close or error.
     */
    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
        activity = activityPluginBinding.getActivity();
        activityPluginBinding.addActivityResultListener(this);
    }

    /**
     * The stored activity is left as it is during a configuration change.
     * onReattachedToActivityForConfigChanges then replaces it and registers the result listener
     * again.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityPluginBinding) {
        activity = activityPluginBinding.getActivity();
        activityPluginBinding.addActivityResultListener(this);
    }

    /**
     * From here on, every load and show call reports an activity-null event, or returns early,
     * until a new activity attaches.
     */
    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes are those that contentAd and splash start their activities with. Any
        // other code is left for other listeners by returning false.
        if (requestCode == ContentAdActivity.REQUEST_CODE) {
            AdEventHandler.onAdClose(this.sdkMessageChannel, AdEventHandler.TYPE.CONTENT_AD);
            return true;
        } else if (requestCode == SplashActivity.REQUEST_CODE) {
            // A null result Intent counts as a normal close. A non-null one counts as an error:
            // "code" defaults to -1 and "msg" falls back to a fixed text when absent. For example,
            // extras {code: 4001} with no msg become onAdError(SPLASH, 4001, fallback text).
            if (data == null) {
                AdEventHandler.onAdClose(this.sdkMessageChannel, AdEventHandler.TYPE.SPLASH);
            } else {
                int code = data.getIntExtra("code", -1);
                String msg = data.getStringExtra("msg");
                if (msg == null) msg = "未知错误";
                AdEventHandler.onAdError(this.sdkMessageChannel, AdEventHandler.TYPE.SPLASH, code, msg);
            }
            return true;
        }

        return false;
    }

    /**
     * Only initWithoutStart, onCustomControllerUpdate, getSdkVersion and the two recommend setters
     * reply on result, and unknown names get notImplemented. The remaining cases report their
     * outcomes, if any, as events over sdkMessageChannel.
     */
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "init": {
                initSdk(call);
                break;
            }
            case "initWithoutStart": {
                boolean isInitSuccess = initWithoutStart(call);
                if (!isInitSuccess) {
                    // Error code "0" covers both failure causes checked in initWithoutStart: no
                    // activity, or a null or empty appId.
                    result.error("0", "初始化失败", "请检查传入的参数");
                } else {
                    result.success("");
                }
                break;
            }
            case "start": {
                start();
                break;
            }
            case "onCustomControllerUpdate": {
                // The SDK-side update runs only after the proxy update returns without throwing.
                // Any throwable from either step is returned to Dart as an error whose code is the
                // exception's simple class name.
                Throwable err = null;
                boolean success = false;
                try {
                    customController.update(call);
                    ZjCustomController.getInstance().update();
                    success = true;
                } catch (Throwable e) {
                    err = e;
                }

                if (success) {
                    result.success("");
                } else {
                    if (err != null) {
                        result.error(err.getClass().getSimpleName(), err.getMessage(), null);
                    }
                }
                break;
            }
            case "getSdkVersion":
                // The SDK version is requested with a null argument and returned to Dart as the
                // method result.
                result.success(ZjSdk.getSdkVersion(null));
                break;
            case "setPersonalRecommend":
                // Only an argument that is exactly Boolean true maps to 0. False, a missing value
                // or a non-boolean value maps to 1, so {"state": true} gives 0 and {} gives 1.
                ZjSdk.setPersonalizedState(Boolean.TRUE.equals(call.argument("state")) ? 0 : 1);
                result.success("");
                break;
            case "setProgrammaticRecommend":
                ZjSdk.setProgrammaticState(Boolean.TRUE.equals(call.argument("state")) ? 0 : 1);
                result.success("");
                break;
            case "splash":
                splash(call);
                break;
            case "contentAd":
                contentAd(call);
                break;
            case "h5Page":
                h5Page(call);
                break;
            case "loadRewardedAd":
                loadRewardedAd(call);
                break;
            case "showRewardedAd":
                showRewardedAd();
                break;
            case "onRewardedAdBidFailed":
                // The bid result applies to whichever rewarded ad is held at this moment. If none
                // is held, onAdBidFailed ignores the call.
                onAdBidFailed(this.rewardedAd, call);
                break;
            case "onRewardedAdBidSuccess":
                onAdBidSuccess(this.rewardedAd, call);
                break;
            case "interstitial":
                interstitial(call);
                break;
            case "showInterstitial":
                showInterstitialAd();
                break;
            case "onInterstitialAdBidFailed":
                onAdBidFailed(this.interstitialAd, call);
                break;
            case "onInterstitialAdBidSuccess":
                onAdBidSuccess(this.interstitialAd, call);
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * Does nothing at all without an activity. Success or failure reaches Dart only as a start
     * event, never as a method result.
     */
    private void start() {
        if (activity == null) return;

        ZjSdk.start(new ZjSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                AdEventHandler.onStartSuccess(sdkMessageChannel);
            }

            @Override
            public void onStartFailed(int code, @Nullable String msg) {
                AdEventHandler.onStartFailed(sdkMessageChannel, code, msg);
            }
        });
    }

    /**
     * Runs the same checks and controller setup as initWithoutStart, but reports through events.
     * An empty appId sends onInitFailed with code 999999, and the SDK's own init outcome is
     * forwarded through the listener below.
     */
    @Deprecated
    private void initSdk(MethodCall call) {
        if (activity == null) return;

        String appId = call.argument("appId");
        if (TextUtils.isEmpty(appId)) {
            AdEventHandler.onInitFailed(this.sdkMessageChannel, 999999, "AppId 为空");
            return;
        }

        // isDebug and age are read with true and 0 passed as their defaults.
        boolean isDebug = ArgumentParser.parse(call, "isDebug", true);
        int age = ArgumentParser.parse(call, "age", 0);

        // The controller is filled from this call before it is set on ZjCustomController, so the
        // SDK already holds the configured values when init runs.
        customController.update(call);
        ZjCustomController.getInstance().setCustomController(customController);

        ZjSdk.init(activity, new ZJConfig.Builder(appId)
                .isDebug(isDebug)
                .age(age)
                .build(), new ZjSdk.ZjSdkInitListener() {
            @Override
            public void initSuccess() {
                AdEventHandler.onInitSuccess(sdkMessageChannel);
            }

            @Override
            public void initFail(int code, @Nullable String msg) {
                AdEventHandler.onInitFailed(sdkMessageChannel, code, msg);
            }
        });
    }

    /**
     * Returns true as soon as the config has been passed to the SDK, without waiting for any
     * result. True therefore means only that an activity existed and appId was non-empty.
     */
    private boolean initWithoutStart(MethodCall call) {
        if (activity == null) {
            return false;
        }

        String appId = call.argument("appId");
        if (TextUtils.isEmpty(appId)) {
            return false;
        }

        boolean isDebug = ArgumentParser.parse(call, "isDebug", true);
        int age = ArgumentParser.parse(call, "age", 0);

        customController.update(call);
        ZjCustomController.getInstance().setCustomController(customController);

        ZjSdk.initWithoutStart(activity, new ZJConfig.Builder(appId)
                .isDebug(isDebug)
                .age(age)
                .build());

        return true;
    }

    /**
     * Silently ignored when there is no activity, because no event is sent. posId and the
     * background extras are passed on even if they are null.
     */
    private void splash(MethodCall call) {
        if (activity == null) return;

        String posId = call.argument("posId");
        String bgResType = call.argument("bgResType");
        String bgResName = call.argument("bgResName");

        // Launched with SplashActivity.REQUEST_CODE. Its outcome comes back through
        // onActivityResult rather than through a listener here.
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.putExtra("posId", posId);
        intent.putExtra("bgResType", bgResType);
        intent.putExtra("bgResName", bgResName);
        activity.startActivityForResult(intent, SplashActivity.REQUEST_CODE);
    }

    /**
     * "type" is read as an Integer and put in the Intent as a boxed value, so a missing type is
     * stored as a null extra instead of failing here.
     */
    private void contentAd(MethodCall call) {
        if (activity == null) return;

        String posId = call.argument("posId");
        Integer adType = call.argument("type");

        Intent intent = new Intent(activity, ContentAdActivity.class);
        intent.putExtra("posId", posId);
        intent.putExtra("type", adType);
        // onActivityResult reports any result for this request code as a close.
        activity.startActivityForResult(intent, ContentAdActivity.REQUEST_CODE);
    }

    /**
     * A null posId or userId is sent as an empty string. The activity is checked both before
     * loading and again in onAdLoaded, because it can detach while the load is pending.
     */
    private void h5Page(MethodCall call) {
        if (activity == null) {
            AdEventHandler.onActivityNullWhenShow(this.sdkMessageChannel, AdEventHandler.TYPE.H5_PAGE);
            return;
        }

        String posId = call.argument("posId");
        String userId = call.argument("userId");

        ZJH5Ad.loadAd(posId == null ? "" : posId, userId == null ? "" : userId, new ZJH5AdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull ZJH5Ad zjH5Ad) {
                zjH5Ad.setInteractionListener(new ZJH5AdInteractionListener() {
                    @Override
                    public void onH5AdShow() {
                        AdEventHandler.onAdShow(sdkMessageChannel, AdEventHandler.TYPE.H5_PAGE);
                    }

                    @Override
                    public void onH5AdClose() {
                        AdEventHandler.onAdClose(sdkMessageChannel, AdEventHandler.TYPE.H5_PAGE);
                    }

                    // H5 ad events are received but not forwarded to Dart.
                    @Override
                    public void onAdEvent(@NonNull String adEvent, @NonNull String adEventData, @Nullable Map<String, Object> extra) {
                    }
                });
                if (activity == null) {
                    AdEventHandler.onActivityNullWhenShow(sdkMessageChannel, AdEventHandler.TYPE.H5_PAGE);
                    return;
                }
                zjH5Ad.show(activity);
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                AdEventHandler.onAdError(sdkMessageChannel, AdEventHandler.TYPE.H5_PAGE, code, msg);
            }
        });
    }

    /**
     * Checks run in a fixed order: the in-flight guard first, then the activity. Only then is the
     * flag set and the previous ad dropped, so a stale ad cannot be shown or bid on during the
     * load. With isPreLoad true, Dart gets onAdLoaded with the eCPM and must call showRewardedAd
     * later; with false, the ad is shown as soon as it loads.
     */
    private void loadRewardedAd(MethodCall call) {
        if (isRewardVideoRequesting) {
            AdEventHandler.onAdRequesting(this.sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
            return;
        }

        if (activity == null) {
            AdEventHandler.onActivityNullWhenLoad(this.sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
            return;
        }

        isRewardVideoRequesting = true;
        this.rewardedAd = null;

        String posId = call.argument("posId");
        String userId = call.argument("userId");
        String extra = call.argument("extra");
        // Both flags are unboxed straight from the arguments, so Dart must send them as non-null
        // booleans.
        boolean videoSoundEnable = call.argument("videoSoundEnable");
        boolean isPreLoad = call.argument("isPreLoad");

        ZJRewardedAd.loadAd(activity, posId, userId, extra, videoSoundEnable, new ZJRewardedAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull ZJRewardedAd zjRewardedAd) {
                // The ad is stored before the flag is cleared and before any show, so
                // showRewardedAd finds it when called here.
                rewardedAd = zjRewardedAd;
                isRewardVideoRequesting = false;
                if (isPreLoad) {
                    AdEventHandler.onAdLoaded(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO, rewardedAd.getECPM());
                } else {
                    showRewardedAd();
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                isRewardVideoRequesting = false;
                AdEventHandler.onAdError(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO, code, msg);
                rewardedAd = null;
            }
        });
    }

    /**
     * Checks the activity, then the ad object, then its validity, and each failure sends its own
     * event. The interaction listener is attached just before show, so it replaces any earlier
     * one.
     */
    private void showRewardedAd() {
        if (activity == null) {
            AdEventHandler.onActivityNullWhenShow(this.sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
            return;
        }

        if (this.rewardedAd == null) {
            AdEventHandler.onAdObjNull(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
            return;
        }

        if (!this.rewardedAd.isValid()) {
            AdEventHandler.onAdInvalid(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
            return;
        }

        this.rewardedAd.setAdInteractionListener(new ZJRewardedAdInteractionListener() {
            @Override
            public void onRewardedAdShow() {
                AdEventHandler.onAdShow(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
            }

            @Override
            public void onRewardedAdClose() {
                AdEventHandler.onAdClose(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
                // Dropping the ad on close means a later show sends onAdObjNull until a new load
                // completes.
                rewardedAd = null;
            }

            @Override
            public void onRewardedAdClick() {
                AdEventHandler.onAdClick(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO);
            }

            @Override
            public void onRewardedAdShowError(int i, @NonNull String s) {
                // A show error is reported but leaves the ad held, unlike a close.
                AdEventHandler.onAdError(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO, i, s);
            }

            @Override
            public void onRewardVerify(@NonNull String s) {
                AdEventHandler.onAdRewardVerify(sdkMessageChannel, AdEventHandler.TYPE.REWARD_VIDEO, s);
            }
        });

        this.rewardedAd.show(activity);
    }

    /**
     * Same flow as loadRewardedAd, with one difference: interstitialAd is not cleared before
     * loading. The earlier ad therefore stays held, and can still be shown or bid on, until this
     * load succeeds or fails.
     */
    private void interstitial(MethodCall call) {
        if (isInterstitialAdRequesting) {
            AdEventHandler.onAdRequesting(this.sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL);
            return;
        }

        if (activity == null) {
            AdEventHandler.onActivityNullWhenLoad(this.sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL);
            return;
        }

        isInterstitialAdRequesting = true;

        String posId = call.argument("posId");
        String userId = call.argument("userId");
        boolean videoSoundEnable = call.argument("videoSoundEnable");
        boolean isPreload = call.argument("isPreLoad");

        ZJInterstitialAd.loadAd(activity, posId, userId, videoSoundEnable, new ZJInterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull ZJInterstitialAd zjInterstitialAd) {
                interstitialAd = zjInterstitialAd;
                isInterstitialAdRequesting = false;
                if (isPreload) {
                    AdEventHandler.onAdLoaded(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL, interstitialAd.getECPM());
                } else {
                    showInterstitialAd();
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                isInterstitialAdRequesting = false;
                AdEventHandler.onAdError(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL, code, msg);
                interstitialAd = null;
            }
        });
    }

    /**
     * Uses the same three checks, in the same order, as showRewardedAd.
     */
    private void showInterstitialAd() {
        if (activity == null) {
            AdEventHandler.onActivityNullWhenShow(this.sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL);
            return;
        }

        if (this.interstitialAd == null) {
            AdEventHandler.onAdObjNull(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL);
            return;
        }

        if (!this.interstitialAd.isValid()) {
            AdEventHandler.onAdInvalid(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL);
            return;
        }

        this.interstitialAd.setAdInteractionListener(new ZJInterstitialAdInteractionListener() {
            @Override
            public void onInterstitialAdClick() {
                AdEventHandler.onAdClick(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL);
            }

            @Override
            public void onInterstitialAdClose() {
                AdEventHandler.onAdClose(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL);
                // Clearing the held ad on close means a repeated showInterstitial sends
                // onAdObjNull.
                interstitialAd = null;
            }

            @Override
            public void onInterstitialAdShow() {
                AdEventHandler.onAdShow(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL);
            }

            @Override
            public void onInterstitialAdShowError(int i, @NonNull String s) {
                AdEventHandler.onAdError(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL, i, s);
            }
        });

        // The reward map is sent as its toString() text, or as an empty string when the map is
        // null.
        this.interstitialAd.setRewardListener(map -> {
            AdEventHandler.onAdRewardVerify(sdkMessageChannel, AdEventHandler.TYPE.INTERSTITIAL, map != null ? map.toString() : "");
        });

        this.interstitialAd.show(activity);
    }

    /**
     * The arguments are cast to Integer. Any throwable raised while building or delivering the
     * info is only logged under "ZjSdk" and is not reported to Dart.
     */
    private void onAdBidSuccess(IBid ad, MethodCall call) {
        if (ad != null) {
            try {
                ad.onBidSuccess(new BidSuccessInfo((Integer) call.argument("ecpm"), (Integer) call.argument("type"), (Integer) call.argument("adn")));
            } catch (Throwable e) {
                Log.e("ZjSdk", "call onBidSuccess() failed", e);
            }
        }
    }

    private void onAdBidFailed(IBid ad, MethodCall call) {
        if (ad != null) {
            try {
                BidFailedReason reason = new BidFailedReason((Integer) call.argument("reason"), (Integer) call.argument("ecpm"));
                reason.setBidType((Integer) call.argument("type"));
                reason.setAdnId((Integer) call.argument("adn"));
                // "ts" arrives as a string. If it is missing, unparsable or "0", ts stays 0 and no
                // timestamp is set; for example, "12345" leads to setTs(12345).
                long ts = 0L;
                try {
                    ts = Long.parseLong((String) call.argument("ts"));
                } catch (Throwable ignore) {

                }
                if (ts != 0L) {
                    reason.setTs(ts);
                }
                reason.setAdUserName((String) call.argument("ad_username"));
                reason.setAdTitle((String) call.argument("ad_title"));
                reason.setAdnMaterialType((Integer) call.argument("adn_material_type"));
                reason.setAdnMaterialUrl((String) call.argument("adn_material_url"));
                // is_show and is_click must arrive as booleans. A missing one throws during
                // unboxing, the outer catch logs it, and onBidFailed is then not called.
                reason.setIsShow((Boolean) call.argument("is_show") ? 1 : 0);
                reason.setIsClick((Boolean) call.argument("is_click") ? 1 : 0);
                ad.onBidFailed(reason);
            } catch (Throwable e) {
                Log.e("ZjSdk", "call onBidFailed() failed", e);
            }
        }
    }
}
