/*
 * Runnable that passes a clipboard string, captured when it is built, to
 * onParseBaiduSharedLinkThread on whichever thread runs it.
 */
package com.jallabex.snsboard.editor;

class GeneralSettingActivity$117
  implements Runnable
{
  final GeneralSettingActivity activity;
  final String clipboard;

  GeneralSettingActivity$117(GeneralSettingActivity activity, String clipboard)
  {
    this.activity = activity;
    this.clipboard = clipboard;
  }

  public void run()
  {
    this.activity.onParseBaiduSharedLinkThread(this.clipboard);
  }
}
