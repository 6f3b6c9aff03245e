/*
 * Two kinds of dialog helpers. An instance holds one ProgressDialog: showLoader creates and shows
 * a new one on each call, replacing the reference, and hideLoader dismisses the latest one. The
 * static methods build AlertDialogs that cannot be cancelled, whose OK and Cancel buttons call
 * back into a BoxMessageHandler. One of them adds a text field and passes its contents on OK.
 */
package helo.com.durra.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

/**
 * The loader that HTTPAPI shows while a request runs, and the confirm dialogs of MsgAdapter.
 */
public class ProgressDialogUtil {

    private ProgressDialog progressDialog;

    public void showLoader(Context context, boolean cancelable, String message) {
        // A second showLoader without hideLoader overwrites this reference, leaving the earlier
        // dialog on screen beyond hideLoader's reach.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void hideLoader() {
        // Exceptions thrown by dismiss, for example when the dialog's window is already gone, are
        // printed and swallowed. Calling this before any showLoader, or twice, does nothing.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK calls onOk, Cancel calls onCancel.
     */
    public static void showDoneDialog(Context context, String title, String message, final BoxMessageHandler handler) {
        // Because the dialog cannot be cancelled, back and outside taps are ignored. The user can
        // close it only through OK or Cancel, so the handler hears which one was pressed.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onOk();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onCancel();
                    }
                })
                .show();
    }

    /**
     * Asks for a text: OK hands it to onOkWithText, Cancel calls onCancel.
     */
    public static void showDoneDialogWithText(Context context, String title, String hint, final BoxMessageHandler handler) {
        // The EditText is final so the OK listener can read it. Its text is taken when OK is
        // pressed, untrimmed and possibly empty.
        final EditText input = new EditText(context);
        input.setHint(hint);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(input)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onOkWithText(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.onCancel();
                    }
                })
                .show();
    }
}
