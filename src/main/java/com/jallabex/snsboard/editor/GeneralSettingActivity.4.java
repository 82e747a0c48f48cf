package com.jallabex.snsboard.editor;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jallabex.snsboard.controls.HorizontialListView;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;
import java.util.ArrayList;

public class GeneralSettingActivity extends PreferenceActivity implements
	View.OnClickListener,
	SharedPreferences.OnSharedPreferenceChangeListener,
	Preference.OnPreferenceClickListener {

	private float    	     mfDensity;
	private boolean			 mbNeedPlayOnCreate;
	private Handler			 mHandler;
	
	private ListViewAdapter         mListScrollAdapter;
	private HorizontialListView     mHorizontialListView;
	private int						mnSelectedTab;
	private int						mnAddPageIdx;
	private TextView 				mtvRegionDlgTitle;
	private AlertDialog  			mPopupOptDlg;

  private void popUpGmailIdDlg() {
	  
		AlertDialog.Builder alertDialogBuildert = getAlertDialogBuildert();
		LinearLayout titleView = (LinearLayout) View.inflate(
				GeneralSettingActivity.this, R.layout.popup_title, null);
		mtvRegionDlgTitle = (TextView) titleView.findViewById(R.id.popup_title);
		// set popup title
		if (mtvRegionDlgTitle != null) {
			mtvRegionDlgTitle.setText(R.string.sel_account);
		}

		alertDialogBuildert.setCustomTitle(titleView);

		LinearLayout listView = (LinearLayout) View.inflate(
				GeneralSettingActivity.this, R.layout.popup_body_list, null);

		final ArrayList<String> arAccount = new ArrayList<String>();
		Account[] accounts = AccountManager.get(GeneralSettingActivity.this).getAccountsByType("com.google");

		if (accounts != null) {
			for (int i = 0; i < accounts.length; i++) {
				arAccount.add(accounts[i].name);
			}
		}
		// Appended last so its index is always size() - 1, which onClick relies on; with no Google
		// accounts it is the only entry, at index 0.
		arAccount.add(getString(R.string.add_new_account));
		// list of accounts, the last entry adds a new one
		alertDialogBuildert.setSingleChoiceItems((CharSequence[]) arAccount.toArray(new CharSequence[(arAccount.size())]), -1,
					new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (arg1 ==  (arAccount.size() - 1))
						{
							Intent sendIntent = new Intent("android.settings.ADD_ACCOUNT_SETTINGS");
							// Clearing FLAG_ACTIVITY_NEW_TASK keeps the settings screen in this
							// task, so the result for request 2000 comes back when it closes
							// rather than as an immediate cancel.
							sendIntent.setFlags(sendIntent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivityForResult(sendIntent, 2000);
							overridePendingTransition(R.anim.right_slide_in, R.anim.lefe_slide_out);
						}
						else {
							// remember the chosen account
							String accountEmail = arAccount.get(arg1);
							if (accountEmail != null && accountEmail.length() > 0) {
								YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), "SnsBoard", "MailAccount", accountEmail);
							}
						}

						// Nulled after dismiss so later code never reuses the closed dialog.
						if (mPopupOptDlg != null) {
							mPopupOptDlg.dismiss();
							mPopupOptDlg = null;
						}
					}
			     });
		alertDialogBuildert.setView(listView);
		// do nothing
		alertDialogBuildert.setNegativeButton(
				getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
		});
		mPopupOptDlg = alertDialogBuildert
			.create();
		mPopupOptDlg.show();
	    fitPopupHeight(mPopupOptDlg, arAccount.size());
   }
  
	public void onTabItemClicked(final int selected) {
		mbNeedPlayOnCreate = false;
		// Re-clicking the current tab does nothing, but the add item always acts.
		if ((selected != mnAddPageIdx) && (selected == mnSelectedTab)) {
			return;
		}
		if (selected == mnAddPageIdx) {
			// add page name for the new item
			mListScrollAdapter.addItem(mnAddPageIdx,
					getString(R.string.page) + mnAddPageIdx);

			getString(R.string.page);
			int pageCount = mListScrollAdapter.getCount();
			// The count now includes the trailing add item, so the new page is second to last;
			// e.g. count 5 selects tab 3 and moves the add item to 4.
			mnSelectedTab = pageCount - 2;
			mnAddPageIdx = pageCount - 1;
			// At 12 entries the add item at index 11 is dropped and mnAddPageIdx becomes -1, which
			// no click position matches, so no more pages can be added.
			if (pageCount == 12) {
				mListScrollAdapter.removeItemAt(11);
				mnAddPageIdx = -1;
			}
			mListScrollAdapter.notifyDataSetChanged();

			mHorizontialListView.setNewItemAdded(true);
			SnsPageManager.getInstance().addNewSnsPage();
			setSettingChangedValue(true);
		} else {
			mnSelectedTab = selected;
			this.updateTabListFocusColor();
		}

		// Tab indexes are one above page indexes; tab 0 sends no page click.
		if (mnSelectedTab != 0) {
			SnsPageManager.getInstance().onPageClicked(mnSelectedTab - 1);
		}

		mHandler.post(new Runnable() {
			public void run() {
				selectTap();
			}
		});
	}
	
	private void updateTabListFocusColor() {
		if (mHorizontialListView == null || mListScrollAdapter == null)
			return;

		for (int i = 0; i < mListScrollAdapter.getCount(); i++) {
			// Item views are found by an id equal to their position; positions with no view are
			// skipped.
			View listItem = mHorizontialListView.findViewById(i);
			if (listItem == null)
				continue;

			LinearLayout btn = (LinearLayout) listItem.findViewById(R.id.list_view);
			if (btn == null)
				continue;

			// transparent white
			btn.setBackgroundColor(16777215);
			
			//*** line under selected tab
			LinearLayout tabBottom = (LinearLayout)listItem.findViewById(R.id.llo_bottom);
			if (i == mnSelectedTab) {
				tabBottom.setBackgroundColor(-1);
			}
			else 
				tabBottom.setBackgroundColor(16777215);
			//*** line under selected tab

			TextView tabTitle = (TextView) listItem
					.findViewById(R.id.list_title);
			if (tabTitle != null) {
				// E.g. DUI_RATIO 2 and density 2 give a size of 10.
				tabTitle.setTextSize(40.0F / SnsBoardSingleton.getInstance().DUI_RATIO / mfDensity);
				// opaque white when selected, half-transparent white otherwise
				tabTitle.setTextColor(i == mnSelectedTab ? -1 : Integer.MAX_VALUE);
			}
		}
	}
  }
