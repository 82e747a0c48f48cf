/*
 * Inherits all card contents list behaviour unchanged from SFCardContentsListActivity.
 */
package com.jallabex.snsboard.editor.framek;

import com.jallabex.snsboard.editor.SFCardContentsListActivity;

public class framek extends SFCardContentsListActivity {
}
