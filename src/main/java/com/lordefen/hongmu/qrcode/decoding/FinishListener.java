/*
 * Closes one activity from any of three triggers: a dialog button click, a dialog cancel, or being
 * run as a task. Both dialog callbacks simply delegate to run, which finishes the activity given
 * at construction.
 */
package com.lordefen.hongmu.qrcode.decoding;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Simple listener used to finish an activity.
 *
 */
public final class FinishListener implements DialogInterface.OnClickListener, 
    DialogInterface.OnCancelListener, Runnable {

  private final Activity activityToFinish;
  
  public FinishListener(Activity activityToFinish) {
    this.activityToFinish = activityToFinish;
  }

  public void onCancel(DialogInterface dialogInterface) {
    run();
  }

  public void onClick(DialogInterface dialogInterface, int i) {
    run();
  }

  public void run() {
    activityToFinish.finish();
  }

}
