/*
 * Builds a settings row holding two tappable tiles, labelled with the logfile_download and
 * settig_download strings, each of which sends one shared broadcast Intent with its own "type"
 * extra when released. onCreateView inflates pref_control_icon and sizes every frame from design
 * values divided by SnsBoardSingleton's DUI_RATIO. It then adds an ImageView and a caption
 * TextView to each tile in code. Touch listeners switch each tile's icon to a selected drawable
 * while it is pressed, and back again on release or cancel. setViewShow and
 * getPreferenceFrameLayout only reach views once onCreateView has run; before that they do nothing
 * or return null.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;

public class SFFileIconPref extends Preference{
    private Context mContext;
    /**
     * Root view returned by onCreateView. It stays null until that method runs, or if no inflater
     * was found, and getPreferenceFrameLayout hands out that null.
     */
    private FrameLayout mfloPref        = null;
    private int mValue;
    private boolean mbLandscape         = false;
    private int     mnWidth             = 0;
    private float   mfDensity           = 0.0f;
    private boolean mBottomLine         = false;
    private int mnPageType              = 0;

    /**
     * Background frame whose height onCreateView sets; setViewShow toggles its visibility.
     */
    private FrameLayout mFLayoutBg      = null;
    private FrameLayout mFRogLayout     = null;
    private FrameLayout mFSettingLayoutBg      = null;
    /**
     * Icon inside the log tile. The tile's touch listener swaps this icon's drawable between the
     * normal and the selected state.
     */
    private ImageView mivRogImage       = null;
    private ImageView mivsettingSImage  = null;
    protected SnsBoardSingleton singleton = null;
    /**
     * Read from the singleton once in the constructor. If singleton.mCardItemData is later
     * assigned a new object, this field still holds the earlier reference.
     */
    protected SFCardItemData    mDeviceData = null;

    public SFFileIconPref(Context context, int iValue, boolean blandscape, int width, float density, boolean bButtomLine)
    {
        super(context);
        mContext = context;
        mValue = iValue;
        mbLandscape = blandscape;
        mnWidth = width;
        mfDensity = density;
        mBottomLine = bButtomLine;
        singleton = SnsBoardSingleton.getInstance();
        mDeviceData = singleton.mCardItemData;
    }

    @Override
    protected View onCreateView(ViewGroup parent){

        // Each size below is a design-pixel value divided by DUI_RATIO and rounded. With a ratio
        // of 2.0 the background is 392/2 = 196 px, and each tile is 97 x 129 px, since 96.5 and
        // 128.5 both round up.
        float fRatio = SnsBoardSingleton.getInstance().DUI_RATIO;

        int nBackgrundHeight = Math.round(392.0f / fRatio);
        int nMarginLeft = Math.round(46.0f / fRatio);
        int nMarginRight = Math.round(6.0f / fRatio);
        int nItemMarginTop = Math.round(69.0f / fRatio);
        int nImageViewWidth = Math.round(72.0f / fRatio);
        int nImageViewHeight = nImageViewWidth;
        int nTvWidh = Math.round(193.0f / fRatio);
        int nTvHeight = Math.round(142.0f / fRatio);
        int nImageViewLayoutWidth = Math.round(193.0f / fRatio);
        int nImageViewLayoutHeight = Math.round(257.0f / fRatio);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
                ( Context.LAYOUT_INFLATER_SERVICE );
        // If no inflater service is available, nothing is built and onCreateView returns null.
        if(inflater != null)
        {
            // Inflated with attachToRoot false, so the preference framework adds the row to parent
            // rather than this method.
            mfloPref = (FrameLayout) inflater.inflate(R.layout.pref_control_icon, parent, false);
            // Broadcast used to request a file download
            final Intent filedownloadIntent = new Intent("snsboard.prefdevview.ACTION_CONTROL_DEVICE_IC");

            // Both tiles' listeners share one Intent instance. Each release overwrites its "type"
            // extra just before sending, so the extra sent always belongs to the tile that was
            // released.
            if (mfloPref != null) {
                mFLayoutBg = (FrameLayout) mfloPref.findViewById(R.id.flo_bg);
                FrameLayout.LayoutParams lpBgFrameLayout = (FrameLayout.LayoutParams) mFLayoutBg.getLayoutParams();
                lpBgFrameLayout.height = nBackgrundHeight;
                mFLayoutBg.setLayoutParams(lpBgFrameLayout);
                mFLayoutBg.setBackgroundColor(0xffffffff);

                // Log file download button
                mFRogLayout = (FrameLayout) mfloPref.findViewById(R.id.flo_image_text_01);
                // Log tile: it gets a fixed width and height and is placed by left and top margins
                // inside the inflated frame.
                FrameLayout.LayoutParams lpImageFrameLayout = (FrameLayout.LayoutParams) mFRogLayout.getLayoutParams();
                lpImageFrameLayout.height = nImageViewLayoutHeight;
                lpImageFrameLayout.width  = nImageViewLayoutWidth;
                lpImageFrameLayout.setMargins(nMarginLeft, nItemMarginTop, 0, 0);
                mFRogLayout.setLayoutParams(lpImageFrameLayout);
                mFRogLayout.setBackgroundColor(0xffffffff);
                // Returning true for every event keeps the gesture routed to this listener. If
                // ACTION_DOWN were not consumed, ACTION_UP would never arrive and no broadcast
                // would go out.
                mFRogLayout.setOnTouchListener(new FrameLayout.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        final int iAction = event.getAction();
                        switch (iAction) {
                            case MotionEvent.ACTION_DOWN: {
                                mivRogImage.setBackgroundResource(R.drawable.ic_logfile_download_sel);
                                break;
                            }
                            case MotionEvent.ACTION_CANCEL:
                            {
                                mivRogImage.setBackgroundResource(R.drawable.ic_logfile_download);
                                break;

                            }
                            // On release the normal icon is restored and the broadcast is sent
                            // with type 6. The code does not check where the finger was when it
                            // lifted.
                            case MotionEvent.ACTION_UP: {
                                mivRogImage.setBackgroundResource(R.drawable.ic_logfile_download);

                                filedownloadIntent.putExtra("type", 6);
                                mContext.sendBroadcast(filedownloadIntent);
                                break;
                            }
                            default:
                                break;
                        }
                        return true;
                    }  });

                // The icon is created after the listener that refers to it. Touches only arrive
                // once the returned view is attached, and by then mivRogImage is set.
                mivRogImage = new ImageView(mContext);
                FrameLayout.LayoutParams lpImageView1 = new FrameLayout.LayoutParams(nImageViewWidth, nImageViewHeight);
                lpImageView1.leftMargin = Math.round(60.0f / fRatio);
                mFRogLayout.addView(mivRogImage,lpImageView1);
                mivRogImage.setBackgroundResource(R.drawable.ic_logfile_download);

                TextView tvRogTitle = new  TextView(mContext);
                FrameLayout.LayoutParams lpTv = new FrameLayout.LayoutParams(nTvWidh, nTvHeight);
                // The caption starts 130 design px below the tile top, under the 72 px icon, and
                // is centred across the tile width.
                lpTv.topMargin = Math.round(130.0f / fRatio);
                mFRogLayout.addView(tvRogTitle,lpTv);
                tvRogTitle.setText(R.string.logfile_download);
                tvRogTitle.setTextColor(0xff72718f);
                tvRogTitle.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                // Setting file download button
                mFSettingLayoutBg = (FrameLayout) mfloPref.findViewById(R.id.flo_image_text_02);
                FrameLayout.LayoutParams lpImage2FrameLayout = (FrameLayout.LayoutParams) mFSettingLayoutBg.getLayoutParams();
                lpImage2FrameLayout.height = nImageViewLayoutHeight;
                lpImage2FrameLayout.width  = nImageViewLayoutWidth;
                // The second tile starts one tile width plus a gap to the right of the first. At a
                // ratio of 1.0 that is 46 + 193 + 6 = 245 px.
                lpImage2FrameLayout.setMargins(nMarginLeft + nImageViewLayoutWidth + nMarginRight, nItemMarginTop, 0, 0);
                mFSettingLayoutBg.setLayoutParams(lpImage2FrameLayout);
                mFSettingLayoutBg.setBackgroundColor(0xffffffff);
                mFSettingLayoutBg.setOnTouchListener(new FrameLayout.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        final int iAction = event.getAction();
                        switch (iAction) {
                            case MotionEvent.ACTION_DOWN: {
                                mivsettingSImage.setBackgroundResource(R.drawable.ic_settingfile_download_sel);
                                break;
                            }
                            case MotionEvent.ACTION_CANCEL:
                            {
                                mivsettingSImage.setBackgroundResource(R.drawable.ic_settingfile_download);
                                break;
                            }
                            case MotionEvent.ACTION_UP: {
                                mivsettingSImage.setBackgroundResource(R.drawable.ic_settingfile_download);
                                // Uses the same shared intent as the log tile, but with type 7.
                                filedownloadIntent.putExtra("type", 7);
                                mContext.sendBroadcast(filedownloadIntent);
                                break;
                            }
                            default:
                                break;
                        }
                        return true;
                    }  });

                mivsettingSImage = new ImageView(mContext);
                FrameLayout.LayoutParams lpImageView2 = new FrameLayout.LayoutParams(nImageViewWidth, nImageViewHeight);
                lpImageView2.leftMargin = Math.round(60.0f / fRatio);
                mFSettingLayoutBg.addView(mivsettingSImage,lpImageView2);
                mivsettingSImage.setBackgroundResource(R.drawable.ic_settingfile_download);

                TextView tvSettingTip = new  TextView(mContext);
                FrameLayout.LayoutParams lp2Tv = new FrameLayout.LayoutParams(nTvWidh, nTvHeight);
                lp2Tv.topMargin = Math.round(130.0f / fRatio);
                mFSettingLayoutBg.addView(tvSettingTip,lp2Tv);
                tvSettingTip.setText(R.string.settig_download);
                tvSettingTip.setTextColor(0xff72718f);
                tvSettingTip.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }
        }
        return mfloPref;
    }

    /**
     * Returns null until onCreateView has built the row.
     */
    public FrameLayout getPreferenceFrameLayout()
    {
        return mfloPref;
    }
    /**
     * Shows or hides only the background frame, using GONE so it takes no space when hidden. A
     * call made before onCreateView is ignored, not remembered for later.
     */
    public void setViewShow(boolean bShow)
    {
        if (mFLayoutBg != null) {
            mFLayoutBg.setVisibility((bShow) ? View.VISIBLE : View.GONE);
        }
    }

}
