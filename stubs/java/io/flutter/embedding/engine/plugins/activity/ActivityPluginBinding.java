// Stand-in for the Flutter engine's embedding (io.flutter.*, not served): only the members that the
// ad plug-in uses. Messages go to and come from a BinaryMessenger that the host implements.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import io.flutter.plugin.common.PluginRegistry;

/** The host activity, as the engine hands it to an ActivityAware plug-in. */
public interface ActivityPluginBinding {

    Activity getActivity();

    void addActivityResultListener(PluginRegistry.ActivityResultListener listener);
}
