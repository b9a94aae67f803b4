/*
 * Submits a verification code with a new password through AuthRepository, stores the returned
 * access token, then asks the view to open the apps screen. The repository is created in onStart,
 * which must run before forgetPasswordCode.
 */
package com.zentaren.glanceclock.activities.forgetpassword;

import com.zentaren.glanceclock.model.AuthRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import strcmp.com.common.domain.VerificationCodeInfo;

public class VerificationCodePresenter extends VerificationCodeContract.Presenter{
    private AuthRepository model;

    @Override
    protected void onStart() {
        model = new AuthRepository();
    }

    @Override
    protected void onStop() {

    }

    @Override
    public void forgetPasswordCode(VerificationCodeInfo verificationCode) {
        // Callbacks run on the main thread, and the subscription is handed to addDisposable.
        addDisposable(model.forgerPasswordCode(verificationCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    model.saveAuthToken(result.getAccessToken());
                    // If the view was detached while the request ran, the token is still stored
                    // but navigation is skipped.
                    if (getView() != null) {
                        getView().openApps();
                    }
                }, throwable -> getView().onError(throwable)
                ));
    }
}
