package com.jallabex.snsboard.editor;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.jallabex.snsboard.controls.LoadDataSelectAdapter;
import com.jallabex.snsboard.controls.SearchQueryAdapter;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class GeneralSettingActivity extends PreferenceActivity implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private int mnHeight;
    private int mnSelectedTab;
    private int mbFbIdSearchType;
    private String mYouTubeAccountTmp;
    private String mYouTubePlNameTmp;
    private String mYouTubeUserIdTmp;
    private String mYouTubePlIdTmp;
    private String mYouTubeEnabledVideosTmp;
    private boolean mbYtPlVidFromPlList;
    private boolean mbAllYtPlVidFromPlList;
    private SearchQueryAdapter mSearchQueryAdapter;
    private LoadDataSelectAdapter mLoadDataSelectAdapter;
    private Handler mMainViewHandler;
    private ArrayList<String> marFilterTmp;
    private ArrayList<String> marFilterIdTmp;
    private Button mButtonOk;
    private TextWatcher mFileNameTextWatcher;
    private AlertDialog mPopupInputDlg;

    private void onPopUpOkYouTubePlaylistAdd() {
        // When the add fails, nothing below runs, so neither the singleton nor the preferences
        // change.
        if (!addToYouTubePlaylistArray(mYouTubePlNameTmp, mYouTubePlIdTmp)) {
            return;
        }

        // SnsBoardSingletonにセットする
        SnsBoardSingleton.getInstance().mYouTubeAccount = mYouTubeAccountTmp;
        SnsBoardSingleton.getInstance().mYouTubeUserId = mYouTubeUserIdTmp;
        // Past the check above both temp values are non-empty, so these branches always overwrite
        // the singleton.
        if (!YouFrameUtils.isEmpty(mYouTubePlNameTmp)) {
            SnsBoardSingleton.getInstance().mYouTubePlName = mYouTubePlNameTmp;
        }
        if (!YouFrameUtils.isEmpty(mYouTubePlIdTmp)) {
            SnsBoardSingleton.getInstance().mYouTubePlId = mYouTubePlIdTmp;
        }
        // SharedPreferencesに保存する
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                "YouTubeAccount", SnsBoardSingleton.getInstance().mYouTubeAccount);
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                "YouTubeUserId", SnsBoardSingleton.getInstance().mYouTubeUserId);
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                "YouTubePlName", SnsBoardSingleton.getInstance().mYouTubePlName);
        YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                "YouTubePlId", SnsBoardSingleton.getInstance().mYouTubePlId);

        // The key comes from the singleton's playlist id, which was just set to mYouTubePlIdTmp,
        // together with the temp user id.
        YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), "SnsBoard",
                YouTubeManager.getPlId(SnsBoardSingleton.getInstance().mYouTubePlId,
                        mYouTubeUserIdTmp), mYouTubeEnabledVideosTmp);
    }

    private void popUpOptionVideoPlaylist(int key) {
        // Only mnVideoType 1 is handled. Type 0, or any other value, does nothing.
        if (SnsBoardSingleton.getInstance().mnVideoType == 0) {
            return;
        }

        if (SnsBoardSingleton.getInstance().mnVideoType == 1) {
            // Tab 0 opens popup 219. Any other tab loads videos from the registered playlists.
            if (mnSelectedTab == 0) {
                popUpOptionYouTubePlaylist(219);
            } else {
                // 登録済みプレイリストから選択する場合
                if (SnsBoardSingleton.getInstance().marYouTubePlName.size() == 0) {
                    // Type -1 has no branch in the OK handler, so this dialog only shows the
                    // message.
                    popUpMessageDlg(-1, getString(R.string.playlist),
                            getString(R.string.msg_no_added_yt_pl));
                } else {
                    // The flags are set before message 102 is posted and the thread starts, so
                    // later handling reads the all-playlists mode.
                    mbYtPlVidFromPlList = false;
                    mbAllYtPlVidFromPlList = true;
                    mMainViewHandler.sendEmptyMessage(102);

                    // 全プレイリストの動画情報を取得させる
                    YouTubeManager.getInstance().setNotifyHandler(mMainViewHandler);
                    YouTubeManager.getInstance().startGetAllYouTubePlVideoInfoThread();
                }
            }
        }
    }

    /**
     * 登録済みYouTubeプレイリストを読み込む
     */
    private void loadYouTubePlaylistArray() {
        // Both lists are cleared together so that names and ids stay index-aligned.
        SnsBoardSingleton.getInstance().marYouTubePlName.clear();
        SnsBoardSingleton.getInstance().marYouTubePlId.clear();

        // プレイリスト個数が保存されていない場合は単一のプレイリスト設定を読み込む
        int iCnt = YouFrameUtils.getSharedPreferencesIntValue(getBaseContext(), "SnsBoard",
                "YouTubePlCnt", 0);
        // A count of 0 means the single-playlist keys without an index are read, and only when
        // mnVideoType is 1.
        if (iCnt == 0) {
            if (SnsBoardSingleton.getInstance().mnVideoType != 1) {
                return;
            }

            String strPlName = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                    "YouTubePlName", "");
            if (YouFrameUtils.isEmpty(strPlName)) {
                return;
            }
            String strPlId = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                    "YouTubePlId", "");
            if (YouFrameUtils.isEmpty(strPlId)) {
                return;
            }

            SnsBoardSingleton.getInstance().marYouTubePlName.add(strPlName);
            SnsBoardSingleton.getInstance().marYouTubePlId.add(strPlId);
            return;
        }

        for (int ii = 0; ii < iCnt; ii++) {
            String strPlName = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                    "YouTubePlName" + ii, "");
            // A name without an id, or an id without a name, is skipped as a pair. Later entries
            // then move down, so a list index can differ from its stored index.
            if (YouFrameUtils.isEmpty(strPlName)) {
                continue;
            }

            String strPlId = YouFrameUtils.getSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                    "YouTubePlId" + ii, "");

            if (YouFrameUtils.isEmpty(strPlId)) {
                continue;
            }

            SnsBoardSingleton.getInstance().marYouTubePlName.add(strPlName);
            SnsBoardSingleton.getInstance().marYouTubePlId.add(strPlId);
        }
    }

    /**
     * 登録済みYouTubeプレイリストを保存する
     */
    private void saveYouTubePlaylistArray() {
        SnsBoardSingleton instance = SnsBoardSingleton.getInstance();
        // If the lists are out of step, nothing is written, neither the count nor any entry.
        if (instance.marYouTubePlName.size() != instance.marYouTubePlId.size()) {
            return;
        }

        // After a removal, keys beyond the new count stay in storage. The loader stops at the
        // count, so they are not read.
        YouFrameUtils.setSharedPreferencesIntValue(getBaseContext(), "SnsBoard",
                "YouTubePlCnt", instance.marYouTubePlName.size());

        for (int ii = 0; ii < instance.marYouTubePlName.size(); ii++) {
            YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                    "YouTubePlName" + ii,
                    instance.marYouTubePlName.get(ii));
            YouFrameUtils.setSharedPreferencesStringValue(getBaseContext(), "SnsBoard",
                    "YouTubePlId" + ii, instance.marYouTubePlId.get(ii));
        }
        // 表示ページに反映する
        SnsPageManager.getInstance().applyCurrentYoutubePlaylist();
    }

    /**
     * 登録済みYouTubeプレイリスト名とIDを削除して保存する
     * 
     * @param iPos
     *            削除するプレイリストのインデックス
     */
    public void removeYouTubePlaylistAt(int iPos) {
        int iSize = SnsBoardSingleton.getInstance().marYouTubePlName.size();
        // An out-of-range index is ignored without any change.
        if (iPos < 0 || iPos >= iSize) {
            return;
        }

        // Entries are removed only while both lists are aligned, so a name and its id always go
        // together.
        if (SnsBoardSingleton.getInstance().marYouTubePlName.size() != SnsBoardSingleton
                .getInstance().marYouTubePlId.size()) {
            return;
        }

        SnsBoardSingleton.getInstance().marYouTubePlName.remove(iPos);
        SnsBoardSingleton.getInstance().marYouTubePlId.remove(iPos);
        // リストを保存する
        saveYouTubePlaylistArray();
    }

    /**
     * YouTubeのプレイリストを追加する
     * 
     * @param strPlName
     *            プレイリスト名
     * @param strPlId
     *            プレイリストID
     * @return true: 追加した false: 名前かIDが空
     */
    private boolean addToYouTubePlaylistArray(String strPlName, String strPlId) {
        // Both values must be non-empty. On success, the whole list is saved at once.
        if (YouFrameUtils.isEmpty(strPlName) || YouFrameUtils.isEmpty(strPlId)) {
            return false;
        }

        SnsBoardSingleton.getInstance().marYouTubePlName.add(strPlName);
        SnsBoardSingleton.getInstance().marYouTubePlId.add(strPlId);
        saveYouTubePlaylistArray();
        return true;
    }

    public AlertDialog.Builder getAlertDialogBuildert() {
        // The two-argument Builder constructor and THEME_HOLO_LIGHT exist only from Honeycomb on,
        // so older releases get the default theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return new AlertDialog.Builder(GeneralSettingActivity.this);
        } else {
            return new AlertDialog.Builder(GeneralSettingActivity.this,
                    AlertDialog.THEME_HOLO_LIGHT);
        }
    }

    /**
     * 入力ダイアログ
     * 
     * @param type
     *            : 種別
     */
    public void popUpCustomInput(final int type) {
        AlertDialog.Builder oPopupDlgBulder = getAlertDialogBuildert();

        LinearLayout oLayoutTitle = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView oTextView1 = (TextView) oLayoutTitle.findViewById(R.id.popup_title);
        if (oTextView1 != null) {
            oTextView1.setText(getPopUpTitle(type));
        }
        oPopupDlgBulder.setCustomTitle(oLayoutTitle);

        // Facebook検索の場合
        boolean bFbSearch = false;
        if (type == 2 || type == 3) {
            // The flag passed is true only for type 3.
            if (SnsPageManager.getInstance().isFacebookPeoplePage(type == 3)) {
                bFbSearch = true;
            }
        }

        int iBodyId = R.layout.popup_body_edit;
        if (type == 2 || type == 3 || type == 213) {
            if (bFbSearch) {
                iBodyId = R.layout.popup_search_facebook;
            } else {
                iBodyId = R.layout.popup_search_query;
            }
        }

        LinearLayout oLayoutBody = (LinearLayout) View.inflate(this, iBodyId, null);

        // 検索履歴
        final ArrayList<String> arStringTitle = new ArrayList<String>();

        final EditText editText = (EditText) oLayoutBody.findViewById(R.id.popup_edit);
        editText.setHint(getEditHintString(type));
        editText.setText(getEditValueString(type));
        editText.addTextChangedListener(mFileNameTextWatcher);
        // テキスト入力された際の反応
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 決定ボタン
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String stBuf = editText.getText().toString();
                    // 履歴キューに保存する
                    applyMruString(type, stBuf, arStringTitle);
                    // 入力結果を通知
                    onPopUpOkInput(type, stBuf);
                    // The IME action, a history tap and OK all dismiss through this field.
                    // Clearing it stops a second trigger from dismissing again.
                    if (mPopupInputDlg != null) {
                        mPopupInputDlg.dismiss();
                        mPopupInputDlg = null;
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        if (type == 2 || type == 3 || type == 213) {
            // リストの高さを画面の50%にする
            ListView searchlist = (ListView) oLayoutBody.findViewById(R.id.search_list);
            // The cast needs search_list's parent to be a LinearLayout in both search layouts.
            LinearLayout.LayoutParams oParams = (LinearLayout.LayoutParams) searchlist
                    .getLayoutParams();
            // For example, mnHeight 1280 gives a list height of 640.
            oParams.height = (int) (mnHeight * 0.50f);
            searchlist.setLayoutParams(oParams);
            // Search dialogs start empty and drop the value set from getEditValueString above; the
            // history list offers earlier queries instead.
            editText.setText("");

            // 検索履歴リスト
            ListView oListView = (ListView) oLayoutBody.findViewById(R.id.search_list);

            if (type == 2 || type == 3) {
                // 有効データだけ登録する
                int iCount = YouFrameUtils.getSharedPreferencesIntValue(getApplicationContext(),
                        "SnsBoard", "MruQueryCnt", 0);
                // Empty stored entries are skipped, so the list can be shorter than the saved
                // count.
                for (int ii = 0; ii < iCount; ii++) {
                    // 有効なデータを読み込む
                    String strMruQuery = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(),
                            "SnsBoard", "MruQuery" + ii, "");
                    if (YouFrameUtils.isEmpty(strMruQuery)) {
                        continue;
                    }
                    arStringTitle.add(strMruQuery);
                }
            }

            else if (type == 213) {
                // 有効データだけ登録する
                int iCount = YouFrameUtils.getSharedPreferencesIntValue(getApplicationContext(),
                        "SnsBoard", "YouTubeQueryCnt", 0);
                for (int ii = 0; ii < iCount; ii++) {
                    // 有効なデータを読み込む
                    String strMruQuery = YouFrameUtils.getSharedPreferencesStringValue(getApplicationContext(),
                            "SnsBoard", "YouTubeQuery" + ii, "");
                    if (YouFrameUtils.isEmpty(strMruQuery)) {
                        continue;
                    }
                    arStringTitle.add(strMruQuery);
                }

            }
            oListView.setAdapter(new SearchQueryAdapter(getApplicationContext(), arStringTitle,
                    type));
            oListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 履歴項目を選択した場合
                    if (position < arStringTitle.size()) {
                        String stBuf = arStringTitle.get(position);
                        // 履歴キューに保存する
                        applyMruString(type, stBuf, arStringTitle);

                        onPopUpOkInput(type, stBuf);
                        if (mPopupInputDlg != null) {
                            mPopupInputDlg.dismiss();
                            mPopupInputDlg = null;
                        }
                    }
                }
            });

            // This is reset each time the dialog opens, so a choice from an earlier dialog does
            // not carry over. The radio listeners act only on a check, never on an uncheck.
            mbFbIdSearchType = 0;
            // Facebookの人、ページ検索の場合は検索種別を選択させる
            if (bFbSearch) {
                RadioButton button1 = (RadioButton) oLayoutBody.findViewById(R.id.type_fb_id);
                RadioButton button2 = (RadioButton) oLayoutBody.findViewById(R.id.type_people);
                RadioButton button3 = (RadioButton) oLayoutBody.findViewById(R.id.type_page);

                button1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                        if (arg1 == true) {
                            mbFbIdSearchType = 0;
                        }
                    }
                });
                button2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                        if (arg1 == true) {
                            mbFbIdSearchType = 1;
                        }
                    }
                });
                button3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                        if (arg1 == true) {
                            mbFbIdSearchType = 2;
                        }
                    }
                });
            }
        }
        oPopupDlgBulder.setView(oLayoutBody);
        oPopupDlgBulder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // This is read after the search branch, so for types 2, 3 and 213 it sees the cleared
        // field, not the value from getEditValueString.
        String strOld = editText.getText().toString();
        oPopupDlgBulder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String stBuf = editText.getText().toString();
                        // 履歴キューに保存する
                        applyMruString(type, stBuf, arStringTitle);

                        onPopUpOkInput(type, stBuf);
                        if (mPopupInputDlg != null) {
                            mPopupInputDlg.dismiss();
                            mPopupInputDlg = null;
                        }
                    }
                });
        mPopupInputDlg = oPopupDlgBulder.create();
        // The dialog must be shown before getButton is called, because the positive button exists
        // only after the dialog is built.
        mPopupInputDlg.show();

        // 何も入力していないときはdisableにする
        mButtonOk = mPopupInputDlg.getButton(AlertDialog.BUTTON_POSITIVE);
        // For types 2, 3 and 213 the field was cleared above, so those dialogs open with OK
        // disabled.
        if (YouFrameUtils.isEmpty(strOld) || strOld == "") {
            mButtonOk.setEnabled(false);
        }

    }

    /**
     * 入力文字列を履歴に追加する
     * 
     * @param type
     * @param strInput
     */
    private void applyMruString(int type, String strInput, ArrayList<String> arStringTitle) {
        // Empty input leaves the history unchanged, but the caller still passes it on to
        // onPopUpOkInput.
        if (YouFrameUtils.isEmpty(strInput)) {
            return;
        }

        if (type == 2 || type == 3 || type == 213) {

            // The loop runs backwards so each removal does not shift entries not yet visited.
            // Matching ignores case: history [a, B, c] with input "b" becomes [b, a, c].
            for (int ii = arStringTitle.size() - 1; ii >= 0; ii--) {
                // 重複の場合は履歴を削除する
                if (strInput.equalsIgnoreCase(arStringTitle.get(ii))) {
                    arStringTitle.remove(ii);
                }
            }
            // 先頭に登録する
            arStringTitle.add(0, strInput);

            // SharedPreferencesで履歴を保存
            if (type == 2 || type == 3) {
                // 履歴を保存する
                for (int ii = 0; ii < arStringTitle.size(); ii++) {
                    // Strings are written before the count. Because a duplicate is removed before
                    // the new entry is added, the count never shrinks here.
                    YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), "SnsBoard",
                            "MruQuery" + ii, arStringTitle.get(ii));
                }
                // SharedPreferencesの件数を更新する
                YouFrameUtils.setSharedPreferencesIntValue(getApplicationContext(), "SnsBoard",
                        "MruQueryCnt", arStringTitle.size());
            }

            else if (type == 213) {
                // 履歴を保存する
                for (int ii = 0; ii < arStringTitle.size(); ii++) {
                    YouFrameUtils.setSharedPreferencesStringValue(getApplicationContext(), "SnsBoard",
                            "YouTubeQuery" + ii, arStringTitle.get(ii));
                }
                // SharedPreferencesの件数を更新する
                YouFrameUtils.setSharedPreferencesIntValue(getApplicationContext(), "SnsBoard",
                        "YouTubeQueryCnt", arStringTitle.size());

            }
        }

    }

    private void popUpMessageDlg(final int type, String strTitle, String strDlgMsg) {
        AlertDialog.Builder oPopupDlgBulder = getAlertDialogBuildert();

        LinearLayout oLayoutTitle = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView oTextView1 = (TextView) oLayoutTitle.findViewById(R.id.popup_title);
        if (oTextView1 != null) {
            oTextView1.setText(strTitle);
        }
        oPopupDlgBulder.setCustomTitle(oLayoutTitle);
        LinearLayout oLayoutBody = (LinearLayout) View.inflate(this, R.layout.popu_body_msg, null);
        TextView oTextView2 = (TextView) oLayoutBody.findViewById(R.id.popup_title);
        if (oTextView2 != null) {
            // White text suits the default dialog theme used before Honeycomb, and gray suits the
            // Holo Light theme from getAlertDialogBuildert.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                oTextView2.setTextColor(Color.WHITE);
            } else {
                oTextView2.setTextColor(0xFF646464);
            }
            oTextView2.setText(strDlgMsg);
        }
        oPopupDlgBulder.setView(oLayoutBody);
        oPopupDlgBulder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Type 23 applies the font to all pages and marks the settings as changed.
                        // Type 999 opens the store page and then ends the process with
                        // System.exit. Type 226 sets the GdPermissionChange flag before calling
                        // onPopUpOk.
                        if (type == 23) {
                            SnsPageManager.getInstance().applyFontSettingToAll();
                            // フォント設定変更を保持する
                            setSettingChangedValue(true);
                        } else if (type == 999) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/details?id=com.jallabex.snsboard.editor"));
                            startActivity(intent);
                            // 強制終了
                            System.exit(0);
                        } else if (type == 226) {
                            // Google Driveのアクセス権限を変更した際のフラグをセットする
                            YouFrameUtils.setSharedPreferencesBooleanValue(getBaseContext(), "SnsBoard",
                                    "GdPermissionChange", true);
                            onPopUpOk(226, 0);
                        }
                    }
                });

        // Only types 23 and 226 get a Cancel button; all other types show OK alone.
        if (type == 23 || type == 226) {
            oPopupDlgBulder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
        }
        oPopupDlgBulder.create().show();
    }

    /**
     * ページ削除確認ポップアップ
     * 
     * @param idx
     *            : 削除するページの位置
     */
    private void popUpPageRemove(final int idx) {
        AlertDialog.Builder oPopupDlgBulder = getAlertDialogBuildert();

        LinearLayout oLayoutTitle = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView oTextView1 = (TextView) oLayoutTitle.findViewById(R.id.popup_title);
        if (oTextView1 != null) {
            oTextView1.setText(R.string.delete);
        }
        oPopupDlgBulder.setCustomTitle(oLayoutTitle);
        LinearLayout oLayoutBody = (LinearLayout) View.inflate(this, R.layout.popu_body_msg, null);
        TextView oTextView2 = (TextView) oLayoutBody.findViewById(R.id.popup_title);
        if (oTextView2 != null) {
            oTextView2.setTextColor(0xFF646464);
            oTextView2.setText(R.string.page_delete);
        }
        oPopupDlgBulder.setView(oLayoutBody);
        oPopupDlgBulder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The page is removed only on OK; Cancel leaves it in place.
                        listRemoveReflash(idx);
                    }
                });
        oPopupDlgBulder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        oPopupDlgBulder.create().show();
    }

    /**
     * プレイリスト、フィルタ、保存ファイルの削除確認ポップアップ
     * 
     * @param idx
     * @param key
     */
    private void popUppPlayListRemove(final int idx, final int key) {
        // -1 returns before any dialog is built.
        if (idx == -1) {
            return;
        }
        AlertDialog.Builder oPopupDlgBulder = getAlertDialogBuildert();
        LinearLayout oLayoutTitle = (LinearLayout) View.inflate(this, R.layout.popup_title, null);
        TextView oTextView1 = (TextView) oLayoutTitle.findViewById(R.id.popup_title);
        if (oTextView1 != null) {
            oTextView1.setText(R.string.delete);
        }
        oPopupDlgBulder.setCustomTitle(oLayoutTitle);
        LinearLayout oLayoutBody = (LinearLayout) View.inflate(this, R.layout.popu_body_msg, null);
        TextView oTextView2 = (TextView) oLayoutBody.findViewById(R.id.popup_title);
        if (oTextView2 != null) {
            oTextView2.setTextColor(0xFF646464);
            // A key other than 219, 3 or 225 keeps the message text from the layout.
            if (key == 219) {
                oTextView2.setText(R.string.pl_delete);
            } else if (key == 3) {
                oTextView2.setText(R.string.filter_delete);
            } else if (key == 225) {
                oTextView2.setText(R.string.save_file_delete);
            }
        }
        oPopupDlgBulder.setView(oLayoutBody);
        oPopupDlgBulder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // removeVideo runs before removePlayList, with the same index.
                        if (key == 219) {
                            // プレイリストを削除する
                            mSearchQueryAdapter.removeVideo(idx);
                            mSearchQueryAdapter.removePlayList(idx);
                            // プレイリスト設定変更を保持する
                            setSettingChangedValue(true);

                        } else if (key == 3) {
                            // Each filter list is checked on its own, so an index that is in range
                            // for only one list removes from that list alone.
                            if (marFilterTmp != null && idx < marFilterTmp.size()) {
                                // 該当する項目を削除
                                marFilterTmp.remove(idx);
                            }
                            if (marFilterIdTmp != null && idx < marFilterIdTmp.size()) {
                                // 該当する項目を削除
                                marFilterIdTmp.remove(idx);
                            }

                            // 表示を更新する
                            if (mSearchQueryAdapter != null) {
                                mSearchQueryAdapter.notifyDataSetChanged();
                            }

                        } else if (key == 225) {
                            mLoadDataSelectAdapter.removeList(idx);
                        }
                    }
                });
        oPopupDlgBulder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        oPopupDlgBulder.create().show();
    }

}
