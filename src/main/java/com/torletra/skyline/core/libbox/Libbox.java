package com.torletra.skyline.core.libbox;

import go.Seq;

/**
 * Entry point to the native library. Every member is static, and each proxy class calls touch()
 * from its own static block, so this class and the native side are set up before first use.
 */
public abstract class Libbox {
    
    static {
            Seq.touch(); // убедиться, что go.Seq инициализирован
            _init();
    }
    
    private Libbox() {} // запрещает создание экземпляров и наследование
    
    /**
     * Runs once, from the static block, after go.Seq is set up.
     */
    private static native void  _init();


    /** Закрывает простаивающие соединения. */
    public static native void closeIdleConnections();
    
    /** Принудительно запускает сборку мусора в Go-среде. */
    public static native void forceGC();
    
    /**
     * Форматирует целое число байтов в строку.
     *
     * @param bytes Целое число байтов.
     * @return Строковое представление.
     */
    public static native String formatBytes(long bytes);
    
    /** Возвращает неиспользуемую память Go-среды операционной системе. */
    public static native void freeOSMemory();
    
    /** Возвращает снимок состояния службы. */
    public static native MobileStats getMobileStats();

    
    /** getNetworkExtensionStats возвращает снимок статистики сетевого расширения. */
    public static native NetworkExtensionStats getNetworkExtensionStats();
    
    /** Возвращает версию libbox. */
    public static native String getVersion();
    
    /** Возвращает true, если сетевое расширение запущено. */
    public static native boolean isNetworkExtensionRunning();
    
    /** Возвращает true, если служба запущена. */
    public static native boolean isServiceRunning();
    
    /** resetNetwork сбрасывает сетевой стек ядра. */
    public static native void resetNetwork() throws Exception;
    
    /** Передает сырой пакет в ядро. */
    public static native void sendPacketToCore(byte[] data, int protocol);
    
    /** Регистрирует наблюдатель памяти. */
    public static native void setNEMemoryObserver(NEMemoryObserver observer);
    
    /** Задает обратный вызов защиты сокетов. */
    public static native void setSocketProtector(SocketProtector protector);
    
    /** Запускает ядро с заданной конфигурацией и дескриптором tun. */
    public static native void start(String configJSON, long tunFD, String baseDir, String tempDir, boolean debug, long rxMemLimitMB, String defaultNetwork, boolean isExpensive, long isConstrained) throws Exception;
    /**
     * Unlike start, this takes only the configuration bytes and no tun descriptor.
     */
    public static native void startFromConfigBytes(byte[] configJSON) throws Exception;
    
    /** Запускает ядро из JSON-конфигурации и дескриптора tun. */
    public static native void startFromJsonConfig(byte[] data, long tunFD) throws Exception;
    
    /** Запускает службу NE; исходящие пакеты передаются через writer. */
    public static native void startNEService(byte[] configJSON, NEPacketFlowWriter writer) throws Exception;

    /** Запускает сетевое расширение из JSON-конфигурации. */
    public static native void startNetworkExtensionFromJsonConfig(byte[] configJSON, NEPacketTunnelHandler handler) throws Exception;
    
    /** stop останавливает работающую службу. */
    public static native void stop() throws Exception;
    
    /** Останавливает сетевое расширение. */
    public static native void stopNetworkExtension() throws Exception;
    
    /** Останавливает сетевое расширение без выброса исключения. */
    public static native void stopNetworkExtensionSafely();

    /** Останавливает службу NE. */
    public static native void stopNEService() throws Exception;
    
    /** stopService останавливает службу. */
    public static native void stopService();
    
    /** Переключает выбранный узел в группе. */
    public static native void switchNode(String groupTag, long nodeIndex, String groupType, String nodeTag) throws Exception;
    
    /** Закрывает часть соединений и возвращает результат. */
    public static native TrimResult trimConnections(long targetPercent);
    
    /**
     * Has no body. Calling it only forces class initialization, so the static block has run before
     * the caller's first native call.
     */
    public static void touch() {
    }


    /**
     * Java handle to a Go-side SocketProtector identified by refnum. protectSocket forwards to
     * that Go object.
     */
    public static final class proxySocketProtector implements Seq.Proxy, SocketProtector {
        private final int refnum;
        
        /**
         * Raises the Go-side reference count for refnum before returning it, so the Go object
         * stays alive while Go holds the number again.
         */
        @Override public final int incRefnum() {
                Seq.incGoRef(refnum, this);
                return refnum;
            }
            
        /**
         * trackGoRef ties the Go object's lifetime to this proxy. Build one only for a refnum
         * received from Go.
         */
        public proxySocketProtector(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

        @Override public native boolean protectSocket(int fd);
        
    }




    /**
     * Has no methods because NEPacketTunnelHandler declares none. It only holds the Go reference.
     */
    public static final class proxyNEPacketTunnelHandler implements Seq.Proxy, NEPacketTunnelHandler {
        private final int refnum;
        
        @Override public final int incRefnum() {
                Seq.incGoRef(refnum, this);
                return refnum;
            }
            
        public proxyNEPacketTunnelHandler(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

        
    }




    /**
     * Uses the same refnum scheme as proxySocketProtector. writePacketToFlow forwards to the Go
     * object.
     */
    public static final class proxyNEPacketFlowWriter implements Seq.Proxy, NEPacketFlowWriter {
        private final int refnum;
        
        @Override public final int incRefnum() {
                Seq.incGoRef(refnum, this);
                return refnum;
            }
            
        public proxyNEPacketFlowWriter(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

        @Override public native void writePacketToFlow(byte[] data, int protocol);
        
    }




    /**
     * Uses the same refnum scheme. onMemoryTick passes the snapshot proxy to the Go object.
     */
    public static final class proxyNEMemoryObserver implements Seq.Proxy, NEMemoryObserver {
        private final int refnum;
        
        @Override public final int incRefnum() {
                Seq.incGoRef(refnum, this);
                return refnum;
            }
            
        public proxyNEMemoryObserver(int refnum) { this.refnum = refnum; Seq.trackGoRef(refnum, this); }

        @Override public native void onMemoryTick(NEMemorySnapshot snapshot);
        
    }


}
