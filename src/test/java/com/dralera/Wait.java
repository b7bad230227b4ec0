package com.dralera;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds, giving the stand-in server's answers (delivered
 * on the main looper by Retrofit) and image loads time to arrive. */
public final class Wait {

    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached within 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
