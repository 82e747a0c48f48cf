/*
 * Declares an empty public class with no fields or methods.
 */
package com.jallabex.snsboard.controls;

public class SFHScrollListAdapter {
}
