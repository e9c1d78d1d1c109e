/*
 * The title, message and both buttons are held as string ids and listeners, with 0 meaning unset.
 * create builds an AlertDialog from them and replays the stored buttons through setButton, which
 * from then on attaches each button to the live dialog instead of only storing it.
 */
package com.jalronor.android.view.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Builds the app's message dialogs from string resources. The dialog is made by create(), and the
 * button setters reach it whether they are called before or after; a button click runs its
 * listener and closes the dialog.
 */
public class DialogBuilder {
    private final Context context;
    private int titleRes = 0;
    private int messageRes = 0;
    private AlertDialog dialog = null;
    /**
     * Index 0 holds the positive button, index 1 the negative one.
     */
    private final int[] buttonRes = new int[2];
    private final View.OnClickListener[] buttonListeners = new View.OnClickListener[2];

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setTitle(int strRes) {
        titleRes = strRes;
        return this;
    }

    public DialogBuilder setMessage(int strRes) {
        messageRes = strRes;
        return this;
    }

    public DialogBuilder setPositiveButton(int strRes, View.OnClickListener listener) {
        return setButton(0, DialogInterface.BUTTON_POSITIVE, strRes, listener);
    }

    public DialogBuilder setNegativeButton(int strRes, View.OnClickListener listener) {
        return setButton(1, DialogInterface.BUTTON_NEGATIVE, strRes, listener);
    }

    private DialogBuilder setButton(int index, final int which, int strRes, View.OnClickListener listener) {
        buttonRes[index] = strRes;
        buttonListeners[index] = listener;
        // Before create only the fields change; afterwards the dialog's button is replaced at
        // once.
        if (dialog != null) {
            final View.OnClickListener l = listener;
            dialog.setButton(which, context.getString(strRes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int w) {
                    if (l != null) {
                        // The listener gets the dialog's own button view as its argument.
                        l.onClick(dialog.getButton(which));
                    }
                }
            });
        }
        return this;
    }

    /** Makes the dialog; the listener, if any, hears when the dialog is cancelled. */
    public Dialog create(final View.OnClickListener onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (titleRes != 0) {
            builder.setTitle(titleRes);
        }
        if (messageRes != 0) {
            builder.setMessage(messageRes);
        }
        dialog = builder.create();
        // Cancelling by the back key or an outside touch calls the listener with a null view, so
        // it must not use its argument.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                if (onCancel != null) {
                    onCancel.onClick(null);
                }
            }
        });
        // The dialog field is set now, so these calls take the attaching branch; calling create
        // again builds a fresh dialog and rebinds the buttons.
        if (buttonRes[0] != 0) {
            setPositiveButton(buttonRes[0], buttonListeners[0]);
        }
        if (buttonRes[1] != 0) {
            setNegativeButton(buttonRes[1], buttonListeners[1]);
        }
        return dialog;
    }
}
