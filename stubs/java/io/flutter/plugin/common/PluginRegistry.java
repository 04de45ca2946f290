// Stand-in for the Flutter engine's embedding (io.flutter.*, not served): only the members that the
// ad plug-in uses. Messages go to and come from a BinaryMessenger that the host implements.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {

    /** Receives the host activity's onActivityResult; true when it handled the result. */
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
