/*
 * Touch listener for the Load button. On release it calls popUpLoad directly when nothing has
 * changed; otherwise it shows a dialog with the popup_save_msg text.
 */
package com.jallabex.snsboard.editor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jallabex.snsboard.editor.partners.R;

class GeneralSettingActivity$8
  implements View.OnTouchListener
{
  final GeneralSettingActivity activity;
  final Button buttonLoad;

  GeneralSettingActivity$8(GeneralSettingActivity activity, Button button)
  {
    this.activity = activity;
    this.buttonLoad = button;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction();
    if (action == 0)
      this.buttonLoad.setBackgroundResource(R.drawable.load_s);
    else if (action == 1)
    {
      this.buttonLoad.setBackgroundResource(R.drawable.load_n);
      // Code 2004 marks the dialog as coming from Load, while the New button passes 2003 to the
      // same dialog method.
      if (!this.activity.getSettingChangedValue())
        this.activity.popUpLoad();
      else
        this.activity.popUpMessageDlgNewBtn(this.activity.getString(R.string.load_btn), this.activity.getString(R.string.popup_save_msg), 2004);
    }
    return false;
  }
}
