/*
 * Shows a splash ad over an optional launch background and finishes with an activity result when
 * the ad closes or fails. onCreate builds a root view with a full-size container, may add an image
 * chosen by the intent's resource type and name, then loads the ad and shows it in that container.
 * Load or show errors record code and msg and finish at once, while a close clears msg so the
 * result carries no data. The flags isClicked, isPaused and isClosed delay the finish when the
 * activity is paused after a click, so it ends in onResume instead of in the background.
 */
package com.zj.zjsdk.flutter.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdInteractionListener;
import com.zj.zjsdk.api.v2.splash.ZJSplashAdLoadListener;

public class SplashActivity extends Activity {

    public static final String KEY_POS_ID = "posId";
    public static final String KEY_BG_RES_TYPE = "bgResType";
    public static final String KEY_BG_RES_NAME = "bgResName";
    public static final int REQUEST_CODE = 1001;

    private int code = 0;
    private String msg;
    /**
     * isClicked is set by the click callback, isPaused only by onPause after a click, and isClosed
     * by the close callback; onResume reads the last two to decide whether a close is still
     * pending.
     */
    private boolean isClicked, isPaused, isClosed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout rootView = new FrameLayout(this);
        FrameLayout container = new FrameLayout(this);
        rootView.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(rootView);
        final String posId = getIntent().getStringExtra(KEY_POS_ID);
        String bgResType = getIntent().getStringExtra(KEY_BG_RES_TYPE);
        String bgResName = getIntent().getStringExtra(KEY_BG_RES_NAME);
        // Accepts "default" with any name, or "mipmap"/"drawable" with a non-empty name; any other
        // type, including null, skips the background. Because the equals calls start from the
        // literals, bgResType is non-null inside this branch.
        if ("default".equals(bgResType) || (("mipmap".equals(bgResType) || "drawable".equals(bgResType)) && !TextUtils.isEmpty(bgResName))) {
            // "default" is mapped to the drawable named launch_background.
            if (bgResType.equals("default")) {
                bgResType = "drawable";
                bgResName = "launch_background";
            }
            int launchBackgroundId = getResources().getIdentifier(bgResName, bgResType, getApplication().getPackageName());
            // getIdentifier returns 0 for a missing resource; no image is then added and the ad
            // shows over an empty container.
            if (launchBackgroundId != 0) {
                ImageView bgImageView = new ImageView(this);
                bgImageView.setImageResource(launchBackgroundId);
                bgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                bgImageView.setVisibility(View.VISIBLE);
                container.addView(bgImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        }
        ZJSplashAd.loadAd(this, posId, new ZJSplashAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull ZJSplashAd zjSplashAd) {
                zjSplashAd.setAdInteractionListener(new ZJSplashAdInteractionListener() {
                    @Override
                    public void onSplashAdShow() {
                    }

                    @Override
                    public void onSplashAdClick() {
                        setClicked(SplashActivity.this, true);
                    }

                    @Override
                    public void onSplashAdClose() {
                        setClosed(SplashActivity.this, true);
                        setMsg(SplashActivity.this, null);
                        // When the activity is paused after a click, finishing is left to
                        // onResume; otherwise it finishes now.
                        if (!getPaused(SplashActivity.this)) {
                            triggerJump(SplashActivity.this);
                        }
                    }

                    @Override
                    public void onSplashAdShowError(int code, @NonNull String msg) {
                        setCode(SplashActivity.this, code);
                        setMsg(SplashActivity.this, msg);
                        triggerJump(SplashActivity.this);
                    }
                });
                zjSplashAd.show(container);
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                setCode(SplashActivity.this, code);
                setMsg(SplashActivity.this, msg);
                triggerJump(SplashActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed, so the user cannot dismiss the splash with the back key; only the
            // ad callbacks or onResume end it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause with no prior click, such as the screen turning off, is not recorded, so a close
        // that arrives during it still finishes immediately.
        if (isClicked) {
            isPaused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Trace: a click, then onPause sets isPaused, then the close arrives while paused and
        // skips the jump, then onResume sees both flags and finishes. A resume without a close
        // clears isPaused, so a later close finishes at once.
        if (isPaused && isClosed) {
            jump();
        } else {
            isPaused = false;
        }
    }

    /**
     * Sets RESULT_OK, with code and msg in the data intent only when msg is non-empty, then
     * finishes; a close reaches here with msg already cleared, so its result has no data.
     */
    private synchronized void jump() {
        Intent intent = null;
        if (!TextUtils.isEmpty(msg)) {
            intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("msg", msg);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static boolean getPaused(SplashActivity activity) {
        return activity.isPaused;
    }

    public static void setCode(SplashActivity activity, int code) {
        activity.code = code;
    }

    public static void setClicked(SplashActivity activity, boolean clicked) {
        activity.isClicked = clicked;
    }

    public static void setClosed(SplashActivity activity, boolean closed) {
        activity.isClosed = closed;
    }

    public static void setMsg(SplashActivity activity, String msg) {
        activity.msg = msg;
    }

    public static void triggerJump(SplashActivity activity) {
        activity.jump();
    }

}
