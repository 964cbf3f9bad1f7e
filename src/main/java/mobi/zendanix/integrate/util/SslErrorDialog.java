/*
 * Asks the user how to handle a WebView SSL error with a dialog built on the activity's UI thread,
 * then resolves the SslErrorHandler from the choice. The continue button calls proceed; the cancel
 * button and releasing the back key call cancel. The dialog texts come from ResourceUtil under the
 * names ssl_error, ssl_continue and ssl_cancel.
 */
package mobi.zendanix.integrate.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;

public class SslErrorDialog {
    public static void showSslErrorDialog(final SslErrorHandler handler, final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(ResourceUtil.getString(activity, "ssl_error"));
                builder.setPositiveButton(ResourceUtil.getString(activity, "ssl_continue"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                handler.proceed();
                            }
                        });
                builder.setNegativeButton(ResourceUtil.getString(activity, "ssl_cancel"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                handler.cancel();
                            }
                        });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the key-up of back acts, so one press calls cancel once rather than
                        // on both down and up. Returning true consumes the event, so the dialog's
                        // default back handling does not also run.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            handler.cancel();
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }
}
