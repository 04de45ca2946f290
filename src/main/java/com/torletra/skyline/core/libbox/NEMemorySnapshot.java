/*
 * Holds one memory reading delivered to NEMemoryObserver.onMemoryTick: process and heap sizes in
 * megabytes, goroutine and closed-connection counts, a trim skip code, uptime and an action label.
 * The Java object carries only a refnum registered with Seq, and every field sits behind a native
 * getter and setter pair. equals, hashCode and toString read all nine fields in the same order,
 * which keeps the three consistent with each other.
 */
package com.torletra.skyline.core.libbox;

import go.Seq;

import java.util.Arrays;

// NEMemorySnapshot описывает состояние памяти службы в момент снимка.
public final class NEMemorySnapshot implements Seq.Proxy, NEPacketTunnelHandler {
    static {
            Libbox.touch();
    }

    /**
     * Handle to the Go object. It is final so it stays fixed for the proxy's lifetime, and it is
     * the number Seq tracks and incRefnum hands back.
     */
    private final int refnum;

    /**
     * Raises Seq's Go reference for refnum and returns it, so a caller handing this proxy to
     * native code keeps the Go object referenced.
     */
    @Override public final int incRefnum() {
            Seq.incGoRef(refnum, this);
                return refnum;
    }

    /**
     * Создает Java-прокси для существующей ссылки на Go-объект.
     */
    public NEMemorySnapshot(final int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

    /**
     * Allocates a fresh Go object through __New and then tracks it. refnum must be assigned before
     * trackGoRef because the tracker is keyed by it.
     */
    public NEMemorySnapshot() { this.refnum = __New(); Seq.trackGoRef(refnum, this); }
    private static native int __New();


    // PhysFootprintMB — физически используемая память процесса в мегабайтах.
    public final native long getPhysFootprintMB();
    public final native void setPhysFootprintMB(long v);

    // HeapInUseMB — используемая часть кучи в мегабайтах.
    public final native long getHeapInUseMB();
    public final native void setHeapInUseMB(long v);

    // HeapIdleMB — простаивающая часть кучи в мегабайтах.
    public final native long getHeapIdleMB();
    public final native void setHeapIdleMB(long v);

    // HeapReleasedMB — память кучи, возвращенная ОС, в мегабайтах.
    public final native long getHeapReleasedMB();
    public final native void setHeapReleasedMB(long v);

    // GoroutineCount — количество goroutine.
    public final native int getGoroutineCount();
    public final native void setGoroutineCount(int v);

    // Action — действие, выполненное на этом шаге.
    public final native String getAction();
    public final native void setAction(String v);

    // ClosedConns — количество закрытых соединений.
    public final native int getClosedConns();
    public final native void setClosedConns(int v);

    // TrimSkipReason — код причины пропуска сокращения соединений.
    public final native int getTrimSkipReason();
    public final native void setTrimSkipReason(int v);

    // UptimeSeconds — время работы службы в секундах.
    public final native long getUptimeSeconds();
    public final native void setUptimeSeconds(long v);

    /**
     * Compares field values only, never refnum, so two proxies over different Go objects with
     * identical readings are equal. A null or foreign-type argument fails the instanceof check.
     */
    @Override public boolean equals(java.lang.Object o) {
        if (!(o instanceof NEMemorySnapshot)) {
                    return false;
        }
        final NEMemorySnapshot that = (NEMemorySnapshot)o;
              if (this.getPhysFootprintMB() != that.getPhysFootprintMB()) {
            return false;
        }
        if (this.getHeapInUseMB() != that.getHeapInUseMB()) {
            return false;
        }
        if (this.getHeapIdleMB() != that.getHeapIdleMB()) {
            return false;
        }
        if (this.getHeapReleasedMB() != that.getHeapReleasedMB()) {
            return false;
        }
        if (this.getGoroutineCount() != that.getGoroutineCount()) {
            return false;
        }
        // Action is the only reference-typed field, so it gets a null-aware comparison: two nulls
        // match, but null against a string does not.
        final java.lang.String thisAction = this.getAction();
        final java.lang.String thatAction = that.getAction();
        if (thisAction == null) {
            if (thatAction != null) {
                        return false;
            }
        } else {
            if (!thisAction.equals(thatAction)) {
                        return false;
                    }
        }
        if (this.getClosedConns() != that.getClosedConns()) {
            return false;
        }
        if (this.getTrimSkipReason() != that.getTrimSkipReason()) {
            return false;
        }
        if (this.getUptimeSeconds() != that.getUptimeSeconds()) {
            return false;
                }
        return true;
    }

 @Override public int hashCode() {
        // Arrays.hashCode boxes each value and treats a null Action as 0, so snapshots that are
        // equal under the rule above hash alike.
        return Arrays.hashCode(new java.lang.Object[] {getPhysFootprintMB(), getHeapInUseMB(), getHeapIdleMB(), getHeapReleasedMB(), getGoroutineCount(), getAction(), getClosedConns(), getTrimSkipReason(), getUptimeSeconds()});
        }

 @Override public java.lang.String toString() {
        final StringBuilder b = new StringBuilder();
                b.append("NEMemorySnapshot").append("{");

        b.append("PhysFootprintMB:").append(getPhysFootprintMB()).append(",");

        b.append("HeapInUseMB:").append(getHeapInUseMB()).append(",");

        b.append("HeapIdleMB:").append(getHeapIdleMB()).append(",");

        b.append("HeapReleasedMB:").append(getHeapReleasedMB()).append(",");

        b.append("GoroutineCount:").append(getGoroutineCount()).append(",");

        // A null Action prints as the text null.
        b.append("Action:").append(getAction()).append(",");

        b.append("ClosedConns:").append(getClosedConns()).append(",");

        b.append("TrimSkipReason:").append(getTrimSkipReason()).append(",");

        // Every field, including the last, is followed by a comma, so the output ends like
        // UptimeSeconds:42,} .
        b.append("UptimeSeconds:").append(getUptimeSeconds()).append(",");

        return b.append("}").toString();
        }
}
