/*
 * Builds and refreshes a settings row with a title, a framed image thumbnail, a select button and,
 * when the stored image file exists, a reset button. onCreateView inflates the row and sizes its
 * parts from the singleton's DUI_RATIO. onBindView sets the title text and reloads the image, and
 * applyNewData stores a new path and asks for a rebind. applyBackgroundImage serves both view
 * methods: it resolves the path and loads a downsampled bitmap from the file, or falls back to a
 * drawable chosen from the singleton's theme state. The title and image views are kept in fields
 * so updateTitle can change the text later.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.preference.Preference;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.YouFrameUtils;

public class SFImgSelectPref extends Preference{

	private Context mContext = null;
	private int mnIndex = 0;
	private FrameLayout mfloPref = null;
	private TextView mtvTitle = null;
	private ImageView mivImage = null;
	private ImageView mivArrow = null;
	/**
	 * Chooses the fallback drawable family in applyBackgroundImage: theme backgrounds when true,
	 * orientation placeholders when false.
	 */
	private boolean mbIsBg = false; 
	private boolean mbLandscape = false;
	private String mTitle = "";
	private int mnWidth = 0;
	private float mfDensity = 0;
	/**
	 * When true, the title is drawn with five leading spaces; set through setSubColorTitle and
	 * read by onBindView and updateTitle.
	 */
	private boolean mbIsColorShadow = false;
	private boolean mBottomLine = false;
	private String mImgPath = "";
	/**
	 * Target edge in pixels passed to getImageSampleSize, so the thumbnail is decoded for a 200 by
	 * 200 area.
	 */
	private int mnImageW = 200;
	private boolean mbPortrait = false;
	
	public SFImgSelectPref(Context mContext, int iIndex, String title, String imgpath, boolean landscape, int width, float density, boolean isbg, boolean portrait, boolean bottom_line) 
	{
		super(mContext);
		this.mContext = mContext;
		mnIndex = iIndex;
		mTitle = title; 
		mbIsBg = isbg;
		mbLandscape = landscape;
		mnWidth = width;
		mfDensity = density;
		mbPortrait = portrait;
		mBottomLine = bottom_line;
		mImgPath = imgpath;
	}
	

	public void setSubColorTitle( Boolean bool_title )
	{
		mbIsColorShadow = bool_title;
	}	
	
	@Override
	protected View onCreateView(ViewGroup parent)
	{
		// The same six theme checks are repeated in applyBackgroundImage; here they narrow the
		// image frame and switch the image to center crop.
		boolean bKPromo = (SnsBoardSingleton.getInstance().isInstaWallTheme()  ||
				SnsBoardSingleton.getInstance().isVideoOnlyTheme() ||
				SnsBoardSingleton.getInstance().isFrameKTheme()||
				SnsBoardSingleton.getInstance().isSnsWallTheme() ||
				SnsBoardSingleton.getInstance().is4kLedWallTheme() ||
				SnsBoardSingleton.getInstance().isBrandWallTheme()) ;

		final float DUI_RATIO = SnsBoardSingleton.getInstance().DUI_RATIO;
		
		// All sizes are design units divided by DUI_RATIO; at a ratio of 1.0 the image is 86 px,
		// the border 6 px, the framed image 98 px, and the outer frame 98 px in the listed themes
		// or 153 + 12 = 165 px otherwise.
		final int nImgHeight = Math.round(147.0f/DUI_RATIO);
		final int nFloLeft = Math.round(48.0f/DUI_RATIO);
		final int nFloTop = Math.round(26.0f/DUI_RATIO);
		final int nPrefBorderW = Math.round(6.0f/DUI_RATIO);
		final int nImageW = Math.round(86.0f/DUI_RATIO);
		final int nImageW2 = (nImageW + nPrefBorderW*2);
		final int nImgWBold = bKPromo ? nImageW2 : (Math.round(152.9f/DUI_RATIO) + nPrefBorderW*2);
		final int nBtnSize = Math.round(72.0f/DUI_RATIO);
		
		mBottomLine = false; 
		
		LayoutInflater layoutinflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mfloPref = (FrameLayout)layoutinflater.inflate(R.layout.pref_text_color_reset, parent, false);
		FrameLayout flo_bg = (FrameLayout)mfloPref.findViewById(R.id.flo_bg);
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams)flo_bg.getLayoutParams();
		param.width = mnWidth;
		param.height = nImgHeight;
		flo_bg.setLayoutParams(param);
		flo_bg.setBackgroundColor(Color.WHITE);
		
	    mtvTitle = (TextView)mfloPref.findViewById(R.id.pref_title);		         		    
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mtvTitle.getLayoutParams();
        params.leftMargin = nFloLeft;
        params.width = mnWidth/2 - nFloLeft;
        mtvTitle.setLayoutParams(params);

        // setTextSize takes scaled pixels, so the pixel size is divided by the density passed in;
        // 42 px at density 2.0 becomes 21.
        mtvTitle.setTextSize((42.0f/DUI_RATIO)/mfDensity);
    	mtvTitle.setTextColor(-11711155);
    	
    	mtvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    	
    	
		mivImage = (ImageView)mfloPref.findViewById(R.id.pref_imgvalue);
		if( bKPromo && mivImage != null )
			mivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		// leave room for the reset button when an image is set
		int nThn = 0;
		// At a ratio of 1.0 this reserves 24 + 72 = 96 px on the right; it is added to the right
		// paddings below so the image and select button sit left of the reset button.
		if( !YouFrameUtils.isEmpty(mImgPath) && YouFrameUtils.FileExists(mImgPath))
			nThn = nFloLeft/2 + nBtnSize; 
		
		FrameLayout flo_bg_img = (FrameLayout)mfloPref.findViewById(R.id.pref_bg_imgvalue_pd);
		flo_bg_img.setPadding(0, nFloTop, nFloLeft + nThn, 0);
		
		FrameLayout flo_bimg_bg = (FrameLayout)mfloPref.findViewById(R.id.pref_bg_imgvalue_bg);
		FrameLayout.LayoutParams bimgparam = (FrameLayout.LayoutParams)flo_bimg_bg.getLayoutParams();		
		bimgparam.width = nImgWBold;
		bimgparam.height = nImageW2;
		flo_bimg_bg.setLayoutParams(bimgparam);
				
		FrameLayout flo_img = (FrameLayout)mfloPref.findViewById(R.id.pref_imgvalue_pd);
		flo_img.setPadding(0, nFloTop + nPrefBorderW, nFloLeft + nPrefBorderW + nThn, 0);
		
		FrameLayout flo_img_bg = (FrameLayout)mfloPref.findViewById(R.id.pref_imgvalue_bg);
		FrameLayout.LayoutParams imgparam = (FrameLayout.LayoutParams)flo_img_bg.getLayoutParams();		
		// The inner image area is the outer frame minus both borders: 165 - 98 + 86 = 153 px wide
		// by default, 86 px in the listed themes, and nImageW high.
		imgparam.width = nImgWBold - nImageW2 + nImageW;
		imgparam.height = nImageW2 - nImageW2 + nImageW;
		flo_img_bg.setLayoutParams(imgparam);		

		// mivImage was just taken from this inflated row, so the image loads here as well as on
		// each bind.
		applyBackgroundImage(mImgPath);
		
		FrameLayout flo_sel = (FrameLayout)mfloPref.findViewById(R.id.flo_image_select_pd);
		flo_sel.setPadding(0, 0, nFloLeft + nThn, 0);
		
		// view ids encode the preference index and the button kind (1: select, 2: reset)
		Button btnSelect = (Button)mfloPref.findViewById(R.id.btn_img_select);
		if( btnSelect != null )
		{
			// For index 3 this gives 0x7fff0031, and the reset button gets 0x7fff0032; indices up
			// to 0xFFF fit between the fixed high half and the low kind digit.
			btnSelect.setId( 0x7fff0000 | (mnIndex << 4) | 0x0001 );
			btnSelect.setBackgroundColor(Color.WHITE);
		}
		
		FrameLayout flo_reset = (FrameLayout)mfloPref.findViewById(R.id.flo_image_reset_pd);
		if( !YouFrameUtils.isEmpty(mImgPath) && YouFrameUtils.FileExists(mImgPath))
		{
			// The top padding lines up the reset button's bottom with the framed image: at a ratio
			// of 1.0, 26 + (98 - 72) = 52, and 52 + 72 = 124 = 26 + 98.
			flo_reset.setPadding(0, nFloTop + (nImageW2 - nBtnSize), nFloLeft, 0);
			
			FrameLayout flo_reset_bg = (FrameLayout)mfloPref.findViewById(R.id.flo_image_reset_bg);
			FrameLayout.LayoutParams resetparam = (FrameLayout.LayoutParams)flo_reset_bg.getLayoutParams();		
			resetparam.width = nBtnSize;
			resetparam.height = resetparam.width;
			flo_reset_bg.setLayoutParams(resetparam);					
			
			Button btnReset = (Button)mfloPref.findViewById(R.id.btn_img_reset);
			if( btnReset != null )
			{
				btnReset.setId( 0x7fff0000 | (mnIndex << 4) | 0x0002 );
			}
			
		}
		else
		{
			
			// Without an existing file there is nothing to reset, so the reset frame takes no
			// space, matching nThn staying 0.
			flo_reset.setVisibility(View.GONE);
		}

		FrameLayout flo_bottom = (FrameLayout)mfloPref.findViewById(R.id.flo_bottom);
		FrameLayout.LayoutParams bottomparam = (FrameLayout.LayoutParams)flo_bottom.getLayoutParams();
		
		    // The bottom line is sized and pinned to the bottom but left invisible, so it keeps
		    // its space without being drawn.
		    bottomparam.height = Math.round(3.0f/DUI_RATIO);
		    bottomparam.gravity = Gravity.BOTTOM;
		    flo_bottom.setLayoutParams(bottomparam);
		    
		flo_bottom.setVisibility(View.INVISIBLE);
		
		return mfloPref;
		

	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		
		// From Android O the fields are re-read from the view being bound, so the title and image
		// updates below reach that view rather than the one kept from onCreateView.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mtvTitle = (TextView) view.findViewById(R.id.pref_title);
			mivImage = (ImageView) view.findViewById(R.id.pref_imgvalue);
		}
		
		if( mtvTitle != null  )
		{
			if( mbIsColorShadow == true )
				mtvTitle.setText("     " + mTitle);
			if( mbIsColorShadow == false )
				mtvTitle.setText(mTitle);
		}

		if( mivArrow != null )
		{
			mivArrow.setVisibility(View.VISIBLE);
		}

		// Reloading on each bind lets a path stored by applyNewData show up after notifyChanged.
		applyBackgroundImage(mImgPath);
	}

	/**
	 * Returns the row made in onCreateView; it is null until that view has been created.
	 */
	public FrameLayout getPreferenceFrameLayout()
	{
		return mfloPref;
	}

	/**
	 * Stores the new title and shows it at once if the title view exists; otherwise the next bind
	 * shows it.
	 */
	public void updateTitle( String title)
	{
		mTitle = title; 
		if( mtvTitle != null  )
		{
			if( mbIsColorShadow == true )
				mtvTitle.setText("     " + mTitle);
			if( mbIsColorShadow == false )
				mtvTitle.setText(mTitle);
		}					
	}
	
	/**
	 * Only stores the path; notifyChanged reports the change so the row is bound again and
	 * onBindView loads the new image.
	 */
	public void applyNewData( String imgpath )
	{
		mImgPath = imgpath;
		
		notifyChanged();
	}
	//-----------------------------------------------------
	// 기능 : Current 값을 구함.
	//----------------------------------------------------	
	public int getCurrentVlaue( int current_value, int cuurent_percent )
	{
		// Scales current_value by cuurent_percent over the axis base and rounds half up: in
		// landscape 960 * 540 / 1920 = 270, in portrait 540 * 100 / 1080 = 50.
		if( mbLandscape )
		{
			return (int)(((float)current_value*cuurent_percent)/1920.0f + 0.5f);
		}
		else
		{
			return (int)(((float)current_value*cuurent_percent)/1080.0f + 0.5f);	
		}
	}	
	
	//--------------------------------------------------
	// Function: Load the selected image, or a theme default, into the image view
	//--------------------------------------------------
	private void applyBackgroundImage(String strBGPath)	
	{
		// When no image view was found in the row, there is nothing to draw into.
		if ( mivImage == null ) {
			
			return; 
		}
		
		Bitmap newbtBg = null;
		
		SnsBoardSingleton single_inst = SnsBoardSingleton.getInstance();
		
		// Only the row with index 6 falls back to the singleton's default background path, trying
		// the landscape path before the portrait one.
		if( YouFrameUtils.isEmpty(strBGPath) && mnIndex == 6 )
		{
			if( !YouFrameUtils.isEmpty(single_inst.mBgDftImgLand))
				strBGPath = single_inst.mBgDftImgLand;
			else if( !YouFrameUtils.isEmpty(single_inst.mBgDftImgPort))
				strBGPath = single_inst.mBgDftImgPort;
				
		}
		
		// prefer the thumbnail of a wallpaper when one exists
		if( !YouFrameUtils.isEmpty(strBGPath) && strBGPath.contains("/FramePartners/WallPaper/")) {
			// For example .../FramePartners/WallPaper/a.jpg becomes
			// .../FramePartners/Thumbnail/a.jpg; the swap is kept only if that file exists,
			// otherwise the wallpaper itself is loaded.
			String path = strBGPath.replace("/FramePartners/WallPaper/", "/FramePartners/Thumbnail/");
			if( YouFrameUtils.FileExists(path) ) {
				strBGPath = path;
			}
		}
		
		if( !YouFrameUtils.isEmpty(strBGPath) && YouFrameUtils.FileExists(strBGPath) )
		{   
			
			// The orientation is read once and passed to both the sample size calculation and the
			// loader.
			final int nExifOrientation = YouFrameUtils.getExifOrientation(strBGPath);
			int sampleSize = YouFrameUtils.getImageSampleSize(strBGPath, mnImageW, mnImageW, nExifOrientation);
			
			Bitmap bitmap = YouFrameUtils.loadSafeBitmap(strBGPath, sampleSize, nExifOrientation);
			
			newbtBg = bitmap;
		}
		else
		{	
			int img_res = 0;
			
			// Without a usable file, background rows try theme 6, theme 5, the listed themes,
			// social bar, cover flow and wired flat in that order, then the blackboard default;
			// other rows get a placeholder by orientation.
			if( mbIsBg )
			{
				boolean bKPromo = (single_inst.isInstaWallTheme()  ||
						 single_inst.isVideoOnlyTheme() ||
						 single_inst.isFrameKTheme()||
						 single_inst.isSnsWallTheme() ||
						 single_inst.is4kLedWallTheme() ||
						 single_inst.isBrandWallTheme());
				
				if( single_inst.mnTheme == 6 )
				{			
					if( !mbPortrait )				
						img_res = R.drawable.wired_board_bg_l;
					else
 						img_res = R.drawable.wired_board_bg_p;					
				}
				else if( single_inst.mnTheme == 5 )
				{
					img_res = R.drawable.leather_bg;
				}
				else if(bKPromo)
				{
					img_res = R.drawable.instagram_off;
				}	
	    		else if( single_inst.isSocialBarTheme() )
	    		{
	    			if( !mbPortrait )
	    			{
	    				img_res = R.drawable.wired_board_bg_l;
	    			}
	    			else
	    			{
	    				img_res = R.drawable.wired_board_bg_p;
	    			}
	    		}		
	    		else if( single_inst.isCoverFlowTheme() )
	    		{
	    			if( !mbPortrait )
	    			{
	    				img_res = R.drawable.wired_board_bg_l;		
	    			}
	    			else
	    			{
	    				img_res = R.drawable.wired_board_bg_p;	    				
	    			}
	    		}	    			
	    		else if( single_inst.isWiredFlatTheme() )
				{
					// Screen ratios 0 to 4 map to the five flat backgrounds; any other value
					// leaves img_res at 0.
					if( single_inst.mnScreenRatio == 0 )
					{
						img_res = R.drawable.wired_flat_bg_1_1;
					}
					else if( single_inst.mnScreenRatio == 1 )
					{
						img_res = R.drawable.wired_flat_bg_4_3;				
					}
					else if( single_inst.mnScreenRatio == 2 )
					{
						img_res = R.drawable.wired_flat_bg_3_4;				
					}
					else if( single_inst.mnScreenRatio == 3 )
					{
						img_res = R.drawable.wired_flat_bg_16_9;						
					}
					else if( single_inst.mnScreenRatio == 4 )
					{
						img_res = R.drawable.wired_flat_bg_9_16;						
					}
				}
				else
				{					
					img_res = R.drawable.blackboard_bg;						
				}
			
			}
			else
			{
				img_res = (mbPortrait ? R.drawable.dft_img_pld_v : R.drawable.dft_img_pld_h);
			}
			newbtBg = BitmapFactory.decodeResource(mContext.getResources(), img_res);
		}
	
	 
		// A null bitmap clears the image instead of leaving an earlier one in place.
		if( newbtBg == null)
		{
			mivImage.setImageDrawable( null);
		}
		else
		{
			mivImage.setImageBitmap(newbtBg);
		}
	}
	
}
