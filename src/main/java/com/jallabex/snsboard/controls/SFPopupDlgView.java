/*
 * Builds an in-app popup dialog as a FrameLayout inside a host container the caller supplies, and
 * picks its layout, buttons and text fields from a numeric type code. The constructor derives the
 * message and the button mode from that code. initView then sizes the popup, adds it to the host
 * and builds the message, inputs and buttons; showKeyboard and hideKeyboard may follow for edit
 * dialogs. Pressing OK or Cancel empties and hides the host. For positive codes it also broadcasts
 * the result, with the type and any entered text, to the receiver chosen by the host type. Sizes
 * are design pixels divided by the shared scale ratio read from SnsBoardSingleton, which also
 * supplies the menu and category data used to prefill fields.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.googlesheet.GoogleSheetListItem;

/**
 * Each popup is used once: construct it, optionally call setMessagePrev, then call initView a
 * single time. initView adds the view to its host, and Android refuses to add a view that already
 * has a parent.
 */
public class SFPopupDlgView extends FrameLayout {

    /**
     * Codes 1 to 999 divide by 1000 to zero, so the constructor makes these notices OK-only.
     * Because they are positive, pressing OK still broadcasts.
     */
    public static final int POPDLG_NEED_GOOGLE_PLAY_SERVICE                 = 1; // Google Play Service를 설치하지 않았습니다.
    public static final int POPDLG_VERSION_INFO                             = 2; // 버전 정보
    public static final int POPDLG_NO_COTENTS_FILES                         = 3; // 저장된 콘텐츠 파일이 없습니다. 
    public static final int POPDLG_EXIST_SAME_CONTNETS_NAME                 = 4; // 이미 존재하는 콘텐츠 이름입니다.
    public static final int POPDLG_EXIST_SAME_GROUP_NAME                    = 5; // 이미 존재하는 그룹 이름입니다.
    public static final int POPDLG_MSG_FAIL_GET_DEVICE                      = 6; // 디바이스 정보를 얻는데 실패하였습니다.
    public static final int POPDLG_MSG_NO_DEVICE                            = 7; // 이용 가능한 디바이스가 없습니다.
    public static final int POPDLG_EXIST_SAME_CONTNETS_NAME_RETRY           = 8; // 같은 이름이  보드에 있으므로, 새로운 파일 이름을 입력해주세요.
    public static final int POPDLG_MSG_LICENSE                              = 9; // 라이선스 등록 필요
    public static final int POPDLG_MSG_NO_SEL_DEVICE                        = 10; // 선택된 디바이스가 없습니다.
    public static final int POPDLG_MSG_FAIL_UPLOAD_CONTENTS                 = 11; // 콘텐츠 업로드에 실패하였습니다.
    public static final int POPDLG_WIZARD_DEVICE_NEXT                       = 12; // 연결할 디바이스 입력
    public static final int POPDLG_WIZARD_ACCOUNT_NEXT                      = 13; // 구글 계정은 선택사항이며, 로그인할 경우 서비스 사용이 더 편리해집니다.
    public static final int POPDLG_WIZARD_NETWORK_NEXT                      = 14; // 무선 네트워크 정보(SSID/Password)을 입력
    public static final int POPDLG_WIZARD_PASSWORD_NEXT                     = 15; // 몇 분 후에 결과가 나오니 잠시 기다려주세요.
    public static final int POPDLG_WIZARD_SELECT_NEXT                       = 16; // 연결할 디바이스
    public static final int POPDLG_WIZARD_SEND_FAILED                       = 17; // 네트워크 연결에 실패하였습니다. 잠시후  다시 시도해주세요.
    public static final int POPDLG_NO_DEV_SETTINGS_FILES                    = 18; //저장된 디바이스 설정 파일이 없습니다.
    public static final int POPDLG_EXIST_SAME_DEV_SETTINGS_NAME             = 19; //이미 존재하는 디바이스 설정 이름입니다. 
    public static final int POPDLG_EXIST_SAME_DEV_SETTINGS_NAME_RETRY       = 20; //같은 이름의 설정이 보드에 있으므로, 새로운 파일 이름을 입력해주세요.
    public static final int POPDLG_EXIST_SAVE_FAIL                          = 21; //저장에 실패하였습니다.
    public static final int POPDLG_WIZARD_SSID_NEXT                         = 22; // 무선 네트워크 정보(SSID) 입력
    public static final int POPDLG_MSG_INVALID_CODE                         = 23; // 이용 코드가 유효하지 않습니다.
    public static final int POPDLG_MSG_FAIL_STBS_CODE                       = 24; // SNSBoard Player 인증에 실패하였습니다.
    public static final int POPDLG_MSG_FAIL_CLOUD_GROUP                     = 25; // 클라우드 그룹 정보를 가져오지 못했습니다.
    public static final int POPDLG_MSG_FAIL_YOUTUBE_ACCOUNT                 = 26; // YouTube 계정 정보 얻지 못했습니다.
    public static final int POPDLG_MSG_FAIL_SE_VERSION_SOLM                 = 27; // Google Sheet 버전 정보를 얻지 못했습니다.
    public static final int POPDLG_MSG_FAIL_FP_SAVE_APPLY                   = 28; // Fold Player에 설정 적용이 실패했습니다.

    /**
     * Codes 2001 and up divide by 1000 to two, which turns on the text inputs; these dialogs get
     * both OK and Cancel.
     */
    public static final int POPDLG_EDIT_CONTNETS_TITLE                      = 2001; // 제목 편집
    public static final int POPDLG_EDIT_CONTNETS_MEMO                       = 2002; // 메모 편집
    public static final int POPDLG_EDIT_GROUP_TITLE                         = 2003; // 그룹 제목 편집
    public static final int POPDLG_EDIT_GROUP_MEMO                          = 2004; // 그룹 메모 편집
    public static final int POPDLG_EDIT_DEVICE_TITLE                        = 2005; // 디바이스 이름 편집
    public static final int POPDLG_EDIT_DEVICE_MEMO                         = 2006; // 디바이스 메모 편집
    public static final int POPDLG_ADD_GROUP_TITLE                          = 2007; // 그룹 제목 추가.
    public static final int POPDLG_SAVE_DL_SETTING_TITLE                    = 2008; // 클라우드 다운로드 설정 추가
    public static final int POPDLG_WIZARD_NETWORK                           = 2009; // 네트워크.
    public static final int POPDLG_WIZARD_SETTING_TITLE                     = 2010; // 받은 설정 제목
    public static final int POPDLG_EDIT_DEV_SETTINGS_TITLE                  = 2011; // 제목 Please enter title
    public static final int POPDLG_EDIT_DEV_SETTINGS_MEMO                   = 2012; // 메모 Please enter description
    public static final int POPDLG_EDIT_DEV_SETTINGS_DEVICENAME             = 2013; // 디바이스 이름 Please enter device name
    public static final int POPDLG_EDIT_DEV_SETTINGS_CODE                   = 2014; // StoryBoard Player SNS 코드 Please enter SNS code
    public static final int POPDLG_EDIT_STBS_IP_SHOP_CODE                   = 2015; // StoryBoard 매장 이용코드  / Fold Player 동봉된 문서 참조 Shop Code
    public static final int POPDLG_EDIT_CONTNETS_MENU                       = 2016; // Contents Info Setting.
    public static final int POPDLG_EDIT_CONTNETS_CATEGORY                   = 2017; // Contents Category Setting.

    /**
     * Codes from 1001 to 1999 divide by 1000 to one: they get no text input but do get a Cancel
     * control beside OK, so they act as yes/no confirmations.
     */
    public static final int POPDLG_FINISH_APP                               = 1011; // 종료하시겠습니까?
    public static final int POPDLG_NO_GOOGLE_ACCOUNT                        = 1010; // 구글 계정 정보 없음
    public static final int POPDLG_WIZARD_CANCEL                            = 1013; // 세팅을 중지하고 메인화면으로 돌아가시겠습니까?
    public static final int POPDLG_WIZARD_SAVE_ON_FINISH                    = 1015; // Finish.
    public static final int POPDLG_WIZARD_SAVE_ON_NOT_READY                 = 1014; // Not ready.
    public static final int POPDLG_MSG_SAVE_CONTENTS_EXIT                   = 1009; // 저장하지 않고 종료하시겠습니까?
    public static final int POPDLG_MSG_SAVE_DEV_SETTINGS_EXIT               = 1018; // 저장하지 않고 종료하시겠습니까?
    public static final int POPDLG_DELETE_DEV_SETTINGS_FILES                = 1016; //저장된 파일을 모두 삭제하시겠습니까?
    public static final int POPDLG_DELETE_DEV_SETTINGS_FILE                 = 1017; //선택한 파일을 삭제하시겠습니까?
    public static final int POPDLG_DELETE_COTENTS_FILES                     = 1001; //컨텐츠 파일을 모두 삭제하시겠습니까?
    public static final int POPDLG_DELETE_COTENTS_FILE                      = 1002; //선택한 컨텐츠 파일을 삭제하시겠습니까?
    public static final int POPDLG_DELETE_GROUPS                            = 1003; //그룹을 모두 삭제하시겠습니까?
    public static final int POPDLG_DELETE_GROUP                             = 1004; //선택한 그룹을 삭제하시겠습니까?
    public static final int POPDLG_DELETE_DEVICES                           = 1005; //등록된 디바이스를 모두 삭제하시겠습니까?
    public static final int POPDLG_DELETE_DEVICE                            = 1006; //선택한 디바이스를 삭제하시겠습니까?
    public static final int POPDLG_OPT_APPLYALLPAGES                        = 1007; //전체 페이지에 적용할까요?
    public static final int POPDLG_OPT_GD_FOLDERLIST                        = 1008; //구글 드라이브 폴더 목록에 추가할까요?
    public static final int POPDLG_SAVE_DOWNLOADED_SETTING                  = 1012; //받은 설정을 등록할까요?
    public static final int POPDLG_USE_GACCOUNT_INFO                        = 1020; //업로드할 때, GMS 계정 정보를 사용할까요?\n\n사전에 플레이어 설정 화면에서 이용할 GMS 계정 등록이 필요합니다.
    public static final int POPDLG_USE_GACCOUNT_INFO_PMS                    = 1021; //업로드할 Youtube 동영상을 게시물 생성할 SNSBoard 이용 계정 정보입니다.\n\n해당 동영상을 수정/삭제하려면, 반드시 동일한 SNSBoard 계정 정보로 SNSBoard에 로그인해야 합니다.
    public static final int POPDLG_ENABLE_SYSTEM_GPS_OPT                    = 1019; //위치 정보를 사용하려면, GPS Off를 해제해주세요.
    public static final int POPDLG_CATEGORY_DELETE                          = 1022; // 카테고리를 삭제하시겠습니까?
    public static final int POPDLG_MENU_DELETE                              = 1023; // 메뉴를 삭제하시겠습니까?
    public static final int POPDLG_ALL_MENUS_DELETE                         = 1024; // 모든 메뉴를 삭제하시겠습니까?
    public static final int POPDLG_IMAGE_DELETE                             = 1025; // 이미지를 삭제하시겠습니까?

    boolean bbtnOk = false;
    /**
     * Text-style OK control. It stays null for the menu and category dialogs, which use an image
     * Button instead, and the text watcher depends on that null.
     */
    private TextView mtvOK = null;
    /**
     * Prefill for the first input when no menu or category data applies. It takes effect only if
     * set before initView runs.
     */
    private String mMessagePrev = null;
    private Context mContext = null;
    private SnsBoardSingleton singleton = null;
    /**
     * Divisor applied to every layout number, since those are written in design pixels; at 2.0 the
     * 874 design width becomes 437 pixels.
     */
    private float DUI_RATIO = 1.0f;
    private float DUI_RATIO_SCR = 1.0f;
    private float DUI_RATIO_SCRDPI = 1.0f;
    /**
     * Display density, used to turn pixel text sizes into the scaled units that setTextSize
     * expects.
     */
    private float mfDensity;
    /**
     * Host container. Closing the popup removes all of its children, not only this view, and then
     * hides it.
     */
    private FrameLayout mfloParent = null;
    private int mnType = 0;
    /**
     * Text on display. For non-edit dialogs calculateHeight replaces it with its justified,
     * line-broken form before initView shows it.
     */
    private String mMessage = null;
    private int mnHostType = 0;
    /**
     * Both flags are derived once from the type code in the constructor and then read by initView,
     * the keyboard methods and OnPopupOK.
     */
    private boolean mbOkOnly = false;
    private boolean mbNeedEditInput = false;
    /**
     * First input, created for every edit dialog. Its text decides whether OK is enabled, and it
     * is sent as edit or edit1.
     */
    private EditText medtKr = null;
    /**
     * Second input, also created for every edit dialog, but its text is only sent for the menu and
     * category types.
     */
    private EditText medtUs = null;
    /**
     * These three extra inputs exist only in the menu dialog; elsewhere they stay null and their
     * getters return empty strings.
     */
    private EditText medtValue01 = null;
    private EditText medtValue02 = null;
    private EditText medtValue03 = null;

    public void setMessagePrev(String message) {
        this.mMessagePrev = message;
    }

    /**
     * nHostType selects the broadcast action: 0, 1 or 2. No intent is built for any other
     * value, so callers must pass one of these.
     */
    public SFPopupDlgView(Context context, FrameLayout floParent, int nType, String strMessage, int nHostType) {
        super(context);
        mContext = context;
        // The scale factors are copied here once, so later changes in the singleton do not resize
        // a popup that already exists.
        singleton = SnsBoardSingleton.getInstance();
        DUI_RATIO = singleton.DUI_RATIO;
        DUI_RATIO_SCR = singleton.DUI_RATIO_SCR;
        DUI_RATIO_SCRDPI = singleton.DUI_RATIO_SCRDPI;
        mfDensity = singleton.DUI_DENSITY;

        mfloParent = floParent;
        mnType = nType;
        // An empty message falls back to the type's default text. For types that getTitleString
        // leaves unmapped, that default is itself empty.
        mMessage = (YouFrameUtils.isEmpty(strMessage)) ? getTitleString(mnType) : strMessage;

        mnHostType = nHostType;

        // Integer division groups the codes by thousands: 27/1000 is 0, so OK-only; 1024/1000 is
        // 1, so OK and Cancel; 2013/1000 is 2, so inputs plus OK and Cancel. Any negative code is
        // OK-only.
        this.mbOkOnly = nType < 0 || (nType / 1000) == 0;
        // Only the 2000 range gets inputs. A negative code such as -2001 divides to -2, so it
        // never gets them.
        this.mbNeedEditInput = (nType / 1000) == 2;
    }

    public void initView() {
        // At a DUI_RATIO of 1 the popup is 874 wide with rows 153 high, or 183 high for the menu
        // and category dialogs.
        int nPopupWidth = Math.round(874.f / DUI_RATIO);
        int nPopupHeightItem = Math.round(153.f / DUI_RATIO);
        if (this.mnType == POPDLG_EDIT_CONTNETS_MENU || this.mnType == POPDLG_EDIT_CONTNETS_CATEGORY) {
            nPopupHeightItem = Math.round(183.f / DUI_RATIO);
        }
        // Edit dialogs always use four rows. Other dialogs let calculateHeight grow the count with
        // the message's line count; that call also rewrites mMessage before it is displayed below.
        int nRowCount = 4;

        this.requestFocus();
        if (!mbNeedEditInput)
            nRowCount = calculateHeight();

        // The menu dialog takes a fixed height of 1202 to fit five inputs. The others are row
        // height times rows, e.g. 153 × 4 = 612 at ratio 1, or 183 × 4 = 732 for the category
        // dialog.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(nPopupWidth,
                this.mnType == POPDLG_EDIT_CONTNETS_MENU ?
                        Math.round(1202.f / DUI_RATIO) :
                        nPopupHeightItem * nRowCount);
        params.gravity = Gravity.CENTER;
        this.setLayoutParams(params);

        mfloParent.addView(this);
        // Being clickable lets the popup consume taps on its own background instead of passing
        // them to views beneath it in the host.
        this.setClickable(true);

        this.setBackgroundResource(R.drawable.edit_popup_bg);

        TextView tvMessage;
        // Menu and category dialogs put a smaller heading in a band 140 high at the top. Other
        // dialogs place the message in a block that starts 118 down, inset 124 from the left.
        if (this.mnType == POPDLG_EDIT_CONTNETS_MENU || this.mnType == POPDLG_EDIT_CONTNETS_CATEGORY) {
            FrameLayout.LayoutParams paramMessage = new FrameLayout.LayoutParams(
                    Math.round(874.f / DUI_RATIO),
                    Math.round(140.f / DUI_RATIO)
            );
            paramMessage.leftMargin = Math.round(1.f / DUI_RATIO);
            paramMessage.gravity = Gravity.TOP;
            tvMessage = new TextView(mContext);
            this.addView(tvMessage, paramMessage);
            // setTextSize takes scaled units, so dividing the design pixel size by density yields
            // that pixel size on screen at the default font scale.
            tvMessage.setTextSize((44.f / DUI_RATIO) / mfDensity);
            tvMessage.setTextColor(0xFF313131);
            tvMessage.setLineSpacing(0, 1.5f);
            tvMessage.setText(mMessage);
            // Bottom gravity pushes the heading toward the inputs below it, the first of which
            // starts at 181.
            tvMessage.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        } else {
            // The message block is two rows shorter than the popup, which leaves room for the top
            // margin and the buttons; four rows of 153 give it a height of 306.
            FrameLayout.LayoutParams paramMessage = new FrameLayout.LayoutParams(
                    Math.round(686.f / DUI_RATIO), nPopupHeightItem * (nRowCount - 2)
            );
            paramMessage.topMargin = Math.round(118.f / DUI_RATIO);
            paramMessage.leftMargin = Math.round(124.f / DUI_RATIO);
            tvMessage = new TextView(mContext);
            this.addView(tvMessage, paramMessage);

            tvMessage.setTextSize((54.f / DUI_RATIO) / mfDensity);
            tvMessage.setTextColor(0xFF313131);
            tvMessage.setLineSpacing(0, 1.5f);
            tvMessage.setText(mMessage);
        }

        // Inputs are 121 high and start at 181, 345, 509, 673 and 837. The first two fit the
        // four-row height of 612; the other three appear only in the menu dialog's popup, which is
        // 1202 high.
        if (mbNeedEditInput) {
            FrameLayout.LayoutParams paramEdit = new FrameLayout.LayoutParams(
                    Math.round(693.f / DUI_RATIO),
                    Math.round(121.f / DUI_RATIO));
            paramEdit.leftMargin = Math.round(90.f / DUI_RATIO);
            paramEdit.topMargin = Math.round(181.f / DUI_RATIO);
            medtKr = new EditText(mContext);
            this.addView(medtKr, paramEdit);

            medtKr.setTextSize((48.f / DUI_RATIO) / mfDensity);
            medtKr.setTextColor(0xFF000000);
            medtKr.setSingleLine(true);
            // The watcher is attached before the prefill and before the OK view exists. Prefilled
            // text therefore finds mtvOK null and leaves OK enabled until the user edits.
            medtKr.addTextChangedListener(mFileNameTextWatcher);
            medtKr.setBackgroundResource(R.drawable.text_box);
            // The title is prefilled from the singleton only if the matching data object exists
            // and its title is non-empty; otherwise from setMessagePrev (the current title or
            // memo), and with neither the field starts empty.
            if (mnType == POPDLG_EDIT_CONTNETS_MENU
                    && singleton.mPopupMenuData != null && !YouFrameUtils.isEmpty(singleton.mPopupMenuData.title)) {
                medtKr.setText(singleton.mPopupMenuData.title);
            } else if (mnType == POPDLG_EDIT_CONTNETS_CATEGORY
                    && singleton.mPopupCategoryData != null && !YouFrameUtils.isEmpty(singleton.mPopupCategoryData.title)) {
                medtKr.setText(singleton.mPopupCategoryData.title);
            } else if (!YouFrameUtils.isEmpty(mMessagePrev)) {
                medtKr.setText(mMessagePrev);
            }

            FrameLayout.LayoutParams paramEdit2 = new FrameLayout.LayoutParams(
                    Math.round(693.f / DUI_RATIO),
                    Math.round(121.f / DUI_RATIO));
            paramEdit2.leftMargin = Math.round(90.f / DUI_RATIO);
            paramEdit2.topMargin = Math.round(345.f / DUI_RATIO);
            medtUs = new EditText(mContext);
            this.addView(medtUs, paramEdit2);

            medtUs.setTextSize((48.f / DUI_RATIO) / mfDensity);
            medtUs.setTextColor(0xFF000000);
            medtUs.setSingleLine(true);
            medtUs.addTextChangedListener(mFileNameTextWatcher);
            medtUs.setBackgroundResource(R.drawable.text_box);
            if (mnType == POPDLG_EDIT_CONTNETS_MENU
                    && singleton.mPopupMenuData != null && !YouFrameUtils.isEmpty(singleton.mPopupMenuData.titlesub)) {
                medtUs.setText(singleton.mPopupMenuData.titlesub);
            } else if (mnType == POPDLG_EDIT_CONTNETS_CATEGORY
                    && singleton.mPopupCategoryData != null && !YouFrameUtils.isEmpty(singleton.mPopupCategoryData.titlesub)) {
                medtUs.setText(singleton.mPopupCategoryData.titlesub);
            }

            if (mnType == POPDLG_EDIT_CONTNETS_MENU) {
                FrameLayout.LayoutParams paramEdit3 = new FrameLayout.LayoutParams(
                        Math.round(693.f / DUI_RATIO),
                        Math.round(121.f / DUI_RATIO));
                paramEdit3.leftMargin = Math.round(90.f / DUI_RATIO);
                paramEdit3.topMargin = Math.round(509.f / DUI_RATIO);
                medtValue01 = new EditText(mContext);
                this.addView(medtValue01, paramEdit3);

                medtValue01.setTextSize((48.f / DUI_RATIO) / mfDensity);
                medtValue01.setTextColor(0xFF000000);
                medtValue01.setSingleLine(true);
                medtValue01.addTextChangedListener(mFileNameTextWatcher);
                medtValue01.setBackgroundResource(R.drawable.text_box);
                // sub_cat_data is cast to a GoogleSheetListItem and its value array is read at
                // index 4 and, when that is empty, at indexes up to 7.
                if (singleton.mPopupMenuData != null && singleton.mPopupMenuData.sub_cat_data != null) {
                    GoogleSheetListItem item = (GoogleSheetListItem) singleton.mPopupMenuData.sub_cat_data;
                    if (item != null) {
                        if (!YouFrameUtils.isEmpty(item.value[4])) {
                            medtValue01.setText(item.value[4]);
                        } else if (YouFrameUtils.isEmpty(item.value[4]) && YouFrameUtils.isEmpty(item.value[5])
                                && YouFrameUtils.isEmpty(item.value[6]) && !YouFrameUtils.isEmpty(item.value[7])) {
                            medtValue01.setText(item.value[7]);
                        }
                    }
                }

                FrameLayout.LayoutParams paramEdit4 = new FrameLayout.LayoutParams(
                        Math.round(693.f / DUI_RATIO),
                        Math.round(121.f / DUI_RATIO));
                paramEdit4.leftMargin = Math.round(90.f / DUI_RATIO);
                paramEdit4.topMargin = Math.round(673.f / DUI_RATIO);
                medtValue02 = new EditText(mContext);
                this.addView(medtValue02, paramEdit4);

                medtValue02.setTextSize((48.f / DUI_RATIO) / mfDensity);
                medtValue02.setTextColor(0xFF000000);
                medtValue02.setSingleLine(true);
                medtValue02.addTextChangedListener(mFileNameTextWatcher);
                medtValue02.setBackgroundResource(R.drawable.text_box);
                if (singleton.mPopupMenuData != null && singleton.mPopupMenuData.sub_cat_data != null) {
                    GoogleSheetListItem item = (GoogleSheetListItem) singleton.mPopupMenuData.sub_cat_data;
                    if (item != null && !YouFrameUtils.isEmpty(item.value[5])) {
                        medtValue02.setText(item.value[5]);
                    }
                }

                FrameLayout.LayoutParams paramEdit5 = new FrameLayout.LayoutParams(
                        Math.round(693.f / DUI_RATIO),
                        Math.round(121.f / DUI_RATIO));
                paramEdit5.leftMargin = Math.round(90.f / DUI_RATIO);
                paramEdit5.topMargin = Math.round(837.f / DUI_RATIO);
                medtValue03 = new EditText(mContext);
                this.addView(medtValue03, paramEdit5);

                medtValue03.setTextSize((48.f / DUI_RATIO) / mfDensity);
                medtValue03.setTextColor(0xFF000000);
                medtValue03.setSingleLine(true);
                medtValue03.addTextChangedListener(mFileNameTextWatcher);
                medtValue03.setBackgroundResource(R.drawable.text_box);
                if (singleton.mPopupMenuData != null && singleton.mPopupMenuData.sub_cat_data != null) {
                    GoogleSheetListItem item = (GoogleSheetListItem) singleton.mPopupMenuData.sub_cat_data;
                    if (item != null && !YouFrameUtils.isEmpty(item.value[6])) {
                        medtValue03.setText(item.value[6]);
                    }
                }
            }
        }

        // Plain dialogs use text controls; the menu and category dialogs use image Buttons with
        // pressed-state backgrounds.
        if (this.mnType != POPDLG_EDIT_CONTNETS_MENU && this.mnType != POPDLG_EDIT_CONTNETS_CATEGORY) {
            FrameLayout.LayoutParams paramOK = new FrameLayout.LayoutParams(
                    Math.round(220.f / DUI_RATIO), Math.round(100.f / DUI_RATIO)
            );
            paramOK.rightMargin = Math.round(124.f / DUI_RATIO);
            paramOK.bottomMargin = Math.round(93.f / DUI_RATIO);
            paramOK.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // OK reads Save for the two exit-without-saving prompts and shows the wizard's own
            // text for POPDLG_WIZARD_CANCEL.
            boolean bSaveDlg = this.mnType == POPDLG_MSG_SAVE_CONTENTS_EXIT
                    || this.mnType == POPDLG_MSG_SAVE_DEV_SETTINGS_EXIT;
            mtvOK = new TextView(mContext);
            this.addView(mtvOK, paramOK);

            mtvOK.setTextSize((40.f / DUI_RATIO) / mfDensity);
            mtvOK.setTextColor(0xFF03A9F4);
            mtvOK.setText(bSaveDlg ? R.string.save : R.string.ok);
            if (this.mnType == POPDLG_WIZARD_CANCEL) {
                mtvOK.setText(R.string.wizard_ready_ok);
            }
            mtvOK.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            mtvOK.setClickable(true);
            mtvOK.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The dimmed color marks the press. The popup is removed right after, so the
                    // color is never restored.
                    mtvOK.setTextColor(0x3F03A9F4);
                    OnPopupOK();
                }
            });

        } else {
            FrameLayout.LayoutParams paramOK = new FrameLayout.LayoutParams(
                    Math.round(223.f / DUI_RATIO), Math.round(91.f / DUI_RATIO)
            );
            paramOK.rightMargin = Math.round(204.f / DUI_RATIO);
            paramOK.bottomMargin = Math.round(114.f / DUI_RATIO);
            paramOK.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            final Button btnOK = new Button(mContext);
            this.addView(btnOK, paramOK);

            btnOK.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            btnOK.setBackgroundResource(R.drawable.btn_confirm_eng);
            // Returning false leaves the Button's own touch handling in place. The OK action runs
            // on ACTION_UP, and ACTION_CANCEL only restores the normal image.
            btnOK.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean bTouched = false;
                    int nAction = event.getAction();

                    switch (nAction) {
                        case MotionEvent.ACTION_DOWN:
                            btnOK.setBackgroundResource(R.drawable.btn_confirm_eng_sel);
                            break;
                        case MotionEvent.ACTION_UP:
                            btnOK.setBackgroundResource(R.drawable.btn_confirm_eng);
                            OnPopupOK();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            btnOK.setBackgroundResource(R.drawable.btn_confirm_eng);
                            break;
                    }

                    return bTouched;
                }
            });
        }

        // OK-only dialogs stop here, without any Cancel control.
        if (mbOkOnly) {
            return;
        }

        if (this.mnType != POPDLG_EDIT_CONTNETS_MENU && this.mnType != POPDLG_EDIT_CONTNETS_CATEGORY) {
            FrameLayout.LayoutParams paramCancel = new FrameLayout.LayoutParams(
                    Math.round(220.f / DUI_RATIO), Math.round(100.f / DUI_RATIO)
            );
            // Cancel sits left of OK: OK covers 124 to 344 from the right edge, and Cancel starts
            // at 346.
            paramCancel.rightMargin = Math.round(346.f / DUI_RATIO);
            paramCancel.bottomMargin = Math.round(93.f / DUI_RATIO);
            paramCancel.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            final TextView tvCancel = new TextView(mContext);
            this.addView(tvCancel, paramCancel);

            tvCancel.setTextSize((40.f / DUI_RATIO) / mfDensity);
            tvCancel.setTextColor(0xFF03A9F4);
            tvCancel.setText(R.string.cancel);
            if (this.mnType == POPDLG_WIZARD_CANCEL) {
                tvCancel.setText(R.string.wizard_ready_no);
            }
            tvCancel.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            tvCancel.setClickable(true);
            tvCancel.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    tvCancel.setTextColor(0x3F03A9F4);
                    OnPopupCancel();
                }
            });
        } else {
            FrameLayout.LayoutParams paramCancel = new FrameLayout.LayoutParams(
                    Math.round(223.f / DUI_RATIO), Math.round(91.f / DUI_RATIO)
            );
            // The image buttons are mirrored: Cancel is 204 in from the left and OK is 204 in from
            // the right.
            paramCancel.leftMargin = Math.round(204.f / DUI_RATIO);
            paramCancel.bottomMargin = Math.round(114.f / DUI_RATIO);
            paramCancel.gravity = Gravity.BOTTOM | Gravity.LEFT;
            final Button tvCancel = new Button(mContext);
            this.addView(tvCancel, paramCancel);

            tvCancel.setBackgroundResource(R.drawable.btn_cancel_eng);
            tvCancel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean bTouched = false;
                    int nAction = event.getAction();

                    switch (nAction) {
                        case MotionEvent.ACTION_DOWN:
                            tvCancel.setBackgroundResource(R.drawable.btn_cancel_eng_sel);
                            break;
                        case MotionEvent.ACTION_UP:
                            tvCancel.setBackgroundResource(R.drawable.btn_cancel_eng);
                            OnPopupCancel();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            tvCancel.setBackgroundResource(R.drawable.btn_cancel_eng);
                            break;
                    }

                    return bTouched;
                }
            });
        }
    }

    /**
     * Only edit dialogs use the keyboard. toggleSoftInput flips the current state, so showing
     * while the keyboard is already up hides it; calls should pair with hideKeyboard.
     */
    public void showKeyboard() {
        if (!mbNeedEditInput)
            return;

        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    /**
     * Counterpart of showKeyboard, and likewise does nothing outside edit dialogs.
     */
    public void hideKeyboard() {
        if (!mbNeedEditInput)
            return;

        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * One watcher serves every input. Only afterTextChanged acts: for naming dialogs it gates OK
     * and cleans the first field.
     */
    private TextWatcher mFileNameTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The menu and category dialogs have no mtvOK, so for them the watcher stops here and
            // none of the checks below run.
            if (mtvOK == null)
                return;
            // The OK state and the name check follow the first field, whichever field changed.
            s = medtKr.getText();

            // Only these name and code types require a non-empty first field; other edit types,
            // such as the memo ones, skip every check.
            if (mnType == POPDLG_EDIT_CONTNETS_TITLE
                    || mnType == POPDLG_EDIT_GROUP_TITLE
                    || mnType == POPDLG_EDIT_DEVICE_TITLE
                    || mnType == POPDLG_ADD_GROUP_TITLE
                    || mnType == POPDLG_EDIT_DEV_SETTINGS_TITLE
                    || mnType == POPDLG_EDIT_DEV_SETTINGS_CODE
                    || mnType == POPDLG_EDIT_STBS_IP_SHOP_CODE
                    || mnType == POPDLG_EDIT_CONTNETS_MENU
                    || mnType == POPDLG_EDIT_CONTNETS_CATEGORY) {

                // Empty text greys OK and disables it, so a name cannot be confirmed once the user
                // has cleared the field.
                if (s.toString().length() <= 0) {
                    mtvOK.setTextColor(0xFF343434);
                } else {
                    mtvOK.setTextColor(0xFF03A9F4);
                }
                mtvOK.setEnabled(s.toString().length() > 0);

                // 저장 제한 문자 체크: \ / : * ? " < > |
                if ((mnType == POPDLG_EDIT_DEV_SETTINGS_CODE || mnType == POPDLG_EDIT_STBS_IP_SHOP_CODE)
                    || s.toString().matches("^([^.\\\\/:*?\"<>|][^\\\\/:*?\"<>|]*)?") == true) {
                    return;
                }

                // Cleaning strips the leading dots first and then every reserved character; e.g.
                // "..a/b" becomes "ab".
                String strCleaned = s.toString();
                strCleaned = strCleaned.replaceAll("^\\.+","");
                strCleaned = strCleaned.replaceAll("[\\\\/:*?\"<>|]", "");
                // setText fires this watcher again. Cleaned text usually passes and returns at
                // once, but "/.a" cleans to ".a", which fails; the nested call then cleans it to
                // "a" and a second toast appears.
                medtKr.setText(strCleaned);
                // Replacing the text does not keep the caret where the user was typing, so it is
                // placed at the end.
                medtKr.setSelection(medtKr.getText().length());
                Toast.makeText(mContext, mContext.getString(R.string.filename_save_fail_msg), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Returns the popup's row count from the message's line count, after justifying the message to
     * 98% of the 686 message width. The throwaway TextView only supplies a paint at text size 54.
     */
    private int calculateHeight() {
        TextView tvMessage = new TextView(mContext);
        tvMessage.setTextSize((54.f / DUI_RATIO) / mfDensity);

        TextPaint paint = tvMessage.getPaint();
        // mMessage is replaced by the justified text, so initView displays the same line breaks
        // that are counted here.
        mMessage = YouFrameUtils.getJustifiedText(paint, mMessage, Math.round(686.f / DUI_RATIO) * 98 / 100, false);

        // The line count is the number of newlines plus one: "a\nb\nc" counts as three.
        int nRowCount = 1;
        int nIndex = 0;

        while(true) {
            nIndex = mMessage.indexOf("\n", nIndex);

            if (nIndex == -1)
                break;

            ++nRowCount;
            ++nIndex;
        }

        // Up to three lines fit the base four rows. Each extra line adds two thirds of a row,
        // rounded: 5 lines give 4 + round(1.33) = 5 rows, 6 give 6 and 7 give 7.
        if (nRowCount <= 3)
            return 4;

        return 4 + Math.round(((float)(nRowCount - 3)) * (2.f / 3.f));
    }

    /**
     * Maps a type code to its default message. Codes that are not listed, and listed ones with
     * empty cases such as POPDLG_MSG_NO_DEVICE, give the empty string, so those dialogs need their
     * text from the caller.
     */
    private String getTitleString(int nType) {
        String strTitle = "";

        switch (nType) {
            case POPDLG_MSG_SAVE_CONTENTS_EXIT:
                strTitle = mContext.getString(R.string.msg_save_contents);
                break;
            case POPDLG_MSG_SAVE_DEV_SETTINGS_EXIT:
                strTitle = mContext.getString(R.string.msg_save_dev_settings);
                break;
            case POPDLG_SAVE_DOWNLOADED_SETTING:
                strTitle = mContext.getString(R.string.msg_save_downloaded_setting);
                break;
            case POPDLG_DELETE_COTENTS_FILE:
            case POPDLG_DELETE_COTENTS_FILES:
                strTitle = mContext.getString(R.string.save_file_delete);
                break;
            case POPDLG_CATEGORY_DELETE:
                strTitle = mContext.getString(R.string.category_delete_msg);
                break;
            case POPDLG_MENU_DELETE:
                strTitle = mContext.getString(R.string.menu_delete_msg);
                break;
            case POPDLG_ALL_MENUS_DELETE:
                strTitle = mContext.getString(R.string.menu_all_delete_msg);
                break;
            case POPDLG_IMAGE_DELETE:
                strTitle = mContext.getString(R.string.img_delete_msg);
                break;
            case POPDLG_DELETE_DEV_SETTINGS_FILE:
            case POPDLG_DELETE_DEV_SETTINGS_FILES:
                strTitle = mContext.getString(R.string.save_file_delete);
                break;
            case POPDLG_DELETE_GROUP:
            case POPDLG_DELETE_GROUPS:
                strTitle = mContext.getString(R.string.msg_group_delete);
                break;
            case POPDLG_DELETE_DEVICE:
            case POPDLG_DELETE_DEVICES:
                strTitle = mContext.getString(R.string.msg_device_delete);
                break;
            case POPDLG_EXIST_SAME_CONTNETS_NAME:
                strTitle = mContext.getString(R.string.msg_eixst_same_contents);
                break;
            case POPDLG_EXIST_SAME_CONTNETS_NAME_RETRY:
                strTitle = mContext.getString(R.string.msg_eixst_same_contents);
                break;
            case POPDLG_NO_DEV_SETTINGS_FILES:
                strTitle = mContext.getString(R.string.msg_no_dev_setting);
                break;
            case POPDLG_EXIST_SAME_DEV_SETTINGS_NAME:
                strTitle = mContext.getString(R.string.msg_eixst_same_dev_setting);
                break;
            case POPDLG_EXIST_SAME_DEV_SETTINGS_NAME_RETRY:
                strTitle = mContext.getString(R.string.msg_eixst_same_dev_setting);
                break;
            case POPDLG_EXIST_SAME_GROUP_NAME:
                strTitle = mContext.getString(R.string.msg_eixst_same_group);
                break;
            case POPDLG_EXIST_SAVE_FAIL:
                strTitle = mContext.getString(R.string.save_fail);
                break;
            case POPDLG_MSG_FAIL_GET_DEVICE:
                break;
            case POPDLG_MSG_NO_DEVICE:
                break;
            case POPDLG_MSG_NO_SEL_DEVICE:
                break;

            case POPDLG_NO_COTENTS_FILES:
                strTitle = mContext.getString(R.string.msg_no_contents);
                break;
            case POPDLG_MSG_INVALID_CODE:
                strTitle = mContext.getString(R.string.invalid_code);
                break;
            case POPDLG_MSG_FAIL_STBS_CODE:
                strTitle = mContext.getString(R.string.msg_stbs_code_failed);
                break;
            case POPDLG_MSG_FAIL_SE_VERSION_SOLM:
                strTitle = mContext.getString(R.string.msg_fail_se_ver_check_solm);
                break;
            case POPDLG_MSG_FAIL_YOUTUBE_ACCOUNT:
                strTitle = mContext.getString(R.string.msg_fail_youtube_pl);
                break;
            case POPDLG_MSG_LICENSE:
                break;
            case POPDLG_NEED_GOOGLE_PLAY_SERVICE:
                strTitle = mContext.getString(R.string.msg_google_play_service);
                break;
            case POPDLG_MSG_FAIL_CLOUD_GROUP:
                strTitle = mContext.getString(R.string.msg_cloud_group_failed);
                break;
            case POPDLG_NO_GOOGLE_ACCOUNT:
                strTitle = mContext.getString(R.string.msg_no_google_account);
                break;

            // The version notice builds its text at runtime rather than taking it from a string
            // resource.
            case POPDLG_VERSION_INFO:
                strTitle = getVersionInfo();
                break;

            case POPDLG_EDIT_CONTNETS_MENU:
            case POPDLG_EDIT_CONTNETS_CATEGORY:
                strTitle = mContext.getString(R.string.edit);
                break;

            case POPDLG_EDIT_CONTNETS_TITLE:
                strTitle = mContext.getString(R.string.contents_title);
                break;
            case POPDLG_EDIT_CONTNETS_MEMO:
                strTitle = mContext.getString(R.string.contents_memo);
                break;
            case POPDLG_EDIT_GROUP_TITLE:
                strTitle = mContext.getString(R.string.group_title);
                break;
            case POPDLG_EDIT_GROUP_MEMO:
                strTitle = mContext.getString(R.string.group_memo);
                break;
            case POPDLG_EDIT_DEVICE_TITLE:
                strTitle = mContext.getString(R.string.device_title);
                break;
            case POPDLG_EDIT_DEVICE_MEMO:
                strTitle = mContext.getString(R.string.device_memo);
                break;
            case POPDLG_ADD_GROUP_TITLE:
                strTitle = mContext.getString(R.string.group_title);
                break;
            case POPDLG_WIZARD_SETTING_TITLE:
                strTitle = mContext.getString(R.string.dev_setting_title);
                break;
            case POPDLG_SAVE_DL_SETTING_TITLE:
                strTitle = mContext.getString(R.string.contents_title);
                break;
            case POPDLG_FINISH_APP:
                strTitle = mContext.getString(R.string.pop_exit);
                break;
            case POPDLG_WIZARD_DEVICE_NEXT:
                strTitle = mContext.getString(R.string.device_name_msg);
                break;
            case POPDLG_WIZARD_ACCOUNT_NEXT:
                strTitle = mContext.getString(R.string.google_account_msg);
                break;
            case POPDLG_WIZARD_NETWORK_NEXT:
                strTitle = mContext.getString(R.string.network_setting_msg);
                break;
            case POPDLG_WIZARD_PASSWORD_NEXT:
                strTitle = mContext.getString(R.string.pop_title_password_msg);
                break;
            case POPDLG_WIZARD_SSID_NEXT:
                strTitle = mContext.getString(R.string.pop_title_ssid_msg);
                break;
            case POPDLG_WIZARD_SELECT_NEXT:
                strTitle = mContext.getString(R.string.wizard_connect_select_msg);
                break;
            case POPDLG_WIZARD_SEND_FAILED:

                break;
            case POPDLG_WIZARD_NETWORK:
                strTitle = mContext.getString(R.string.pop_title_password_msg);
                break;
            case POPDLG_WIZARD_CANCEL:
                strTitle = mContext.getString(R.string.pop_wizard_cancel);
                break;
            case POPDLG_WIZARD_SAVE_ON_NOT_READY:
                strTitle = strTitle = mContext.getString(R.string.msg_save_dev_setting);
                break;
            case POPDLG_WIZARD_SAVE_ON_FINISH:
                strTitle = strTitle = mContext.getString(R.string.msg_save_dev_setting);
                break;
            case POPDLG_EDIT_DEV_SETTINGS_TITLE:
                strTitle = mContext.getString(R.string.dev_setting_title); // Please enter title
                break;
            case POPDLG_EDIT_DEV_SETTINGS_MEMO:
                strTitle = mContext.getString(R.string.dev_setting_memo); // Please enter description
                break;
            case POPDLG_EDIT_DEV_SETTINGS_DEVICENAME:
                strTitle = mContext.getString(R.string.device_name); // Please enter device name
                break;
            case POPDLG_EDIT_DEV_SETTINGS_CODE:
                strTitle = mContext.getString(R.string.device_code); // Please enter SNS code
                break;
        }

        return strTitle;
    }

    /**
     * Returns the app name, then "Ver. " and the versionName on a second line. If the package
     * lookup throws, the version part stays empty and the second line reads "Ver. " alone.
     */
    private String getVersionInfo() {
        String strVer = "";
        PackageInfo pi = null;
        try {
            pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            strVer = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return mContext.getString(R.string.app_name) + "\n" + "Ver. " + strVer;
    }

    /**
     * Closes the popup by emptying and hiding the whole host, then broadcasts the result for
     * positive type codes; a negative code only closes the popup.
     */
    private void OnPopupOK() {
        if (mfloParent != null) {
            mfloParent.removeAllViews();
            mfloParent.setVisibility(INVISIBLE);
        }

        if (mnType > 0) {
            Intent msgIntent = null;
            if (mnHostType == 0) {
                msgIntent = new Intent("snsboard.cardview.ACTION_MENU_POPUP_DLG_OK");
            } else if (mnHostType == 1) {
                msgIntent = new Intent("snsboard.prefview.ACTION_MENU_POPUP_DLG_OK");
            } else if (mnHostType == 2) {
                msgIntent = new Intent("snsboard.wizard.ACTION_MENU_POPUP_DLG_OK");
            }
            // OK and Cancel send the same action, so receivers tell them apart by the ok extra.
            msgIntent.putExtra("ok", true);
            msgIntent.putExtra("type", mnType);
            // Entered text is attached only for edit dialogs. The menu dialog sends edit1 to edit5
            // and the category dialog edit1 and edit2; any other edit type sends only the first
            // field as edit, so its second field's text is not sent.
            if (mbNeedEditInput && medtKr != null) {
                if (mnType == POPDLG_EDIT_CONTNETS_MENU) {
                    msgIntent.putExtra("edit1", getEditValue1());
                    msgIntent.putExtra("edit2", getEditValue2());
                    msgIntent.putExtra("edit3", getEditValue3());
                    msgIntent.putExtra("edit4", getEditValue4());
                    msgIntent.putExtra("edit5", getEditValue5());
                } else if (mnType == POPDLG_EDIT_CONTNETS_CATEGORY) {
                    msgIntent.putExtra("edit1", getEditValue1());
                    msgIntent.putExtra("edit2", getEditValue2());
                } else {
                    msgIntent.putExtra("edit", medtKr.getText().toString());
                }
            }
            mContext.sendBroadcast(msgIntent);
        }
    }

    /**
     * Same closing and broadcast as OnPopupOK, but with ok set to false and no text extras, even
     * for edit dialogs.
     */
    private void OnPopupCancel() {
        if (mfloParent != null) {
            mfloParent.removeAllViews();
            mfloParent.setVisibility(INVISIBLE);
        }

        if (mnType > 0) {
            Intent msgIntent = null;
            if (mnHostType == 0) {
                msgIntent = new Intent("snsboard.cardview.ACTION_MENU_POPUP_DLG_OK");
            } else if (mnHostType == 1) {
                msgIntent = new Intent("snsboard.prefview.ACTION_MENU_POPUP_DLG_OK");
            } else if (mnHostType == 2) {
                msgIntent = new Intent("snsboard.wizard.ACTION_MENU_POPUP_DLG_OK");
            }
            msgIntent.putExtra("ok", false);
            msgIntent.putExtra("type", mnType);
            mContext.sendBroadcast(msgIntent);
        }
    }

    /**
     * Each getter returns the text of one input, or an empty string when that input was never
     * created, as with the third to fifth inputs outside the menu dialog.
     */
    public String getEditValue1() {
        return medtKr == null ? "" : medtKr.getText().toString();
    }

    public String getEditValue2() {
        return medtUs == null ? "" : medtUs.getText().toString();
    }

    public String getEditValue3() {
        return medtValue01 == null ? "" : medtValue01.getText().toString();
    }

    public String getEditValue4() {
        return medtValue02 == null ? "" : medtValue02.getText().toString();
    }

    public String getEditValue5() {
        return medtValue03 == null ? "" : medtValue03.getText().toString();
    }
}
