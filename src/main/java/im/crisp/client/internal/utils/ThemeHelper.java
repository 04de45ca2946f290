/*
 * Gives the chat screen's theme resource id, which is always the same style whatever context is
 * passed.
 */
package im.crisp.client.internal.utils;

import android.content.Context;

import im.crisp.client.R;

/**
 * The theme of the chat screen.
 */
public final class ThemeHelper {

    private ThemeHelper() {
    }

    public static int resolveTheme(Context context) {
        return R.style.CrispChatTheme;
    }
}
