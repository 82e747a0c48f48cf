/*
 * Checks that ColorPickerActivity, opened with a colour in the SelectedColor extra, returns the
 * typed hex value as an opaque int with RESULT_OK when saved.
 */
package com.jallabex.snsboard.editor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import com.jallabex.snsboard.editor.partners.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** App resources (layout, drawables, strings) load from the aapt-built package. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerActivityTest {

    @Test
    public void hexEntryIsReturnedOnSave() {
        // The starting colour differs from the typed one, so the result must come from the hex
        // field.
        Intent in = new Intent().putExtra("SelectedColor", 0xff112233);
        ColorPickerActivity activity = Robolectric.buildActivity(ColorPickerActivity.class, in).setup().get();
        EditText hex = activity.findViewById(R.id.txt_color_cur_hex);
        hex.setText("336699");
        activity.findViewById(R.id.btn_color_save).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Typing "336699" returns 0xff336699: the six hex digits with full alpha added.
        assertEquals(0xff336699, shadow.getResultIntent().getIntExtra("SelectedColor", 0));
    }
}
