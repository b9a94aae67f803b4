/*
 * Declares the verification-code presenter, which takes the code, the email and the new passwords,
 * and the view callback it invokes to open the apps screen.
 */
package com.zentaren.glanceclock.activities.forgetpassword;

import com.zentaren.glanceclock.base.BasePresenter;
import com.zentaren.glanceclock.base.BaseView;

import strcmp.com.common.domain.VerificationCodeInfo;

public class VerificationCodeContract {

    public static abstract class Presenter extends BasePresenter<View> {
        public abstract void forgetPasswordCode(VerificationCodeInfo verificationCode);
    }

    public interface View extends BaseView {
        void openApps();
    }
}
