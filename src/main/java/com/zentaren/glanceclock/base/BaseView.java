package com.zentaren.glanceclock.base;

/**
 * Base view interface
 */
public interface BaseView {

    /**
     * Errors from a presenter are reported back to its view here.
     */
    void onError(Throwable e);
}
