/*
 * When constructed, turns off the window's fitting to system windows so content draws edge to
 * edge. As an insets listener, it then pads the view it receives by the system bar insets.
 * setPadding replaces any padding the view had, and the insets are returned unchanged, so they are
 * not consumed and still reach the view's children.
 */
package im.crisp.client.internal.utils;

import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Lets the chat screen draw behind the system bars and keeps the view it is hooked to clear of
 * them.
 */
public final class SystemBarsController implements OnApplyWindowInsetsListener {

    public SystemBarsController(Window window) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return insets;
    }
}
