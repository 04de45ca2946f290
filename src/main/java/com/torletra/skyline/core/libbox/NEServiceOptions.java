/*
 * Proxy for a Go record with one field, a memory limit in megabytes, reached only through native
 * accessors. Equality, hashing and the text form are built from that single value.
 */
package com.torletra.skyline.core.libbox;

import go.Seq;

import java.util.Arrays;

// NEServiceOptions — параметры запуска службы NE.
public final class NEServiceOptions implements Seq.Proxy, NEPacketTunnelHandler {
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
    public NEServiceOptions(final int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Creates a new Go-side instance through __New, whereas the int constructor above adopts an
     * existing refnum. Both constructors register the proxy with Seq.
     */
    public NEServiceOptions() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();


    // MemoryLimitInMB — лимит памяти в MB.
    public final native long getMemoryLimitInMB();
    public final native void setMemoryLimitInMB(long v);

    @Override public boolean equals(java.lang.Object o) {
        if (!(o instanceof NEServiceOptions)) {
                return false;
            }
        final NEServiceOptions that = (NEServiceOptions)o;
                if (this.getMemoryLimitInMB() != that.getMemoryLimitInMB()) {
                    return false;
                }
            return true;
        }

 /**
  * Hashes a one-element array, matching equals, which also looks only at MemoryLimitInMB. For a
  * limit of 512 the result is 31 + Long.hashCode(512) = 543.
  */
 @Override public int hashCode() {
            return Arrays.hashCode(new java.lang.Object[] {getMemoryLimitInMB()});
            }

 @Override public java.lang.String toString() {
            final StringBuilder b = new StringBuilder();
                b.append("NEServiceOptions").append("{");

            b.append("MemoryLimitInMB:").append(getMemoryLimitInMB()).append(",");

            return b.append("}").toString();
            }
}
