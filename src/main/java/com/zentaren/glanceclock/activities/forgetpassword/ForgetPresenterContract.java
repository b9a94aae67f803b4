/*
 * Pairs the forgotten-password presenter, typed to this View through BasePresenter, with the view
 * callback it calls after a successful request.
 */
package com.zentaren.glanceclock.activities.forgetpassword;

import com.zentaren.glanceclock.base.BasePresenter;
import com.zentaren.glanceclock.base.BaseView;

import strcmp.com.common.domain.ForgetPasswordInfo;

public class ForgetPresenterContract {

    public static abstract class Presenter extends BasePresenter<View> {
        public abstract void forgetPassword(ForgetPasswordInfo forgetPassword);
    }

    public interface View extends BaseView {
        void openApps();
    }
}
