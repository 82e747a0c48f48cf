/*
 * Shows one wizard page that lists the Google accounts on the device and records the one the user
 * taps. onCreate sets page type 8704, then lays out the account image, a divider and the list,
 * with every size given in design units divided by DUI_RATIO, and then calls pageChange. The list
 * is filled from singleton.getGoogleAccountList into the inherited mAccountAdapterTop. A selection
 * stores that account in singleton.mWzdRcid and sets mbAccountListSelected.
 */
package com.jallabex.snsboard.editor;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.jallabex.snsboard.editor.partners.R;

import java.util.ArrayList;

public class SFWizardAccountActivity extends SFWizardActivity {
    protected ImageView mivAccountImage;

    protected ListView mListView = null;
    private ArrayList<String> marLoggedAccount = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page type is set before super.onCreate, as in the other pages.
        mnPageType = 8704;

        super.onCreate(savedInstanceState);

        updateTitleText();

        initViewMainUI();

        pageChange();
    }

    protected void initViewMainUI() {
        int nMargin = 0;
        int nTemp = 0;

        // 176 design units is the image box height and also the base offset for the divider and
        // the list. For example, a DUI_RATIO of 2 gives 88 pixels.
        nMargin = Math.round(176 / DUI_RATIO);

        FrameLayout.LayoutParams fLp = null;

        fLp = (FrameLayout.LayoutParams)mfloGoogleAccount.getLayoutParams();
        // The account frame sits 768-276 = 492 design units from the top and starts hidden.
        fLp.setMargins(0, Math.round((768-276) / DUI_RATIO), 0, 0);
        mfloGoogleAccount.setLayoutParams(fLp);
        mfloGoogleAccount.setBackgroundColor(0xffffffff);
        mfloGoogleAccount.setVisibility(View.INVISIBLE);

        FrameLayout flo = null;
        flo = (FrameLayout) findViewById(R.id.flo_item_account_image_bg);
        fLp = (FrameLayout.LayoutParams)flo.getLayoutParams();
        fLp.height = nMargin;
        // The image box is inset by 452 design units on each side.
        fLp.setMargins(Math.round(452 / DUI_RATIO), 0, Math.round(452 / DUI_RATIO), 0);
        flo.setLayoutParams(fLp);

        mivAccountImage = (ImageView) findViewById(R.id.iv_account_image);
        mivAccountImage.setImageResource(R.drawable.wizard_ic_goole2);

        flo = (FrameLayout) findViewById(R.id.account_line);
        fLp = (FrameLayout.LayoutParams)flo.getLayoutParams();
        nTemp = Math.round(2 / DUI_RATIO);
        fLp.height = nTemp;
        nTemp = Math.round(90 / DUI_RATIO);
        // A divider 2 units tall placed 176+90 = 266 design units from the top.
        fLp.topMargin = nMargin + nTemp;
        flo.setLayoutParams(fLp);
        flo.setBackgroundColor(0xffbfbfbf);

        flo = (FrameLayout) findViewById(R.id.account_list_bg);
        fLp = (FrameLayout.LayoutParams)flo.getLayoutParams();
        nTemp = Math.round(159 / DUI_RATIO);
        // The list begins 176+159 = 335 design units from the top, below the divider.
        fLp.topMargin = nMargin + nTemp;
        flo.setLayoutParams(fLp);
        flo.setBackgroundColor(0xffffffff);

        mAccountAdapterTop = new AccountListAdapter(this, true);

        mListView = (ListView) findViewById(R.id.account_list);
        // Filled before it is attached to the ListView, so the first draw already shows the
        // accounts.
        initAccountList();
        mListView.setAdapter(mAccountAdapterTop);
    }

    protected void initAccountList() {
        // Cleared first so that calling this again does not duplicate accounts.
        marLoggedAccount.clear();

        ArrayList<String> mListAccounts = singleton.getGoogleAccountList(getApplicationContext());
        marLoggedAccount.addAll(mListAccounts);

        mAccountAdapterTop.clearItems();
        for(int i=0; i<marLoggedAccount.size(); i++) {
            mAccountAdapterTop.addItem(marLoggedAccount.get(i));
        }
        mAccountAdapterTop.notifyDataSetChanged();
    }

    @Override
    protected void setListItemSelected(int pos, boolean bTop) {
        // Stores the tapped account for the wizard in the singleton, then redraws the rows.
        mbAccountListSelected = true;
        singleton.mWzdRcid = mAccountAdapterTop.getItem(pos);
        mAccountAdapterTop.notifyDataSetChanged();
    }
}
