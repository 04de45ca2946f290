// Stand-in for gomobile's go.Seq, the Java half of the Go core's bridge (libgojni cannot be had).
// It loads the stand-in native library built from stubs/jni/gojni.c and keeps the Java proxies
// that hold Go references, by refnum.
package go;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Seq {

    /** A Java object that stands for a Go object, named by its refnum. */
    public interface Proxy {
        int incRefnum();
    }

    private static final Map<Integer, Proxy> tracked = new ConcurrentHashMap<>();

    static {
        System.loadLibrary("gojni");
    }

    private Seq() {
    }

    /** Forces the class, and with it the native library, to load. */
    public static void touch() {
    }

    /** Keeps the proxy for refnum while Java holds it. */
    public static void trackGoRef(int refnum, Proxy proxy) {
        // Proxies stay in this map for good, while gomobile's Seq releases the Go reference once
        // the proxy is garbage collected.
        tracked.put(refnum, proxy);
    }

    /** Go holds the number again: the proxy stays tracked. */
    public static void incGoRef(int refnum, Proxy proxy) {
        tracked.putIfAbsent(refnum, proxy);
    }
}
