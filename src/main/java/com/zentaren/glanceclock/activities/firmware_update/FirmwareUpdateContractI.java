/*
 * MVP contract for the firmware update screen. The view exposes only display setters plus finish,
 * and the presenter receives binding, the start tap and lifecycle events.
 */
package com.zentaren.glanceclock.activities.firmware_update;

import android.content.Context;

public interface FirmwareUpdateContractI {
    interface Presenter {
        /**
         * The presenter gets the view and a Context separately; the activity passes itself for
         * both.
         */
        void bind(View activity, Context context);

        void onStartUpdateButtonClick();

        void onResume();

        void onPause();

        void onDestroy();
    }

    interface View {
        void setDownloadProgress(int percent);

        void setStatus(String status);

        void setDownloadOk();

        void setFirmwareUpdateOk();

        void setUpgradeButtonVisibility(boolean isVisible);

        void finish();
    }
}
