/*
 * Inherits all card contents list behaviour unchanged from SFCardContentsListActivity.
 */
package com.jallabex.snsboard.editor.blue;

import com.jallabex.snsboard.editor.SFCardContentsListActivity;

public class blue extends SFCardContentsListActivity {
}
