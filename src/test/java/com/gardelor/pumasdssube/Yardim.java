package com.gardelor.pumasdssube;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

/** Drives the app's screens from the tests: waits on the main looper and answers modal dialogs. */
public class Yardim {
    /** Wall-clock milliseconds; Robolectric fakes System.currentTimeMillis in test code. */
    public static long simdi() { return java.time.Instant.now().toEpochMilli(); }

    /** Runs the main looper until the supplier gives a non-null, non-false value. */
    public static <T> T bekle(Supplier<T> kosul) throws InterruptedException {
        long son = simdi() + 20000;
        while (simdi() < son) {
            shadowOf(Looper.getMainLooper()).idle();
            T deger = kosul.get();
            if (deger != null && !Boolean.FALSE.equals(deger)) return deger;
            Thread.sleep(10);
        }
        fail("beklenen durum olmadı");
        return null;
    }

    /**
     * Answers the app's modal waits from a helper thread: each step is posted to the main looper,
     * where it runs inside the app's nested loop, and is posted again until it returns true.
     */
    @SafeVarargs
    public static Thread yanitla(Callable<Boolean>... adimlar) {
        Handler ana = new Handler(Looper.getMainLooper());
        Thread thr = new Thread(() -> {
            try {
                for (Callable<Boolean> adim : adimlar) {
                    long son = simdi() + 20000;
                    AtomicBoolean tamam = new AtomicBoolean(false);
                    while (!tamam.get() && simdi() < son) {
                        CountDownLatch bitti = new CountDownLatch(1);
                        ana.post(() -> {
                            try { tamam.set(adim.call()); } catch (Exception e) { throw new AssertionError(e); } finally { bitti.countDown(); }
                        });
                        bitti.await(20, TimeUnit.SECONDS);
                        if (!tamam.get()) Thread.sleep(20);
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        thr.setDaemon(true);
        thr.start();
        return thr;
    }
}
