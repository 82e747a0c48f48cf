/*
 * Touch listener for the Select All button. Press shows the pressed image; release restores it,
 * then calls setListSelectAll and applyBtn on the activity.
 */
package com.jallabex.snsboard.editor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jallabex.snsboard.editor.partners.R;

class MainListActivity$21
  implements View.OnTouchListener
{
  final MainListActivity activity;
  final Button selectAllBtn;

  MainListActivity$21(MainListActivity activity, Button button)
  {
    this.activity = activity;
    this.selectAllBtn = button;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction();
    if (action == 0)
      this.selectAllBtn.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.select_all_s));
    else if (action == 1)
    {
      this.selectAllBtn.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.select_all_n));
      // setListSelectAll runs first, so applyBtn sees the list after the select-all has been
      // applied.
      this.activity.setListSelectAll();
      this.activity.applyBtn();
    }
    return false;
  }
}
