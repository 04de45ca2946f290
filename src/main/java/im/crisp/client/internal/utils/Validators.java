/*
 * Static checks on user-supplied avatar, email and phone values. Each check answers null input
 * with null or false rather than throwing, and email and phone are matched against the whole
 * string with Android's built-in patterns.
 */
package im.crisp.client.internal.utils;

import android.util.Patterns;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Checks of the user fields that Crisp accepts.
 */
public final class Validators {

    private Validators() {
    }

    /** The avatar as an http(s) URL, or null when it is not one. */
    public static URL toAvatarUrl(String avatar) {
        if (avatar == null) {
            return null;
        }
        try {
            URL url = new URL(avatar);
            boolean web = "http".equals(url.getProtocol()) || "https".equals(url.getProtocol());
            // A URL with an empty host is rejected as well, so a scheme alone is never enough.
            return web && !url.getHost().isEmpty() ? url : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && Patterns.PHONE.matcher(phone).matches();
    }
}
