package com.jallabex.snsboard.editor;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns the Save text white while pressed and black on release, but only when
 * getSettingChangedValue returns true.
 */
class GeneralSettingActivity$11
  implements View.OnTouchListener
{
  final GeneralSettingActivity activity;

  GeneralSettingActivity$11(GeneralSettingActivity activity)
  {
    this.activity = activity;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction();
    // As ARGB ints, -1 is opaque white and -16777216 (0xFF000000) is opaque black.
    if (this.activity.getSettingChangedValue()) {
      if (action == 0)
        this.activity.txtSaveBtn.setTextColor(-1);
      else if (action == 1)
        this.activity.txtSaveBtn.setTextColor(-16777216);
    }
    return false;
  }
}
