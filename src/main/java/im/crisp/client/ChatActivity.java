/*
 * Hosts the chat screen inside a bottom sheet. onCreate checks the configuration, stores the
 * application context, inflates the layout, routes window insets to the overlay and sets up the
 * sheet. The sheet starts hidden and is expanded by a task posted with zero delay, so expansion
 * happens after setup returns. Hiding the sheet finishes the activity, while onStart and onStop
 * report visibility to the lifecycle tracker and to Crisp.
 */
package im.crisp.client;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import im.crisp.client.internal.chat.ChatFragment;
import im.crisp.client.internal.lifecycle.AppLifecycleTracker;
import im.crisp.client.internal.session.LoggingConfig;
import im.crisp.client.internal.store.ConfigStore;
import im.crisp.client.internal.threading.Handlers;
import im.crisp.client.internal.threading.SessionCleaner;
import im.crisp.client.internal.utils.SystemBarsController;
import im.crisp.client.internal.utils.ThemeHelper;

/**
 * 聊天活动 Activity。
 * <p>
 * 承载 {@link ChatFragment}，使用 BottomSheet 模式展示，
 * BottomSheet 被隐藏时关闭 Activity。
 */
public final class ChatActivity extends AppCompatActivity {

    /**
     * Assigned in setupBottomSheet; expandSheet requires that setup has already run.
     */
    private BottomSheetBehavior<FrameLayout> bottomSheet;

    /**
     * 检查 SDK 是否已配置，未配置则直接 finish。
     */
    private void checkConfigured() {
        ConfigStore configStore = ConfigStore.getInstance(getApplicationContext());
        // When no website ID is stored, finish only schedules teardown, so the rest of onCreate
        // still runs.
        if (configStore.getWebsiteId() == null) {
            Log.e("CRISP", "Crisp ChatBox SDK has not been configured yet. Please make sure to call Crisp.configure(String websiteID) first!");
            finish();
        }
    }

    /**
     * 展开 BottomSheet。
     */
    private void expandSheet() {
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * 添加聊天 Fragment。
     */
    private void showChatFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        ChatFragment chatFragment = new ChatFragment();
        // Added only when there is no saved state. After recreation the fragment manager restores
        // the existing fragment, and a second add would stack a duplicate.
        fragmentManager.beginTransaction().add(R.id.crisp_sdk_fragment_content_placeholder, chatFragment, null).commit();
    }

    /**
     * 静态方法：展开聊天界面。
     *
     * @param activity 当前 ChatActivity 实例
     */
    public static void expand(ChatActivity activity) {
        activity.expandSheet();
    }

    /**
     * 设置底部弹窗（BottomSheet）。
     * <p>
     * 初始为隐藏状态；被拖拽隐藏时关闭聊天界面。
     */
    public void setupBottomSheet() {
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.crisp_sdk_bottomsheet));
        // Because the sheet starts hidden and skips the collapsed state, it moves straight between
        // hidden and expanded and never stops at the peek height.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheet.setSkipCollapsed(true);

        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float slideOffset) {
                // 无操作
            }

            @Override
            public void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Any route to the hidden state, such as a downward drag, closes the activity.
                    // Zero animations suppress the exit transition.
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });

        // 通过 Handlers 投递任务，延迟为 0
        Handlers.postDelayed(() -> expand(this), 0L);
    }

    // ========== Lifecycle ==========

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These run before super.onCreate; Crisp.initialize keeps only the application context.
        checkConfigured();
        Crisp.initialize(this);
        LoggingConfig.setEnabled(true);

        super.onCreate(savedInstanceState);

        setTheme(ThemeHelper.resolveTheme(this));
        setContentView(R.layout.crisp_sdk_activity_chat);

        View overlay = findViewById(R.id.crisp_sdk_overlay);
        SystemBarsController systemBarsController = new SystemBarsController(getWindow());
        ViewCompat.setOnApplyWindowInsetsListener(overlay, systemBarsController);
        ViewCompat.requestApplyInsets(overlay);
        setupBottomSheet();

        // 首次创建时添加聊天 Fragment
        if (savedInstanceState == null) {
            showChatFragment();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLifecycleTracker.start(getApplicationContext());
        // Sets Crisp's started flag, then delivers any helpdesk article or search that was
        // deferred while no activity was visible.
        Crisp.handleStart(this);
    }

    @Override
    public void onStop() {
        // Runs in the reverse order of onStart: Crisp clears its started flag and SessionCleaner
        // before the tracker stops.
        Crisp.handleStop(this);
        AppLifecycleTracker.stop(getApplicationContext());
        super.onStop();
    }
}
