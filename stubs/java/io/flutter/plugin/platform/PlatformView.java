// Stand-in for the Flutter engine's embedding (io.flutter.*, not served): only the members that the
// ad plug-in uses. Messages go to and come from a BinaryMessenger that the host implements.
package io.flutter.plugin.platform;

import android.view.View;

/** A native view embedded in the Flutter UI. */
public interface PlatformView {

    View getView();

    void dispose();
}
