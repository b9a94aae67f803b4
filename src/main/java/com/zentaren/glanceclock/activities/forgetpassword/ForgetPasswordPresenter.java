/*
 * Sends a forgotten-password request through AuthRepository and reports the outcome to the view:
 * success opens the apps screen, and failure passes the error to onError. The repository is
 * created only in onStart, so forgetPassword relies on onStart having run first.
 */
package com.zentaren.glanceclock.activities.forgetpassword;

import com.zentaren.glanceclock.model.AuthRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import strcmp.com.common.domain.ForgetPasswordInfo;

public class ForgetPasswordPresenter extends ForgetPresenterContract.Presenter {

    private AuthRepository model;

    public ForgetPasswordPresenter() {
    }

    @Override
    protected void onStart() {
        model = new AuthRepository();
    }

    @Override
    protected void onStop() {
    }

    @Override
    public void forgetPassword(ForgetPasswordInfo forgetPassword) {
        // Results are moved to the Android main thread before the view is touched, and the
        // subscription is handed to addDisposable.
        addDisposable(model.forgetPassword(forgetPassword).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                        result -> {
                            if (getView() != null) {
                                getView().openApps();
                            }
                        }, err -> {
                            getView().onError(err);
                            err.printStackTrace();
                        }));
    }
}
