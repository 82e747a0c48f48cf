/*
 * Touch listener for the remove button. Press and release swap btn_s and btn_n, and release then
 * calls initiatePopupWindow on the activity.
 */
package com.jallabex.snsboard.editor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jallabex.snsboard.editor.partners.R;

class MainListActivity$20
  implements View.OnTouchListener
{
  final MainListActivity activity;
  final Button removeBtn;

  MainListActivity$20(MainListActivity activity, Button button)
  {
    this.activity = activity;
    this.removeBtn = button;
  }

  /**
   * Only ACTION_DOWN (0) and ACTION_UP (1) are handled; moves and other actions leave the image as
   * it is.
   */
  public boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction();
    if (action == 0)
      this.removeBtn.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.btn_s));
    else if (action == 1)
    {
      this.removeBtn.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.btn_n));
      this.activity.initiatePopupWindow();
    }
    return false;
  }
}
