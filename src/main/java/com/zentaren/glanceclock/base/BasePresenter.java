/*
 * Binds a presenter to one view between subscribe and unsubscribe: subscribe stores the view,
 * makes a fresh CompositeDisposable and calls onStart, and unsubscribe calls onStop, drops the
 * view and disposes every subscription added since, so it must follow a subscribe.
 */
package com.zentaren.glanceclock.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base abstract presenter
 */
public abstract class BasePresenter<T extends BaseView> {

    private T view;
    private CompositeDisposable disposable;

    protected abstract void onStart();
    protected abstract void onStop();

    public void subscribe(T view) {
        this.view = view;
        disposable = new CompositeDisposable();
        this.onStart();
    }

    public void unsubscribe() {
        this.onStop();
        this.view = null;
        disposable.dispose();
        disposable = null;
    }

    /**
     * Outside a subscribe/unsubscribe pair the container is null and the subscription is silently
     * not tracked.
     */
    protected void addDisposable(Disposable subscription) {
        if (disposable != null)
            disposable.add(subscription);
    }

    protected T getView() {
        return view;
    }
}
