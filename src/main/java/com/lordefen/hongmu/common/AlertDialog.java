/*
 * Shows a prompt dialog with a title, a message, an OK button and an optional cancel button, and
 * reports which button was pressed to an AlertDialogUser. The constructors only resolve and store
 * the texts, callback, bundle and flags. The views are looked up and filled in onCreate, when the
 * dialog is first shown. Either button dismisses the dialog and then hands the callback a boolean
 * plus the same Bundle given at construction, so callers can carry context through to the result.
 */
package com.lordefen.hongmu.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lordefen.hongmu.Lordefen;
import com.lordefen.hongmu.R;

public class AlertDialog extends Dialog{
    private String title;
    private String msg;

    private AlertDialogUser user;
    private Bundle bundle;
    /**
     * Defaults to false, so only the constructors that take showCancel can reveal the cancel
     * button.
     */
    private boolean showCancel = false;
    private String strOk;
    private String strCancel;

    /**
     * Uses the shared R.string.prompt text as the title; no callback is set, so pressing OK only
     * closes the dialog.
     */
    public AlertDialog(Context context, int msgId) {
        super(context);
        this.title = context.getResources().getString(R.string.prompt);
        this.msg = context.getResources().getString(msgId);
        // Tapping outside closes the dialog without going through onOk or onCancel, so any
        // callback is not notified in that case.
        setCanceledOnTouchOutside(true);
    }

    public AlertDialog(Context context, int titleId, int msgId) {
        super(context);
        this.title = context.getResources().getString(titleId);
        this.msg = context.getResources().getString(msgId);
        setCanceledOnTouchOutside(true);
    }

    public AlertDialog(Context context, int titleId, int msgId, Bundle bundle, AlertDialogUser user, boolean showCancel) {
        super(context);
        this.title = context.getResources().getString(titleId);
        this.msg = context.getResources().getString(msgId);
        this.user = user;
        this.bundle = bundle;
        this.showCancel = showCancel;
        setCanceledOnTouchOutside(true);
    }

    public AlertDialog(Context context, String message) {
        super(context);
        this.title = context.getResources().getString(R.string.prompt);
        this.msg = message;
        setCanceledOnTouchOutside(true);
    }

    public AlertDialog(Context context, String title, String msg) {
        super(context);
        this.title = title;
        this.msg = msg;
        setCanceledOnTouchOutside(true);
    }

    public AlertDialog(Context context, String title, String msg, Bundle bundle,AlertDialogUser user, boolean showCancel) {
        super(context);
        this.title = title;
        this.msg = msg;
        this.user = user;
        this.bundle = bundle;
        this.showCancel = showCancel;
        setCanceledOnTouchOutside(true);
    }

    /**
     * Passing null or an empty string for strOk or strCancel keeps the button text that the layout
     * defines.
     */
    public AlertDialog(Context context, String title, String msg, Bundle bundle,AlertDialogUser user, boolean showCancel,String strOk,String strCancel) {
        super(context);
        this.title = title;
        this.msg = msg;
        this.user = user;
        this.bundle = bundle;
        this.showCancel = showCancel;
        setCanceledOnTouchOutside(true);
        this.strOk = strOk;
        this.strCancel = strCancel;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since a window feature cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ease_alert_dialog);

        Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        Button btnOk = (Button) findViewById(R.id.btn_ok);
        btnOk.setTextColor(Lordefen.getLordefenTheme().getLittleBtnNormalColor());
        TextView tvTitle = (TextView) findViewById(R.id.title);
        // With FEATURE_NO_TITLE the window title is not drawn; the visible title comes from
        // tvTitle below.
        setTitle(title);
        if(!TextUtils.isEmpty(strOk))
        {
            btnOk.setText(strOk);
        }
        if(!TextUtils.isEmpty(strCancel))
        {
            btnCancel.setText(strCancel);
        }

        // One listener serves both buttons and tells them apart by view id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_ok) {
                    onOk();
                } else if (v.getId() == R.id.btn_cancel) {
                    onCancel();
                }
            }
        };
        btnCancel.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
        if (title != null) {
            tvTitle.setText(title);
        }
        // The cancel button is only ever made visible here, never hidden, so when showCancel is
        // false its visibility is whatever the layout declares.
        if (showCancel) {
            btnCancel.setVisibility(View.VISIBLE);
        }
        // A null message leaves the layout's own text in place.
        if (msg != null) {
            TextView tvMessage = (TextView) findViewById(R.id.alert_message);
            tvMessage.setText(msg);
        }
    }


    /**
     * Dismisses before reporting true; with no user set, the click just closes the dialog.
     */
    public void onOk() {
        this.dismiss();
        if (user != null) {
            user.onResult(true,bundle);
        }
    };
    /**
     * Reports false with the same bundle; this is the button handler, not the Dialog cancel path
     * that an outside tap triggers.
     */
    public void onCancel() {
        this.dismiss();
        if (user != null) {
            user.onResult(false,bundle);
        }
    }

    /**
     * Receives the choice: isOk is true for OK and false for cancel, and bundle is whatever the
     * caller passed in, possibly null.
     */
    public interface AlertDialogUser {
        void onResult(boolean isOk, Bundle bundle);
    }
}
