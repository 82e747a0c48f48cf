package com.jallabex.snsboard.editor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener that turns the Apply text white on press and black on release, with no condition
 * attached.
 */
class GeneralSettingActivity$12
  implements View.OnTouchListener
{
  final GeneralSettingActivity activity;
  final TextView txtApplyBtn;

  GeneralSettingActivity$12(GeneralSettingActivity activity, TextView textView)
  {
    this.activity = activity;
    this.txtApplyBtn = textView;
  }

  /**
   * Returns false, so the touch still reaches the view's own handling after the recolor.
   */
  public boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction();
    if (action == 0)
      this.txtApplyBtn.setTextColor(-1);
    else if (action == 1)
      this.txtApplyBtn.setTextColor(-16777216);
    return false;
  }
}
