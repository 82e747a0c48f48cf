package com.jallabex.snsboard.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.jallabex.snsboard.controls.IDSelectAdapter;
import com.jallabex.snsboard.controls.SbTextValuePreference;
import com.jallabex.snsboard.controls.SearchQueryAdapter;
import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.data.SnsPageItem;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;
import java.util.ArrayList;

public class GeneralSettingActivity extends PreferenceActivity implements
        View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    private Button mButtonOk;

    private ListView mPlayListView;
    private SearchQueryAdapter mSearchQueryAdapter;
    private SbTextValuePreference mPrefSearchFilter;
    private boolean mbAllYtPlVidFromPlList;
    private TextView mtvRegionDlgTitle;
    private AlertDialog mPopupPlDlg;
    private ArrayList<String> marFilterTmp;
    private ArrayList<String> marFilterIdTmp;

    private void popUpOptionDlgPlVideo(final int type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        LinearLayout linearlayout = (LinearLayout) View.inflate(this, R.layout.popup_title_sel_all, null);
        TextView textViewTitle = (TextView) linearlayout.findViewById(R.id.popup_title);
        if (textViewTitle != null) {
            textViewTitle.setText(getPopUpTitle(type));
        }
        alert.setCustomTitle(linearlayout);

        // This is the manager's own list, so every toggle below changes its items in place; the
        // Cancel button does nothing and so does not restore earlier flags.
        final ArrayList<IDSelectData> arIdData = YouTubeManager.getInstance().marPlVideoData;
        final IDSelectAdapter adapter = new IDSelectAdapter(getApplicationContext(), arIdData, type);

        // The enabled flags are rebuilt from the current page's stored video IDs only in this
        // mode; otherwise the items keep the flags they already had.
        if(mbAllYtPlVidFromPlList) {
            SnsPageItem activePage = SnsPageManager.getInstance().getCurrentPageItem();
            String validVideoIds = null;
            if (activePage != null) {
                validVideoIds = activePage.mYouTubeVideos;
            }
            if (!YouFrameUtils.isEmpty(validVideoIds)) {
                boolean bFind = false;
                for (int nLoop = 0; nLoop < arIdData.size(); nLoop++) {
                    IDSelectData idData = arIdData.get(nLoop);
                    if (idData == null || idData.item_id == null) {
                        continue;
                    }
                    // Matching is a substring test on the stored ID text, not an exact match
                    // against a parsed list of IDs.
                    if (validVideoIds.contains(idData.item_id)) {
                        bFind = true;
                        break;
                    }
                }
                if (!bFind)
                    validVideoIds = "";           // no stored video is in the list: check all
            }

            for (int nLoop = 0; nLoop < arIdData.size(); nLoop++) {
                IDSelectData idData = arIdData.get(nLoop);
                if (idData == null || idData.item_id == null) {
                    continue;
                }

                // An empty or null ID string enables every item, so the dialog opens fully checked
                // when the page has no stored videos or none of them appear in the list.
                idData.enabled = YouFrameUtils.isEmpty(validVideoIds) ? true : validVideoIds.contains(idData.item_id);
            }
        }

        CheckedTextView checkedTextView = (CheckedTextView) linearlayout.findViewById(R.id.tv_select_all);

        // The check mark is the platform's own holo drawable, looked up by name; getIdentifier
        // returns 0 if that name does not exist.
        int id = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        checkedTextView.setCheckMarkDrawable(id);
        // The box starts checked whatever the item flags are; its state is not kept in sync with
        // the list.
        checkedTextView.setChecked(true);
        checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all toggles as a group: if every item is enabled, all are cleared,
                // otherwise all are set. A null item counts as unchecked, so its presence always
                // leads to "set all".
                boolean bChecked = true;
                for (int nLoop = 0; nLoop < arIdData.size(); nLoop++) {
                    IDSelectData idData = arIdData.get(nLoop);
                    if (idData == null || idData.enabled == false) {
                        bChecked = false;
                        break;
                    }
                }
                for (int nLoop = 0; nLoop < arIdData.size(); nLoop++) {
                    IDSelectData idData = arIdData.get(nLoop);
                    if (idData == null)
                        continue;

                    idData.enabled = !bChecked;
                }
                adapter.notifyDataSetChanged();
            }
        });
        alert.setSingleChoiceItems(adapter, getDefaultValueIndex(type), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Guards against a row index past the end of the list.
                if(which >= arIdData.size())
                    return;

                IDSelectData idData = arIdData.get(which);
                if(idData == null)
                    return;

                idData.enabled = !idData.enabled;
                adapter.applyCheckChange(which, idData.enabled);
            }

        });

        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPopUpOkPlVideo(arIdData, type);
            }

        });
        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        mPopupOptDlg = alert.create();
        mPopupOptDlg.show();

        // Sizing is done after show(), once the dialog's window exists.
        fitPopupHeight(mPopupOptDlg, arIdData.size());
    }

    private void popUpOptionFilterId(final int type) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);

        LinearLayout linearlayout = (LinearLayout) View.inflate(this, R.layout.popup_title_add, null);
        TextView textViewTitle = (TextView) linearlayout.findViewById(R.id.popup_title);
        if (textViewTitle != null) {
            textViewTitle.setText(getPopUpTitle(type));
        }
        Button popupAddBtn = (Button) linearlayout.findViewById(R.id.popup_add_btn);
        popupAddBtn.setBackgroundResource(R.drawable.add_nor);
        popupAddBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    popupAddBtn.setBackgroundResource(R.drawable.add_sel);
                } else if (action == MotionEvent.ACTION_UP) {
                    popupAddBtn.setBackgroundResource(R.drawable.add_nor);
                    popUpTextEditDlg(3);
                }
                // Returning false leaves the event unconsumed, so normal button handling still
                // runs after the background swap.
                return false;
            }
        });
        alert.setCustomTitle(linearlayout);

        LinearLayout listview_layout = (LinearLayout) View.inflate(this, R.layout.popup_video_list, null);
        mPlayListView = (ListView) listview_layout.findViewById(R.id.video_list);

        ArrayList<String> arStrFilter = null;
        ArrayList<String> arStrFilterId = null;
        {

            // The page's filters are copied into working lists so edits stay local until OK; the
            // page itself is updated only in the positive handler.
            marFilterTmp = new ArrayList<>();
            marFilterIdTmp = new ArrayList<>();

            SnsPageItem item = SnsPageManager.getInstance().getCurrentPageItem();
            if (item != null) {
                marFilterTmp.addAll(item.marSearchFilter);
                marFilterIdTmp.addAll(item.marSearchFilterId);
            }

            arStrFilter = marFilterTmp;
            arStrFilterId = marFilterIdTmp;

            // Filter texts and filter IDs are kept as parallel lists; if their lengths differ the
            // pairing is unreliable, so both are discarded.
            if(arStrFilter.size() != arStrFilterId.size()){
                arStrFilter.clear();
                arStrFilterId.clear();
            }
        }

        mSearchQueryAdapter = new SearchQueryAdapter(getApplicationContext(), arStrFilter, 3);
        mPlayListView.setAdapter(mSearchQueryAdapter);

        alert.setView(listview_layout);

        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SnsPageManager.getInstance().setCurrentFilterOptionArray(marFilterTmp, marFilterIdTmp);
                setSettingChangedValue(true);
                if(mPrefSearchFilter != null) {
                    mPrefSearchFilter.applyNewData(getPageOptionValueString(3));
                }
            }
        });

        mPopupPlDlg = alert.create();
        mPopupPlDlg.show();

        fitPopupHeight(mPopupPlDlg, marFilterTmp.size());
        // With no filters yet, the text entry dialog opens straight away on top of the list.
        if(marFilterTmp.size() == 0){
            popUpTextEditDlg(3);
        }
    }

    private TextWatcher mFileNameTextWatcher;

    private AlertDialog mPopupOptDlg;

    private void popupDataSave(boolean bFileName, final int type){
        AlertDialog.Builder alert = getAlertDialogBuildert();

        LinearLayout linearlayout = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        mtvRegionDlgTitle = (TextView) linearlayout.findViewById(R.id.popup_title);
        if (mtvRegionDlgTitle != null) {
            mtvRegionDlgTitle.setText(R.string.save);
        }
        alert.setCustomTitle(linearlayout);

        LinearLayout linear_for_insert = (LinearLayout) View.inflate(this, R.layout.popup_save, null);

        TextView textViewFileNameTitle = (TextView) linear_for_insert.findViewById(R.id.file_name);
        textViewFileNameTitle.setText(getString(R.string.file_name) + " : ");

        final EditText etFileNameValue = (EditText) linear_for_insert.findViewById(R.id.file_name_edit);
        String curFilename = SnsBoardSingleton.getInstance().getContentsFilename2();
        etFileNameValue.setText(YouFrameUtils.getFilenameNoExt(curFilename));
        etFileNameValue.addTextChangedListener(mFileNameTextWatcher);

        TextView memoTitleTextView = (TextView) linear_for_insert.findViewById(R.id.popup_save_memo_title);
        memoTitleTextView.setText(getString(R.string.memo) + " : ");

        final EditText etMemoValue = (EditText) linear_for_insert.findViewById(R.id.save_memo_edit);
        etMemoValue.setText(SnsBoardSingleton.getInstance().mContentsMemo);
        etMemoValue.setHint(getString(R.string.memo_note));

        TextView versionTitleTextView = (TextView) linear_for_insert.findViewById(R.id.version_title);
        versionTitleTextView.setText(getString(R.string.contents_version) + " : ");

        final String versionValue = YouFrameUtils.getNewSettingFilename(SnsBoardSingleton.getInstance().mContentsVersion);
        TextView versionNameTextView = (TextView) linear_for_insert.findViewById(R.id.version_name);
        versionNameTextView.setText(YouFrameUtils.getVersionString(versionValue));

        alert.setView(linear_for_insert);

        alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String fileName = etFileNameValue.getText().toString();
                // Drops a typed extension, e.g. "board.xml" becomes "board"; only a lowercase
                // ".xml" suffix is removed.
                if (fileName.endsWith(".xml")) {
                    fileName = fileName.substring(0, fileName.length() - 4);
                }
                final String prev_filename = SnsBoardSingleton.getInstance().mContentsFileName;
                // The new name and memo go into the singleton before saving, and the schedule is
                // cleared for this save; on failure all three are put back.
                SnsBoardSingleton.getInstance().mContentsFileName = fileName;
                String memo = etMemoValue.getText().toString();
                final String prev_memo = SnsBoardSingleton.getInstance().mContentsMemo;
                SnsBoardSingleton.getInstance().mContentsMemo = memo;
                final String prev_schdule = SnsBoardSingleton.getInstance().mContentsSchedule;
                SnsBoardSingleton.getInstance().mContentsSchedule = "";

                if (saveSettingtoXml(versionValue)) {
                    // Preferences are written only after a successful save, so they never point at
                    // a file that was not written.
                    YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsFileName", fileName);
                    YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard", "ContentsMemo", memo);
                }else{
                    SnsBoardSingleton.getInstance().mContentsFileName = prev_filename;
                    SnsBoardSingleton.getInstance().mContentsMemo = prev_memo;
                    SnsBoardSingleton.getInstance().mContentsSchedule = prev_schdule;
                }

                // The follow-up action runs whether or not the save succeeded: 2003 clears the
                // settings, 2004 opens the load dialog, any other type updates the file version.
                if(type == 2003) {
                    clearSettingData();
                }
                else if(type == 2004) {
                    popUpLoad();
                }
                else {
                    updateSettingFileVersion();
                }
            }
        });
        alert.setView(linear_for_insert);

        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        mPopupOptDlg = alert.create();
        mPopupOptDlg.show();

        // AlertDialog buttons exist only once the dialog has been shown, so this lookup must stay
        // after show().
        mButtonOk = mPopupOptDlg.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK starts disabled when there is no current filename.
        boolean enable = !YouFrameUtils.isEmpty(curFilename);
        mButtonOk.setEnabled(enable);
    }


}
