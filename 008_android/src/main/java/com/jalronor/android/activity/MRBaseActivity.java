package com.jalronor.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * The app's screens: the root view of the content, a loading indicator the user may cancel,
 * toasts, and a main-thread handler whose messages reach handleMessage.
 */
public abstract class MRBaseActivity extends Activity {
    protected View rootView = null;
    private ProgressDialog loading = null;

    /**
     * This handler is bound to the main looper, so a message sent from any thread is handled on
     * the UI thread.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MRBaseActivity.this.handleMessage(msg);
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // rootView is set only through this overload; the other setContentView overloads leave it
        // as it was.
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    /** True once the screen is finishing or gone, when late callbacks must leave the UI alone. */
    public boolean isInvalid() {
        return isFinishing() || isDestroyed();
    }

    public void showToast(String text, int gravity) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public void showLoading() {
        // There is at most one indicator, and none is opened on a finishing or destroyed screen.
        if (loading == null && !isInvalid()) {
            // The indicator is indeterminate and cancelable. The field is cleared before onCancel,
            // so the hook may show a new indicator.
            loading = ProgressDialog.show(this, null, null, true, true, new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    loading = null;
                    MRBaseActivity.this.onCancel();
                }
            });
        }
    }

    public void dismissLoading() {
        // Does nothing when no indicator is shown.
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * A subclass hook; by default messages are ignored.
     */
    public void handleMessage(Message msg) {
    }

    /** The user cancelled the loading indicator. */
    public void onCancel() {
    }
}
