/*
 * Plain AlertDialog whose protected constructor limits creation to subclasses and this package.
 */
package com.zentaren.glanceclock.utils;

import android.app.AlertDialog;
import android.content.Context;

public class SimpleAlertDialog extends AlertDialog {

    protected SimpleAlertDialog(Context context) {
        super(context);
    }
}
