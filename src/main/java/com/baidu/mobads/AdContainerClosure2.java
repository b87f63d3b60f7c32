/*
 * Runs ad loading on this worker thread, then posts the loaded ad to the main looper, where the
 * container's state string gates whether it is displayed. Load and display failures are reported
 * to the container with different messages.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Loads an ad in the background and hands it to the container on the main thread. */
class AdContainerClosure2 extends Thread {
    final AdContainer container;
    final Context context;
    final int height;
    final int width;

    /**
     * The order here is width then height; both are kept unchanged for the main-thread display
     * call.
     */
    AdContainerClosure2(AdContainer c, Context ctx, int w, int h) {
        this.container = c;
        this.context = ctx;
        this.width = w;
        this.height = h;
    }

    public void run() {
        try {
            // Both calls run off the main thread; an exception from either skips the post entirely
            // and is reported as an internal error.
            final Ad ad = this.container.c.d(this.context, this.container.c.f(this.context));
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    // The check and the update both run on the main thread, so any later post
                    // finds the state no longer "init" and does nothing.
                    if ("init".equals(AdContainerClosure2.this.container.a)) {
                        AdContainerClosure2.this.container.a = "loadFinished";
                        try {
                            AdContainerClosure2.this.container.a(AdContainerClosure2.this.width, AdContainerClosure2.this.height, ad);
                        } catch (Exception e) {
                            // The state has already moved to "loadFinished", so a display failure
                            // does not reopen the container for another load.
                            AdContainerClosure2.this.container.a(e, "ad can not be displayed");
                        }
                    }
                }
            });
        } catch (Exception e) {
            this.container.a(e, "Internal Error");
        }
    }
}
