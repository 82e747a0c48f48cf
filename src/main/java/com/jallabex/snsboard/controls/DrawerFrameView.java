package com.jallabex.snsboard.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

/**
 *  Drawerframe의 UI와 관련한 control
 */
public class DrawerFrameView extends FrameLayout {
	protected Context mContext = null;
	private SnsBoardSingleton singleton = null;

    // 디자인에 적합도록 스케일조정을 위한 파라메터
    private float DUI_RATIO         = 1.0f;
    private float DUI_RATIO_SCR     = 1.0f;
    private float DUI_RATIO_SCRDPI  = 1.0f;

    private ImageView       ivAccountListBtn    = null;
    private ImageView       ivfocus = null;
    private ImageView       ivfivLeft           = null;
    private ImageView       ivfivLeftMove       = null;
    private ImageView       ivfivRight          = null;
    private ImageView       ivfivRightMove      = null;
    private ImageView       ivDummyBtn          = null;
    private TextView        tvAccountTitle      = null;
    private TextView        tvAccount           = null;

	private AnimationSet    m_drawerlAnimSetSelect = null;  // 아이콘 이동시 드로어보드의 아이콘 이동애니메션

    private boolean         mbAccountListBtn    = false;    // 계정리스트 보이기, 감추기 플래그
    private String          mCurAccount         = null;     // 현재(포커스잡힌) 계정

    private ArrayList<String> marLoggedAccount = new ArrayList<String>(); // 로그인된 계정들과 현재계정을 제외한 계정들
    private int             mnAnimIconPos = 0;              // 아이콘 이동애니메이션시 이동되는 아이콘의 위치를 나타내는 플래그

    private float           mfDensity;                      // 디승티

    /**
     * Created with the looper of the constructing thread, so posted work runs on that thread.
     */
    protected Handler mHandler = new Handler();  // 메쎄쥐전송을 위한 핸들러

	/**
     * 생성자 : DrawerFrameView
     * @param context
	 */
	public DrawerFrameView(Context context) {
		super(context);
		this.mContext = context;
		singleton = SnsBoardSingleton.getInstance();
		DUI_RATIO = singleton.DUI_RATIO;
		DUI_RATIO_SCR = singleton.DUI_RATIO_SCR;
		DUI_RATIO_SCRDPI = singleton.DUI_RATIO_SCRDPI;
		mfDensity = singleton.DUI_DENSITY;
		initView();
	}

    /**
     * UI 생성
     */
	public void initView() {
        FrameLayout.LayoutParams param = null;

        //////////////////////////////////////////////////////////
        // 디폴트계정을 읽는다.
        mCurAccount = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", "");

        //////////////////////////////////////////////////////////
        // mCurAccount계정을 제외한 구글계정들을 marLoggedAccount에 리스트한다.
        marLoggedAccount.clear();
        ArrayList<String> aLoggedInGoogleAccount = singleton.getGoogleAccountList(mContext);
        boolean b = false;

        // Empty entries are skipped. Any entry equal to the stored account only marks it present,
        // so the list holds the other accounts in the order they were returned.
        for (int i=0; i<aLoggedInGoogleAccount.size(); i++) {
            if (YouFrameUtils.isEmpty(aLoggedInGoogleAccount.get(i)))
                continue;
            if (!YouFrameUtils.isEmpty(mCurAccount) && mCurAccount.equals(aLoggedInGoogleAccount.get(i)))
                b = true;   // mCurAccount가 아직 로그인된 계정에 포함되여있는가를 체크
            else
                marLoggedAccount.add(aLoggedInGoogleAccount.get(i));  // mCurAccount계정을 제외한 구글계정들을 marLoggedAccount에 리스트한다.
        }

        // 디폴트계정이 제거되여있다면 디폴트계정을 첫번째 계정으로한다.
        if (!b && marLoggedAccount.size() > 0) {
            // When the stored account is no longer logged in, the first other account becomes
            // current and is saved. With no other accounts the stored value is kept unchanged.
            mCurAccount = marLoggedAccount.remove(0);
            YouFrameUtils.setSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", mCurAccount);
        }

        //////////////////////////////////////////////////////////
        // 풀네임 text
        tvAccountTitle = new TextView(mContext);
        // Positions and sizes are design units divided by DUI_RATIO. With a DUI_RATIO of 2.0, the
        // 72-unit row is 36 px.
        param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(72 / DUI_RATIO));
        param.topMargin = Math.round(366 / DUI_RATIO);
        param.leftMargin = Math.round(80 / DUI_RATIO);
        this.addView(tvAccountTitle, param);
        // setTextSize takes sp, so the pixel size is divided by density. For example, 47 / 2.0 =
        // 23.5 px at density 1.5 gives about 15.7.
        tvAccountTitle.setTextSize((47/DUI_RATIO) / mfDensity);
        tvAccountTitle.setTextColor(0xffffffff);

        // 계정 text
        tvAccount = new TextView(mContext);
        param = new FrameLayout.LayoutParams(Math.round(700 / DUI_RATIO), Math.round(72 / DUI_RATIO));
        param.topMargin = Math.round(430 / DUI_RATIO);
        param.leftMargin = Math.round(80 / DUI_RATIO);
        this.addView(tvAccount, param);
        tvAccount.setTextSize((47/DUI_RATIO)  / mfDensity);
        tvAccount.setTextColor(0x6fffffff);

        // 계정리스트 개폐 버튼
        ivAccountListBtn = new ImageView(mContext);
        param = new FrameLayout.LayoutParams(Math.round(132 / DUI_RATIO), Math.round(72 / DUI_RATIO));
        param.gravity = Gravity.RIGHT;
        param.topMargin = Math.round(430 / DUI_RATIO);
        this.addView(ivAccountListBtn, param);
        ivAccountListBtn.setImageResource(R.drawable.ic_arrow_drop_down_nor);

        // 누르기 편하게 하기위한 더미 버튼(계정리스트 개폐버튼 + 풀네임 text + 계정 text의 전영역)
        ivDummyBtn = new ImageView(mContext);
        // Covers both text rows (366 to 366 + 144) and the arrow. It is added after them, so it
        // lies on top in the FrameLayout and takes their touches.
        param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Math.round(144 / DUI_RATIO));
        param.topMargin = Math.round(366 / DUI_RATIO);
        this.addView(ivDummyBtn, param);

        //////////////////////////////////////////////////////////
        // 포커싱된 계정 아이콘(정사각이미지 둥근사각형형태로 표시)
        ivfocus = new ImageView(mContext);
        param = new FrameLayout.LayoutParams(Math.round(190 / DUI_RATIO), Math.round(190 / DUI_RATIO));
        param.topMargin = Math.round(109 / DUI_RATIO);
        param.leftMargin = Math.round(64 / DUI_RATIO);
        this.addView(ivfocus, param);

        // 포커싱된 계정과 인접해있는 왼쪽 계정 아이콘(정사각이미지 둥근사각형형태로 표시)
        ivfivLeft = new ImageView(mContext);
        param = new FrameLayout.LayoutParams(Math.round(124 / DUI_RATIO), Math.round(124 / DUI_RATIO));
        param.topMargin = Math.round(82 / DUI_RATIO);
        param.leftMargin = Math.round(528 / DUI_RATIO);
        this.addView(ivfivLeft, param);

        // 포커싱된 계정과 인접해있는 왼쪽 계정 아이콘(정사각이미지 둥근사각형형태로 표시) - 포커싱 이동시 날려가는 이미지
        ivfivLeftMove = new ImageView(mContext);
        // The move copies sit exactly over the static side icons and are added later, so they draw
        // on top and receive the clicks.
        param = new FrameLayout.LayoutParams(Math.round(124 / DUI_RATIO), Math.round(124 / DUI_RATIO));
        param.topMargin = Math.round(82 / DUI_RATIO);
        param.leftMargin = Math.round(528 / DUI_RATIO);
        this.addView(ivfivLeftMove, param);

        // 포커싱된 계정과 인접해있는 오른쪽 계정 아이콘(정사각이미지 둥근사각형형태로 표시)
        ivfivRight = new ImageView(mContext);
        param = new FrameLayout.LayoutParams(Math.round(124 / DUI_RATIO), Math.round(124 / DUI_RATIO));
        param.topMargin = Math.round(82 / DUI_RATIO);
        param.leftMargin = Math.round(717 / DUI_RATIO);
        this.addView(ivfivRight, param);

        // 포커싱된 계정과 인접해있는 오른쪽 계정 아이콘(정사각이미지 둥근사각형형태로 표시) - 포커싱 이동시 날려가는 이미지
        ivfivRightMove = new ImageView(mContext);
        param = new FrameLayout.LayoutParams(Math.round(124 / DUI_RATIO), Math.round(124 / DUI_RATIO));
        param.topMargin = Math.round(82 / DUI_RATIO);
        param.leftMargin = Math.round(717 / DUI_RATIO);
        this.addView(ivfivRightMove, param);

        //////////////////////////////////////////////////////////
        ivDummyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startAccountList();
            }
        });
        ivfivLeftMove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both side clicks first animate and then collapse an open account list. The
                // account itself is switched only when the animation ends.
                startAnimationLeftMove(0);      // 좌측버튼을 눌러 포커싱 이동리벤트실행

                // 계정교체
                startAccountListChange();

            }
        });
        ivfivRightMove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimationLeftMove(1);      // 우측버튼을 눌러 포커싱 이동리벤트실행

                // 계정교체
                startAccountListChange();

            }
        });

		// True, so no ACTION_ACCOUNT_CHANGED broadcast is sent while the view is being built.
		updateAccountText(true);        // 풀네임 text와 계정 text를 업뎃
		updateAccountIcon();            // 계정아이콘이미지 업뎃
	}

    /**
     * 계정정보를 다시 읽어 UI를 갱신한다.
     */
    public void reinitView() {
        // Cached profile bitmaps are recycled and dropped only when the singleton flags a profile
        // update. Otherwise cached images are reused for the same account names.
        if (singleton.mbNeedProfileUpdate)
            clearAccountBmpTitleArray();

        //////////////////////////////////////////////////////////
        // 디폴트계정을 읽는다.
        mCurAccount = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", "");

        //////////////////////////////////////////////////////////
        // mCurAccount계정을 제외한 구글계정들을 marLoggedAccount에 리스트한다.
        marLoggedAccount.clear();
        // This is the same rebuild as initView: it skips empty names, excludes the stored account
        // and promotes the first other account if the stored one is gone.
        ArrayList<String> aLoggedInGoogleAccount = singleton.getGoogleAccountList(mContext);
        boolean b = false;

        for (int i=0; i<aLoggedInGoogleAccount.size(); i++) {
            if (YouFrameUtils.isEmpty(aLoggedInGoogleAccount.get(i)))
                continue;
            if (!YouFrameUtils.isEmpty(mCurAccount) && mCurAccount.equals(aLoggedInGoogleAccount.get(i)))
                b = true;   // mCurAccount가 아직 로그인된 계정에 포함되여있는가를 체크
            else
                marLoggedAccount.add(aLoggedInGoogleAccount.get(i));  // mCurAccount계정을 제외한 구글계정들을 marLoggedAccount에 리스트한다.
        }

        // 디폴트계정이 제거되여있다면 디폴트계정을 첫번째 계정으로한다.
        if (!b && marLoggedAccount.size() > 0) {
            mCurAccount = marLoggedAccount.remove(0);
            YouFrameUtils.setSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", mCurAccount);
        }

        // No broadcast is sent here either.
        updateAccountText(true);        // 풀네임 text와 계정 text를 업뎃
        updateAccountIcon();            // 계정아이콘이미지 업뎃
    }

    /**
     * 계정리스트 개폐버튼눌렀을때 계정리스트 개폐될수있는 브로드케스트를 날린다.
     */
    private void startAccountList() {

		Intent intent = new Intent("snsboard.cardview.ACTION_ACCOUNT_LIST");

		///////////////////////////////////////////
		// 계정리스트가 펼쳐져 있는 상태의 계정버튼을 눌렀다면 계정리스트가 접혔으면한다. 그렇지 않으면 계정리스트를 펼치도록한다.
        if (!mbAccountListBtn) {
            // Each call flips the open state and the arrow icon, and the broadcast carries the new
            // state.
            ivAccountListBtn.setImageResource(R.drawable.ic_arrow_drop_up_nor);
            mbAccountListBtn = true;
        } else if (mbAccountListBtn) {
            ivAccountListBtn.setImageResource(R.drawable.ic_arrow_drop_down_nor);
            mbAccountListBtn = false;
        }

        intent.putExtra("account_list_view", mbAccountListBtn);         // 계정리스트 개폐여부플래그
        // This list excludes the current account, which is sent separately.
        intent.putExtra("account_list", marLoggedAccount);              // 계정리스트
        intent.putExtra("account_focus", mCurAccount);                  // 현재 선택된 계정
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(mContext.getPackageName());

        mContext.sendBroadcast(intent);         // "snsboard.cardview.ACTION_ACCOUNT_LIST" 브로드케스트 날리기
	}

    /**
     * 계정리스트가 펼쳐져 있으면 플래그를 내리고 ACTION_ACCOUNT_CHANGE 브로드케스트를 날린다.
     */
    public void startAccountListChange() {
        // Does nothing when the list is closed.
        if (mbAccountListBtn) {
            Intent intent = new Intent("snsboard.editor.ACTION_ACCOUNT_CHANGE");
            ivAccountListBtn.setImageResource(R.drawable.ic_arrow_drop_down_nor);
            mbAccountListBtn = false;
            mContext.sendBroadcast(intent);     // "snsboard.editor.ACTION_ACCOUNT_CHANGE" 브로드케스트 날리기
        }
    }

    /**
     * 풀네임 text와 계정 text를 업뎃, 반입브로드케스트
     * @param b true이면 반입브로드케스트를 날리지 않는다.
     */
	private void updateAccountText(boolean b) {
		tvAccountTitle.setText(getAccountName(mCurAccount));
		tvAccount.setText(YouFrameUtils.getSafeString(mCurAccount));
		// The focus icon is hidden when there is no account, but its old bitmap is left in place.
		ivfocus.setVisibility(YouFrameUtils.isEmpty(mCurAccount) ? View.INVISIBLE : View.VISIBLE);
		if (!b)
			mContext.sendBroadcast(new Intent("snsboard.cardview.ACTION_ACCOUNT_CHANGED"));       // "snsboard.cardview.ACTION_ACCOUNT_CHANGED" 브로드케스트 날리기
	}

    /**
     * 풀네임 얻기 (저장된 풀네임이 없으면 계정의 @ 앞부분)
     * @param account 계정
     * @return 풀네임
     */
	private String getAccountName(String account)
	{
		if (YouFrameUtils.isEmpty(account)) {
			return mContext.getString(R.string.no_logged_gmail_account);
		} else {
			String title = YouFrameUtils.getSharedPreferencesStringValue(mContext, "SnsBoard", account + "_title", "");
			if (!YouFrameUtils.isEmpty(title))
				return title;

			int idx = account.indexOf("@");
			if (idx == -1) {
				return account;
			} else {
				return account.substring(0, idx);
			}
		}
	}

    /**
     * 계정아이콘이미지 업뎃
     */
	private void updateAccountIcon() {

        if (!YouFrameUtils.isEmpty(mCurAccount))
            ivfocus.setImageBitmap(getAccountIconBitmap(mCurAccount));

        // The left slot shows the first other account and the right slot the second. Further
        // accounts get no icon here.
        ivfivLeft.setVisibility(marLoggedAccount.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        ivfivLeftMove.setVisibility(marLoggedAccount.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        ivfivRight.setVisibility(marLoggedAccount.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        ivfivRightMove.setVisibility(marLoggedAccount.size() > 1 ? View.VISIBLE : View.INVISIBLE);

        if (marLoggedAccount.size() > 0)
            ivfivLeft.setImageBitmap(getAccountIconBitmap(marLoggedAccount.get(0)));
        if (marLoggedAccount.size() > 1)
            ivfivRight.setImageBitmap(getAccountIconBitmap(marLoggedAccount.get(1)));
	}

    /**
     * 첨부프로파일이미지를 가져온다.
     * @param account 계정
     * @return
     */
	public Bitmap getAccountIconBitmap(String account)
	{
		// Any exception while loading falls back to the bundled placeholder image and is only
		// logged.
		try {
			return __getAccountIconBitmap(account);
		} catch (Exception e) {
			DebugLog.elog(e.toString());
			return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.person_image_empty2);
		}
	}

    // 프로파일이미지 어레이, 프로파일이미지에 대한 계정어레이
    private ArrayList<Bitmap> marbmpProfile = new ArrayList<Bitmap>();
    /**
     * These are parallel lists: index i of marUsername names the bitmap at index i of
     * marbmpProfile. Entries are added together and only for successfully masked images.
     */
    private ArrayList<String> marUsername = new ArrayList<String>();

    /**
     * 프로파이 이미지, 계정 리스트 clear
     */
    private void clearAccountBmpTitleArray() {
        for (int i=0; i<marbmpProfile.size(); i++) {
            Bitmap bitmap = marbmpProfile.get(i);
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        marbmpProfile.clear();
        marUsername.clear();
    }

    /**
     * 첨부 프로파일이미지를 가져온다.
     * @param userName 계정
     * @return
     */
	private Bitmap __getAccountIconBitmap(String userName)
	{
		String fileName = singleton.getStoragePath();
        // The path is <storage>/FramePartners/ProfileImage/<account>.png, one file per account
        // name.
        fileName += ("/FramePartners/ProfileImage/" + userName + ".png");

		if (!YouFrameUtils.FileExists(fileName))        // 이 계정과 대응되는 첨부프로파일이미지가 없으면 empty image를 되돌린다.
			return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.person_image_empty2);

        // 이미 읽은 계정이면 돌려준다.
        else if (marUsername.size() == marbmpProfile.size()) {

            // A hit returns the cached instance itself, so the same Bitmap may be shown by several
            // views.
            for (int i=0; i<marUsername.size(); i++) {
                if (userName.equals(marUsername.get(i))) {
                    if (marbmpProfile.get(i) != null)
                        return marbmpProfile.get(i);
                }
            }
        } else {
            // If the two lists are out of step, the whole cache is dropped before loading.
            clearAccountBmpTitleArray();
        }

		int nOrientation = YouFrameUtils.getExifOrientation(fileName);  // Exif orientation 얻기
        // Asks for a sample size for a 480 x 480 target, taking the Exif rotation into account.
        int sampleSize = YouFrameUtils.getImageSampleSize(fileName, 480, 480, nOrientation);

        Bitmap bitmap = YouFrameUtils.loadSafeBitmap(fileName, sampleSize, nOrientation);
        if (bitmap != null)
            bitmap = getMaskedBitmap(bitmap);       // 둥근사각형형태로 돌려준다.

        if (bitmap != null) {
            marbmpProfile.add(bitmap);
            marUsername.add(userName);
            return bitmap;
        }

        // A failed load or mask leaves the cache untouched. The placeholder is decoded fresh on
        // each call and never cached.
        return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.person_image_empty2);
	}

    /**
     * 둥근네모모양 bitmap로 변환
     * @param b 원본 bitmap
     * @return
     */
    private Bitmap getMaskedBitmap(Bitmap b) {
        if (b == null)
            return null;

        Bitmap resultBitmap = null;
        try {
            Bitmap mask = null;

            mask = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.user_img_small);
            // A missing or empty mask returns null, and the caller then uses the placeholder.
            if (mask == null || mask.getWidth() == 0 || mask.getHeight() == 0) {
                return null;
            }
            // The result always has the mask's size. The source is stretched to fit it, whatever
            // its aspect ratio.
            resultBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas paintCanvas = new Canvas(resultBitmap);         // 원본이미지를 결과비트맵에 붿여놓기 위한 paint canvas 생성
            paintCanvas.drawBitmap( b,
                    new Rect(0, 0, b.getWidth(), b.getHeight()),
                    new Rect(0, 0, mask.getWidth(), mask.getHeight()), null);

            int w = mask.getWidth();
            int h = mask.getHeight();
            int[] alphaArray = new int[w*4+2];
            int[] sourceArray = new int[w*4+2];

            // Works in bands of four rows, so the buffers need only w*4 pixels. The last band can
            // be shorter: h = 190 ends with a 2-row band at j = 188.
            for (int j=0; j<h; j+=4) {
                int line_h = 4;
                if (j > h - 4) {
                    line_h = h - j;
                }
                mask.getPixels(alphaArray, 0, w, 0, j, w, line_h);             // masked 이미지 원본의 라인이미지를 얻는다.
                resultBitmap.getPixels(sourceArray, 0, w, 0, j, w, line_h);    // 붿이기한 원본의 라인이미지를 얻는다.

                // Only the alpha comes from the mask. Red, green and blue come from the scaled
                // source.
                for (int x=0; x<w*line_h; x++)      // masked 이미지의 알파값으로부터 원본의 라인영상을 짤라낸다.
                    sourceArray[x] = Color.argb(Color.alpha(alphaArray[x]), Color.red(sourceArray[x]), Color.green(sourceArray[x]), Color.blue(sourceArray[x]));

                resultBitmap.setPixels(sourceArray, 0, w, 0, j, w, line_h);    // 결과 비트맵에 다시 붙이기한다.
            }
            if (mask != null) {
                mask.recycle();
            }
            // On success the input bitmap is recycled, so callers must not use it afterwards.
            if (b != null) {
                b.recycle();
            }
        } catch (Exception e) {
            if (resultBitmap != null) {
                resultBitmap.recycle();
            }
            // On failure the input is returned unmasked.
            resultBitmap = b;       // 실패하면 원본을 돌려준다.
        }
        return resultBitmap;
    }


	public void upDateAccountChanged(String mCurAccount, ArrayList<String> marLoggedAccount)
	{
		// The caller's list is kept by reference, not copied, so later changes to it show up here.
		this.marLoggedAccount = marLoggedAccount;
		this.mCurAccount = mCurAccount;
        YouFrameUtils.setSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", mCurAccount);       // 계정 setting
		updateAccountText(false);       // 풀네임 text와 계정 text를 업뎃 반입브로드케스트
		updateAccountIcon();            // 계정아이콘이미지 업뎃
		// Toggles the list state and sends ACTION_ACCOUNT_LIST with the new values.
		startAccountList();             // 계정리스트 개폐 상태 토글
	}

    /**
     * 계정아이콘을 바꿀때 아이콘날리기애니메이션을 실행시킨다.
     * @param nIdx 계정아이콘리스트의 idx(0~)
     */
	public void startAnimationLeftMove(int nIdx) {
        // Index 1 needs at least two other accounts. An out-of-range index does nothing, so no
        // animation runs and no listener callback follows.
        if (marLoggedAccount.size() == 0)
            return;
        if (nIdx >= marLoggedAccount.size())
            return;

		// Stored for the shared listener, which has no other way to know which side moved. 0 is
		// the left icon and 1 is the right.
		mnAnimIconPos = nIdx;
        float fLeftX = nIdx == 0 ? 528 : 717;
        fLeftX = 64 - fLeftX;   // 64는 focus아이콘의 좌측위치
        // The set applies its scale after the translation, so the offset is divided by the scale
        // factor to land on the focus icon. For example, (64 - 528) / 1.532258 ≈ -302.8, which
        // scales back to -464 design units.
        fLeftX = fLeftX / 1.532258f;

        float fTopY = 82;
        fTopY = 109 - fTopY;    // 109는 focus아이콘의 상단위치
        // The same correction is applied vertically: (109 - 82) / 1.532258 ≈ 17.6, which scales
        // back to 27 design units.
        fTopY = fTopY / 1.532258f;

        // Offsets are in design units, so they are divided by DUI_RATIO like every layout value in
        // initView.
        TranslateAnimation transAni = new TranslateAnimation(0, fLeftX / DUI_RATIO, 0, fTopY / DUI_RATIO);
        // 1.532258 is 190 / 124, the focus icon size over a side icon size, so the moving icon
        // grows to exactly the focus size. The pivot is its top-left corner.
        ScaleAnimation scaleAni = new ScaleAnimation(1, 1.532258f, 1, 1.532258f, 0, 0);

        m_drawerlAnimSetSelect = new AnimationSet(true);
        m_drawerlAnimSetSelect.addAnimation(transAni);
        m_drawerlAnimSetSelect.addAnimation(scaleAni);
        m_drawerlAnimSetSelect.setDuration(500);
        // Keeps the moving copy drawn at the focus slot after the animation ends, until
        // onIconAniFinished clears its image.
        m_drawerlAnimSetSelect.setFillAfter(true);
        m_drawerlAnimSetSelect.setAnimationListener(animationListener);

        if (nIdx == 0)
            ivfivLeftMove.startAnimation(m_drawerlAnimSetSelect);   // 좌측버튼을 눌러 포커싱 이동일때 계정아이콘 날리기이미지 애니메이션실행
        else if (nIdx == 1)
            ivfivRightMove.startAnimation(m_drawerlAnimSetSelect);  // 우측버튼을 눌러 포커싱 이동일때 계정아이콘 날리기이미지 애니메이션실행

        // 왼쪽(,우측) 계정아이콘 alpha로 0 -> 1 변화시키자
        AlphaAnimation alphaAni = new AlphaAnimation(0,1);
        alphaAni.setDuration(500);
        if (nIdx == 0)
            ivfivLeft.startAnimation(alphaAni);
        else if (nIdx == 1)
            ivfivRight.startAnimation(alphaAni);

        // 포커싱 계정아이콘 alpha로 1 -> 0 변화시키자
        alphaAni = new AlphaAnimation(1,0);
        alphaAni.setDuration(500);
        ivfocus.startAnimation(alphaAni);
	}

    /**
     * 계정아이콘을 날리는 애니메이션리벤트 리스너
     */
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only the move and scale set carries this listener. The alpha animations share its
			// 500 ms duration, so they all end together.
			onIconAniFinished(mnAnimIconPos);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
            // 애니메이션이 시작될때 포커스 아이콘과 선택된 아이콘의 위치를 애니메이션이 끝난후의 그림으로 바꿔놓는다.
			if (mnAnimIconPos == 0) {
				// The images are swapped up front. The side icon, which fades in, already shows
				// the current account, and the moving copy shows the target account flying to the
				// focus slot.
				ivfivLeft.setImageBitmap(getAccountIconBitmap(mCurAccount));
				ivfivLeftMove.setImageBitmap(getAccountIconBitmap(marLoggedAccount.get(0)));
			}
			else {
				ivfivRight.setImageBitmap(getAccountIconBitmap(mCurAccount));
				ivfivRightMove.setImageBitmap(getAccountIconBitmap(marLoggedAccount.get(1)));
			}
		}
	};

    /**
     * 계정아이콘이미지를 바꾸는 애니메이션이 끝났을때 바꾸는 알맞는 작업들을 한다.
     * @param pos 0(좌측), 1(우측)
     */
	private void onIconAniFinished(final int pos) {

        // 계정교체처리(디폴트계정교체처리)
		String account = marLoggedAccount.get(pos);
		// Swaps the target with the current account at the same index, so the list keeps its size
		// and order. The old current account becomes the side icon at pos.
		marLoggedAccount.set(pos, mCurAccount);
        mCurAccount = account;
        YouFrameUtils.setSharedPreferencesStringValue(mContext, "SnsBoard", "MailAccount", account);
		// False, so ACTION_ACCOUNT_CHANGED is broadcast after every completed switch.
		updateAccountText(false);       // 풀네임 text와 계정 text를 업뎃 반입브로드케스트

        // 계정포커싱이미지에 바꾸기(선택계정이 바꾼 계정포커싱아이콘으로 됨)
		if (!YouFrameUtils.isEmpty(mCurAccount)) {
			ivfocus.setImageBitmap(getAccountIconBitmap(mCurAccount));
			ivfocus.setAlpha(1.0f);
		}

		// 날려간 계정아이콘 이미지를 지운다.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the moving copy after 100 ms removes the duplicate that setFillAfter
                // left at the focus slot. It gets a new image only in the next onAnimationStart.
                if (pos == 0)
                    ivfivLeftMove.setImageBitmap(null);
                else
                    ivfivRightMove.setImageBitmap(null);
            }
        }, 100);
	}
}
