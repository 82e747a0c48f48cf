/*
 * Touch listener for the New button. On release it calls clearSettingData at once when nothing has
 * changed; otherwise it shows the dialog with the popup_save_msg text.
 */
package com.jallabex.snsboard.editor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jallabex.snsboard.editor.partners.R;

class GeneralSettingActivity$9
  implements View.OnTouchListener
{
  final GeneralSettingActivity activity;
  final Button buttonNew;

  GeneralSettingActivity$9(GeneralSettingActivity activity, Button button)
  {
    this.activity = activity;
    this.buttonNew = button;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction();
    if (action == 0)
      this.buttonNew.setBackgroundResource(R.drawable.new_s);
    else if (action == 1)
    {
      this.buttonNew.setBackgroundResource(R.drawable.new_n);
      // Calling clearSettingData only when getSettingChangedValue is false means changed settings
      // first lead to the dialog coded 2003 instead.
      if (!this.activity.getSettingChangedValue())
        this.activity.clearSettingData();
      else
        this.activity.popUpMessageDlgNewBtn(this.activity.getString(R.string.new_btn), this.activity.getString(R.string.popup_save_msg), 2003);
    }
    return false;
  }
}
