/*
 * Touch listener for the device manager button. Pressing shows its pressed image; releasing
 * restores the normal image and opens MainListActivity.
 */
package com.jallabex.snsboard.editor;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.jallabex.snsboard.editor.partners.R;

class GeneralSettingActivity$7
  implements View.OnTouchListener
{
  final GeneralSettingActivity activity;
  final Button buttonDevice_manager;

  GeneralSettingActivity$7(GeneralSettingActivity activity, Button button)
  {
    this.activity = activity;
    this.buttonDevice_manager = button;
  }

  public boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction();
    if (action == 0)
      this.buttonDevice_manager.setBackgroundResource(R.drawable.device_manager_s);
    else if (action == 1)
    {
      this.buttonDevice_manager.setBackgroundResource(R.drawable.device_manager_n);
      // PageType 0 and request code 1000 match what MainActivity sends for its list page. The
      // slide animation is set right after startActivityForResult so that it applies to this
      // transition.
      Intent intent = new Intent(this.activity.getBaseContext(), MainListActivity.class);
      intent.putExtra("PageType", 0);
      this.activity.startActivityForResult(intent, 1000);
      this.activity.overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
    }
    return false;
  }
}
