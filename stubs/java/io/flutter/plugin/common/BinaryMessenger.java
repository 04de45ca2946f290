// Stand-in for the Flutter engine's embedding (io.flutter.*, not served): only the members that the
// ad plug-in uses. Messages go to and come from a BinaryMessenger that the host implements.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

/** Carries encoded messages between the platform side and Dart, by channel name. */
public interface BinaryMessenger {

    void send(String channel, ByteBuffer message);

    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** A null handler removes the channel's handler. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
