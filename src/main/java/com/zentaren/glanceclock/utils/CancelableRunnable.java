/*
 * Wraps a Runnable so it can be switched off: run does nothing after cancel. restart clears the
 * flag and runs at once on the calling thread.
 */
package com.zentaren.glanceclock.utils;

public class CancelableRunnable implements Runnable {

    private Runnable runnable;
    boolean isCanceled = false;

    public CancelableRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (!isCanceled) {
            runnable.run();
        }
    }
    public void cancel(){
        isCanceled = true;
    }
    public void restart() {
        isCanceled = false;
        run();
    }
}
