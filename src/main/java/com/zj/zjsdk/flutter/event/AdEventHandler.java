/*
 * Builds JSON event objects for SDK initialisation, SDK start and ad lifecycle events, and sends
 * each one over a Flutter BasicMessageChannel supplied by the caller. Every method creates a new
 * JSONObject with a "type" number and an "action" string from ACTION, adds event-specific fields
 * such as "code", "msg", "extra" or "viewId", then calls channel.send once. Nothing is stored
 * between calls, so the methods can be called in any order. The shorter overloads forward to a
 * fuller one, with -1 as the default view id or 0 as the default load code.
 */
package com.zj.zjsdk.flutter.event;

import androidx.fragment.app.FragmentActivity;

import io.flutter.plugin.common.BasicMessageChannel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ad event handler.
 */
public class AdEventHandler {

    /**
     * Sends type INIT with the success action and no code or message.
     */
    public static void onInitSuccess(BasicMessageChannel<Object> channel) {
        JSONObject res = new JSONObject();
        // If a put throws JSONException, the empty catch drops it and the object is still sent,
        // holding only the keys put before the failure; every method below follows this pattern.
        try {
            res.put(KEY.TYPE, TYPE.INIT);
            res.put(KEY.ACTION, ACTION.INIT_SUCCESS);
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    /**
     * Failure counterpart of onInitSuccess; code and msg are passed through unchanged.
     */
    public static void onInitFailed(BasicMessageChannel<Object> channel, int code, String msg) {
        JSONObject res = new JSONObject();
        try {
            res.put(KEY.TYPE, TYPE.INIT);
            res.put(KEY.ACTION, ACTION.INIT_FAILED);
            res.put(KEY.CODE, code);
            res.put(KEY.MSG, msg);
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    public static void onAdClose(BasicMessageChannel<Object> channel, int type) {
        // Forwards with viewId -1, which the fuller overload treats as "no view", so the sent
        // event has no viewId key.
        onAdClose(channel,type,-1);
    }

    public static void onAdClose(BasicMessageChannel<Object> channel, int type, int viewId) {
        JSONObject res = new JSONObject();
        try {
            res.put(KEY.TYPE, type);
            // Only positive ids are written: both the -1 default and 0 leave the key out, so a
            // missing viewId means the event is not tied to a view.
            if (viewId > 0) {
                res.put(KEY.VIEW_ID, viewId);
            }
            res.put(KEY.ACTION, ACTION.CLOSE);
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    public static void onAdRewardVerify(BasicMessageChannel<Object> channel, int type, String extra) {
        onAdRewardVerify(channel, type,extra,-1);
    }

    public static void onAdRewardVerify(BasicMessageChannel<Object> channel, int type, String extra, int viewId) {
        JSONObject res = new JSONObject();
        try {
            res.put(KEY.TYPE, type);
            if (viewId > 0) {
                res.put(KEY.VIEW_ID, viewId);
            }
            res.put(KEY.ACTION, ACTION.REWARD_VERIFY);
            // If extra is null, JSONObject.put removes the key instead of storing null, so the
            // event then has no "extra" field.
            res.put(KEY.EXTRA, extra);
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    public static void onAdError(BasicMessageChannel<Object> channel, int type, int code, String msg) {
        onAdError(channel,type,code,msg,-1);
    }

    /**
     * Carries a code and msg supplied by the caller; the helpers further down reuse the same ERROR
     * action with fixed negative codes -2 to -7 to tell their cases apart.
     */
    public static void onAdError(BasicMessageChannel<Object> channel, int type, int code, String msg, int viewId) {
        JSONObject res = new JSONObject();
        try {
            res.put(KEY.TYPE, type);
            if (viewId > 0) {
                res.put(KEY.VIEW_ID, viewId);
            }
            res.put(KEY.ACTION, ACTION.ERROR);
            res.put(KEY.CODE, code);
            res.put(KEY.MSG, msg);
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    public static void onAdLoaded(BasicMessageChannel<Object> channel, int type) {
        // The third argument here is a load code, not a view id, so the default is 0 and loaded
        // events never carry a viewId key.
        onAdLoaded(channel,type,0);
    }

    public static void onAdLoaded(BasicMessageChannel<Object> channel, int type, int code) {
        JSONObject res = new JSONObject();
        try {
            res.put(KEY.TYPE, type);
            res.put(KEY.ACTION, ACTION.LOADED);
            res.put(KEY.CODE, code);
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    public static void onAdClick(BasicMessageChannel<Object> channel, int type) {
        onAdClick(channel,type,-1);
    }

    public static void onAdClick(BasicMessageChannel<Object> channel, int type, int viewId) {
        JSONObject res = new JSONObject();
        try {
            res.put(KEY.TYPE, type);
            if (viewId > 0) {
                res.put(KEY.VIEW_ID, viewId);
            }
            res.put(KEY.ACTION, ACTION.CLICK);
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    public static void onAdShow(BasicMessageChannel<Object> channel, int type) {
        onAdShow(channel, type,-1);
    }

    public static void onAdShow(BasicMessageChannel<Object> channel, int type, int viewId) {
        JSONObject res = new JSONObject();
        try {
            res.put(KEY.TYPE, type);
            if (viewId > 0) {
                res.put(KEY.VIEW_ID, viewId);
            }
            res.put(KEY.ACTION, ACTION.SHOW);
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    /**
     * Same shape as the init events, but with type START (12).
     */
    public static void onStartSuccess(BasicMessageChannel<Object> channel) {
        JSONObject res = new JSONObject();
        try {
            res.put(KEY.TYPE, TYPE.START);
            res.put(KEY.ACTION, ACTION.START_SUCCESS);
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    public static void onStartFailed(BasicMessageChannel<Object> channel, int code, String msg) {
        JSONObject res = new JSONObject();
        try {
            res.put(KEY.TYPE, TYPE.START);
            res.put(KEY.ACTION, ACTION.START_FAILED);
            res.put(KEY.CODE, code);
            res.put(KEY.MSG, msg);
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    /**
     * Reported as an ERROR action with code -2; msg and extra are fixed text rather than values
     * passed in.
     */
    public static void onAdRequesting(BasicMessageChannel<Object> channel, int type) {
        JSONObject res = new JSONObject();
        try {
            res.put(KEY.TYPE, type);
            res.put(KEY.ACTION, ACTION.ERROR);
            res.put(KEY.CODE, -2);
            res.put(KEY.MSG, "加载中");
            res.put(KEY.EXTRA, "忽略重复请求");
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    public static void onAdObjNull(BasicMessageChannel<Object> channel, int type) {
        JSONObject res = new JSONObject();
        try {
            String name;
            // Only REWARD_VIDEO selects the first name; every other type, not just INTERSTITIAL,
            // gets the second, and the chosen name is used in both msg and extra.
            if (type == TYPE.REWARD_VIDEO) {
                name = "激励视频";
            } else {
                name = "插全屏广告";
            }
            res.put(KEY.TYPE, type);
            res.put(KEY.ACTION, ACTION.ERROR);
            res.put(KEY.CODE, -5);
            res.put(KEY.MSG, "请先加载" + name);
            res.put(KEY.EXTRA, name + "对象为空");
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    /**
     * ERROR action with code -6 and fixed msg and extra text.
     */
    public static void onAdInvalid(BasicMessageChannel<Object> channel, int type) {
        JSONObject res = new JSONObject();
        try {
            res.put(KEY.TYPE, type);
            res.put(KEY.ACTION, ACTION.ERROR);
            res.put(KEY.CODE, -6);
            res.put(KEY.MSG, "广告已过期，请重新加载");
            res.put(KEY.EXTRA, "广告无效");
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    public static void onActivityNotFlutterFragmentActivity(BasicMessageChannel<Object> channel, int type, int viewId, String activityName) {
        JSONObject res = new JSONObject();
        try {
            res.put(KEY.TYPE, type);
            if (viewId > 0) {
                res.put(KEY.VIEW_ID, viewId);
            }
            res.put(KEY.ACTION, ACTION.ERROR);
            res.put(KEY.CODE, -7);
            res.put(KEY.MSG, "非FragmentActivity");
            // For example, activityName "MainActivity" gives "class [MainActivity] is not instance
            // of androidx.fragment.app.FragmentActivity. Please make ...", with code -7.
            res.put(KEY.EXTRA, "class [" + activityName + "] is not instance of " + FragmentActivity.class.getName() + ". Please make your MainActivity extends FlutterFragmentActivity.");
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    public static void onActivityNullWhenLoad(BasicMessageChannel<Object> channel, int type) {
        onActivityNullWhenLoad(channel,type,-1);
    }

    /**
     * The load-time and show-time variants differ only in code: -3 here and -4 in
     * onActivityNullWhenShow; msg and extra are identical.
     */
    public static void onActivityNullWhenLoad(BasicMessageChannel<Object> channel, int type, int viewId) {
        JSONObject res = new JSONObject();
        try {
            res.put(KEY.TYPE, type);
            if (viewId > 0) {
                res.put(KEY.VIEW_ID, viewId);
            }
            res.put(KEY.ACTION, ACTION.ERROR);
            res.put(KEY.CODE, -3);
            res.put(KEY.MSG, "Activity无效");
            res.put(KEY.EXTRA, "Activity无效");
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    public static void onActivityNullWhenShow(BasicMessageChannel<Object> channel, int type) {
        onActivityNullWhenShow(channel,type,-1);
    }

    public static void onActivityNullWhenShow(BasicMessageChannel<Object> channel, int type, int viewId) {
        JSONObject res = new JSONObject();
        try {
            res.put(KEY.TYPE, type);
            if (viewId > 0) {
                res.put(KEY.VIEW_ID, viewId);
            }
            res.put(KEY.ACTION, ACTION.ERROR);
            res.put(KEY.CODE, -4);
            res.put(KEY.MSG, "Activity无效");
            res.put(KEY.EXTRA, "Activity无效");
        } catch (JSONException e) {
        }
        channel.send(res);
    }

    /**
     * Numbers sent under the "type" key. They skip 4, 9 and 11 and are not listed in numeric
     * order, so compare against these constants rather than assuming a range; INIT and START are
     * used only by the init and start events.
     */
    public interface TYPE {
        int INIT = 0;
        int SPLASH = 1;
        int REWARD_VIDEO = 2;
        int INTERSTITIAL = 3;
        int BANNER = 5;
        int START = 12;
        int H5_PAGE = 10;
        int NATIVE_EXPRESS = 6;
        int DRAW_AD = 7;
        int CONTENT_AD = 8;
        int TUBE_AD = 13;
    }

    /**
     * Strings sent under the "action" key; note that REWARD_VERIFY goes out as "onAdReward".
     */
    public interface ACTION {
        String ERROR = "onAdError";
        String CLOSE = "onAdClose";
        String CLICK = "onAdClick";
        String LOADED = "onAdLoaded";
        String REWARD_VERIFY = "onAdReward";
        String SHOW = "onAdShow";
        String INIT_SUCCESS = "onInitSuccess";
        String INIT_FAILED = "onInitFailed";
        String START_SUCCESS = "onStartSuccess";
        String START_FAILED = "onStartFailed";
    }

    /**
     * Key names shared by every event this class builds; renaming one changes the keys in every
     * message sent.
     */
    public interface KEY {
        String TYPE = "type";
        String VIEW_ID = "viewId";
        String CODE = "code";
        String MSG = "msg";
        String ACTION = "action";
        String EXTRA = "extra";
    }

}
