/*
 * Presenter for sign-up that gates the sign-up button on UserInfoChecker's password check and
 * submits email and password to AuthRepository. bindView must be called first, because it stores
 * the view and creates both helpers that the other methods use.
 */
package com.zentaren.glanceclock.activities.signup;

import com.zentaren.glanceclock.model.AuthRepository;
import com.zentaren.glanceclock.net.utils.UserInfoChecker;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserRegistrationPresenter implements UserRegistrationContract.Presenter {


    private UserRegistrationContract.View view;
    private AuthRepository model;
    private UserInfoChecker userInfoChecker;

    @Override
    public void bindView(UserRegistrationContract.View view) {
        this.view = view;
        model = new AuthRepository();
        userInfoChecker = new UserInfoChecker();
    }

    @Override
    public void onButtonSignUpClick(String email, String password) {
        // The button stays disabled while the request runs and is re-enabled on success and on
        // error, so a repeated tap cannot start a second request in the meantime.
        view.setButtonSignInIsActive(false);
        // Results are observed on the main thread because both callbacks touch Android views.
        model.signUp(email, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        t -> {
                            view.setButtonSignInIsActive(true);
                            view.openApps();
                        },
                        t -> {
                            view.showErrorMessage(t.getMessage());
                            view.setButtonSignInIsActive(true);
                            t.printStackTrace();
                        });
    }

    @Override
    public void onSignDataTextChange(String email, String password) {
        userInfoChecker.isValidEmail(email);
        // Only the outcome of checkPassword decides the button state.
        if (userInfoChecker.checkPassword(password))
            view.setButtonSignInIsActive(true);
        else
            view.setButtonSignInIsActive(false);
    }
}
