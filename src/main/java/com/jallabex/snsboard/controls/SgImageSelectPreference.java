/*
 * Shows one settings row with a title, a thumbnail of the chosen image file or a theme-dependent
 * default drawable, a select button, and a reset button that appears only when the image file
 * exists. onCreateView inflates the layout and sizes every frame from reference pixel constants
 * divided by SnsBoardSingleton's DUI_RATIO and from the row width. onBindView and applyNewData
 * (through notifyChanged) refill the title and image later. applyBackgroundImage is shared by both
 * paths and reads theme flags and default image paths from the singleton.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class SgImageSelectPreference extends Preference {

    private Context mContext = null;
    /**
     * Packed into the button ids, and index 6 alone gets the singleton's default background images
     * when no path is set.
     */
    private int mnIndex = 0;
    private FrameLayout mfloPref = null;
    private TextView mtvTitle = null;
    private ImageView mivImage = null;
    private ImageView mivArrow = null;

    /**
     * When true and no image file is usable, board background drawables are shown instead of the
     * plain placeholders.
     */
    private boolean mbIsBg = false;
    private boolean mbLandscape = false;
    private String mTitle = "";
    /**
     * When true, the title is shown with five leading spaces.
     */
    private boolean mbIsColorShadow = false;
    private boolean mBottomLine = true;
    private String mImgPath = "";
    /**
     * Target width and height passed to the sample-size calculation, so loaded thumbnails stay
     * near 200 pixels.
     */
    private int mnImageW = 200;
    private boolean mbPortrait = false;

    /**
     * Full row width in pixels; the title takes the left half of it.
     */
    private int mnWidth;
    /**
     * Divides the pixel-based text size so the value fits setTextSize's scaled units.
     */
    private float mfDensity;


    /**
     * Only stores its arguments; no view exists until onCreateView runs.
     */
    public SgImageSelectPreference(Context context, int index, String title, String imgpath,
                                   boolean land, int w, float scale, boolean isbg, boolean port, boolean bottomLine) {
        super(context);
        // A row keeps what onCreateView set for this preference, so it is made anew for it, not
        // recycled from another preference of this class or only bound again after a change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            setRecycleEnabled(false);

        mContext = context;
        mnIndex = index;
        mTitle = title;
        mbIsBg = isbg;
        mbLandscape = land;
        mnWidth = w;
        mfDensity = scale;
        mbPortrait = port;
        mBottomLine = bottomLine;
        mImgPath = imgpath;
    }

    public void setSubColorTitle(Boolean c) {
        mbIsColorShadow = c;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Same theme set as in applyBackgroundImage; wall themes get a square, centre-cropped
        // frame.
        boolean bSnsWall = false;
        if(SnsBoardSingleton.getInstance().isInstaWallTheme()
                || SnsBoardSingleton.getInstance().isVideoOnlyTheme()
                || SnsBoardSingleton.getInstance().isFrameKTheme()
                || SnsBoardSingleton.getInstance().isSnsWallTheme()
                || SnsBoardSingleton.getInstance().is4kLedWallTheme()
                || SnsBoardSingleton.getInstance().isBrandWallTheme()) {
            bSnsWall = true;
        }

        int cell_w = 0, cell_h = 0;

        float ratio = SnsBoardSingleton.getInstance().DUI_RATIO;

        int normal_cell_h = Math.round(147.0f / ratio);
        int pad_left = Math.round(48.0f / ratio);
        int pad_top = Math.round(26.0f / ratio);
        int border = Math.round(6.0f / ratio);

        int img_size_w = Math.round(86.0f / ratio);

        cell_h = normal_cell_h;
        // height of the image frame (image plus border on both sides)
        int img_cell_h = img_size_w + border * 2;
        cell_w = img_cell_h;

        // Other themes widen the frame to a landscape shape, while the height stays img_cell_h.
        if(!bSnsWall) {
            cell_w = Math.round(152.9f / ratio) + border * 2;
        }

        int btn_size = Math.round(72.0f / ratio);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mfloPref = (FrameLayout) inflater.inflate(R.layout.pref_text_color_reset, parent, false);


        FrameLayout flo_bg = (FrameLayout) mfloPref.findViewById(R.id.flo_bg);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) flo_bg.getLayoutParams();
        lp.width = mnWidth;
        lp.height = cell_h;
        flo_bg.setLayoutParams(lp);
        flo_bg.setBackgroundColor(0xFFF0F0F0);


        mtvTitle = (TextView) mfloPref.findViewById(R.id.pref_title);
        lp = (FrameLayout.LayoutParams) mtvTitle.getLayoutParams();
        lp.leftMargin = pad_left;
        lp.width = mnWidth / 2 - pad_left;
        mtvTitle.setLayoutParams(lp);
        mtvTitle.setTextSize(42.0f / ratio / mfDensity);
        mtvTitle.setTextColor(0xFF4D4D4D);
        mtvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        mivImage = (ImageView) mfloPref.findViewById(R.id.pref_imgvalue);
        if (bSnsWall) {
            if(mivImage != null) {
                mivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        int imgleftpad = 0;
        // When a real file is shown, the image frames shift left by the reset button plus half a
        // padding so the button fits to their right, e.g. 36 + 12 = 48 pixels at ratio 2.
        if(YouFrameUtils.isEmpty(mImgPath) == false && YouFrameUtils.FileExists(mImgPath) == true) {
            imgleftpad = (btn_size + pad_left/2);
        }

        FrameLayout flo_btnBg_pd = (FrameLayout) mfloPref.findViewById(R.id.pref_bg_imgvalue_pd);
        flo_btnBg_pd.setPadding(0, pad_top, imgleftpad + pad_left, 0);

        FrameLayout flo_btnBg_bg = (FrameLayout) mfloPref.findViewById(R.id.pref_bg_imgvalue_bg);
        lp = (FrameLayout.LayoutParams) flo_btnBg_bg.getLayoutParams();
        lp.width = cell_w;
        lp.height = img_cell_h;
        flo_btnBg_bg.setLayoutParams(lp);

        FrameLayout flo_btn_pd = (FrameLayout) mfloPref.findViewById(R.id.pref_imgvalue_pd);
        // Extra border on the top and right padding, together with the 2*border smaller size
        // below, lets the inner frame sit inside the outer one with the border left showing.
        flo_btn_pd.setPadding(0, pad_top + border, imgleftpad + pad_left + border, 0);

        FrameLayout flo_btn_bg = (FrameLayout) mfloPref.findViewById(R.id.pref_imgvalue_bg);
        lp = (FrameLayout.LayoutParams)flo_btn_bg.getLayoutParams();
        lp.width = cell_w - border * 2;
        lp.height = img_cell_h - border * 2;
        flo_btn_bg.setLayoutParams(lp);

        // Runs here because mivImage now points into the newly inflated layout.
        applyBackgroundImage(mImgPath);

        FrameLayout flo_imgBtn_pd = (FrameLayout) mfloPref.findViewById(R.id.flo_image_select_pd);
        flo_imgBtn_pd.setPadding(0, 0, imgleftpad + pad_left , 0);

        Button btnChangeImg = (Button) mfloPref.findViewById(R.id.btn_img_select);
        if(btnChangeImg != null) {
            // << binds tighter than |, so index 3 gives 0x7fff0031 here and 0x7fff0032 for reset;
            // indices must stay below 0x1000 to keep clear of the upper bits.
            btnChangeImg.setId(0x7fff0000 | mnIndex << 4 | 1);
            btnChangeImg.setBackgroundColor(0xFFF0F0F0);
        }

        FrameLayout flo_imgReset_pd = (FrameLayout) mfloPref.findViewById(R.id.flo_image_reset_pd);
        if(YouFrameUtils.isEmpty(mImgPath) == false && YouFrameUtils.FileExists(mImgPath) == true) {
            // Bottom-aligns the reset button with the image frame: at ratio 2, 13 + 49 - 36 = 26.
            int top_value = pad_top + (img_cell_h - btn_size);
            flo_imgReset_pd.setPadding(0, top_value, pad_left, 0);

            FrameLayout flo_imgReset_bg = (FrameLayout) mfloPref.findViewById(R.id.flo_image_reset_bg);
            lp = (FrameLayout.LayoutParams)flo_imgReset_bg.getLayoutParams();
            lp.width = btn_size;
            lp.height = lp.width;
            flo_imgReset_bg.setLayoutParams(lp);

            Button btnReset = (Button) mfloPref.findViewById(R.id.btn_img_reset);
            if (btnReset != null) {
                btnReset.setId(0x7fff0000 | mnIndex << 4 | 2);
            }
        } else {
            // Without a usable file there is nothing to reset.
            flo_imgReset_pd.setVisibility(View.GONE);
        }

        FrameLayout flo_bottom = (FrameLayout) mfloPref.findViewById(R.id.flo_bottom);
        lp = (FrameLayout.LayoutParams) flo_bottom.getLayoutParams();
        // Bottom separator is 3 reference pixels thick, scaled by the ratio.
        lp.height = Math.round(3.0f / ratio);
        lp.gravity = Gravity.BOTTOM;
        flo_bottom.setLayoutParams(lp);
        flo_bottom.setVisibility(mBottomLine ? View.VISIBLE : View.GONE);

        return mfloPref;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mtvTitle = (TextView) view.findViewById(R.id.pref_title);
            mivImage = (ImageView) view.findViewById(R.id.pref_imgvalue);
        }

        if (mtvTitle != null) {
            if (mbIsColorShadow) {
                mtvTitle.setText("     " + mTitle);
            }
            if (!mbIsColorShadow) {
                mtvTitle.setText(mTitle);
            }
        }

        if (mivArrow != null) {
            mivArrow.setVisibility(View.VISIBLE);
        }

        applyBackgroundImage(mImgPath);
    }

    /**
     * Returns null until onCreateView has run.
     */
    public FrameLayout getPreferenceFrameLayout() {
        return mfloPref;
    }

    /**
     * Updates the held TextView at once without notifyChanged; the stored title is also used at
     * the next bind.
     */
    public void updateTitle(String title) {
        mTitle = title;
        if (mtvTitle != null) {
            if (mbIsColorShadow) {
                mtvTitle.setText("     " + mTitle);
            }
            if (!mbIsColorShadow) {
                mtvTitle.setText(mTitle);
            }
        }
    }

    /**
     * notifyChanged asks the list to refresh this row; onCreateView and onBindView read the new
     * path when they next run, which also decides whether reset is shown.
     */
    public void applyNewData(String imgpath) {
        mImgPath = imgpath;
        notifyChanged();
    }

    /**
     * Scales a value given on a 1920 (landscape) or 1080 reference to res, rounding half up:
     * landscape 100 at res 1280 gives 66.67 + 0.5, so 67.
     */
    public int getCurrentVlaue(int value, int res) {
        int confDepressHeight;
        if (mbLandscape) {
            confDepressHeight = 1920;
        }
        else {
            confDepressHeight = 1080;
        }
        return (int)((float)value * res / confDepressHeight + 0.5f);
    }

    /**
     * Chooses the source in order: the given path, the singleton defaults for index 6, a decoded
     * file when it exists, else a drawable resource.
     */
    private void applyBackgroundImage(String path) {

        if(mivImage == null) {
            return;
        }

        SnsBoardSingleton instance = SnsBoardSingleton.getInstance();
        Bitmap bm = null;
        boolean bSnsWall = false;
        if(instance.isInstaWallTheme()
                || instance.isVideoOnlyTheme()
                || instance.isFrameKTheme()
                || instance.isSnsWallTheme()
                || instance.is4kLedWallTheme()
                || instance.isBrandWallTheme()) {
            bSnsWall = true;
        }

        // Landscape default wins over portrait when both are set.
        if (YouFrameUtils.isEmpty(path) && mnIndex == 6) {
            if(YouFrameUtils.isEmpty(instance.mBgDftImgLand) == false) {
                path = instance.mBgDftImgLand;
            }
            else if(YouFrameUtils.isEmpty(instance.mBgDftImgPort) == false) {
                path = instance.mBgDftImgPort;
            }
        }

        if(YouFrameUtils.isEmpty(path) == false && YouFrameUtils.FileExists(path)) {
            // EXIF rotation is passed both to sampling and to loading, so rotated photos are sized
            // and drawn upright.
            int rot = YouFrameUtils.getExifOrientation(path);
            int opt = YouFrameUtils.getImageSampleSize(path, mnImageW, mnImageW, rot);
            bm = YouFrameUtils.loadSafeBitmap(path, opt, rot);
        }
        else {

            // Plain placeholders for rows that are not backgrounds, vertical for portrait.
            int resId = R.drawable.dft_img_pld_h;
            if (mbPortrait) {
                resId = R.drawable.dft_img_pld_v;
            }

            // The checks run in order: theme 6, theme 5, wall themes, then non-social-bar themes.
            // Social bar themes keep the wired board set just above, portrait or landscape.
            if(mbIsBg) {
                resId = mbPortrait ? R.drawable.wired_board_bg_p : R.drawable.wired_board_bg_l;
                if(instance.mnTheme == 6) {
                    resId = R.drawable.wired_board_bg_l;
                    if(mbPortrait) {
                        resId = R.drawable.wired_board_bg_p;
                    }
                }
                else if(instance.mnTheme == 5) {
                    resId = R.drawable.leather_bg;
                }
                else if(bSnsWall) {
                    resId = R.drawable.instagram_off;
                }
                else if(!instance.isSocialBarTheme()) {

                    if(!instance.isCoverFlowTheme()) {
                        resId = R.drawable.blackboard_bg;
                    } else {
                        resId = R.drawable.wired_board_bg_l;
                        if(mbPortrait) {
                            resId = R.drawable.wired_board_bg_p;
                        }
                    }
                }
            }
            bm = BitmapFactory.decodeResource(mContext.getResources(), resId);
        }
        // A failed decode clears the view instead of leaving the previous image.
        if (bm == null) {
            mivImage.setImageDrawable(null);
        } else {
            mivImage.setImageBitmap(bm);
        }
    }
}
