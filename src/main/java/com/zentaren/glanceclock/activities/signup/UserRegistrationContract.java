/*
 * Pairs the sign-up screen's View, which renders state and navigates, with the Presenter, which
 * receives field edits and the sign-up tap and answers through the View.
 */
package com.zentaren.glanceclock.activities.signup;

public interface UserRegistrationContract {

    interface View {

        void openApps();

        void showErrorMessage(String message);

        void setButtonSignInIsActive(boolean active);
    }

    interface Presenter {

        void bindView(View view);

        void onButtonSignUpClick(String email, String password);

        void onSignDataTextChange(String email, String password);
    }
}
