/*
 * Hosts a content ad in a full-screen FrameLayout and returns to the caller with an activity
 * result when the ad load fails or the user presses back. onCreate creates the container and posts
 * onViewCreated, which loads the ad for the intent's position id and type and shows it into that
 * container. The error callback records code and msg, then calls jump. jump sets RESULT_OK, adding
 * an intent with code and msg only when msg is non-empty, and finishes.
 */
package com.zj.zjsdk.flutter.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zj.zjsdk.api.v2.contentad.ZJContentAd;
import com.zj.zjsdk.api.v2.contentad.ZJContentAdLoadListener;

public class ContentAdActivity extends AppCompatActivity {

    public static final String KEY_POS_ID = "posId";
    public static final String KEY_TYPE = "type";
    public static final int REQUEST_CODE = 1002;

    private int contentId;
    private int code = 0;
    private String msg;
    private boolean isClosed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(ContentAdActivity.this);
        // The generated id is kept in contentId because showAd receives the container by its id,
        // not by reference.
        frameLayout.setId(contentId = View.generateViewId());
        setContentView(frameLayout);
        // Posting moves the load to a later pass of the main thread, after setContentView has
        // installed the container.
        frameLayout.post(this::onViewCreated);
    }

    private void onViewCreated() {
        final String posId = getIntent().getStringExtra(KEY_POS_ID);
        // The type extra is clamped to 0..3: 7 becomes 3, -1 becomes 0, and a missing extra gives
        // 0.
        final int type = Math.max(0, Math.min(3, getIntent().getIntExtra(KEY_TYPE, 0)));
        ZJContentAd.loadAd(posId, type, new ZJContentAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull ZJContentAd zjContentAd) {
                zjContentAd.showAd(ContentAdActivity.this, getContentId(ContentAdActivity.this));
            }

            @Override
            public void onError(int code, @NonNull String msg) {
                setCode(ContentAdActivity.this, code);
                setMsg(ContentAdActivity.this, msg);
                triggerJump(ContentAdActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clearing msg makes jump return RESULT_OK with no data intent, even if an error code
            // was recorded earlier.
            msg = null;
            jump();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The isClosed check and synchronized together mean a back press and a load error arriving
     * close together set the result and finish only once.
     */
    private synchronized void jump() {
        if (isClosed) {
            return;
        }
        isClosed = true;
        Intent intent = null;
        if (!TextUtils.isEmpty(msg)) {
            intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("msg", msg);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public static int getContentId(ContentAdActivity activity) {
        return activity.contentId;
    }

    public static void setCode(ContentAdActivity activity, int code) {
        activity.code = code;
    }

    public static void setMsg(ContentAdActivity activity, String msg) {
        activity.msg = msg;
    }

    public static void triggerJump(ContentAdActivity activity) {
        activity.jump();
    }

}
