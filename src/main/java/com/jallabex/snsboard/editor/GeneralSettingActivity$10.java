/*
 * Touch listener that swaps the scan button between its pressed and normal search images.
 */
package com.jallabex.snsboard.editor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jallabex.snsboard.editor.partners.R;

class GeneralSettingActivity$10
  implements View.OnTouchListener
{
  final GeneralSettingActivity activity;
  final Button btnScan;

  GeneralSettingActivity$10(GeneralSettingActivity activity, Button button)
  {
    this.activity = activity;
    this.btnScan = button;
  }

  /**
   * Action 0 is ACTION_DOWN and 1 is ACTION_UP. Returning false leaves the event unconsumed, so
   * the view's own touch handling, such as click detection, still runs.
   */
  public boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction();
    if (action == 0)
      this.btnScan.setBackgroundResource(R.drawable.icon_search_s);
    else if (action == 1)
      this.btnScan.setBackgroundResource(R.drawable.icon_search_n);
    return false;
  }
}
