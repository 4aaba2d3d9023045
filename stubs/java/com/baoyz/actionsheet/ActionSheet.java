/*
 * Both a click on an other button and a dismissal without one close the one Dialog; the cancelled
 * field starts true and only an other button clears it, so a back press, the cancel button or an
 * allowed outside touch all reach onDismiss with isCancel true.
 */
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Stand-in for the ActionSheet library (not served here): a dialog at the bottom of the screen
 * with one button per "other" title and a cancel button under them. A click on an other button
 * reports its index, then the sheet closes; the listener then hears onDismiss with isCancel true
 * only when the sheet was closed without choosing one.
 */
public class ActionSheet {

    private final Dialog dialog;
    private boolean cancelled = true;

    private ActionSheet(Context context, String cancelTitle, String[] otherTitles, boolean cancelableOnTouchOutside,
                        final ActionSheetListener listener) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, pad);
        panel.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        if (otherTitles != null) {
            for (int i = 0; i < otherTitles.length; i++) {
                final int index = i;
                Button other = new Button(context);
                other.setText(otherTitles[i]);
                other.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelled = false;
                        if (listener != null) {
                            listener.onOtherButtonClick(ActionSheet.this, index);
                        }
                        dismiss();
                    }
                });
                panel.addView(other, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        Button cancel = new Button(context);
        cancel.setText(cancelTitle != null ? cancelTitle : context.getString(android.R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        panel.addView(cancel, lp);
        dialog.setContentView(panel);
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss(ActionSheet.this, cancelled);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The fragment manager is ignored: this stub shows a plain Dialog, while the library adds the
     * sheet as a Fragment through that manager.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Listener. */
    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    /** Builder. */
    public static class Builder {
        private final Context context;
        private String cancelTitle;
        private String[] otherTitles;
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelButtonTitle(String title) {
            cancelTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet(context, cancelTitle, otherTitles, cancelableOnTouchOutside, listener);
            sheet.dialog.show();
            return sheet;
        }
    }
}
