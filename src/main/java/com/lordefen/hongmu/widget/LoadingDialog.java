package com.lordefen.hongmu.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lordefen.hongmu.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The modal "please wait" dialog with a spinner and a message. There is at most one per screen:
 * show on a screen that already shows one changes its message, and dismiss closes the screen's
 * dialog if there is one.
 */
public class LoadingDialog extends Dialog {

    private static final Map<Context, LoadingDialog> DIALOGS = new WeakHashMap<>();

    private final TextView messageView;

    private LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
        setContentView(R.layout.loading_dialog);
        messageView = (TextView) findViewById(R.id.loading_message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog show(Context context, String message) {
        LoadingDialog dialog = DIALOGS.get(context);
        if (dialog == null) {
            dialog = new LoadingDialog(context);
            DIALOGS.put(context, dialog);
        }
        dialog.messageView.setText(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismiss(Context context) {
        LoadingDialog dialog = DIALOGS.remove(context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
