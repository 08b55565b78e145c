/*
 * Loading dialog that appears on construction with the progress_load layout and goes away through
 * closed().
 */
package com.gp.jupai.common.popup;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.gp.jupai.R;

/**<p>
 * 加载时候的进度条Popup
 *           </p>
 *
 */
public class LoadPopup {

    private AlertDialog dlg;

    public LoadPopup(Context mContext) {
        dlg = new AlertDialog.Builder(mContext).setCancelable(false).create();
        dlg.show();
        // Replaced after show() so the dialog's default layout does not override it.
        dlg.getWindow().setContentView(R.layout.progress_load);
        dlg.setCanceledOnTouchOutside(true);
    }

    public void closed() {
        dlg.cancel();
    }
}
