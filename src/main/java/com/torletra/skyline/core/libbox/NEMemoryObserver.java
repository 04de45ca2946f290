package com.torletra.skyline.core.libbox;

/**
 * Registered through Libbox.setNEMemoryObserver. proxyNEMemoryObserver wraps a Go-side
 * implementation.
 */
public interface NEMemoryObserver extends NEPacketTunnelHandler {
    // onMemoryTick получает очередной снимок состояния памяти.
    void onMemoryTick(NEMemorySnapshot snapshot);
}
