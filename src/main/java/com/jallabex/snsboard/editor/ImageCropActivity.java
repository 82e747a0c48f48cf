/*
 * An Android screen that lets the user pick an aspect ratio, shows that crop window over a photo,
 * and writes the cropped region as a full-size PNG plus a small thumbnail. The path arrives in the
 * "SelectedImagePath" extra. onCreate checks the path and measures the display, then
 * initViewMainUI builds the bars and calls initViewCropImage. initViewCropImage loads the bitmap
 * once and computes the on-screen image size and the centred crop rectangle that saveCroppedImage
 * later scales back to source pixels. Save runs on SaveThread, and the two main-thread handlers
 * show and hide the progress dialog and return "CroppedImgPath" to the caller.
 */
package com.jallabex.snsboard.editor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallabex.snsboard.controls.TransparentProgressDlg;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageCropActivity extends Activity {
	/**
	 * Row container ids of the six ratio menu entries, indexed by the row counter j in
	 * initMenuPopup.
	 */
	public final static int[] idlloMenuBg = { R.id.llo_item1,
			R.id.llo_item2, R.id.llo_item3, R.id.llo_item4, R.id.llo_item5,
			R.id.llo_item6 };
	/**
	 * Title view ids matching idlloMenuBg row for row.
	 */
	public final static int[] idxtxMenuTitle = { R.id.txt_title1,
			R.id.txt_title2, R.id.txt_title3, R.id.txt_title4,
			R.id.txt_title5, R.id.txt_title6 };
	/**
	 * Menu labels indexed by k. Entry k is sent as ratio index k - 1, so "original" becomes -1 and
	 * 1:1, 4:3, 3:4, 16:9 and 9:16 become 0 to 4 in initViewCropImage.
	 */
	public final static int[] strMenuTitle = { R.string.original,
			R.string._1_1, R.string._4_3, R.string._3_4, R.string._16_9,
			R.string._9_16 };
	public final static int[] strMenuTitleStar = { R.string.original,
		R.string._3_4 };

	protected SnsBoardSingleton singleton = null;

	protected int mnWidth;
	protected int mnHeight;
	private String msImgPath;
	private String msCroppedImgPath;
	private String msdCardPath;
	protected FrameLayout mfLayoutBase;
	protected FrameLayout mfLayoutImageBg;
	protected FrameLayout mfLayoutCropBg;
	protected Display mDisplay;
	protected Bitmap mBmp;
	protected ImageView mivCropImage;
	protected ImageView mivFocusCover, mivRatioImage;
	/**
	 * Pixel size of the loaded source bitmap, kept as floats so aspect ratios divide without
	 * integer truncation.
	 */
	private float mBmpW;
	private float mBmpH;
	/**
	 * Size of the whole image after fitting it into the centre area, in display pixels;
	 * saveCroppedImage divides the source size by it to get the scale factor.
	 */
	private float mCropImageW = 0;
	private float mCropImageH = 0;
	/**
	 * Current crop window size in the same display-pixel space as mCropImageW/H.
	 */
	private float mCropW = 0;
	private float mCropH = 0;
	/**
	 * Left and top offset of the crop window inside the fitted image; it is always centred, so
	 * each is half the leftover space.
	 */
	private float mfFcsL = 0;
	private float mfFcsT = 0;
	private float mfDensity = 1;
	/**
	 * Translucent cover drawn over the image with the crop window cleared; rebuilt every time the
	 * ratio changes.
	 */
	protected Bitmap mBmpFocus;

	private TransparentProgressDlg mBusyUiDlg;
	/**
	 * Runs on the main thread. Message 1 shows the progress dialog, 2 closes it and finishes with
	 * a result, and 3 only closes it. SaveThread sends 2 or 3 from the background.
	 */
	private Handler mBusyUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A dialog left from an earlier tap is dismissed first, so only one is ever
				// referenced.
				if (mBusyUiDlg != null)
					mBusyUiDlg.dismiss();
				mBusyUiDlg = TransparentProgressDlg.show(R.style.style_trans_prog_dlg,
						ImageCropActivity.this, "", "", true, true,
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});
			} else if (msg.what == 2) {
				if (null != mBusyUiDlg) {
					mBusyUiDlg.dismiss();
					mBusyUiDlg = null;
				}
				// returnData must come before finish so the caller gets RESULT_OK and the path.
				returnData();
				finish();
			} else if (msg.what == 3) {
				if (null != mBusyUiDlg) {
					mBusyUiDlg.dismiss();
					mBusyUiDlg = null;
				}
			}
		}
	};
	protected PopupWindow mPopupWindow = null;
	private SaveThread mSaveThread = null;
	/**
	 * Starts the save work off the main thread so the progress dialog can show while PNGs are
	 * encoded.
	 */
	private Handler mSaveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mSaveThread = new SaveThread();
				mSaveThread.start();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_crop);
		SharedPreferences pref = getSharedPreferences("YouFrameEditor", Context.MODE_PRIVATE);
		// Defaults to true, so the screen stays on unless the preference was stored as false.
		Boolean running = pref.getBoolean("DisableAutoLock", true);
		if (running) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		singleton = SnsBoardSingleton.getInstance();
		msdCardPath = singleton.getStoragePath();
		msImgPath = getIntent().getStringExtra("SelectedImagePath");
		// Without a readable source file the activity finishes before any result is set, so the
		// caller sees the default cancelled result.
		if (msImgPath == null || !YouFrameUtils.FileExists(msImgPath)) {
			finish();
			return;
		}

		mDisplay = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		mDisplay.getMetrics(metrics);
		// Density is kept so text sizes computed in pixels can be turned into the unit setTextSize
		// expects.
		mfDensity = metrics.density;
		mnWidth = metrics.widthPixels;
		mnHeight = metrics.heightPixels;
		// UI配置
		initViewMainUI();
	}

	@Override
	protected void onDestroy() {
		// Both bitmaps are recycled here, except the source bitmap while SaveThread still draws
		// from it. The activity holds the only fields that reference them.
		if (mBmp != null && (mSaveThread == null || !mSaveThread.isAlive())) {
			mBmp.recycle();
			mBmp = null;
		}
		if (mBmpFocus != null) {
			mBmpFocus.recycle();
			mBmpFocus = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 返回数据到调用者
	 */
	public void returnData() {
		// Puts msCroppedImgPath in the result intent; it is only meaningful after saveCroppedImage
		// has run.
		Intent data = new Intent();
		data.putExtra("CroppedImgPath", msCroppedImgPath);
		setResult(RESULT_OK, data);
	}

	/**
	 * 画像クロップ用のメインUI展開
	 */
	protected void initViewMainUI() {

		// 画面サイズ調整
		int nCancelBtnWH = Math.round(223 / singleton.DUI_RATIO);
		// Top
		FrameLayout topLayout = (FrameLayout) findViewById(R.id.frameLayout_top);
		// nCancelBtnWH is the height of both bars. initViewCropImage subtracts twice the same
		// value from the display height, so the fitted image matches the centre area.
		LayoutParams laTop = (LayoutParams) topLayout.getLayoutParams();
		laTop.height = nCancelBtnWH;
		topLayout.setLayoutParams(laTop);
		topLayout.setBackgroundColor(0x3F123123);

		//　比率選択ボタン画像表示
		FrameLayout fRatioLayout = (FrameLayout) findViewById(R.id.flo_ratio_image_bg);
		LayoutParams laParams = (LayoutParams)fRatioLayout.getLayoutParams();
		// The touch area is twice the icon size. The margins subtract half the icon from the
		// anchor point, which places the icon near that point.
		laParams.width = Math.round(77 / singleton.DUI_RATIO)*2;
		laParams.height = Math.round(57 / singleton.DUI_RATIO)*2;
		laParams.setMargins(Math.round(928 / singleton.DUI_RATIO) - Math.round(77 / singleton.DUI_RATIO)/2,
				            Math.round(67 / singleton.DUI_RATIO) - Math.round(57 / singleton.DUI_RATIO)/2, 0, 0);
		fRatioLayout.setLayoutParams(laParams);
		fRatioLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {

				int nAction = event.getAction();
				if (nAction == MotionEvent.ACTION_DOWN) {
					initMenuPopup();
				}

				// Returning false leaves the touch unconsumed. Only ACTION_DOWN opens the menu,
				// and a second press while it is open closes it.
				return false;
			}
		});
		mivRatioImage = (ImageView) findViewById(R.id.ratio_image);
		FrameLayout.LayoutParams ratioLayoutParams = 
					new FrameLayout.LayoutParams(Math.round(77 / singleton.DUI_RATIO), Math.round(57 / singleton.DUI_RATIO));
		ratioLayoutParams.gravity = Gravity.CENTER;
		mivRatioImage.setLayoutParams(ratioLayoutParams);
		mivRatioImage.setImageResource(R.drawable.ratio_icon);

		// Center
		mfLayoutBase = (FrameLayout) findViewById(R.id.frameLayout_center);
		LayoutParams laCenter = (LayoutParams) mfLayoutBase.getLayoutParams();
		// The centre area is inset by the bar height at top and bottom so the image never sits
		// under the bars.
		laCenter.setMargins(0, nCancelBtnWH, 0, nCancelBtnWH);
		mfLayoutBase.setLayoutParams(laCenter);
		mfLayoutBase.setBackgroundColor(0xFF1F1F1F);

		// Bottom
		FrameLayout bottomLayout = (FrameLayout) findViewById(R.id.FrameLayout_bottom);
		LayoutParams laBottom = (LayoutParams) bottomLayout.getLayoutParams();
		laBottom.height = nCancelBtnWH;
		laBottom.gravity = Gravity.BOTTOM;
		bottomLayout.setLayoutParams(laBottom);
		bottomLayout.setBackgroundColor(0xFF000000);

		// Bottom Cancel button
		FrameLayout cencelLayout = (FrameLayout) findViewById(R.id.flo_bottom_cencel);
		laBottom = (LayoutParams) cencelLayout.getLayoutParams();
		laBottom.width = nCancelBtnWH;
		laBottom.height = nCancelBtnWH;
		cencelLayout.setLayoutParams(laBottom);
		final TextView mtvCancel = (TextView) findViewById(R.id.bottom_cencel);
		// 42 is a pixel size scaled by DUI_RATIO. Dividing by density turns it into scaled pixels
		// at the default font scale.
		mtvCancel.setTextSize(42 / singleton.DUI_RATIO / mfDensity);
		mtvCancel.setTextColor(0xFFFFFFFF);
		mtvCancel.setText(R.string.cancel);
		cencelLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				int nAction = event.getAction();
				// Highlights on press and restores white on release or cancel. Only a real
				// ACTION_UP closes the screen, and no result is set, so it counts as cancelled.
				if (nAction == MotionEvent.ACTION_DOWN) {
					mtvCancel.setTextColor(0xFF03A9F4);
				}
				if (nAction == MotionEvent.ACTION_UP
						|| nAction == MotionEvent.ACTION_CANCEL) {
					mtvCancel.setTextColor(0xFFFFFFFF);
					if (nAction == MotionEvent.ACTION_UP)
						finish();
				}
				return true;
			}
		});

		// Bottom Next button
		FrameLayout nextLayout = (FrameLayout) findViewById(R.id.flo_bottom_next);
		laBottom = (LayoutParams) nextLayout.getLayoutParams();
		laBottom.width = nCancelBtnWH;
		laBottom.height = nCancelBtnWH;
		nextLayout.setLayoutParams(laBottom);
		final Button mbtnSave = new Button(this);
		nextLayout.addView(mbtnSave);
		// With alpha 0 this colour makes the added button fully transparent, so the bottom_next
		// text underneath shows as the label.
		mbtnSave.setBackgroundColor(0xffffff);
		TextView mtvNext = (TextView) findViewById(R.id.bottom_next);
		mtvNext.setTextSize(42 / singleton.DUI_RATIO / mfDensity);
		mtvNext.setTextColor(0xFFFFFFFF);
		mtvNext.setText(R.string.save);
		mbtnSave.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				int nAction = event.getAction();
				if (nAction == MotionEvent.ACTION_DOWN) {
					mbtnSave.setTextColor(0xFF03A9F4);
				}
				if (nAction == MotionEvent.ACTION_UP
						|| nAction == MotionEvent.ACTION_CANCEL) {

					mbtnSave.setTextColor(0xFFFFFFFF);
					if (nAction == MotionEvent.ACTION_UP) {
						// Both messages go to handlers on the same main looper, so the dialog is
						// shown before the save thread is started.
						mBusyUiHandler.sendEmptyMessage(1); // Ok to save
						mSaveHandler.sendEmptyMessage(1); // Ok to save
					}
				}
				return true;
			}
		});

		// 画像配置
		initViewCropImage(singleton.mnScreenRatio);

	}

	/**
	 * 画像クロップ
	 */
	protected void initViewCropImage(int nIndex) {
		// The bitmap is decoded once with the file's EXIF orientation and a sample size derived
		// from 1920x1080. Later ratio changes reuse it.
		if (mBmp == null) {
			// 画像をメモリに配置
			int oritation = YouFrameUtils.getExifOrientation(msImgPath);
			int scale = YouFrameUtils.getImageSampleSize(msImgPath, 1920, 1080, oritation);
			mBmp = YouFrameUtils.loadSafeBitmap(msImgPath,scale, oritation);
		}
		// The fitted image container is also built only once. Later calls only replace the crop
		// frame and cover.
		if (mfLayoutImageBg == null) {
			int nSpace = Math.round(223 / singleton.DUI_RATIO);
			float fBgW = mDisplay.getWidth();
			float fBgH = mDisplay.getHeight() - nSpace * 2;
			mBmpW = mBmp.getWidth();
			mBmpH = mBmp.getHeight();

			// Fits the bitmap inside the centre area while keeping its aspect. For a 1080x1400
			// area and a 4000x3000 bitmap, 0.77 < 1.33 takes the else branch: width 1080 and
			// height 1080 / 1.333 = 810.
			if (fBgW / fBgH >= mBmpW / mBmpH) {
				mCropImageW = fBgH / (mBmpH / mBmpW);
				mCropImageH = fBgH;
			} else {
				mCropImageW = fBgW;
				mCropImageH = fBgW / (mBmpW / mBmpH);
			}
			mfLayoutImageBg = new FrameLayout(this);
			LayoutParams laParams = new LayoutParams(
					Math.round(mCropImageW / singleton.DUI_RATIO),
					Math.round(mCropImageH / singleton.DUI_RATIO));
			laParams.gravity = Gravity.CENTER;
			mfLayoutImageBg.setLayoutParams(laParams);
			mfLayoutBase.addView(mfLayoutImageBg, laParams);
			mivCropImage = new ImageView(this);
			mivCropImage.setImageBitmap(mBmp);
			mfLayoutImageBg.addView(mivCropImage);
		}
		// -1 uses the whole fitted image. The other indexes pick the largest window of that ratio
		// that fits: the fitted height is kept when the image is wider than the ratio, and the
		// fitted width otherwise.
		if (nIndex == -1) {
			mCropW = mCropImageW;
			mCropH = mCropImageH;
		} else if (nIndex == 0) {
			// Square case: for a landscape image the side is the fitted height, so the square
			// never exceeds the image.
			if (mBmpW / mBmpH > 1) {
				mCropW = mCropH = mCropImageH;
			} else {
				mCropW = mCropH = mCropImageW;
			}
		} else if (nIndex == 1) {
			if (mBmpW / mBmpH > 4 / 3f) {
				mCropH = mCropImageH;
				mCropW = Math.round(mCropH * (4 / 3f));
			} else {
				mCropW = mCropImageW;
				mCropH = Math.round(mCropW * (3 / 4f));
			}
		} else if (nIndex == 2) {
			// 3:4 example: a 1000x2000 bitmap fitted into 1080x1400 becomes 700x1400. Since 0.5 is
			// not above 0.75, width 700 is kept and height 700 * 4/3 = 933.
			if (mBmpW / mBmpH > 3 / 4f) {
				mCropH = mCropImageH;
				mCropW = Math.round(mCropH * (3 / 4f));
			} else {
				mCropW = mCropImageW;
				mCropH = Math.round(mCropW * (4 / 3f));
			}
		} else if (nIndex == 4) {
			if (mBmpW / mBmpH > 9 / 16f) {
				mCropH = mCropImageH;
				mCropW = Math.round(mCropH * (9 / 16f));
			} else {
				mCropW = mCropImageW;
				mCropH = Math.round(mCropW * (16 / 9f));
			}
		} else if (nIndex == 3) {
			if (mBmpW / mBmpH > 16 / 9f) {
				mCropH = mCropImageH;
				mCropW = Math.round(mCropH * (16 / 9f));
			} else {
				mCropW = mCropImageW;
				mCropH = Math.round(mCropW * (9 / 16f));
			}
		}
		// Removing the previous crop frame first keeps only one frame in the image container after
		// any number of ratio changes.
		if (mfLayoutCropBg != null) {
			mfLayoutImageBg.removeView(mfLayoutCropBg);
			mfLayoutCropBg.removeAllViews();
			mfLayoutCropBg = null;
		}

		/* 选择区域背景 */
		mfLayoutCropBg = new FrameLayout(this);
		LayoutParams laParams = new LayoutParams(
			Math.round(mCropW / singleton.DUI_RATIO),
			Math.round(mCropH / singleton.DUI_RATIO));
		laParams.gravity = Gravity.CENTER;
		mfLayoutCropBg.setLayoutParams(laParams);
		mfLayoutImageBg.addView(mfLayoutCropBg, laParams);

		/* 选择区域背景 */
		mfFcsL = (mCropImageW - mCropW) / 2;
		mfFcsT = (mCropImageH - mCropH) / 2;
		// The cover is added after the crop frame, so it draws on top of it; the corner marks
		// below stay inside the frame.
		if (mivFocusCover != null) {
			mfLayoutImageBg.removeView(mivFocusCover);
			mivFocusCover = null;
		}
		mivFocusCover = new ImageView(this);
		createFocusCoverBitmap();// 生成选择区域的背景，作用：看到选框的外侧效果
		mivFocusCover.setImageBitmap(mBmpFocus);
		mfLayoutImageBg.addView(mivFocusCover);

		// 左上角选择框
		ImageView cropLT = new ImageView(this);
		LayoutParams layParams = new LayoutParams(
			Math.round(36 / singleton.DUI_RATIO),
			Math.round(36 / singleton.DUI_RATIO));
		layParams.gravity = Gravity.LEFT;
		layParams.setMargins(0, 0, 0, 0);
		cropLT.setImageResource(R.drawable.crop_left_top);
		mfLayoutCropBg.addView(cropLT, layParams);

		// 右上角选择框
		ImageView cropRT = new ImageView(this);
		layParams = new LayoutParams(
			Math.round(36 / singleton.DUI_RATIO),
			Math.round(36 / singleton.DUI_RATIO));
		layParams.gravity = Gravity.RIGHT;
		layParams.setMargins(0, 0, 0, 0);
		cropRT.setImageResource(R.drawable.crop_right_top);
		mfLayoutCropBg.addView(cropRT, layParams);

		// 左下角选择框
		ImageView cropLB = new ImageView(this);
		layParams = new LayoutParams(
			Math.round(36 / singleton.DUI_RATIO),
			Math.round(36 / singleton.DUI_RATIO));
		layParams.gravity = Gravity.LEFT;
		// Top margin of crop height minus the mark height places the bottom corner marks flush
		// with the frame's lower edge.
		layParams.setMargins(0, Math.round(mCropH / singleton.DUI_RATIO) - Math.round(36 / singleton.DUI_RATIO), 0, 0);
		cropLB.setImageResource(R.drawable.crop_left_bottom);
		mfLayoutCropBg.addView(cropLB, layParams);

		// 右下角选择框
		ImageView cropRB = new ImageView(this);
		layParams = new LayoutParams(
			Math.round(36 / singleton.DUI_RATIO),
			Math.round(36 / singleton.DUI_RATIO));
		layParams.gravity = Gravity.RIGHT;
		layParams.setMargins(0, Math.round(mCropH / singleton.DUI_RATIO) - Math.round(36 / singleton.DUI_RATIO), 0, 0);
		cropRB.setImageResource(R.drawable.crop_right_bottom);
		mfLayoutCropBg.addView(cropRB, layParams);
	}
	/**
	 * 比率選択Menu
	 */
	protected void initMenuPopup() {


		// Acts as a toggle: when a menu is already open, this call only closes it.
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			return;
		}

		try {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

			View menuView = layoutInflater.inflate(R.layout.screen_popup_menu30, (ViewGroup) findViewById(R.id.popup_element));


			// Menu width is 60% of the screen width, e.g. 648 px on a 1080 px screen.
			int nMenuWidth = Math.round(mnWidth * 0.6F);
			int nMenuHeight = Math.round(((6 * 100F) + 110) / singleton.DUI_RATIO);

			FrameLayout mfMainLayout = new FrameLayout(this);
			mfMainLayout.setLayoutParams(new FrameLayout.LayoutParams(mnWidth, mnHeight));

			FrameLayout.LayoutParams menuLayParams = new FrameLayout.LayoutParams(
							nMenuWidth, nMenuHeight);

			menuLayParams.topMargin = Math.round(23 / singleton.DUI_RATIO);
			menuLayParams.rightMargin = Math.round(23 / singleton.DUI_RATIO);
			menuLayParams.gravity = Gravity.RIGHT;

			mfMainLayout.addView(menuView, menuLayParams);

			// PopupWindow
			mPopupWindow = new PopupWindow(mfMainLayout,
					mnWidth, mnHeight);
			mPopupWindow.showAtLocation(mfMainLayout, Gravity.RIGHT | Gravity.TOP, 0, 0);

			mfMainLayout.setBackgroundColor(0x1F000000);
			mfMainLayout.setClickable(true);
			mfMainLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (null != mPopupWindow) {
						mPopupWindow.dismiss();
						mPopupWindow = null;
					}
				}
			});
			
			// Menu items UI配置
			LinearLayout llo_itemBg;
			int nItemHeight = Math.round((100) / singleton.DUI_RATIO);
			int nPadding = Math.round((38) / singleton.DUI_RATIO);

			// j walks the six rows and k counts the rows given a title and listener. The row test
			// here is false for every j, so k rises together with j.
			for (int j = 0, k = 0; j < 6; j++) {
				llo_itemBg = (LinearLayout) menuView.findViewById(idlloMenuBg[j]);
				LinearLayout.LayoutParams laTmp = (LinearLayout.LayoutParams) llo_itemBg.getLayoutParams();

				// The first and last rows get the extra 38 padding units for the rounded top and
				// bottom backgrounds.
				if (j == 0 || j == 5) {
					laTmp.height = Math.round((100 + 38) / singleton.DUI_RATIO);
				} else {
					laTmp.height = nItemHeight;
				}
				if (j == 0) {
					llo_itemBg.setBackgroundResource(R.drawable.popup_bg_top);
				} else if (j == 5) {
					llo_itemBg.setBackgroundResource(R.drawable.popup_bg_bottom);
				} else {
					llo_itemBg.setBackgroundResource(R.drawable.popup_bg_middle);
				}
				llo_itemBg.setLayoutParams(laTmp);

				if (j != 0 && j <= 0) {
					llo_itemBg.setVisibility(View.GONE);
				} else {
					final TextView mtvCancel;
					mtvCancel = (TextView) menuView.findViewById(idxtxMenuTitle[j]);

					mtvCancel.setTextSize(42 / singleton.DUI_RATIO / mfDensity);
					mtvCancel.setTextColor(0xFF4D4D4D);
					mtvCancel.setText(getString(strMenuTitle[k]));

					if (j == 0) {
						mtvCancel.setPadding(nPadding, nPadding, nPadding, 0);
					} else if (j == 5) {
						mtvCancel.setPadding(nPadding, 0, nPadding, nPadding);
					} else {
						mtvCancel.setPadding(nPadding, 0, nPadding, 0);
					}
					// k is copied into a final local because the anonymous listener must capture a
					// value that does not change.
					final int nType = k;
					k++;

					llo_itemBg.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {

							if (null != mPopupWindow) {
								mPopupWindow.dismiss();
								mPopupWindow = null;
							}
							// Closes the menu before rebuilding the crop window; nType - 1 maps
							// row 0 to -1 ("original").
							onPopupMenuItemClicked(nType - 1);
						}
					});
				}
			}
		} catch (Exception e) {
			// Any failure while building the menu is logged only, and no popup may be shown.
			DebugLog.elog(e.toString());
		}
	}

	/**
	 * Menu choose callback
	 * @param nMenuId
	 */
	protected void onPopupMenuItemClicked(int nMenuId) {
		// Rebuilds only the crop frame and cover; the loaded bitmap and fitted image stay.
		initViewCropImage(nMenuId);
	}

	
	/**
	 * Draws the dimming cover at the fitted image size. right and bottom hold the crop width and
	 * height, not coordinates, so each edge is left + width or top + height.
	 */
	protected void createFocusCoverBitmap() {

		int canvasWidth = (int) ( mCropImageW );
		int canvasHeight = (int) ( mCropImageH );
		float left = mfFcsL;
		float top = mfFcsT;
		float right = mCropW ;
		float bottom = mCropH ;

		try {
			// The previous cover is recycled before a new one is allocated, so only one cover
			// bitmap is held at a time.
			if (mBmpFocus != null) {
				mBmpFocus.recycle();
				mBmpFocus = null;
			}

			mBmpFocus = Bitmap.createBitmap(canvasWidth, canvasHeight,Config.ARGB_8888);
			Canvas canvas = new Canvas(mBmpFocus);
			canvas.drawColor(Color.parseColor("#5f000000"));
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// SRC_OUT with a transparent paint writes transparent pixels into the rectangle,
			// clearing the dimming so the crop window shows the image unshaded.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
			paint.setColor(Color.TRANSPARENT);
			canvas.drawRect(new Rect((int) left, (int) top, (int) (left + right),
							(int) (top + bottom)),
							paint);
			Paint paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint_line.setColor(0xffffffff);
			paint_line.setStrokeWidth(2);
			// 绘制线条
			canvas.drawLine(left, top, left + right, top, paint_line);
			canvas.drawLine(left + right, top, left + right, top + bottom,
					paint_line);
			canvas.drawLine(left + right, top + bottom, left, top + bottom,
					paint_line);
			canvas.drawLine(left, top + bottom, left, top, paint_line);
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		}

	}

	/**
	 * onDraw
	 */
	public void onDraw(Canvas canvas) {
		// Only draws mBmpFocus when one exists, at the origin of the given canvas.
		try {
			if (mBmpFocus != null) {
				canvas.drawBitmap(mBmpFocus, 0, 0, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		}
	}

	/**
	 * Saves the cropped area as wallpaper and thumbnail PNG files.
	 * @return false if the bitmap could not be created or the wallpaper could not be written
	 */
	private boolean saveCroppedImage() {

		// Resizeing bitmap
		float fResize = 1;
		// Converts display pixels back to source pixels. The fitted size keeps the bitmap's
		// aspect, so both branches give about the same factor. For 4000x3000 shown as 1080x810 it
		// is 4000 / 1080 ≈ 3.70, and a 1080x810 window becomes a 4000x3000 output.
		if (mBmpW / mBmpH > mCropImageW / mCropImageH) {
			fResize = mBmpW / mCropImageW;
		} else {
			fResize = mBmpH / mCropImageH;
		}

		Bitmap thumBmp = null;
		try {
			thumBmp = Bitmap.createBitmap((int) (mCropW * fResize),
						(int) (mCropH * fResize), Config.ARGB_8888);
		} catch (OutOfMemoryError e) {
			System.gc();
		}

		if (null == thumBmp) {
			return false;
		}

		Rect rc = new Rect();
		// The source rectangle is the crop offset and size scaled into bitmap pixels. The paste
		// rectangle is the same size at the origin, so the crop is copied without extra scaling.
		rc.left = (int) ((mfFcsL) * fResize);
		rc.top = (int) ((mfFcsT) * fResize);
		rc.right = rc.left + (int) (mCropW * fResize);
		rc.bottom = rc.top + (int) (mCropH * fResize);

		Rect rcPaste = new Rect();
		rcPaste.left = 0;
		rcPaste.top = 0;
		rcPaste.right = rcPaste.left + (int) (mCropW * fResize);
		rcPaste.bottom = rcPaste.top + (int) ((mCropH) * fResize);

		long time = System.currentTimeMillis();
		// The file name joins the current time with the source rectangle, and the same name is
		// used in both the WallPaper and Thumbnail folders.
		String sPath = time + "_" + rc.left + "_" + rc.top + "_" + rc.right
				+ "_" + rc.bottom + ".png";

		Canvas canvas = new Canvas(thumBmp);
		Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		canvas.drawBitmap(mBmp, rc, rcPaste, paint);

		boolean bSaved = false;
		boolean bResult = true;
		try {
			// Writes the full-size crop first; bSaved marks that the main file exists before the
			// thumbnail is tried.
			File picture = new File(msdCardPath + "/FramePartners/WallPaper/", sPath);
			picture.createNewFile();
			OutputStream os = new FileOutputStream(picture);
			thumBmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			bSaved = true;

			Bitmap tmp = thumBmp;

			// The thumbnail's longer side is 160 and the other keeps the crop aspect, e.g. a
			// 1080x810 crop gives 160x120.
			int nWidth = 160;
			int nHeight = 160;
			if (mCropW > mCropH) {
				nHeight = Math.round(nWidth * mCropH / mCropW);
			} else {
				nWidth = Math.round(nHeight * mCropW / mCropH);
			}

			thumBmp = Bitmap.createScaledBitmap(thumBmp, nWidth, nHeight, true);

			File pictureThumb = new File(msdCardPath + "/FramePartners/Thumbnail/", sPath);

			pictureThumb.createNewFile();
			OutputStream osThumb = new FileOutputStream(pictureThumb);
			thumBmp.compress(Bitmap.CompressFormat.PNG, 100, osThumb);
			osThumb.close();

			// createScaledBitmap can hand back the same bitmap when no scaling is needed, so the
			// full-size one is recycled only when it is a distinct object.
			if (tmp != null && tmp != thumBmp) {
				tmp.recycle();
				tmp = null;
			}

			if (thumBmp != null) {
				thumBmp.recycle();
				thumBmp = null;
			}

		} catch (IOException e) {
			DebugLog.elog("saveCroppedImage()" + e.toString());
			// a failed thumbnail still counts as saved once the wallpaper is written
			bResult = bSaved;
		}

		// Set after the try so returnData can read it once SaveThread reports success.
		msCroppedImgPath = msdCardPath + "/FramePartners/WallPaper/" + sPath;

		return bResult;
	}

	/**
	 * Saving cropped image to storage
	 */
	class SaveThread extends Thread {

		@Override
		public void run() {
			// Runs the save on this background thread and reports through mBusyUiHandler, because
			// dialogs and finish must run on the main thread.
			if (saveCroppedImage()) {
				// Only a successful save sends message 2 and closes the screen with RESULT_OK.
				// A failed save only dismisses the progress dialog.
				mBusyUiHandler.sendEmptyMessage(2);
			} else {
				mBusyUiHandler.sendEmptyMessage(3);
			}
		}
	}
}
