/*
 * Sends the entered password data through AuthRepository and, on the main thread, tells the view
 * to open the apps screen on success or report the error on failure.
 */
package com.zentaren.glanceclock.activities.changepassword;

import com.zentaren.glanceclock.model.AuthRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;

import strcmp.com.common.domain.ChangePasswordInfo;

public class ChangePasswordPresenter extends ChangePasswordContract.Presenter {
    /**
     * Assigned only in onStart, so changePassword relies on onStart having run first.
     */
    private AuthRepository model;

    @Override
    public void changePassword(ChangePasswordInfo password) {
        addDisposable(model.changePassword(password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // The view may be detached by the time the result arrives, hence the null
                    // check on both paths.
                    if (getView() != null) getView().openApps();
                }, err -> {
                    if (getView() != null) getView().onError(err);
                    err.printStackTrace();
                }));
       
    }



    @Override
    protected void onStart() {
        model = new AuthRepository();

    }

    @Override
    protected void onStop() {

    }

}
