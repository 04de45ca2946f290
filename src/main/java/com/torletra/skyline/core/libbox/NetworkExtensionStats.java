/*
 * Proxy for the record Libbox.getNetworkExtensionStats returns, carrying only the extension's
 * uptime through a native getter and setter.
 */
package com.torletra.skyline.core.libbox;

import go.Seq;

import java.util.Arrays;

public final class NetworkExtensionStats implements Seq.Proxy, NEPacketTunnelHandler {
    static {
            // Touching Libbox runs its static block, so Seq and the native library are initialized
            // before any accessor here is used.
            Libbox.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
                return refnum;
    }

    /**
     * Создает Java-прокси для существующей ссылки на Go-объект.
     */
    public NetworkExtensionStats(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public NetworkExtensionStats() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();


    // Uptime — время работы сетевого расширения.
    public final native long getUptime();
    public final native void setUptime(long v);

    /**
     * Equal when the uptimes match, regardless of which Go object each proxy wraps. Null and other
     * types are rejected by instanceof.
     */
    @Override public boolean equals(Object o) {
        if (!(o instanceof NetworkExtensionStats)) {
            return false;
        }
        NetworkExtensionStats that = (NetworkExtensionStats)o;
                if (this.getUptime() != that.getUptime()) {
                return false;
            }
            return true;
    }

    @Override public int hashCode() {
            return Arrays.hashCode(new Object[] {getUptime()});
    }

    @Override public String toString() {
            StringBuilder b = new StringBuilder();
                b.append("NetworkExtensionStats").append("{");

            // Produces text such as NetworkExtensionStats{Uptime:7,} with a trailing comma.
            b.append("Uptime:").append(getUptime()).append(",");

            return b.append("}").toString();
    }
}
