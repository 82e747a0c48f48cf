/*
 * Subclass that adds nothing, so it behaves exactly like SFCardContentsListActivity.
 */
package com.jallabex.snsboard.editor.test;

import com.jallabex.snsboard.editor.SFCardContentsListActivity;

public class test extends SFCardContentsListActivity 
{
}
