/*
 * Inherits all main list behaviour unchanged from FPMainListActivity.
 */
package com.jallabex.snsboard.editor.main;

import com.jallabex.snsboard.editor.FPMainListActivity;

public class main extends FPMainListActivity {
}
