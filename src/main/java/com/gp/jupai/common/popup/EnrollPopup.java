/*
 * Wraps an AlertDialog that shows enroll_window on construction until closed() cancels it.
 */
package com.gp.jupai.common.popup;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.gp.jupai.R;

public class EnrollPopup {
    private AlertDialog dlg;

    public EnrollPopup(Context mContext) {
        dlg = new AlertDialog.Builder(mContext).create();
        dlg.show();
        // Done after show(), since showing installs the dialog's own layout.
        dlg.getWindow().setContentView(R.layout.enroll_window);
    }

    public void closed() {
        dlg.cancel();
    }
}
