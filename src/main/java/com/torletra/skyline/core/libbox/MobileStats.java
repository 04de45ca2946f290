/*
 * Wraps the Go-side status record that Libbox.getMobileStats returns as a Java proxy, with uptime
 * and a running flag read and written through native accessors. Equality, hashing and the text
 * form all read those two values through the getters, so each of them crosses into native code.
 * Two calls can give different results if a setter runs in between.
 */
package com.torletra.skyline.core.libbox;

import go.Seq;

import java.util.Arrays;

public final class MobileStats implements Seq.Proxy, NEPacketTunnelHandler {
    static {
            // Referencing Libbox forces its static initializer to run. That runs Seq.touch and the
            // native _init before any native accessor here can be called.
            Libbox.touch();
    }

    private final int refnum;

    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
                return refnum;
    }

    public MobileStats(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    public MobileStats() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();


    // Uptime — время работы службы.
    public final native long getUptime();
    public final native void setUptime(long v);

    // IsRunning истинно, если служба запущена.
    public final native boolean getIsRunning();
    public final native void setIsRunning(boolean v);


    // Equals сравнивает значения полей.
    @Override public boolean equals(Object o) {
        if (!(o instanceof MobileStats)) {
            return false;
        }
        MobileStats that = (MobileStats)o;
                if (this.getUptime() != that.getUptime()) {
                return false;
            }
            if (this.getIsRunning() != that.getIsRunning()) {
                return false;
                
            }
            return true;
    }

    @Override public int hashCode() {
            return Arrays.hashCode(new Object[] {getUptime(), getIsRunning()});
    }

    @Override public String toString() {
            StringBuilder b = new StringBuilder();
                b.append("MobileStats").append("{");

            b.append("Uptime:").append(getUptime()).append(",");

            b.append("IsRunning:").append(getIsRunning()).append(",");

            return b.append("}").toString();
    }
}
