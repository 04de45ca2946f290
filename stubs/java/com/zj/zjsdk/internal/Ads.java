// Stand-in for the ad SDK (com.zj.zjsdk, an ad service that is not rebuilt): only the members that
// the plug-in calls. Loads answer on the main looper; a shown ad reports show, reward where the
// type has one, then close.
package com.zj.zjsdk.internal;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

/** What every stand-in ad shares: main-looper answers, the log, a plain placeholder to show. */
public final class Ads {

    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static final int ERROR_EMPTY_POS_ID = 40001;

    private Ads() {
    }

    public interface Failure {
        void onError(int code, String msg);
    }

    public static void log(String line) {
        Log.i("ZjSdk", line);
    }

    /** Answers a load on the main looper: an empty position id errors, any other loads. */
    public static void load(String kind, String posId, Runnable loaded, Failure failure) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                log(kind + " load failed: empty posId");
                failure.onError(ERROR_EMPTY_POS_ID, "posId is empty");
            } else {
                log(kind + " loaded: " + posId);
                loaded.run();
            }
        });
    }

    /** A solid placeholder with a word on it, in white on the given dark colour. */
    public static TextView placeholder(Context context, String word, int color) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        return view;
    }
}
