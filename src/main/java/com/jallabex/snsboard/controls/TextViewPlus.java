/*
 * Extends TextView with fonts loaded by file path, asset name or XML attributes, an optional
 * outline stroke and end-ellipsizing bounded by max lines. Constructors either take font and
 * stroke arguments or read the TextViewPlus styleable, and both routes end in setFont, which
 * resolves the typeface through FontTypefaceManager. When stroke is on, onDraw paints the text
 * twice, outline first and fill on top. setMaxLines records the limit that setText uses to cut
 * overlong text.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.FontTypefaceManager;
import com.jallabex.snsboard.utils.YouFrameFontUtils;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.StringTokenizer;

public class TextViewPlus extends TextView {

	// Available styles
	public static final String STYLE_NORMAL = "normal";
	public static final String STYLE_BOLD = "bold";
	public static final String STYLE_ITALIC = "italic";

	/**
	 * Holds only what setText(String) stored; text set through the CharSequence overloads doesn't
	 * change what getText returns.
	 */
	protected String mText = null;
	protected boolean m_stroke = false;
	protected float m_strokeWidth = 0.0f;
	protected int m_strokeColor = 0xffffffff;

	public TextViewPlus(Context context) {
		super(context);
	}

	public TextViewPlus(Context context, String typefaceName, int iStyle) {
		super(context);
		setFont(context, typefaceName, iStyle, false);
	}
	
	public TextViewPlus(Context context, float strokeWidth, int strokeColor, String typefaceName, int iStyle) {
		super(context);
		m_stroke = true;
		m_strokeWidth = strokeWidth;
		m_strokeColor = strokeColor;
		setFont(context, typefaceName, iStyle, false);
	}

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyTypeface(context, attrs);
	}

	public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyTypeface(context, attrs);
	}

	protected void applyTypeface(Context context, AttributeSet attrs) {

		// Read by position in the styleable array: 0 stroke flag, 1 stroke colour (white by
		// default), 2 stroke width, 3 style text, 4 typeface name.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
		
		m_stroke = a.getBoolean(0, false);
		m_strokeWidth = a.getFloat(2, 0.0f);
		m_strokeColor = a.getColor(1, 0xffffffff);
		
		String style = a.getString(3);
		String typefaceName = a.getString(4);
		int iStyle = getTextStyle(style);

		// XML-supplied fonts are always treated as asset names.
		setFont(context, typefaceName, iStyle, true);
		
		a.recycle();
	}

	public void setText(String text) {
		mText = text;
		super.setText(text);
	}

	@Override
	public String getText() {
		return mText;
	}
	
	public void setStrokeWidth(float strokeWidth) {
		m_stroke = true;
		m_strokeWidth = strokeWidth;
	}
	
	public void setStrokeColor(String strColor) {
		m_strokeColor = Color.parseColor(strColor);
	}
	
	public void setFont(Context context, String typefaceName, int iStyle, boolean bAsset) {
			
		// With no name the font falls back to sans serif, and iStyle is ignored.
		if(typefaceName == null || typefaceName.length() == 0) {

			this.setTypeface(Typeface.SANS_SERIF);
			return;
		}

		// A name that is neither an asset nor an existing file is mapped to a default font path;
		// if that path doesn't exist either, sans serif is used with iStyle.
		if(bAsset == false && YouFrameUtils.FileExists(typefaceName) == false) {
			typefaceName = YouFrameFontUtils.getDefaultFontPath(typefaceName);
		}
		Typeface ttf = Typeface.SANS_SERIF;

		FontTypefaceManager fm = FontTypefaceManager.getInstance();
		if(fm != null){
			if(bAsset){
				ttf = fm.getCustomAssetTypeface(context, typefaceName);
			}
			else {
				if (YouFrameUtils.FileExists(typefaceName)) {
					ttf = fm.getCustomTypeface(typefaceName);
				}
			}
		}
		this.setTypeface(ttf, iStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		// Draws the text as a stroke in the stroke colour, then restores fill style and the
		// original colour list so the second draw puts the fill over the outline.
		if(m_stroke) {
			
		    ColorStateList states = getTextColors();
		    getPaint().setStyle(Paint.Style.STROKE);
		    getPaint().setStrokeWidth(m_strokeWidth);
		    setTextColor(m_strokeColor);

		    super.onDraw(canvas);

		    getPaint().setStyle(Paint.Style.FILL);
		    setTextColor(states);
		}
		
	    super.onDraw(canvas);
	}
	
	@Override
	public void setMaxLines(final int maxlines) {

		super.setMaxLines(maxlines);
		mMaxLines = maxlines;
	}

	@Override
	public void setText(final CharSequence text, final BufferType type) {

		CharSequence chartext;
		// Cuts text only when the width is known and a limit between 1 and 100 is set; the budget
		// is width times lines, e.g. 300 pixels by 2 lines allows 600 pixels of text.
		if (text == null || getWidth() == 0 || mMaxLines == 0 || mMaxLines > MAX_ELLIPSIZE_LINES) {

			chartext = text;
		}
		else {

			chartext = TextUtils.ellipsize(text, getPaint(), getWidth() * mMaxLines, TextUtils.TruncateAt.END, false, null);
		}

		super.setText(chartext, type);
	}

	/**
	 * The delimiters '[', '|' and ']' each split tokens, so "bold|italic" gives BOLD|ITALIC;
	 * unknown tokens are ignored and null gives NORMAL.
	 */
	private int getTextStyle(String str) {

		if(str == null) {
			return Typeface.NORMAL;
		}
		StringTokenizer tokens = new StringTokenizer(str, "[|]");
		String[] items = new String[tokens.countTokens()];
		int i = 0;
		int iStyle = 0;
		while(tokens.hasMoreTokens()) {
			items[i] = tokens.nextToken().trim();

			// bit | operation
			if(items[i].compareTo(STYLE_NORMAL) == 0) {
				iStyle |= Typeface.NORMAL;
			}
			else if(items[i].compareTo(STYLE_BOLD) == 0) {
				iStyle |= Typeface.BOLD;
			}
			else if(items[i].compareTo(STYLE_ITALIC) == 0) {
				iStyle |= Typeface.ITALIC;
			}
			i++;
		}

		return iStyle;
	}

	private static final int MAX_ELLIPSIZE_LINES = 100;
	// No initializer: the super constructor may call setMaxLines before initializers run.
	// 0 means no line limit has been set.
	private int mMaxLines;
}
