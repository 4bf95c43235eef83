/*
 * Runnable whose work can be swapped or cleared after creation; running with no delegate does
 * nothing.
 */
package com.DraleRel.utils;

public class DelegateRunnable implements Runnable {
    private Runnable delegate;

    @Override
    public void run() {
        if (delegate != null) {
            delegate.run();
        }
    }

    public void setDelegate(Runnable delegate) {
        this.delegate = delegate;
    }
}
