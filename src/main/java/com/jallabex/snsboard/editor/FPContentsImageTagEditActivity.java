/*
 * Shows a photo from a file path inside a frame sized to the screen, and lays one touchable area
 * over it for each sheet row whose first column matches the intent's file index; tapping an area
 * toggles a marker image and marks the menu as changed. The rows are the shared objects in
 * GoogleSheetManager's marTmlptMenuDataSub list, and before each upload the tag views write their
 * toggled state back into those objects. Saving runs on a worker thread that writes the rows to a
 * sheet range. With button id 1 it also writes a version row and sends an update request through
 * WebSocketManager, then polls that manager's status field until a reply arrives or a timeout
 * passes. Worker outcomes are numeric codes that showResponseToast turns into a toast or popup on
 * the handler's thread.
 */
package com.jallabex.snsboard.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.snsboard.websocket.WebSocketManager;
import com.jallabex.youframe.googlesheet.GoogleSheetListItem;
import com.jallabex.youframe.googlesheet.GoogleSheetManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Tag editor screen built on SFCardListActivity; mbMenuChanged is the unsaved-changes flag that
 * doFinish checks before letting the screen close.
 */
public class FPContentsImageTagEditActivity extends SFCardListActivity {
    private ImageTagEditView	mImageTagEditView = null;
    private FrameLayout 		mfloSelectImageBg;
    /**
     * Tab index from the intent, passed with 2 to every sheet-id and device-id lookup.
     */
    private int					mnSelectedTab = 0;
    private String 				filePath;

    /**
     * Set by a tag toggle and by a failed save-on-exit, and cleared by a successful data write or
     * by either answer to popup 1009.
     */
    private boolean mbMenuChanged = false;
    private int	 					mnDragPosX = 0;
    private int	 					mnDragPosY = 0;

    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        mnPageType	= 4385;
        super.onCreate(savedInstanceState);
        hideDrawerLayout();

        if (mtvTitle != null)
            mtvTitle.setText(getString(R.string.add_tag_msg));
    }

    /**
     * The image area is the screen height minus a menu strip of 184/DUI_RATIO, and nDiv is a
     * margin of 5% of the width; e.g. mnWidth 1080 gives nDiv 54.
     */
    protected void initTagEditView() {
        int nMenuHeight 		= Math.round(184/DUI_RATIO);
        // Both terms are ints, so adding 0.5 before rounding gives the difference plus one; e.g.
        // 1920 minus 200 gives 1721.
        int nImageEditHeight 	= Math.round(mnHeight-nMenuHeight+0.5f);
        int nDiv 				= Math.round(mnWidth*0.05f);

        // Only rows whose first column parses to this index are shown; the default is -1 when the
        // extra is absent.
        int fileIndex = getIntent().getIntExtra("fileIdx", -1);
        mnSelectedTab	= getIntent().getIntExtra("SelectedTab", 0);
        filePath = getIntent().getStringExtra("filePath");

        String		szGridRect				= null;
        // Reference width and height for sheet coordinates, used when no row supplies a grid rect
        // in column 2.
        int    		nWidth0 				= 3840;
        int    		nHeight0 				= 2160;
        ArrayList<GoogleSheetListItem> 	marListData 			= new ArrayList<GoogleSheetListItem>();
        ArrayList<GoogleSheetListItem> 	marTmlptMenuDataSub 	= GoogleSheetManager.getInstance().marTmlptMenuDataSub;

        // Keeps rows with non-empty columns 0, 3 and 4 and a matching index, in list order; the
        // first matching row with a non-empty column 2 supplies the reference size.
        for (int i = 0; i < marTmlptMenuDataSub.size(); i++){
            GoogleSheetListItem item = marTmlptMenuDataSub.get(i);
            if (item == null) {continue;}

            if (YouFrameUtils.isEmpty(item.value[0])) continue;
            if (YouFrameUtils.isEmpty(item.value[3])) continue;
            if (YouFrameUtils.isEmpty(item.value[4])) continue;

            if (fileIndex != YouFrameUtils.getSafeInteger(item.value[0])) continue;

            if (YouFrameUtils.isEmpty(szGridRect) && !YouFrameUtils.isEmpty(item.value[2])) {
                szGridRect 			= item.value[2];
            }

            marListData.add(item);
        }

        Bitmap bm = YouFrameUtils.loadSafeBitmap(filePath, 1, 0);

        // Column 2 must look like "(x, y, w, h)"; only the third and fourth values are used, e.g.
        // "(0,0,1920,1080)" gives a 1920 by 1080 reference, and fewer than four parts keeps 3840
        // by 2160.
        if (!YouFrameUtils.isEmpty(szGridRect) && szGridRect.startsWith("(") && szGridRect.endsWith(")")) {
            szGridRect = szGridRect.substring(1, szGridRect.length()-1).trim();
            String[] sztemp = szGridRect.split(",");
            if (sztemp.length >= 4) {
                nWidth0 	= YouFrameUtils.getSafeInteger(sztemp[2].trim());
                nHeight0 	= YouFrameUtils.getSafeInteger(sztemp[3].trim());
            }
        }

        FrameLayout.LayoutParams params 		= null;
        mfloSelectImageBg 			= (FrameLayout)this.findViewById(R.id.tag_edit_bg);
        params 				 		= (FrameLayout.LayoutParams)mfloSelectImageBg.getLayoutParams();
        // The background frame takes 90% of the screen width and the image-area height less a top
        // and bottom margin of nDiv, offset by nDiv from the left and top.
        params.width 				= Math.round(mnWidth*0.9f);
        params.height 				= nImageEditHeight - nDiv*2;

        params.leftMargin 			= nDiv;
        params.topMargin 			= nDiv;
        mfloSelectImageBg.setLayoutParams(params);

        int nInoutWidth 			= params.width;
        int nInoutHeight 			= params.height;
        int nInputImageWidth 		= bm.getWidth();
        int nInputImageHeight 		= bm.getHeight();
        int nOutputImageWidth 		= 0;
        int nOutputImageHeight 		= 0;
        int nErrorOffsetX 			= 0;
        int nErrorOffsetY 			= 0;


        // fit the image into the background frame and center it
        if ((float)params.width/(float)params.height < (float)nInputImageWidth/(float)nInputImageHeight) {
            nOutputImageWidth 	= nInoutWidth;
            nOutputImageHeight 	= Math.round(nInoutWidth*(float)nInputImageHeight/(float)nInputImageWidth);
            nErrorOffsetX 	= 0;
            nErrorOffsetY 	= Math.round((params.height - nOutputImageHeight)/2f);
        }
        else {
            nOutputImageWidth 	= Math.round(nInoutHeight*(float)nInputImageWidth/(float)nInputImageHeight);
            nOutputImageHeight 	= nInoutHeight;
            nErrorOffsetX 	= Math.round((params.width - nOutputImageWidth)/2f);
            nErrorOffsetY 	= 0;
        }

        FrameLayout.LayoutParams par 		= new FrameLayout.LayoutParams(nOutputImageWidth, nOutputImageHeight);
        par.leftMargin 			= nErrorOffsetX;
        par.topMargin 			= nErrorOffsetY;

        // initView gets both the reference size and the on-screen size; their width ratio later
        // scales every sheet coordinate for the tag areas.
        mImageTagEditView = new ImageTagEditView(getApplicationContext());
        mfloSelectImageBg.addView(mImageTagEditView, par);
        mImageTagEditView.initView(nWidth0, nHeight0, nOutputImageWidth, nOutputImageHeight, bm);


        // One tag view per kept row, added after the image so the tag views lie above it.
        for (int k = 0; k < marListData.size(); k++) {
            GoogleSheetListItem item = marListData.get(k);
            mImageTagEditView.addTagObject(marListData.get(k));
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * While changes are unsaved, closing is turned into confirm popup 1009; its handlers clear the
     * flag before calling back here, so the second call reaches super.doFinish.
     */
    protected void doFinish() {
        if (mbMenuChanged) {
            showPopUpDlg(1009);
            return;
        }
        super.doFinish();
    }

    /**
     * Save-then-close path used by the OK answer of popup 1009. An empty sheet id shows a toast
     * and closes without saving, since the popup handler has already cleared the flag.
     */
    private void doSaveOnFinish() {
        final String szGoogleSheetId 	= GoogleSheetManager.getInstance().getSelectedGoogleSheedId(mnSelectedTab, 2);

        if (YouFrameUtils.isEmpty(szGoogleSheetId)) {
            Toast.makeText(getBaseContext(), "failed to get sheet id", Toast.LENGTH_LONG).show();
            doFinish();
            return;
        }

        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
        new Thread(new Runnable() {
            public void run() {
                // True only while the worker's sheet write is in progress.
                mbCloudUpdating 					= true;
                // The boolean write result is mapped to code 0 for failure or 1 for success,
                // matching showResponseToast's codes.
                int 		nResult 				= onUpdateGoogleSheetDataThread(szGoogleSheetId)?1:0; // 0:error 1:ok
                mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
                mbCloudUpdating 					= false;
                showResponseToast(nResult);
                // A failed write restores the unsaved flag and stays on screen, so the next close
                // attempt asks again.
                if (nResult == 0) {
                    mbMenuChanged 					= true;
                    return;
                }

                // notify changes to caller activity and finish
                Intent intent 	= new Intent();
                // On success the caller gets RESULT_OK with tag_change set to true before the
                // screen finishes.
                intent.putExtra("tag_change", true);
                setResult(RESULT_OK, intent);

                doFinish();
            }
        }).start();
    }

    /**
     * Runs the base class's plus-button action, then uploads; button id 1 asks for the full
     * refresh sequence in onApply.
     */
    protected void onExtraBtnClicked(int nBtnId) {
        onExtraPlusBtnAction();
        onApply(nBtnId);
    }



    /**
     * Reads sheet id, customer code and manager URL on the calling thread and hands them to a
     * worker. Final codes: 0 data write failed, 1 data written without refresh, 2 version write
     * failed, 4 request not sent, 5 no usable reply, 7 and 9 from the reported status.
     */
    private void onApply(final int nBtnId) {

        final String szGoogleSheetId 	= GoogleSheetManager.getInstance().getSelectedGoogleSheedId(mnSelectedTab, 2);
        final String szCustomerCode 	= GoogleSheetManager.getInstance().getSelectedBrandCustomerCode();
        final String szManagerUrl 		= GoogleSheetManager.getInstance().getSelectedBrandManagerUrl();

        if (YouFrameUtils.isEmpty(szGoogleSheetId)) {
            showResponseToast(0);

            return;
        }

        mViewHandler.sendEmptyMessage(MSG_SHOW_BUSYUI);
        new Thread(new Runnable() {
            public void run() {
                mbCloudUpdating 					= true;
                boolean 	bRefreshFrame 			= nBtnId == 1;
                int 		nResult 				= 1;
                WebSocketManager 	_mananger 		= null;
                String 		szDeviceId 				= null;
                int 		i 						= 0;

                // Toggled tags are copied into the rows inside this call, so a success here clears
                // the unsaved flag.
                if (!onUpdateGoogleSheetDataThread(szGoogleSheetId)) {
                    nResult 						= 0;
                }
                // UPDATED
                else {
                    mbMenuChanged 					= false;

                    if (bRefreshFrame) {
                        // Code 1 is shown at once so the data-write success appears before the
                        // slower refresh steps.
                        showResponseToast(1);
                        if (!onUpdateGoogleSheetVersionThread(szGoogleSheetId)) {
                            nResult 				= 2;
                        }
                        // UPDATED
                        else {
                            showResponseToast(3);
                            szDeviceId 				= GoogleSheetManager.getInstance().getSelectedDeviceId(mnSelectedTab, 2);
                            _mananger 				= WebSocketManager.getInstance();
                            // Status is reset to 0 before the request because the wait loop below
                            // treats 0 as no reply yet.
                            _mananger.mnPartnerSheetUpdateStatus 			= 0;

                            if (!_mananger.requestPartnerSheetUpdateOnThread(szCustomerCode, szDeviceId, szGoogleSheetId, szManagerUrl))
                                nResult 									= 4;
                            else {
                                // 30 sec
                                i = 0;
                                // 300 checks of 100 ms each give a 30 second wait for a first
                                // status change.
                                while (i++ < 300 && _mananger.mnPartnerSheetUpdateStatus == 0)
                                    YouFrameUtils.sleep(100);

                                if (_mananger.mnPartnerSheetUpdateStatus == 0)
                                    nResult 										= 5;
                                else {
                                    // First reply mapping: 1 shows code 6 and waits more, 2 gives
                                    // 7, 4 gives 9, 3 shows code 8 and waits more, any other value
                                    // gives 5.
                                    boolean bWaitMore 								= false;
                                    if (_mananger.mnPartnerSheetUpdateStatus == 1) {
                                        showResponseToast(6);
                                        bWaitMore 									= true;
                                    }
                                    else if (_mananger.mnPartnerSheetUpdateStatus == 2) {
                                        nResult 									= 7;
                                    }
                                    else if (_mananger.mnPartnerSheetUpdateStatus == 4) {
                                        nResult 									= 9;
                                    }
                                    else if (_mananger.mnPartnerSheetUpdateStatus == 3) {
                                        showResponseToast(8);
                                        bWaitMore 									= true;
                                    }
                                    else {
                                        nResult 									= 5;
                                    }

                                    if (bWaitMore) {
                                        // 1 min
                                        i = 0;
                                        // Up to 600 checks of 100 ms, 60 seconds, while the status
                                        // stays at 0 or 1.
                                        while (i++ < 600 && _mananger.mnPartnerSheetUpdateStatus <= 1)
                                            YouFrameUtils.sleep(100);

                                        // Still at 0 or 1 after the wait gives 5; 2 gives 7; 4
                                        // gives 9; 3 shows code 8 and starts a last wait.
                                        if (_mananger.mnPartnerSheetUpdateStatus <= 1) {
                                            nResult 					= 5;
                                        }
                                        else if (_mananger.mnPartnerSheetUpdateStatus == 2) {
                                            nResult 					= 7;
                                        }
                                        else if (_mananger.mnPartnerSheetUpdateStatus == 3) {
                                            showResponseToast(8);

                                            // 1 min
                                            i = 0;
                                            // Last wait of up to 60 seconds ends early only on
                                            // status 2 or 4; any other value after it gives 5.
                                            while (i++ < 600
                                                    && _mananger.mnPartnerSheetUpdateStatus != 2
                                                    && _mananger.mnPartnerSheetUpdateStatus != 4)
                                                YouFrameUtils.sleep(100);

                                            if (_mananger.mnPartnerSheetUpdateStatus <= 1) {
                                                nResult 		= 5;
                                            } else if (_mananger.mnPartnerSheetUpdateStatus == 2) {
                                                nResult 		= 7;
                                            } else if (_mananger.mnPartnerSheetUpdateStatus == 4) {
                                                nResult 		= 9;
                                            } else {
                                                nResult 		= 5;
                                            }
                                        }
                                        else if (_mananger.mnPartnerSheetUpdateStatus == 4) {
                                            nResult 					= 9;
                                        }
                                        else {
                                            nResult 					= 5;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else {
                        nResult										= 1;
                    }
                }

                // Every path reaches this point, so the busy UI is hidden and the final code shown
                // once per run.
                mViewHandler.sendEmptyMessage(MSG_HIDE_BUSYUI);
                mbCloudUpdating 					= false;
                showResponseToast(nResult);
            }
        }).start();
    }

    /**
     * Posts to mHandler so string lookup and the toast or popup run on that handler's thread, not
     * on the worker. Codes 0, 2, 4, 5 and 7 open popup 28; 1, 3, 6, 8 and 9 show a long toast; any
     * other code leaves the text empty and shows nothing.
     */
    private void showResponseToast(final int nResponse) {
        mHandler.post(new Runnable() {
            public void run() {
                String 		szText 				= "";
                boolean 	bPopup 				= false;
                switch(nResponse) {
                    case 0:
                        szText 					= getString(R.string.fpmsg_fail_sheet_update);
                        bPopup 					= true;
                        break;
                    case 1:
                        szText 					= getString(R.string.fpmsg_succeed_sheet_update);
                        break;
                    case 2:
                        szText 					= getString(R.string.fpmsg_fail_sheet_version);
                        bPopup 					= true;
                        break;
                    case 3:
                        szText 					= getString(R.string.fpmsg_succeed_sheet_version);
                        break;
                    case 4:
                        szText 					= getString(R.string.fpmsg_fail_from_server);
                        bPopup 					= true;
                        break;
                    case 5:
                        szText 					= getString(R.string.fpmsg_sent_no_reply);
                        bPopup 					= true;
                        break;
                    case 6:
                        szText 					= getString(R.string.fpmsg_started_update);
                        break;
                    case 7:
                        szText 					= getString(R.string.fpmsg_fail_check_other);
                        bPopup 					= true;
                        break;
                    case 8:
                        szText 					= getString(R.string.fpmsg_succeed_applied);
                        break;
                    case 9:
                        szText 					= getString(R.string.fpmsg_succeed_refreshed);
                        break;
                }

                if (YouFrameUtils.isEmpty(szText)) return;

                if (bPopup) {
                    showPopUpDlg(28, szText);
                }
                else {
                    Toast.makeText(getBaseContext(), szText, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Any exception from the write is logged and reported as false, so callers treat it as an
     * ordinary failed write.
     */
    private boolean onUpdateGoogleSheetDataThread(String szGoogleSheetId) {
        try {
            return __onUpdateGoogleSheetDataThread(szGoogleSheetId);
        }
        catch (Exception e) {
            DebugLog.elog("onUpdateGoogleSheetDataThread() " + e.toString());
            return false;
        }
    }

    /**
     * Calls applyTagValue first so toggled states are inside the row objects before they are read.
     * It then builds row_count rows of 8 cells (columns B to I) from the start of the shared list,
     * which includes rows for other file indexes; missing rows and null cells become empty
     * strings.
     */
    private boolean __onUpdateGoogleSheetDataThread(String szGoogleSheetId) {
        List<List<Object>> 	marData 				= null;
        List<Object> 		vList 					= null;
        GoogleSheetListItem item 					= null;
        String 				szMenuRange 			= "Text!B3:I32";
        int 				nItemCount 				= 0;

        if (mImageTagEditView != null) {
            mImageTagEditView.applyTagValue();
        }

        ArrayList<GoogleSheetListItem> marTmlptMenuDataSub 	= GoogleSheetManager.getInstance().marTmlptMenuDataSub;

        // BUILD VALUE RANGE
        marData 									= new ArrayList<List<Object>>();
        nItemCount 									= GoogleSheetManager.getInstance().mSelectedDeviceData.row_count;
        for (int row = 0; row < nItemCount; row++) {
            vList 									= new ArrayList<Object>();

            item 									= null;
            if (row < marTmlptMenuDataSub.size()) {
                item 								= marTmlptMenuDataSub.get(row);
            }
            for (int col = 0; col < 8; col++)
                vList.add((item != null) && (item.value[col] != null)?item.value[col]:"");
            marData.add(vList);

        }
        // A count of 20 targets rows 3 to 22, i.e. 3 + 20 - 1; any other count targets the 30 rows
        // 3 to 32.
        szMenuRange 								= nItemCount == 20?"Text!B3:I22":"Text!B3:I32";

        // SEND UPDATEDROW TO CLOUD
        return GoogleDriveManager.getInstance().updateGoogleSheetData(szGoogleSheetId, szMenuRange, marData);
    }

    /**
     * Same catch-log-false wrapping as the data write.
     */
    private boolean onUpdateGoogleSheetVersionThread(String szGoogleSheetId) {
        try {
            return __onUpdateGoogleSheetVersionThread(szGoogleSheetId);
        }
        catch (Exception e) {
            DebugLog.elog("onUpdateGoogleSheetVersionThread() " + e.toString());
            return false;
        }
    }

    /**
     * Writes two rows of 8 cells into A2:H3: the first holds a 14-digit yyyyMMddHHmmss timestamp
     * followed by "Y" and six blanks, the second is all blanks.
     */
    private boolean __onUpdateGoogleSheetVersionThread(String szGoogleSheetId) {
        String 				szVersionRange 				= "Version!A2:H3";
        List<List<Object>> 	marData 					= null;
        List<Object> 		vList 						= null;

        // BUILD VALUE RANGE
        marData 										= new ArrayList<List<Object>>();
        vList 											= new ArrayList<Object>();

        Calendar 			_cl 						= Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1 to give months 01 to 12.
        String 				_date 						= String.format("%04d%02d%02d%02d%02d%02d", _cl.get(Calendar.YEAR), _cl.get(Calendar.MONTH)+1, _cl.get(Calendar.DATE), _cl.get(Calendar.HOUR_OF_DAY), _cl.get(Calendar.MINUTE), _cl.get(Calendar.SECOND));
        vList.add(_date);
        vList.add("Y");
        vList.add("");
        vList.add("");
        vList.add("");
        vList.add("");
        vList.add("");
        vList.add("");
        marData.add(vList);

        vList 											= new ArrayList<Object>();
        vList.add("");
        vList.add("");
        vList.add("");
        vList.add("");
        vList.add("");
        vList.add("");
        vList.add("");
        vList.add("");
        marData.add(vList);



        // SEND UPDATEDROW TO CLOUD
        return GoogleDriveManager.getInstance().updateGoogleSheetData(szGoogleSheetId, szVersionRange, marData);
    }


    /**
     * OK on popup 1009 clears the flag before saving, so the doFinish that follows a successful
     * save closes instead of asking again.
     */
    protected void onSfPopupUpOk(int nReqId, String szText) {
        if (nReqId == 1009) {
            mbMenuChanged 				= false;
            doSaveOnFinish();
        }
    }

    protected void onSfPopupUpOk(int nReqId, Intent _intent) {
    }

    /**
     * Cancel on popup 1009 discards the changes: the flag is cleared and the screen closes without
     * writing.
     */
    protected void onSfPopupUpCancel(int id) {
        if (id == 1009) {
            mbMenuChanged 				= false;
            doFinish();
        }
    }

    /**
     * Container that stacks the photo and then each tag view; it keeps the tag views in a list so
     * applyTagValue can reach every one. _w0 and _h0 hold the reference size, _w and _h the
     * on-screen size.
     */
    public class ImageTagEditView extends FrameLayout {
        public ArrayList<ImageTagView> marImageTagView 		= new ArrayList<ImageTagView>();
        public Context 	mContext;
        public int 		_w0 							= 0;
        public int 		_h0 							= 0;
        public int 		_w 								= 0;
        public int 		_h 								= 0;

        public ImageTagEditView(Context context) {
            super(context);
            mContext 				= context;
        }
        public void initView(int nWidth0, int nHeight0, int w, int h, Bitmap image) {
            _w0 					= nWidth0;
            _h0 					= nHeight0;
            _w 						= w;
            _h 						= h;
            ImageView _image 		= new ImageView(mContext);
            // Added without layout params, so FrameLayout's default fills the container, whose
            // size already matches the bitmap's aspect ratio.
            addView(_image);
            _image.setImageBitmap(image);
            setEnabled(true);
            setClickable(true);
        }
        public void addTagObject(GoogleSheetListItem item) {
            ImageTagView _tagview = new ImageTagView(mContext);
            _tagview.initView(_w0, _h0, _w, _h, item);
            // Also added with default params, so each tag view covers the whole image and places
            // its children by margins.
            addView(_tagview);
            marImageTagView.add(_tagview);
        }
        /**
         * Pushes each tag view's state into its row; called just before the rows are serialised
         * for upload.
         */
        public void applyTagValue() {
            for (int i = 0; i < marImageTagView.size(); i++) {
                ImageTagView _tagview 	= marImageTagView.get(i);
                if (_tagview != null) {
                    _tagview.applyTagValue();
                }
            }
        }
    }

    /**
     * Overlay for one sheet row: a touch area placed from column 3 and a marker image placed from
     * column 4, both scaled to screen size; _tagged starts from column 1 and is written back by
     * applyTagValue.
     */
    public class ImageTagView extends FrameLayout {
        private Context 			mContext;
        public int _w0 						= 0;
        public int _h0 						= 0;
        public int _w 						= 0;
        public int _h 						= 0;
        public int _tag_w 					= 0;
        public int _tag_h 					= 0;
        public int _tag_x 					= 0;
        public int _tag_y 					= 0;
        public boolean _tagged 				= false;
        public ImageView _ivTag 			= null;
        public GoogleSheetListItem _sheet_item 	= null;

        public ImageTagView(Context context) {
            super(context);
            mContext 					= context;
        }

        public void initView(int nWidth0, int nHeight0, int w, int h, GoogleSheetListItem item) {
            _w0 = nWidth0;
            _h0 = nHeight0;
            _w 	= w;
            _h 	= h;
            _sheet_item 				= item;
            String 		szAttrib 		= item.value[1];

            if (!YouFrameUtils.isEmpty(szAttrib)) {
                // Either case of S in column 1 starts the row as tagged.
                if (szAttrib.contains("S") || szAttrib.contains("s")) {
                    _tagged 			= true;
                }
            }

            String 		szGridRect 		= item.value[3];
            // Defaults used only when column 3 is not a parenthesised list of at least four
            // values, since empty column 3 rows are filtered out earlier.
            int    		nGridX 			= 540;
            int    		nGridY 			= 560;
            int    		nGridW 			= 780;
            int    		nGridH 			= 1250;
            if (!YouFrameUtils.isEmpty(szGridRect) && szGridRect.startsWith("(") && szGridRect.endsWith(")")) {
                szGridRect 					= szGridRect.substring(1, szGridRect.length()-1).trim();
                String[] sztemp 			= szGridRect.split(",");
                if (sztemp.length >= 4) {
                    nGridX 					= YouFrameUtils.getSafeInteger(sztemp[0].trim());
                    nGridY 					= YouFrameUtils.getSafeInteger(sztemp[1].trim());
                    nGridW 					= YouFrameUtils.getSafeInteger(sztemp[2].trim());
                    nGridH 					= YouFrameUtils.getSafeInteger(sztemp[3].trim());
                }
            }

            // One width-based factor scales both axes, which holds because the image was fitted
            // with its aspect ratio kept. Example: w 972 and reference 3840 give 0.253125, so the
            // default grid 540, 560, 780, 1250 becomes x 137, y 142, width 197, height 316.
            float 		_scale 				= (float)w/(float)nWidth0;
            int 		_gwidth 			= Math.round(nGridW*_scale);
            int			_gheight 			= Math.round(nGridH*_scale);
            int			_gx 				= Math.round(nGridX*_scale);
            int			_gy 				= Math.round(nGridY*_scale);

            FrameLayout _frame 				= new FrameLayout(mContext);
            LayoutParams par 				= new LayoutParams(_gwidth, _gheight);
            par.leftMargin 					= _gx;
            par.topMargin 					= _gy;
            addView(_frame, par);

            _frame.setBackgroundColor(1057029888);

            // toggle the tag on touch release
            _frame.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        _tagged 				= !_tagged;
                        _ivTag.setVisibility(_tagged?View.VISIBLE:View.INVISIBLE);
                        // Sets the activity's unsaved flag, so leaving after a toggle raises the
                        // confirm popup.
                        mbMenuChanged = true;
                    }
                    return true;
                }
            });

            // add image tag
            String 		szTag 				= item.value[4];
            // When column 4 is not a parenthesised list of at least four values, the tag fields
            // stay 0 and the marker gets zero size at the origin.
            if (YouFrameUtils.isEmpty(szTag)
                    || !szTag.startsWith("(")
                    || !szTag.endsWith(")")
                    ) {
            }
            else {
                szTag 						= szTag.substring(1, szTag.length()-1).trim();
                String[] sztemp 			= szTag.split(",");
                if (sztemp.length >= 4) {
                    _tag_x 					= YouFrameUtils.getSafeInteger(sztemp[0].trim());
                    _tag_y 					= YouFrameUtils.getSafeInteger(sztemp[1].trim());
                    _tag_w 					= YouFrameUtils.getSafeInteger(sztemp[2].trim());
                    _tag_h 					= YouFrameUtils.getSafeInteger(sztemp[3].trim());
                }
            }
            // Marker coordinates use the same scale as the touch area, keeping them aligned on
            // screen.
            _tag_x 							= Math.round(_tag_x*_scale);
            _tag_y 							= Math.round(_tag_y*_scale);
            _tag_w 							= Math.round(_tag_w*_scale);
            _tag_h 							= Math.round(_tag_h*_scale);
            par 							= new LayoutParams(_tag_w, _tag_h);
            par.leftMargin 					= _tag_x;
            par.topMargin 					= _tag_y;

            _ivTag 							= new ImageView(mContext);
            addView(_ivTag, par);

            _ivTag.setImageResource(R.drawable.sold_out_icon);
            // The marker shows only while the row is tagged; touches flip this visibility.
            _ivTag.setVisibility(_tagged?View.VISIBLE:View.INVISIBLE);

        }

        /**
         * Removes every S and s from column 1 and then prefixes one S when tagged; e.g. "xs"
         * tagged becomes "Sx", "Sx" untagged becomes "x", and a null column is treated as empty.
         */
        public void applyTagValue() {
            if (_sheet_item == null) return;
            String 		szAttrib 			= YouFrameUtils.isEmpty(_sheet_item.value[1])?"":_sheet_item.value[1];
            szAttrib 						= szAttrib.replaceAll("S", "");
            szAttrib 						= szAttrib.replaceAll("s", "");
            szAttrib 						= (_tagged?"S":"") + szAttrib;
            _sheet_item.value[1] 			= szAttrib;
        }
    }

    @Override
    protected void onPopupMenuItemClicked(int nItemId, int nMenuId) {

    }

    @Override
    protected void onCardListItemClickedSub(AdapterView<?> parent, View view, int nItemIndex, long id) {

    }
}
