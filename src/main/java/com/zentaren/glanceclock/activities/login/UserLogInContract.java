/*
 * Declares the sign-in view callbacks and the presenter events, with bind attaching a view before
 * the presenter's other methods use it.
 */
package com.zentaren.glanceclock.activities.login;

public class UserLogInContract {

    interface View {
        void openApps();

        void showErrorMessage(String localizedMessage);

        void setButtonSignInIsActive(boolean active);
    }

    interface Presenter {
        void bind(View view);

        void onLoginButtonClick(String email, String password);

        void onSignDataTextChange(String email, String password);
    }

}
