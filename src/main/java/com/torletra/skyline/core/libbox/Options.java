/*
 * Proxy whose tun descriptor and memory limit in megabytes are both stored on the Go side and
 * reached only through native methods. Equality, hashing and the text form are built from those
 * two values.
 */
package com.torletra.skyline.core.libbox;

import go.Seq;

import java.util.Arrays;

// Options — параметры запуска: дескриптор tun и лимит памяти.
public final class Options implements Seq.Proxy, NEPacketTunnelHandler {
    static {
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
    public Options(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Allocates a new Go object and registers it with Seq. The int constructor instead wraps an
     * existing refnum.
     */
    public Options() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();


    // TunFD — дескриптор tun.
    public final native long getTunFD();
    public final native void setTunFD(long v);

    // MemoryLimitInMB — лимит памяти в MB.
    public final native long getMemoryLimitInMB();
    public final native void setMemoryLimitInMB(long v);

    /**
     * Compares TunFD first, then MemoryLimitInMB, returning false at the first mismatch. refnum is
     * not compared, so distinct Go objects holding the same two values are equal.
     */
    @Override public boolean equals(Object o) {
        if (!(o instanceof Options)) {
            return false;
        }
        Options that = (Options)o;
                if (this.getTunFD() != that.getTunFD()) {
                return false;
            }
            if (this.getMemoryLimitInMB() != that.getMemoryLimitInMB()) {
                return false;
                
            }
            return true;
    }

    @Override public int hashCode() {
            // Boxes the two values in the same order equals checks them, so equal options get
            // equal hashes.
            return Arrays.hashCode(new Object[] {getTunFD(), getMemoryLimitInMB()});
    }

    @Override public String toString() {
            StringBuilder b = new StringBuilder();
                b.append("Options").append("{");

            b.append("TunFD:").append(getTunFD()).append(",");

            b.append("MemoryLimitInMB:").append(getMemoryLimitInMB()).append(",");

            return b.append("}").toString();
    }
}
