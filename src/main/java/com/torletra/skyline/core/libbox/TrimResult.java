/*
 * Carries what Libbox.trimConnections reports: connections closed, whether the trim was skipped
 * and with which code, elapsed milliseconds and the last percent value. Each field is stored in
 * the Go object named by refnum and reached through a native accessor. equals, hashCode and
 * toString each walk all five fields in the same order.
 */
package com.torletra.skyline.core.libbox;

import go.Seq;

import java.util.Arrays;

// TrimResult — результат одного вызова trimConnections.
public final class TrimResult implements Seq.Proxy, NEPacketTunnelHandler {
        static {
                        // Forces Libbox's static initializer, which runs Seq.touch and _init,
                        // before any native method on this class executes.
                        Libbox.touch();
    }

    private final int refnum;

 /**
  * Raises the Go reference for refnum through Seq and returns the same number, letting the caller
  * pass this proxy into native code.
  */
 @Override
public final int incRefnum() {
                        Seq.incGoRef(refnum, this);
                                return refnum;
    }

    /**
     * Создает Java-прокси для существующей ссылки на Go-объект.
     */
    public TrimResult(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

 /**
  * Creates a new Go-side instance from __New. The final refnum is set first so that trackGoRef can
  * register this proxy under it.
  */
 public TrimResult() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();


    // Closed — количество закрытых соединений.
    public final native long getClosed();
    public final native void setClosed(long v);

    // Skipped — true, если сокращение было пропущено.
    public final native boolean getSkipped();
    public final native void setSkipped(boolean v);

    // SkipReason — код причины пропуска.
    public final native long getSkipReason();
    public final native void setSkipReason(long v);

    // ElapsedMs — затраченное время в миллисекундах.
    public final native long getElapsedMs();
    public final native void setElapsedMs(long v);

    // LastPercent — последнее значение процента.
    public final native long getLastPercent();
    public final native void setLastPercent(long v);

    /**
     * Compares field by field and stops at the first difference. refnum is ignored, and a null
     * argument fails instanceof.
     */
    @Override public boolean equals(java.lang.Object o) {
        if (!(o instanceof TrimResult)) {
                        return false;
            }
                TrimResult that = (TrimResult)o;
            if (this.getClosed() != that.getClosed()) {
                            return false;
                }
                        if (this.getSkipped() != that.getSkipped()) {
                            return false;
                }
            if (this.getSkipReason() != that.getSkipReason()) {
                              return false;
                }
            if (this.getElapsedMs() != that.getElapsedMs()) {
                              return false;
                }
            if (this.getLastPercent() != that.getLastPercent()) {
                              return false;
                }
                                    return true;
            }

    @Override public int hashCode() {
                        // Boxes the five values in the order equals checks them, so results that
                        // compare equal also hash equal.
                        return Arrays.hashCode(new java.lang.Object[] {getClosed(), getSkipped(), getSkipReason(), getElapsedMs(), getLastPercent()});
            }

    @Override public java.lang.String toString() {
                        StringBuilder b = new StringBuilder();
                                b.append("TrimResult").append("{");

                        b.append("Closed:").append(getClosed()).append(",");

                         b.append("Skipped:").append(getSkipped()).append(",");

                         b.append("SkipReason:").append(getSkipReason()).append(",");

                             b.append("ElapsedMs:").append(getElapsedMs()).append(",");

            b.append("LastPercent:").append(getLastPercent()).append(",");

            // The closing brace follows a trailing comma, for example
            // TrimResult{Closed:3,Skipped:false,SkipReason:0,ElapsedMs:12,LastPercent:20,}.
            return b.append("}").toString();
                            }
}
