package com.torletra.skyline.core.libbox;

// Общий базовый интерфейс для объектов, передаваемых между Java и Go.
public interface NEPacketTunnelHandler {
}
