package com.fenrorex.asmack.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolFactory {
    private static ExecutorService mNormalPool;

    /**
     * One pool shared by the whole process, created on first use.
     */
    public static synchronized ExecutorService getNormalPool() {
        if (mNormalPool == null) {
            mNormalPool = Executors.newCachedThreadPool();
        }
        return mNormalPool;
    }
}
