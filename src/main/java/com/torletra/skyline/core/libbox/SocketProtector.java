package com.torletra.skyline.core.libbox;

/**
 * Set through Libbox.setSocketProtector. proxySocketProtector wraps a Go-side implementation.
 */
public interface SocketProtector extends NEPacketTunnelHandler {
        // protectSocket защищает сокет с данным файловым дескриптором.
        // Возвращает true при успешной защите.
        boolean protectSocket(int fd);
    }
