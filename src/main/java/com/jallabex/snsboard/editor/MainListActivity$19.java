/*
 * Touch listener for the Google account button. Press shows the pressed icon; release restores the
 * normal icon and calls popUpGmailIdDlg on the activity.
 */
package com.jallabex.snsboard.editor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jallabex.snsboard.editor.partners.R;

class MainListActivity$19
  implements View.OnTouchListener
{
  final MainListActivity activity;
  final Button IdBtn;

  MainListActivity$19(MainListActivity activity, Button button)
  {
    this.activity = activity;
    this.IdBtn = button;
  }

  /**
   * The dialog call happens on ACTION_UP (1), not on press, and returning false leaves the event
   * to the view.
   */
  public boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction();
    if (action == 0)
      this.IdBtn.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.icon_google_account_s));
    else if (action == 1)
    {
      this.IdBtn.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.icon_google_account_n));
      this.activity.popUpGmailIdDlg();
    }
    return false;
  }
}
