/*
 * Shows a blocking loading dialog and forwards getToken to an ApiClient it builds. show creates a
 * new non-cancelable, untitled Dialog every time, and dismiss closes only the latest one, so
 * dismiss must follow a show.
 */
package soltanor.sicpl.ayer.net;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import soltanor.sicpl.ayer.R;

public class LoadingDialog {
    public Context context;
    public Dialog dialog;
    ApiClient apiClient;

    public LoadingDialog(Context c) {
        context = c;
        apiClient = new ApiClient(context);
    }

    public void show() {
        dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_loading);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public String getToken() {
        return apiClient.getToken();
    }
}
