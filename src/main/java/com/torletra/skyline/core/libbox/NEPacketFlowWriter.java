package com.torletra.skyline.core.libbox;

/**
 * Passed to Libbox.startNEService. proxyNEPacketFlowWriter wraps a Go-side implementation.
 */
public interface NEPacketFlowWriter extends NEPacketTunnelHandler {
        // writePacketToFlow записывает исходящий пакет в поток пакетов.
        void writePacketToFlow(byte[] data, int protocol);
}
