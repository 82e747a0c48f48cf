/*
 * A Dialog whose content is a ProgressBar sized to wrap its content, shown under a theme the
 * caller chooses. The shorter show overloads pass false for cancelable and null for the cancel
 * listener, and each ends in the full form, which builds the dialog, shows it and returns it.
 */
package com.jallabex.snsboard.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class TransparentProgressDlg extends Dialog {
    public static TransparentProgressDlg show(int theme, Context context, CharSequence title,
            CharSequence message) {
        return show(theme, context, title, message, false);
    }

    public static TransparentProgressDlg show(int theme, Context context, CharSequence title,
            CharSequence message, boolean indeterminate) {
        return show(theme, context, title, message, indeterminate, false, null);
    }

    public static TransparentProgressDlg show(int theme, Context context, CharSequence title,
            CharSequence message, boolean indeterminate,
            boolean cancelable) {
        return show(theme, context, title, message, indeterminate, cancelable, null);
    }

    public static TransparentProgressDlg show(int theme, Context context, CharSequence title,
            CharSequence message, boolean indeterminate,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Theme comes first in this constructor, while Dialog's own constructor takes the context
        // first.
        TransparentProgressDlg dialog = new TransparentProgressDlg(theme, context);
        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        /* The next line will add the ProgressBar to the dialog. */
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ProgressBar pbar = new ProgressBar(context);
        dialog.addContentView(pbar, params);

        dialog.show();

        // The dialog is already showing when returned; the caller keeps it in order to dismiss it.
        return dialog   ;
    }

    public TransparentProgressDlg(int theme, Context context)
    {
        super(context, theme);
    }
}
