/*
 * Drives sign-in: it turns the sign-in button on or off from password checks as the user types,
 * and on a click it disables the button, signs in through AuthRepository and reports success or
 * failure to the bound view. bind must be called before the other methods, since each of them uses
 * the stored view.
 */
package com.zentaren.glanceclock.activities.login;

import com.zentaren.glanceclock.model.AuthRepository;
import com.zentaren.glanceclock.net.utils.UserInfoChecker;

import io.reactivex.android.schedulers.AndroidSchedulers;

import strcmp.com.common.domain.SignInInfo;

public class UserLogInPresenter implements UserLogInContract.Presenter {

    private UserLogInContract.View view;
    private AuthRepository model = new AuthRepository();
    private final UserInfoChecker userInfoChecker = new UserInfoChecker();

    @Override
    public void bind(UserLogInContract.View view) {
        this.view = view;
    }

    @Override
    public void onLoginButtonClick(String email, String password) {
        login(email, password);
    }

    private void login(String email, String password) {
        SignInInfo signInInfo = new SignInInfo();
        signInInfo.setEmail(email);
        signInInfo.setPassword(password);
        // The button stays disabled for the whole request, so repeated taps do not start a second
        // sign-in; both callbacks turn it back on.
        view.setButtonSignInIsActive(false);

        model.signIn(signInInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((cookies) -> {
                    if (view != null) {
                        view.openApps();
                        view.setButtonSignInIsActive(true);
                    }
                }, err -> {
                    view.showErrorMessage(err.getLocalizedMessage());
                    err.printStackTrace();
                    view.setButtonSignInIsActive(true);
                });
    }

    @Override
    public void onSignDataTextChange(String email, String password) {
        userInfoChecker.isValidEmail(email);
        // The button follows checkPassword: true enables it, false disables it.
        if(userInfoChecker.checkPassword(password)){
            view.setButtonSignInIsActive(true);
        } else {
            view.setButtonSignInIsActive(false);
        }
    }
}
