/*
 * Lets the user choose one ARGB color and returns it to the calling screen. onCreate reads the
 * starting color, sizes every panel from the display width against a 1920 (landscape) or 1080
 * (portrait) reference, and builds three kinds of inner views: a brightness square, a hue strip,
 * and a 5-by-4 grid of preset cells, plus a larger cell that shows the current color with a hex
 * box. All of these views read and write the shared field mnCurColor. Each touch stores a new
 * color there and then calls one of three refresh methods, which redraw the other views and
 * rewrite the hex text. Six typed hex digits feed back through the text watcher, and the save
 * button returns mnCurColor as a RESULT_OK extra.
 */
package com.jallabex.snsboard.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

public class ColorPickerActivity extends Activity {
	
	/**
	 * Preset colors, read row-major by the grid: a cell at row r, column c uses index r*4+c, so
	 * row 1, column 2 uses entry 6. The count must stay 20 to match the 5-by-4 loops in onCreate.
	 */
	private static final int[] rgbColorTable = {	0xffe12436, 0xffdf2e64, 0xfff65463, 0xfff79ca4,
													0xff4dba2c, 0xff7fbb37, 0xffacb78d, 0xffd5deba,
													0xff2861ae, 0xff4d69b2, 0xff39c0c4, 0xff88c7c9,
													0xffffc600, 0xffcabf49, 0xffe8ee41, 0xfff7eabe,
													0xff000000, 0xff424242, 0xff8e8e8e, 0xffffffff };
	/**
	 * Screen density, used to turn pixel heights into setTextSize units by dividing by it.
	 */
	private float mfDensity = 1.f;
	/**
	 * Chooses both the layout arrangement and the reference width (1920 or 1080) in
	 * getCurrentVlaue, so it must be set before any scaling call.
	 */
	private boolean mbLandscape;  // 가로,세로 방향 결정
	private int mnWidth, mnHeight;  // 기발적인 디스프레이 가로, 세로크기
	/**
	 * The single shared color that every inner view reads when drawing and overwrites when
	 * touched; white until the caller's extra replaces it.
	 */
	private int mnCurColor = 0xffffffff;  // 현재 Picking 되는 색갈
	/**
	 * Keeps the 20 preset cells so onDestroy can release their bitmaps.
	 */
	private ArrayList<ColorCell> marColorCell;
	private BrightnessPicker mBrightnessPicker;
	private ColorPicker mColorPicker;
	private ColorCell mColorCurrent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_picker);	
		
		// 정보를 받는다.
		SharedPreferences preferences = getSharedPreferences("YouFrameEditor", MODE_PRIVATE);
 		// The preference defaults to true, so the screen stays on unless the stored value is
 		// false.
 		if (preferences.getBoolean("DisableAutoLock", true))
 			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // 자동적인 Lock(잠금) 사용하지 않는다.
		Intent intent = getIntent();
		// The same "SelectedColor" key is used by returnData, so the caller gets back the color it
		// passed in when nothing changes.
		mnCurColor = intent.getIntExtra("SelectedColor", mnCurColor);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		mfDensity = metrics.density;  
		mnWidth = metrics.widthPixels;     
		mnHeight = metrics.heightPixels;

		// Rotations 90 and 270 mean landscape, and 180 or 4 mean portrait. Any other value leaves
		// the field unchanged, which is false on a new instance.
		int rotation = YouFrameUtils.getRealRotation(display.getRotation(), getResources().getConfiguration());
		if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
			mbLandscape = true;
		else if (rotation == Surface.ROTATION_180 || rotation == 4)
			mbLandscape = false;

		// Design sizes are expressed against a unit of 112: fRate is 112 scaled to the real width,
		// and a design size v becomes v/112*fRate. For a 720-pixel-wide portrait screen, fRate is
		// round(112*720/1080) = 75, and nTop is 170/112*75 = 113.
		int nRatio = 112;
		float fRate = getCurrentVlaue(nRatio, metrics.widthPixels);
		// Gaps use their own 1280 reference whatever the orientation: a width of 1080 gives
		// 1080*20/1280 + 0.5 = 17.
		int nHorzMargin = (int)(metrics.widthPixels * 20.f / 1280.f + 0.5f);
		int nTop = (int)(170.f / nRatio * fRate);
		int nLeft = getCurrentVlaue(40, metrics.widthPixels);
		int nBright_W = getCurrentVlaue(mbLandscape? 809 : 749, metrics.widthPixels);
		int nBright_H = (int)((mbLandscape? 694.f : 654.f) / nRatio * fRate);
		int nBright_Margin = (int)((mbLandscape? 40.f : 30.f) / nRatio * fRate);
		
		int nColor_W = getCurrentVlaue(1007, metrics.widthPixels);
		int nColor_H = (int)((mbLandscape? 606.f : 580.f) / nRatio * fRate);
		
		int nCur_H = (int)(221.f / nRatio * fRate);

		// 세로방향일때 20개 색갈블럭 영역의 높이
		int nColor_PortH = metrics.heightPixels - nTop - nBright_H - nCur_H - nBright_Margin - nHorzMargin*4;

		// 블록사이의 띄움을 고려한 색갈블럭 크기 계산
		int nCellW = (int)((nColor_W - nHorzMargin*3)/4.f + 0.5f);
		// Five rows share the height minus four gaps. Landscape uses the fixed nColor_H; portrait
		// uses the leftover height computed above.
		int nCellH = (int)(((mbLandscape? nColor_H : nColor_PortH) - nHorzMargin*4)/5.f + 0.5f);
		
		// The current-color box spans three cells and two gaps, for example 239*3 + 34 = 751. This
		// leaves the fourth column for the save button, which gets width nCellW.
		int nCur_W = nCellW*3 + nHorzMargin*2;
		// The hex panel takes a 166x80 share of a 540x172 design box, so a 751-wide box gives a
		// hex width of 751*166/540 + 0.5 = 231.
		int nCur_Hex_W = (int)(nCur_W * 166.f / 540.f + 0.5f);
		int nCur_Hex_H = (int)(nCur_H * 80.f / 172.f + 0.5f);
		
		FrameLayout pd;
		// 박스크기를 계산하고 설정한다.
		{
			// Hue strip thickness in landscape; in portrait the strip's width comes from
			// nGradient_Line_PortW instead.
			int nGradient_Line_H = (int)(120.f / nRatio * fRate);  // 색갈표본
			int nGradient_Line_PortW = (int)(fRate * (240.f / nRatio));  // 세로방향 색갈표본
			// The landscape marker is 2 pixels shorter than the strip, and its width follows an
			// 18:80 ratio to that height. In portrait the same 18:80 value becomes the marker's
			// height.
			int nFocus_H = nGradient_Line_H - 2;
			int nGradient_Line_W = (int)(nFocus_H * 18.f / 80.f + 0.5f);  // 색갈표본
			int nBrightness_Bar_W = (int)(fRate * (43.f / nRatio));  // 명도 Bar 크기
			int nBrightness_Bar_H = (int)(fRate * (43.f / nRatio));	 // 명도 Bar 크기

			// 색갈 Picking Color Box 공간 설정 및 크기 설정
			pd = (FrameLayout)findViewById(R.id.color_picker_pd);
			// Reserves room at the top for the title bar, which OutlineUI sizes with the same
			// 170-unit formula.
			pd.setPadding(0, nTop, 0, 0);
		
			// 명도 Picker 공간 설정 및 크기 설정
			pd = (FrameLayout)findViewById(R.id.flo_bright_picker_pd);
			pd.setPadding(nLeft, nBright_Margin, 0, 0);
			
			FrameLayout flo_bri_bg = (FrameLayout)findViewById(R.id.flo_bright_picker_bg);
			FrameLayout.LayoutParams brightmapParams = (FrameLayout.LayoutParams)flo_bri_bg.getLayoutParams();			
			brightmapParams.width = nBright_W;
			brightmapParams.height = nBright_H;
			flo_bri_bg.setLayoutParams(brightmapParams);
			
			// The brightness view has no gradient bitmap yet; the call to onColorSelectChanged at
			// the end of onCreate creates it.
			mBrightnessPicker = new BrightnessPicker(this, nBright_W, nBright_H, nBrightness_Bar_W, nBrightness_Bar_H);
			LinearLayout.LayoutParams flo_bri_bg_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			flo_bri_bg.addView(mBrightnessPicker, flo_bri_bg_params);
			
			// 색갈 Picker 공간 설정 및 크기 설정
			int nx, ny;
			pd = (FrameLayout)findViewById(R.id.flo_color_picker_pd);
			// Landscape places the hue strip under the brightness square, while portrait places it
			// to the right of the square.
			nx = nLeft + (mbLandscape? 0 : nBright_W + nHorzMargin);
			ny = nBright_Margin + (mbLandscape? nBright_H + nBright_Margin : 0);
			pd.setPadding(nx, ny, 0, 0);
			
			FrameLayout flo_color_picker = (FrameLayout)findViewById(R.id.flo_color_picker_bg);
			FrameLayout.LayoutParams colorPickerParams = (FrameLayout.LayoutParams)flo_color_picker.getLayoutParams();
			// The strip matches the brightness square's width in landscape and its height in
			// portrait.
			colorPickerParams.width = mbLandscape? nBright_W : nGradient_Line_PortW;
			colorPickerParams.height = mbLandscape? nGradient_Line_H : nBright_H;
			flo_color_picker.setLayoutParams(colorPickerParams);
			
			mColorPicker = new ColorPicker(this, mbLandscape? nBright_W : nGradient_Line_PortW, mbLandscape? nGradient_Line_H : nBright_H,
									mbLandscape? nGradient_Line_W : nGradient_Line_PortW, mbLandscape? nFocus_H : nGradient_Line_W);
			LinearLayout.LayoutParams flo_color_picker_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			flo_color_picker.addView(mColorPicker, flo_color_picker_params);
			
			// 20개 색갈
			nx = nLeft + (mbLandscape? nBright_W + nHorzMargin : 0);
			ny = mbLandscape? nBright_Margin : nBright_Margin + nBright_H + nHorzMargin;
			pd = (FrameLayout)findViewById(R.id.flo_color_select_pd);
			pd.setPadding(nx, ny, 0, 0);
			
			FrameLayout flo_color_select = (FrameLayout)findViewById(R.id.flo_color_select_bg);
			// 너비를 가변적으로 조종하기 위하여 Layout의 크기를 설정한다. 
			FrameLayout.LayoutParams colorSelectParams = (FrameLayout.LayoutParams)flo_color_select.getLayoutParams();
			colorSelectParams.width = nColor_W + 5;
			colorSelectParams.height = mbLandscape? nColor_H + 5 : nColor_PortH + 5;
			flo_color_select.setLayoutParams(colorSelectParams);
			
			marColorCell = new ArrayList<ColorCell>();
			FrameLayout flo_cell_pd;
			FrameLayout flo_cell_bg;
			ColorCell clr_cell;
			int nSpace = nHorzMargin;
			
			// 20개 색갈 Cell 추가 
			for (int row=0; row<5; row++) {
				for (int col=0; col<4; col++) {
					// 색갈블럭의 이동좌표에 Padding을 설정한다
					flo_cell_pd = new FrameLayout(this);
					flo_color_select.addView(flo_cell_pd);
					// Each cell is placed by the padding of its own wrapper; row 1, column 2
					// starts at (2*(nCellW+nSpace), nCellH+nSpace).
					flo_cell_pd.setPadding(col*(nCellW + nSpace), row*(nCellH + nSpace), 0, 0);
					
					flo_cell_bg = new FrameLayout(this);
					flo_cell_pd.addView(flo_cell_bg, new LinearLayout.LayoutParams(nCellW, nCellH));
					// Index r*4+c selects the preset color. The hex sizes are 0 because only the
					// index -1 cell draws a hex box.
					clr_cell = new ColorCell(this, nCellW, nCellH, row*4 + col, 0, 0); 
					flo_cell_bg.addView(clr_cell, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
					marColorCell.add(clr_cell);
				}
			}
			
			// 설정색갈
			// Padding 설정
			nx = nLeft + (mbLandscape? nBright_W + nHorzMargin : 0);
			// The current-color box goes below the grid, one gap past the grid's height in either
			// orientation.
			ny = nBright_Margin + (mbLandscape? nColor_H + nHorzMargin : nBright_H + nHorzMargin + nColor_PortH + nHorzMargin);
			pd = (FrameLayout)findViewById(R.id.flo_color_cur_pd);
			pd.setPadding(nx, ny, 0, 0);

			FrameLayout bk_cur = (FrameLayout)findViewById(R.id.flo_color_cur_bg);
			// 너비를 가변적으로 조종하기 위하여 Layout의 크기를 설정한다.
			FrameLayout.LayoutParams bk_currentParams = (FrameLayout.LayoutParams)bk_cur.getLayoutParams();
			bk_currentParams.width = nCur_W;
			bk_currentParams.height = nCur_H;
			bk_cur.setLayoutParams(bk_currentParams);
			// Index -1 marks the current-color cell: it paints mnCurColor, uses the picked_box
			// cover and a hex background, and passes its touches to default handling.
			mColorCurrent = new ColorCell(this, nCur_W, nCur_H, -1, nCur_Hex_W, nCur_Hex_H);
			LinearLayout.LayoutParams mclp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			bk_cur.addView(mColorCurrent, mclp5);
			
			// 색갈블럭의 이동좌표에 Padding을 설정한다
			nx = nLeft + (mbLandscape? nBright_W + nHorzMargin : 0) + (nCur_W - nCur_Hex_W);
			ny = nBright_Margin + (mbLandscape? nColor_H + nHorzMargin : nBright_H + nHorzMargin + nColor_PortH + nHorzMargin) + (nCur_H - nCur_Hex_H);
			FrameLayout cphex = (FrameLayout)findViewById(R.id.flo_color_cur_hex_pd);
			cphex.setPadding(nx, ny, 0, 0);
			
			// Hexn표기
			FrameLayout bk_curhex = (FrameLayout)findViewById(R.id.flo_color_cur_hex_bg);
			FrameLayout.LayoutParams bk_curhexParams = (FrameLayout.LayoutParams)bk_curhex.getLayoutParams();
			bk_curhexParams.width = nCur_Hex_W;
			bk_curhexParams.height = nCur_Hex_H;
			bk_curhex.setLayoutParams(bk_curhexParams);

			EditText pet = (EditText)findViewById(R.id.txt_color_cur_hex);
			if (pet != null) {
				// Text height is 40% of the hex box in pixels, divided by density to get the units
				// setTextSize expects.
				pet.setTextSize(nCur_Hex_H * 0.40f/metrics.density);
				// The watcher is attached before onColorSelectChanged writes the first text. That
				// write matches the current color, so the watcher takes no action.
				pet.addTextChangedListener(colorTextWatcher);
			}

			// Save
			// Padding 설정
			nx = nLeft + (mbLandscape? nBright_W + nHorzMargin + nCur_W : nCur_W) + nHorzMargin;
			ny = nBright_Margin + (mbLandscape? nColor_H : nBright_H + nHorzMargin + nColor_PortH) + nHorzMargin;
			pd = (FrameLayout)findViewById(R.id.flo_color_save_pd);
			pd.setPadding(nx, ny, 0, 0);
		
			FrameLayout bk_save = (FrameLayout)findViewById(R.id.flo_color_save_bg);
			FrameLayout.LayoutParams bk_saveParams = (FrameLayout.LayoutParams)bk_save.getLayoutParams();
			bk_saveParams.width = nCellW;
			bk_saveParams.height = nCur_H;
			bk_save.setLayoutParams(bk_saveParams);
		}

		// Must follow the creation of every view: it fills the hex text, resets both markers and
		// builds the brightness gradient from the starting color.
		onColorSelectChanged();
		
		// 외부모양을 갱신한다
		OutlineUI();
	
		onSaveBtnTouchEvent();
	}
		
	/**
	 * Swaps the button image on press and release. Returning false leaves the event to the
	 * button's normal click handling.
	 */
	public void onSaveBtnTouchEvent() {
		final Button button = (Button)findViewById(R.id.btn_color_save);
		button.setBackgroundResource(R.drawable.save_btn_n);
		
		button.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN)
				{
					button.setBackgroundResource(R.drawable.save_btn_s);
				}
				else if (action == MotionEvent.ACTION_UP)
				{
					button.setBackgroundResource(R.drawable.save_btn_n);
				}
				return false;
			}
		});
	}
	
	public void finishAnim()
	{
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Color를 설정하는 <Save>단위에서 컬라표본부분 편집설정, OnFocus부분
	 */
	public void onTouchEventColorEditText() {
		EditText et = (EditText)findViewById(R.id.txt_color_cur_hex);
		et.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				motionEvent.getAction();
				return false;
			}
		});
	}

	/**
	 * Accepts only 9-character strings such as "#ff12ab9c". An 8-character string is rejected
	 * before parsing, and characters that Color.parseColor cannot read throw an exception, which
	 * is logged; both cases end in the dialog.
	 */
	public void onTouchEventColorChange(String value) {
		boolean valid = false;
		int nColor = 0;
		
		try {
			if (value != null && value.length() == 9) {
				nColor = Color.parseColor(value);
				valid = true;
			}
		} catch (Exception e) {
			DebugLog.elog(e.toString());
		}
		
		// A valid color goes through onColorSelectChanged, so both pickers reset their markers and
		// the brightness square rebuilds around the new color.
		if (valid) {
			mnCurColor = nColor;
			onColorSelectChanged();
		} else {
			// Show popup dialog
 			LinearLayout DialogTitleLayout = (LinearLayout)View.inflate(this, R.layout.popup_title, null);
 			TextView tvTitle = (TextView)DialogTitleLayout.findViewById(R.id.popup_title);
 			if (tvTitle!=null)
 				tvTitle.setText(R.string.color);
 			LinearLayout DialogBodyLayout = (LinearLayout)View.inflate(this, R.layout.popup_body_text, null);
 			TextView tvBody = (TextView)DialogBodyLayout.findViewById(R.id.popup_title);
 			if (tvBody!=null)
 				tvBody.setText(R.string.invalid_color);
 			AlertDialog.Builder ConfimDialog = new AlertDialog.Builder(ColorPickerActivity.this);
 			ConfimDialog.setCustomTitle(DialogTitleLayout)
			.setView(DialogBodyLayout)
			.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
		}
	}
 	
	/**
	 * Sizes the top bar with the same 170-unit height as nTop in onCreate, so the panels start
	 * just below it. The title text is 23.5% of the bar height, divided by density.
	 */
	public void OutlineUI() {
		float fRate;
		int nRatio = 112;
		fRate = getCurrentVlaue(nRatio, mnWidth);
		FrameLayout flo_top_bg;
		FrameLayout.LayoutParams top_bg_Params;
		// <OutlineUI> 층 초기화
 		int nBarHeight = (int)(fRate * (170.f/nRatio));
 		flo_top_bg = (FrameLayout)findViewById(R.id.lo_top_bar_bg);
 		top_bg_Params = (FrameLayout.LayoutParams)flo_top_bg.getLayoutParams();
 		top_bg_Params.height = nBarHeight;
 		flo_top_bg.setLayoutParams(top_bg_Params);

 		// <Title> 바닥,글자 초기화
 		FrameLayout pd = (FrameLayout)findViewById(R.id.lo_title_bar_pd);
 		int nLeft = getCurrentVlaue(54, mnWidth);
 		pd.setPadding(nLeft, (int)(63.f/nRatio * fRate), 0, 0);
 		FrameLayout titleLayout = (FrameLayout)findViewById(R.id.lo_title_bar_bg);
 		FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams)titleLayout.getLayoutParams();
 		titleParams.height = (int)(50.f/nRatio * fRate);
 		titleLayout.setLayoutParams(titleParams);
 		
 		TextView title = (TextView)findViewById(R.id.lo_title);
 		title.setTextSize((float)(nBarHeight*0.235d/mfDensity));
		title.setText(R.string.color);

	}

	/**
	 * Scales a design value to the current width against a 1920 reference in landscape or 1080 in
	 * portrait, rounding to nearest. In portrait with a width of 720, a value of 40 gives
	 * 40*720/1080 + 0.5 = 27.
	 */
	public int getCurrentVlaue(int nRatio, int nCurVlaue) {		
		int nResult;
		if (mbLandscape)
			nResult = (int)((float)nRatio * nCurVlaue / 1920.f + 0.5f);
		else
			nResult = (int)((float)nRatio * nCurVlaue / 1080.f + 0.5f);    // 1920/1080
		return nResult;
	}
	
	@Override
	protected void onDestroy() {
		
		// Releases the bitmaps of every custom view before YouFrameUtils.recursiveRecycle walks
		// the whole window view tree, and before the base class runs its own destroy.
		if (mBrightnessPicker != null) {
			mBrightnessPicker.releaseView();
			mBrightnessPicker = null;
		}
		if (mColorPicker != null) {
			mColorPicker.releaseView();
			mColorPicker = null;
		}
		if (mColorCurrent != null) {
			mColorCurrent.releaseView();
			mColorCurrent = null;
		}
		for (int i=0; i<marColorCell.size(); i++) {
			ColorCell cell = marColorCell.get(i);
			if (cell == null)
				continue;
			cell.releaseView();
		}
		marColorCell.clear();

		YouFrameUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1000 with RESULT_OK is handled. The "ReturnData" extra is expected to
		// hold six hex digits and is forced opaque with "#ff". A missing extra yields "#ffnull",
		// which has 7 characters and leads to the dialog.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1000:
				if (data == null)
					break;
				int nColor = 0;
				boolean valid = false;
				String value = "#ff"+data.getStringExtra("ReturnData");
				try {
					if (value != null && value.length() == 9) {
						nColor = Color.parseColor(value);
						valid = true;
					}
				} catch (Exception e) {
					DebugLog.elog(e.toString());
				}
				
				if (valid) {
					mnCurColor = nColor;
					onColorSelectChanged();
				} else {
					// Show popup dialog
		 			LinearLayout DialogTitleLayout = (LinearLayout)View.inflate(this, R.layout.popup_title, null);
		 			TextView tvTitle = (TextView)DialogTitleLayout.findViewById(R.id.popup_title);
		 			if (tvTitle!=null)
		 				tvTitle.setText(R.string.color);
		 			LinearLayout DialogBodyLayout = (LinearLayout)View.inflate(this, R.layout.popup_body_text, null);
		 			TextView tvBody = (TextView)DialogBodyLayout.findViewById(R.id.popup_title);
		 			if (tvBody!=null)
		 				tvBody.setText(R.string.invalid_color);
		 			AlertDialog.Builder ConfimDialog = new AlertDialog.Builder(ColorPickerActivity.this);
		 			ConfimDialog.setCustomTitle(DialogTitleLayout)
					.setView(DialogBodyLayout)
					.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.show();
				}
				break;
			}
		}
	}
	
	/**
	 * Only the save button's id acts here; any other view is ignored.
	 */
	public void mOnClick(View v) {
		if (v.getId() == R.id.btn_color_save) {
			returnData();
		}
	}
	
	/**
	 * Uses the same extra key the screen read in onCreate, then closes the screen.
	 */
	private void returnData() {
		Intent intent = new Intent();
		intent.putExtra("SelectedColor", mnCurColor);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Redraws the current-color cell and writes the RGB part as six lower-case digits, dropping
	 * alpha: 0xff12ab9c becomes "12ab9c". The watcher then sees a match and stops, which prevents
	 * a loop.
	 */
	private void updateCurrentColor() {
		// 현재색갈 표본 갱신

		if (mColorCurrent != null)
			mColorCurrent.invalidate();
		
		// Hexadecimal Color Code 갱신
		EditText et = (EditText)findViewById(R.id.txt_color_cur_hex);
		if (et != null)
			et.setText(String.format("%06x", (mnCurColor & 0x00FFFFFF)));
	}
	
	/**
	 * Color박스 선택에 의한 색갈 밝기,색갈모양등 갱신 
	 */
	private void onColorSelectChanged() {
		updateCurrentColor();
		
		// 색갈 모양, 명도 모양, 색갈 표본
		if (mColorPicker != null) {
			mColorPicker.resetFocusPos();
			mColorPicker.invalidate();
		}
		if (mBrightnessPicker != null) {
			mBrightnessPicker.resetFocusPos();
			mBrightnessPicker.updateGradientBitmap();
		}
	}

	/**
	 * 색갈 Picker 선택에 의한 색갈 밝기,색갈모양등 갱신 
	 */
	private void onColorPickChanged() {
		updateCurrentColor();
		if (mColorPicker != null)
			mColorPicker.invalidate();
		if (mBrightnessPicker != null) {
			mBrightnessPicker.resetFocusPos();
			mBrightnessPicker.updateGradientBitmap();
		}
	}
	
	/**
	 * 명도 Picker 선택에 의한 색갈 밝기,색갈모양등 갱신 
	 */
	private void onBrightnessPickChanged() {
		updateCurrentColor();
		if (mColorPicker != null)
			mColorPicker.invalidate();
		if (mBrightnessPicker != null)
			mBrightnessPicker.invalidate();
	}

	/**
	 * Acts only when exactly six characters are present and they differ from the current color's
	 * lower-case text. For example, "12AB9C" differs from "12ab9c", so it is parsed and then
	 * rewritten in lower case by updateCurrentColor.
	 */
	private TextWatcher colorTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		} public void onTextChanged(CharSequence s, int start, int before, int count) {
		} public void afterTextChanged(Editable s) {
			String strOld = "#ff" + String.format("%06x", (mnCurColor & 0x00FFFFFF));
			String strNew = "#ff" + s.toString();
			if (strNew.length() == 9 && !strOld.equals(strNew))
				onTouchEventColorChange(strNew);
		}
	};
	
	/**
	 * A fixed-size cell that paints a solid color under a scaled cover image. An index of 0 to 19
	 * picks a preset; -1 shows mnCurColor with a hex background.
	 */
	class ColorCell extends View {
		private int mnWidth, mnHeight;
		private Bitmap mBmpCover; 
		private int mnRgbIdx = 0;
		private Bitmap mBmpHexBg;
		private Rect rcHexSrc, rcHexDst;

		public ColorCell(Context context, int nWidth, int nHeight, int nRgbIdx, int nHexR, int nHexB) {
			super(context);
			mnWidth = nWidth;
			mnHeight = nHeight;
			mnRgbIdx = nRgbIdx;
				
			// 크기를 맞춘 새 Bitmap이 생성되면 원본은 해제한다
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), mnRgbIdx == -1? R.drawable.picked_box : R.drawable.color_box);
			if (bitmap != null)
				if (bitmap != (mBmpCover = Bitmap.createScaledBitmap(bitmap, nWidth, nHeight, true)))
					bitmap.recycle();
			
			if (mnRgbIdx == -1) {
				Bitmap hexBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.hex_box);
				if (hexBitmap != null)
					if (hexBitmap != (mBmpHexBg = Bitmap.createScaledBitmap(hexBitmap, nHexR, nHexB, true)))
						hexBitmap.recycle();
				// The source rect covers the whole scaled hex bitmap, and the destination is the
				// cell's bottom-right corner. With a width of 751 and a hex width of 231, the
				// destination's left edge is 520.
				rcHexSrc = new Rect();
				rcHexSrc.left = 0;
				rcHexSrc.right = nHexR;
				rcHexSrc.top = 0;
				rcHexSrc.bottom = nHexB;
				
				rcHexDst = new Rect();
				rcHexDst.left = mnWidth - nHexR;
				rcHexDst.right = mnWidth;
				rcHexDst.top = mnHeight - nHexB;
				rcHexDst.bottom = mnHeight;
			}
		}
		
		public void releaseView() {
			if (mBmpCover != null) {
				mBmpCover.recycle();
				mBmpCover = null;
			}
			if (mBmpHexBg != null) {
				mBmpHexBg.recycle();
				mBmpHexBg = null;
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) { 
			// Preset cells consume every event so they receive ACTION_UP. They apply their color
			// only when the finger lifts inside the cell.
			if (mnRgbIdx == -1)
				return super.onTouchEvent(event);
			int action = event.getAction();
		    if (action == MotionEvent.ACTION_UP) {
				int nx = (int) event.getX();
				int ny = (int) event.getY();
				if (nx >= 0 && nx < mnWidth && ny >= 0 && ny < mnHeight) {
					mnCurColor = rgbColorTable[mnRgbIdx];
    				onColorSelectChanged();
				}
		    }
			return true; 
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			try {
				// Draw order is the fill, then the hex background, then the cover on top.
				canvas.drawColor(mnRgbIdx == -1? mnCurColor : rgbColorTable[mnRgbIdx]);
				if (mnRgbIdx == -1 && mBmpHexBg != null)
					canvas.drawBitmap(mBmpHexBg, rcHexSrc, rcHexDst, null);
				if (mBmpCover != null)
					canvas.drawBitmap(mBmpCover, 0, 0, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A hue strip: a bitmap painted once with a seven-stop gradient along its long axis. Touches
	 * sample that bitmap along the centerline, and a marker is drawn at the touched position.
	 */
	class ColorPicker extends View {
		private int mnWidth, mnHeight;  
		private int mnFocusW, mnFocusH;
		private Bitmap mBmpColor = null;
		private Bitmap mBmpCover = null, mBmpFocus = null;
		private Rect rcSrcFocus = null, rcDstFocus = null;
		private int mnColorPos = 0;

		public ColorPicker(Context context, int nWidth, int nHeight, int nFocusW, int nFocusH) {
			super(context);
			mnWidth = nWidth;
			mnHeight = nHeight;
			mnFocusW = nFocusW;
			mnFocusH = nFocusH;

			mBmpColor = Bitmap.createBitmap(mnWidth, mnHeight, Bitmap.Config.ARGB_8888);
			
			Canvas canvas = new Canvas(mBmpColor);
			
			Paint mShaderPaint = new Paint();
			mShaderPaint.setAntiAlias(true);

			// Gradient를 활용하여 여섯가지 색을 그라데션 망처럼 배치한다
			float fHRate = 0.17f;
			// Stops fall at 0, 0.17, 0.34, 0.51, 0.68, 0.85 and 1.0, so the last segment, which
			// ends back at red, spans 0.15 instead of 0.17.
			int[] colors = new int[] { 0xFFFF0000, 0xFFFFFF00,  0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};  //Color와 띄움값(R, Y G, C B, M R 해당순서)
			float[] fPos = new float[] { 0.f, 1*fHRate, 2*fHRate, 3*fHRate, 4*fHRate, 5*fHRate, 1.f };
			// The gradient runs horizontally in landscape and vertically in portrait, matching the
			// strip's long axis.
			LinearGradient mLinearGradient = new LinearGradient(0, 0, mbLandscape? mnWidth : 0, mbLandscape? 0 : mnHeight, colors, fPos, Shader.TileMode.CLAMP);
			mShaderPaint.setShader(mLinearGradient);
			
			canvas.drawRect(0, 0, mnWidth, mnHeight, mShaderPaint);
			mShaderPaint.setShader(null);
						
			Bitmap coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.side_slider_box);
			if (coverBitmap != null)
				if (coverBitmap != (mBmpCover = Bitmap.createScaledBitmap(coverBitmap, mnWidth, mnHeight, true)))
					coverBitmap.recycle();
			
			Bitmap focusBitmap = BitmapFactory.decodeResource(getResources(), mbLandscape? R.drawable.slider_line : R.drawable.slider_line_port);
			if (focusBitmap != null)
				if (focusBitmap != (mBmpFocus = Bitmap.createScaledBitmap(focusBitmap, mnFocusW, mnFocusH, true)))
					focusBitmap.recycle();
			
			// The marker's cross-axis bounds are set once here; onDraw moves only the along-axis
			// bounds.
			rcSrcFocus = new Rect();
			rcDstFocus = new Rect();
			
			rcSrcFocus.left = 0;
			rcSrcFocus.right = mnFocusW;
			rcSrcFocus.top = 0;
			rcSrcFocus.bottom = mnFocusH;
			
			// 흰색배경, 위치중심좌표 설정
			if (mbLandscape) {			
				// In landscape the marker is 2 pixels shorter than the strip, so a top offset of 1
				// leaves a 1-pixel margin at each side.
				rcDstFocus.top = 1;
				rcDstFocus.bottom = rcDstFocus.top + rcSrcFocus.bottom;
			} else {
				rcDstFocus.left = 1;
				rcDstFocus.right = rcDstFocus.left + rcSrcFocus.right;
			}
		}

		public void releaseView() {
			if (mBmpColor != null) {
				mBmpColor.recycle();
				mBmpColor = null;
			}
			if (mBmpCover != null) {
				mBmpCover.recycle();
				mBmpCover = null;
			}
			if (mBmpFocus != null) {
				mBmpFocus.recycle();
				mBmpFocus = null;
			}
		}

		/**
		 * Moves the marker to the strip's start without redrawing; callers invalidate afterwards.
		 */
		public void resetFocusPos() {
			mnColorPos = 0;
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) { 
			int action = event.getAction();
			// Samples the centerline, so only the position along the strip matters. On a
			// 1000-pixel landscape strip, x = 510 lands near the 0.51 stop. Returning true keeps
			// MOVE events coming.
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
				int nx = (int) event.getX();
				int ny = (int) event.getY();
				if (nx >= 0 && nx < mnWidth && ny >= 0 && ny < mnHeight && mBmpColor != null) {
					if (mbLandscape) {
						mnCurColor = mBmpColor.getPixel(nx, mnHeight/2);
						mnColorPos = nx;
					} else {
						mnCurColor = mBmpColor.getPixel(mnWidth/2, ny);
						mnColorPos = ny;
					}
    				onColorPickChanged();
				}
		    }
			return true; 
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			try {
				if (mBmpColor != null)
					canvas.drawBitmap(mBmpColor, 0, 0, null);
				if (mBmpCover != null)
					canvas.drawBitmap(mBmpCover, 0, 0, null);
				if (mBmpFocus != null) {
					if (mbLandscape) {
						// Centers the marker on the stored position by shifting it back half its
						// size.
						rcDstFocus.left = mnColorPos - mnFocusW/2;
						rcDstFocus.right = rcDstFocus.left + rcSrcFocus.right;
						canvas.drawBitmap(mBmpFocus, rcSrcFocus, rcDstFocus, null);
					} else {
						rcDstFocus.top = mnColorPos - mnFocusH/2;
						rcDstFocus.bottom = rcDstFocus.top + rcSrcFocus.bottom;
						canvas.drawBitmap(mBmpFocus, rcSrcFocus, rcDstFocus, null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * A brightness square built from two gradients: white to mnCurColor from left to right,
	 * combined with clear to black from top to bottom. Touches pick the exact pixel under the
	 * finger.
	 */
	class BrightnessPicker extends View {
		private int mnWidth, mnHeight;
		private int mnFocusW, mnFocusH;
		private Bitmap mBmpColor = null;
		private Bitmap mBmpCover = null;
		private Bitmap mBmpFocus = null;
		private Rect rcSrcFocus = null, rcDstFocus = null;
		private Paint mShaderPaint;
		private Canvas mCanvas;
		private int mnColorPosX = 0;
		private int mnColorPosY = 0;
		
		public BrightnessPicker(Context context, int nWidth, int nHeight, int nFocusW, int nFocusH) {
			super(context);
			mnWidth = nWidth;
			mnHeight = nHeight;
			mnFocusW = nFocusW;
			mnFocusH = nFocusH;

			Bitmap coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_color_box);
			if (coverBitmap != null)
				if (coverBitmap != (mBmpCover = Bitmap.createScaledBitmap(coverBitmap, mnWidth, mnHeight, true)))
					coverBitmap.recycle();
			
			Bitmap focusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.picker);
			if (focusBitmap != null)
				if (focusBitmap != (mBmpFocus = Bitmap.createScaledBitmap(focusBitmap, mnFocusW, mnFocusH, true)))
					focusBitmap.recycle();
			
			rcSrcFocus = new Rect();
			rcDstFocus = new Rect();
			
			rcSrcFocus.left = 0;
			rcSrcFocus.right = mnFocusW;
			rcSrcFocus.top = 0;
			rcSrcFocus.bottom = mnFocusH;
		}

		public void releaseView() {
			if (mBmpColor != null) {
				mBmpColor.recycle();
				mBmpColor = null;
			}
			if (mBmpCover != null) {
				mBmpCover.recycle();
				mBmpCover = null;
			}
			if (mBmpFocus != null) {
				mBmpFocus.recycle();
				mBmpFocus = null;
			}
		}
		
		/**
		 * Puts the marker at x = width, the right edge, at the top, where the pixel is the pure
		 * base color.
		 */
		public void resetFocusPos() {
			// 위치좌표 설정, 오른쪽 위
			mnColorPosX = mnWidth;
			mnColorPosY = 0;
		}
		
		/**
		 * Creates the bitmap, canvas and paint once, then repaints the whole square on every call.
		 * The DARKEN combination makes the top row follow the horizontal gradient alone and turns
		 * the bottom row black.
		 */
		public void updateGradientBitmap() {
			if (mBmpColor == null)
				mBmpColor = Bitmap.createBitmap(mnWidth, mnHeight, Bitmap.Config.ARGB_8888);
			if (mCanvas == null)
				mCanvas = new Canvas(mBmpColor);
			if (mShaderPaint == null)
				mShaderPaint = new Paint();
			mShaderPaint.setAntiAlias(true);

			// 밝기표식
			ComposeShader mShader = new ComposeShader(
					new LinearGradient(0f, 0f, mnWidth, 0f, 0xFFFFFFFF, mnCurColor, Shader.TileMode.CLAMP),
					new LinearGradient(0f, 0f, 0f, mnHeight, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP),
					PorterDuff.Mode.DARKEN);
			mShaderPaint.setShader(mShader);
			
			mCanvas.drawRect(0, 0, mnWidth, mnHeight, mShaderPaint);
			mShaderPaint.setShader(null);

			// Redraws the view so the new gradient appears on screen.
			invalidate();
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) { 
			int action = event.getAction();
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
				int nx = (int) event.getX();
				int ny = (int) event.getY();
				// Touches outside the square, or before the first updateGradientBitmap, change
				// nothing. A touch inside sets both the color and the marker position.
				if (nx >= 0 && nx < mnWidth && ny >= 0 && ny < mnHeight) {
					if (mBmpColor != null) {
						mnCurColor = mBmpColor.getPixel(nx, ny);
						mnColorPosX = nx;
						mnColorPosY = ny;
						onBrightnessPickChanged();
					}
				}
		    }
			return true; 
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			try {
				if (mBmpColor != null)
					canvas.drawBitmap(mBmpColor, 0, 0, null);
				if (mBmpCover != null)
					canvas.drawBitmap(mBmpCover, 0, 0, null);
				if (mBmpFocus != null) {
					// Centers the marker on the chosen point, so at the edges, including the reset
					// top-right spot, half of it falls outside the square.
					rcDstFocus.left = mnColorPosX - mnFocusW/2;
					rcDstFocus.right = rcDstFocus.left + mnFocusW;
					rcDstFocus.top = mnColorPosY - mnFocusH/2;
					rcDstFocus.bottom = rcDstFocus.top + mnFocusH;
					canvas.drawBitmap(mBmpFocus, rcSrcFocus, rcDstFocus, null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
