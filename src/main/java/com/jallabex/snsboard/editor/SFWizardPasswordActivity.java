/*
 * Builds the wizard page where the user types the password for the network whose name is in
 * singleton.mWzdSsidName. onCreate sets the page type before the base class starts, then
 * initViewMainUI builds the name, a label, the password field and a show/hide toggle inside
 * mfloPassword. Every size is a fixed value divided by DUI_RATIO and rounded. The field starts
 * from singleton.mWzdSsidPass when that is non-null, and the getEditText override returns its
 * text. Masking follows mbPasswordHide, which is loaded from and saved to the PasswordHide key of
 * the SnsBoard preferences, so the choice carries over to later visits.
 */
package com.jallabex.snsboard.editor;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

public class SFWizardPasswordActivity extends SFWizardActivity {

    /**
     * Created in initViewMainUI and null before that, which is why getEditText checks it.
     */
    protected EditText mevPasswordEditeText;
    /**
     * True means the field is masked; the initial true is replaced by the stored preference in
     * initViewMainUI and flipped on each release of the toggle.
     */
    protected boolean mbPasswordHide = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set while the base class's
        // onCreate runs.
        mnPageType = 9248;
        super.onCreate(savedInstanceState);
        updateTitleText();
        pageChange();
        
        initViewMainUI();
    }

    protected void initViewMainUI() {
        int nFrameHeight = Math.round(842.0f / DUI_RATIO);
        // Shared by the label, the underline and the toggle, so their left and right edges line
        // up.
        int nLeftMarginSize = Math.round(118.0f / DUI_RATIO);
        int nIconSize = Math.round(72.0f / DUI_RATIO);

        FrameLayout.LayoutParams lpParams;

        lpParams = (FrameLayout.LayoutParams)mfloPassword.getLayoutParams();
        lpParams.height = nFrameHeight;
        lpParams.topMargin = Math.round(406.0f / DUI_RATIO);
        mfloPassword.setLayoutParams(lpParams);
        
        mfloPassword.setBackgroundColor(0xFFFFFFFF);
        mfloPassword.setFocusable(true);
        mfloPassword.setFocusableInTouchMode(true);
        
        TextView textView = new TextView(this);
        lpParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, Math.round(180.0f / DUI_RATIO));
        lpParams.topMargin = Math.round(49.0f / DUI_RATIO);
        textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // setTextSize reads its argument in sp, so the rounded-pixel style value is also divided
        // by mfDensity, unlike the layout params, which are in pixels.
        textView.setTextSize(49.0f / DUI_RATIO / mfDensity);
        textView.setTextColor(0xFF000000);
        
        String strSSID = singleton.mWzdSsidName;
        // Every double-quote character is removed, so a stored name of "Home" in quotes shows as
        // Home; a name that YouFrameUtils.isEmpty rejects shows as blank.
        if (!YouFrameUtils.isEmpty(strSSID)) {
            strSSID = strSSID.replace("\"", "");
        } else {
            strSSID = "";
        }
        textView.setText(strSSID);
        textView.setLineSpacing(Math.round(90.0f / DUI_RATIO), 0.0f);
        
        mfloPassword.addView(textView, lpParams);

        FrameLayout FL = (FrameLayout)this.findViewById(R.id.password_line);
        lpParams = (FrameLayout.LayoutParams)FL.getLayoutParams();
        // A 2-unit strip 183 units down the frame, drawn grey, separates the network name from the
        // password section below.
        lpParams.height = Math.round(2.0f / DUI_RATIO);
        lpParams.topMargin = Math.round(183.0f / DUI_RATIO);
        FL.setLayoutParams(lpParams);
        FL.setBackgroundColor(0xFFBFBFBF);
        
        textView = new TextView(this);
        lpParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(92.0f / DUI_RATIO));
        lpParams.setMargins(nLeftMarginSize, Math.round(382.0f / DUI_RATIO), nLeftMarginSize, 0);
        mfloPassword.addView(textView, lpParams);
        textView.setText(R.string.password);
        textView.setSingleLine(true);
        textView.setTextColor(0xFF000000);
        
        mevPasswordEditeText = new EditText(this);
        lpParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, Math.round(126.0f / DUI_RATIO));
        lpParams.setMargins(Math.round(86.0f / DUI_RATIO),
            Math.round(443.0f / DUI_RATIO), nLeftMarginSize + Math.round(90.0f / DUI_RATIO), 0);
        mfloPassword.addView(mevPasswordEditeText, lpParams);
        mevPasswordEditeText.setTextSize(48.0f / DUI_RATIO / mfDensity);
        // The field's own background is removed; the password_edittext_line strip set up below
        // draws its underline instead.
        mevPasswordEditeText.setBackgroundDrawable(null);
        mevPasswordEditeText.setTextColor(0xFF000000);
        mevPasswordEditeText.setSingleLine(true);
        
        // A null saved password leaves the field empty.
        if (singleton.mWzdSsidPass != null) {
            mevPasswordEditeText.setText(singleton.mWzdSsidPass);
        }

        FrameLayout flFormEditLine = (FrameLayout)this.findViewById(R.id.password_edittext_line);
        lpParams = (FrameLayout.LayoutParams)flFormEditLine.getLayoutParams();
        lpParams.height = Math.round(7.0f / DUI_RATIO);
        lpParams.setMargins(nLeftMarginSize, Math.round(542.0f / DUI_RATIO), nLeftMarginSize, 0);
        flFormEditLine.setLayoutParams(lpParams);
        flFormEditLine.setBackgroundColor(0xFF03A9F4);

        FrameLayout FLHideBG = (FrameLayout)this.findViewById(R.id.password_password_hide_bg);
        lpParams = (FrameLayout.LayoutParams)FLHideBG.getLayoutParams();
        // The touch area is three icons wide and tall; its top margin is pulled up by one icon and
        // its right margin shrunk by one icon, so an icon placed one icon in from the top and
        // right lands at top 452/DUI_RATIO, right inset nLeftMarginSize, centred in a larger tap
        // target.
        lpParams.height = nIconSize * 3;
        lpParams.width = nIconSize * 3;
        lpParams.gravity = Gravity.RIGHT;
        lpParams.setMargins(0, Math.round(452.0f / DUI_RATIO) - nIconSize, nLeftMarginSize - nIconSize, 0);
        FLHideBG.setLayoutParams(lpParams);
        
        final ImageView mivPasswordHideButtom = new ImageView(this);
        lpParams = new FrameLayout.LayoutParams(nIconSize, nIconSize);
        lpParams.gravity = Gravity.RIGHT;
        lpParams.setMargins(0, nIconSize, nIconSize, 0);
        FLHideBG.addView(mivPasswordHideButtom, lpParams);
        
        /////////////////////////////////for passwordhide button. 
        mbPasswordHide = YouFrameUtils.getSharedPreferencesBooleanValue(
                                getApplicationContext(),        
                                "SnsBoard", 
                                "PasswordHide", 
                                true);
        
        // The _def image marks the masked state and _sel the visible state.
        mivPasswordHideButtom.setImageResource(mbPasswordHide ? R.drawable.ic_visibility_black_def : R.drawable.ic_visibility_black_sel);
        
        // A null transformation method shows the password as plain text.
        mevPasswordEditeText.setTransformationMethod(mbPasswordHide ? new PasswordTransformationMethod() : null);
        
        FLHideBG.setClickable(true);
        FLHideBG.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // True is returned for every action; consuming ACTION_DOWN is what makes Android
                // deliver the later ACTION_UP here, where the toggle actually happens.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Flip, apply to the field, store in preferences, then update the icon, so
                    // field, saved value and image always agree after a tap.
                    mbPasswordHide = !mbPasswordHide;
                    mevPasswordEditeText.setTransformationMethod(mbPasswordHide ? new PasswordTransformationMethod() : null);
                    YouFrameUtils.setSharedPreferencesBooleanValue(
                            getApplicationContext(),        
                            "SnsBoard", 
                            "PasswordHide", 
                            mbPasswordHide);
                    mivPasswordHideButtom.setImageResource(mbPasswordHide ? R.drawable.ic_visibility_black_def : R.drawable.ic_visibility_black_sel);
                    break;
                }
                }
                return true;
            }
        });
    }
    
    @Override
    protected String getEditText() {
        // Returns an empty string if the field has not been built yet.
        return mevPasswordEditeText != null ? mevPasswordEditeText.getText().toString() : "";
    }

}
