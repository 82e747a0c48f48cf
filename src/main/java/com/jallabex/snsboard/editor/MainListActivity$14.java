/*
 * Touch listener that recolors the Apply text on press and release only while the group adapter
 * reports checked or the device adapter has a nonzero checked count.
 */
package com.jallabex.snsboard.editor;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class MainListActivity$14
  implements View.OnTouchListener
{
  final MainListActivity activity;
  final TextView txtApplyBtn;

  MainListActivity$14(MainListActivity activity, TextView textView)
  {
    this.activity = activity;
    this.txtApplyBtn = textView;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction();
    // Either adapter may be null, so each is tested for null before it is asked, and a null
    // adapter simply counts as nothing selected.
    if (((this.activity.mGroupAdapter != null) && (this.activity.mGroupAdapter.getChecked())) || ((this.activity.mDeviceAdapter != null) && (this.activity.mDeviceAdapter.getCheckedCount() != 0)))
    {
      if (action == 0)
        this.txtApplyBtn.setTextColor(-1);
      else if (action == 1)
        this.txtApplyBtn.setTextColor(-16777216);
    }
    return false;
  }
}
