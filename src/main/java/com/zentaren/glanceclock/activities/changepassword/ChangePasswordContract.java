/*
 * Declares the change-password screen's pair: the view can be sent on to the app screens after
 * success, and the presenter takes the entered password data.
 */
package com.zentaren.glanceclock.activities.changepassword;

import com.zentaren.glanceclock.base.BasePresenter;
import com.zentaren.glanceclock.base.BaseView;

import strcmp.com.common.domain.ChangePasswordInfo;

public class ChangePasswordContract {

    public interface View extends BaseView {

        void openApps();
    }

    public static abstract class Presenter extends BasePresenter<ChangePasswordContract.View> {
        public abstract void changePassword(ChangePasswordInfo password);
    }
}
