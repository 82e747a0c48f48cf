/*
 * Builds one list row as a FrameLayout from an SFCardItemData, picking its layout from item_type
 * together with the data's category, dummy and SF-card tests, all sized through the DUI_RATIO and
 * density values taken from SnsBoardSingleton. The constructor chooses a branch and creates only
 * the child views that branch needs. initChildListener then attaches touch or click handlers to
 * whichever of those views exist. User actions change flags on the data object (selected,
 * expanded, starred, is_image_check), place that object in a singleton field such as
 * mPopupCategoryData, mPopupMenuData or mCardItemDataPopup, and send a named broadcast for a
 * receiver to act on. Click and long-click handling from the list goes through onCardListItemClick
 * and onCardListItemLongClick, which repaint the background with setItemBgColor.
 */
package com.jallabex.snsboard.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.editor.SFCardContentsListActivity;
import com.jallabex.snsboard.editor.SnsBoardSingleton;
import com.jallabex.snsboard.editor.partners.R;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;
import com.jallabex.youframe.googlesheet.GoogleSheetManager;

public class SFCardListItemView extends FrameLayout {
    private Context mContext = null;
    private SnsBoardSingleton singleton = null;

    /**
     * Every size is a design-unit value divided by DUI_RATIO and rounded. For example, with
     * DUI_RATIO 1.5 the 112-unit category row becomes Math.round(74.67) = 75 pixels. The field
     * starts at 1 and the constructor replaces it with the singleton's value.
     */
    private float DUI_RATIO = 1.0f;
    /**
     * Second divisor for text sizes only. TextView.setTextSize(float) takes scaled pixels, so the
     * pixel value from DUI_RATIO is divided by this before it is passed in.
     */
    private float mfDensity;

    /**
     * Row state such as selected, expanded, starred and is_image_check is written straight into
     * this object, so it lives in the data rather than in the view.
     */
    private SFCardItemData mData = null;

    private ImageView mivBrandLogo = null;
    private ImageView mivBrandCover = null;

    private ImageView mivNewCategory = null;    // 카테고리 - 카테고리 추가 버튼
    private ImageView mivExpand = null; // 카테고리 혹은 메뉴 펼치기/접기 버튼

    /**
     * Created only for plain, non-category, non-dummy 4368 rows; it holds one tag chosen from the
     * item's flags.
     */
    private ImageView mivStateIcon = null;

    /**
     * Created only for 4384 rows, with mivCheckBox overlaid at its top-left.
     */
    private ImageView mivGridViewImage = null;
    private ImageView mivCheckBox = null;

    private TextView mtvTitle = null;
    private TextView mtvTitleSub = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view. Its only
     * use is the delayed background reset after a click.
     */
    protected Handler mHandler = new Handler();

    public SFCardListItemView(Context context, SFCardItemData data, int position) {
        super(context);
        mContext = context;

        singleton = SnsBoardSingleton.getInstance();
        DUI_RATIO = singleton.DUI_RATIO;
        mfDensity = singleton.DUI_DENSITY;

        mData = data;

        // With null data the constructor stops here. The frame gets no layout params and no
        // children, and initChildListener is never called.
        if(mData == null)
            return;

        // Branch order matters. SF cards come first, then category group rows, then non-category
        // group rows, then a dummy 4368 row before a category 4368 row, so a row that is both dummy
        // and category gets the add-category layout.
        if(isSFCardItem()) {
            initSFCardView();
        }
        else if(isCategoryItem() && (mData.item_type == 4096 ||
                mData.item_type == 4112 ||
                mData.item_type == 4352 ||
                mData.item_type == 4432)) {
            // 카테고리 - Brand 카테고리, All Categor 카테고리, 소셜 카테고리
            AbsListView.LayoutParams paramRoot = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(112.0f / DUI_RATIO));
            // Category group header, 112 units tall, with a grey title on the left and an expand
            // button on the right. No background or bottom line is applied, and setItemBgColor
            // would skip category rows anyway.
            setLayoutParams(paramRoot);

            FrameLayout.LayoutParams params1 = null;

            // 카테고리명 (Brand, All Category 등)
            params1 = new FrameLayout.LayoutParams(Math.round(790.0f / DUI_RATIO),
                    Math.round(60.0f / DUI_RATIO));
            params1.leftMargin = Math.round(41.0f / DUI_RATIO);
            params1.topMargin = Math.round(26.0f / DUI_RATIO);
            mtvTitle = new TextView(mContext);
            addView(mtvTitle, params1);

            mtvTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            mtvTitle.setTextSize(34.78f / DUI_RATIO / mfDensity);
            mtvTitle.setTextColor(0xFF808080);
            mtvTitle.setText(mData.title);

            if(mData.item_type == 4096) {
                params1 = new FrameLayout.LayoutParams(Math.round(100.0f / DUI_RATIO),
                        Math.round(112.0f / DUI_RATIO));
                params1.rightMargin = Math.round(135.0f / DUI_RATIO);
                params1.gravity = Gravity.TOP|Gravity.RIGHT;
            }

            // 카테고리 펼치기/접기 버튼
            params1 = new FrameLayout.LayoutParams(Math.round(100.0f / DUI_RATIO),
                    Math.round(112.0f / DUI_RATIO));
            params1.rightMargin = Math.round(33.0f / DUI_RATIO);
            params1.gravity = Gravity.TOP|Gravity.RIGHT;
            mivExpand = new ImageView(mContext);
            addView(mivExpand, params1);

            // false picks the unpressed icon. For these group types the icon points up when
            // mData.expanded is set and down otherwise.
            mivExpand.setImageResource(getExpandImgId(false));
        }
        else {
            if(mData.item_type == 4096 ||
                    mData.item_type == 4112 ||
                    mData.item_type == 4352 ||
                    mData.item_type == 4432) {
                // 메뉴 - Brand 카테고리, All Categor 카테고리, 소셜 카테고리
                AbsListView.LayoutParams paramRoot = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(168.0f / DUI_RATIO));
                // Non-category row for the same four types: 168 units tall, with an 89-unit icon,
                // a black title, the item background and a bottom line.
                setLayoutParams(paramRoot);

                // 메뉴 아이콘
                FrameLayout layoutTemp = new FrameLayout(mContext);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(Math.round(89.0f / DUI_RATIO),
                        Math.round(89.0f / DUI_RATIO));
                params1.leftMargin = Math.round(42.0f / DUI_RATIO);
                params1.topMargin = Math.round(38.0f / DUI_RATIO);
                addView(layoutTemp, params1);
                mivBrandLogo = new ImageView(mContext);
                layoutTemp.addView(mivBrandLogo);
                // Must come after mivBrandLogo is created, because setItemImage returns at once
                // when that field is null.
                setItemImage();

                if(mData.item_type == 4096) {
                    // Brand의 경우 커버 이미지 추가
                    mivBrandCover = new ImageView(mContext);
                    layoutTemp.addView(mivBrandCover);
                    mivBrandCover.setImageResource(R.drawable.fp_brand_cover);
                }

                // 메뉴명 (Brand, All Category 등)
                params1 = new FrameLayout.LayoutParams(Math.round(860.0f / DUI_RATIO),
                        Math.round(89.0f / DUI_RATIO));
                params1.leftMargin = Math.round(172.0f / DUI_RATIO);
                params1.topMargin = Math.round(38.0f / DUI_RATIO);
                mtvTitle = new TextView(mContext);
                addView(mtvTitle, params1);

                mtvTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                mtvTitle.setTextSize(39.0f / DUI_RATIO / mfDensity);
                mtvTitle.setTextColor(0xFF000000);
                mtvTitle.setText(mData.title);

                // Paints white, or light blue when mData.selected is already set, so a selected
                // item keeps its color when its row is rebuilt.
                setItemBgColor(false);
                addBottomLine();
            }
            else if(isDummyItem() && mData.item_type == 4368) {
                // Add category 버튼
                AbsListView.LayoutParams paramRoot = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(132.0f / DUI_RATIO));
                // Dummy 4368 row. It is the only layout that creates mivNewCategory, so it is the
                // only one whose button reaches onAddCategoryButtonClicked by touch.
                setLayoutParams(paramRoot);

                FrameLayout.LayoutParams params1 = null;

                // 카테고리명 (Add Category)
                params1 = new FrameLayout.LayoutParams(Math.round(790.0f / DUI_RATIO),
                        Math.round(60.0f / DUI_RATIO));
                params1.leftMargin = Math.round(33.0f / DUI_RATIO);
                params1.topMargin = Math.round(35.0f / DUI_RATIO);
                mtvTitle = new TextView(mContext);
                addView(mtvTitle, params1);

                mtvTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                mtvTitle.setTextSize(32.0f / DUI_RATIO / mfDensity);
                mtvTitle.setTextColor(0xFF808080);
                mtvTitle.setText(mData.title);

                // Add category 버튼
                params1 = new FrameLayout.LayoutParams(Math.round(100.0f / DUI_RATIO),
                        Math.round(112.0f / DUI_RATIO));
                params1.rightMargin = Math.round(33.0f / DUI_RATIO);
                params1.topMargin = Math.round(10.0f / DUI_RATIO);
                params1.gravity = Gravity.TOP|Gravity.RIGHT;
                mivNewCategory = new ImageView(mContext);
                addView(mivNewCategory, params1);

                // For a dummy 4368 row this resolves to the add-category drawable pair.
                mivNewCategory.setImageResource(getAddCategoryImgId(false));
            }
            else if(isCategoryItem() && mData.item_type == 4368) {
                // Category 4368 row, 184 units tall: a blue title and subtitle plus an expand
                // button whose release opens the add-menu popup. It has no icon and no background
                // color.
                AbsListView.LayoutParams paramRoot = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(184.0f / DUI_RATIO));
                setLayoutParams(paramRoot);

                FrameLayout.LayoutParams params1 = null;

                // 카테고리명 (Add Category)
                params1 = new FrameLayout.LayoutParams(Math.round(825.0f / DUI_RATIO),
                        Math.round(60.0f / DUI_RATIO));
                params1.leftMargin = Math.round(33.0f / DUI_RATIO);
                params1.topMargin = Math.round(35.0f / DUI_RATIO);
                mtvTitle = new TextView(mContext);
                addView(mtvTitle, params1);

                mtvTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                mtvTitle.setTextSize(39.0f / DUI_RATIO / mfDensity);
                mtvTitle.setTextColor(0xFF1378E4);
                mtvTitle.setText(mData.title);

                // 카테고리명 (Add Category - 서브라인)
                params1 = new FrameLayout.LayoutParams(Math.round(825.0f / DUI_RATIO),
                        Math.round(60.0f / DUI_RATIO));
                params1.leftMargin = Math.round(33.0f / DUI_RATIO);
                params1.topMargin = Math.round(90.0f / DUI_RATIO);
                mtvTitleSub = new TextView(mContext);
                addView(mtvTitleSub, params1);

                mtvTitleSub.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                mtvTitleSub.setTextSize(33.15f / DUI_RATIO / mfDensity);
                mtvTitleSub.setTextColor(0xFF1378E4);
                mtvTitleSub.setText(mData.titlesub);

                params1 = new FrameLayout.LayoutParams(Math.round(100.0f / DUI_RATIO),
                        Math.round(184.0f / DUI_RATIO));
                params1.rightMargin = Math.round(135.0f / DUI_RATIO);
                params1.gravity = Gravity.TOP|Gravity.RIGHT;

                // 펼치기 버튼
                params1 = new FrameLayout.LayoutParams(Math.round(100.0f / DUI_RATIO),
                        Math.round(184.0f / DUI_RATIO));
                params1.rightMargin = Math.round(33.0f / DUI_RATIO);
                params1.gravity = Gravity.TOP|Gravity.RIGHT;
                // This button's position is also what the popup offset in
                // onAddCategoryButtonClicked and onExpandButtonClicked is measured from.
                mivExpand = new ImageView(mContext);
                addView(mivExpand, params1);

                mivExpand.setImageResource(getExpandImgId(false));

                addBottomLine();
            }
            else if(mData.item_type == 4368) {
                // Plain 4368 menu row, 184 units tall: a 125-unit image with a cover, title and
                // subtitle 200 units from the left, an expand button, and a tag just left of that
                // button.
                AbsListView.LayoutParams paramRoot = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(184.0f / DUI_RATIO));
                setLayoutParams(paramRoot);

                FrameLayout.LayoutParams params1 = null;

                // 카테고리 아이콘
                FrameLayout layoutTmp = new FrameLayout(mContext);
                params1 = new FrameLayout.LayoutParams(Math.round(125.0f / DUI_RATIO),
                        Math.round(125.0f / DUI_RATIO));
                params1.leftMargin = Math.round(33.0f / DUI_RATIO);
                params1.topMargin = Math.round(28.0f / DUI_RATIO);
                addView(layoutTmp, params1);
                mivBrandLogo = new ImageView(mContext);
                layoutTmp.addView(mivBrandLogo);
                setItemImage();
                // Added after the logo so that it is drawn over it at the same size.
                mivBrandCover = new ImageView(mContext);
                layoutTmp.addView(mivBrandCover);
                mivBrandCover.setImageResource(R.drawable.fp_menu_cover);

                // 카테고리명 (메뉴명)
                params1 = new FrameLayout.LayoutParams(Math.round(760.0f / DUI_RATIO),
                        Math.round(60.0f / DUI_RATIO));
                params1.leftMargin = Math.round(200.0f / DUI_RATIO);
                params1.topMargin = Math.round(35.0f / DUI_RATIO);
                mtvTitle = new TextView(mContext);
                addView(mtvTitle, params1);

                mtvTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                mtvTitle.setTextSize(39.0f / DUI_RATIO / mfDensity);
                mtvTitle.setTextColor(0xFF333333);
                mtvTitle.setText(mData.title);

                // 카테고리 서브 타이틀
                params1 = new FrameLayout.LayoutParams(Math.round(760.0f / DUI_RATIO),
                        Math.round(60.0f / DUI_RATIO));
                params1.leftMargin = Math.round(200.0f / DUI_RATIO);
                params1.topMargin = Math.round(90.0f / DUI_RATIO);
                mtvTitleSub = new TextView(mContext);
                addView(mtvTitleSub, params1);

                mtvTitleSub.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                mtvTitleSub.setTextSize(33.15f / DUI_RATIO / mfDensity);
                mtvTitleSub.setTextColor(0xFF333333);
                mtvTitleSub.setText(mData.titlesub);

                // 카테고리 펼치기/접기 버튼
                params1 = new FrameLayout.LayoutParams(Math.round(100.0f / DUI_RATIO),
                        Math.round(184.0f / DUI_RATIO));
                params1.rightMargin = Math.round(33.0f / DUI_RATIO);
                params1.gravity = Gravity.TOP|Gravity.RIGHT;
                mivExpand = new ImageView(mContext);
                addView(mivExpand, params1);

                mivExpand.setImageResource(getExpandImgId(false));

                // 카테고리 태그 (NEW, Pick!, SOLDOUT, BEST)
                params1 = new FrameLayout.LayoutParams(Math.round(102.0f / DUI_RATIO),
                        Math.round(52.0f / DUI_RATIO));
                params1.rightMargin = Math.round(136.0f / DUI_RATIO);
                params1.topMargin = Math.round(66.0f / DUI_RATIO);
                params1.gravity = Gravity.TOP|Gravity.RIGHT;
                // The tag drawable is set as a background, so it stretches to fill the 102 by 52
                // unit box.
                mivStateIcon = new ImageView(mContext);
                addView(mivStateIcon, params1);

                if(mData != null) {
                    boolean is_dalkomm = false;
                    // The pick tag replaces the new tag only when the current shop's category
                    // string equals the fixed name in the check, ignoring case. With no shop or no
                    // category data the new tag is used.
                    if(singleton.mCardItemShop != null) {
                        GoogleSheetManager.PartnersCatData cat_data = (GoogleSheetManager.PartnersCatData)singleton.mCardItemShop.category_data;
                        if(cat_data != null) {
                            if("DALKOMM".equalsIgnoreCase(cat_data.category))
                                is_dalkomm = true;
                        }
                    }

                    // Only one tag is shown. New wins over soldout, and soldout wins over best, so
                    // an item that is both soldout and best gets the soldout tag.
                    if(mData.is_new)
                        mivStateIcon.setBackgroundResource(is_dalkomm ? R.drawable.tag_pick : R.drawable.tag_new);
                    else if(mData.is_soldout)
                        mivStateIcon.setBackgroundResource(R.drawable.tag_soldout);
                    else if(mData.is_best)
                        mivStateIcon.setBackgroundResource(R.drawable.tag_best);
                    else
                        mivStateIcon.setBackgroundColor(0xFFFFFF);

                    // The rolling mark covers the lower-right quarter of the icon frame. With
                    // DUI_RATIO 1 the icon is 125, so the mark is 125 / 2 = 62 by 62 in integer
                    // division and sits 62 from the top and left.
                    if(mData.is_rolling) {
                        FrameLayout.LayoutParams paramsImg = new FrameLayout.LayoutParams(
                                (Math.round(125.0f / DUI_RATIO) / 2), (Math.round(125.0f / DUI_RATIO) / 2));
                        paramsImg.leftMargin = Math.round(125.0f / DUI_RATIO) / 2;
                        paramsImg.topMargin = Math.round(125.0f / DUI_RATIO) / 2;
                        ImageView ivBroad = new ImageView(mContext);
                        ivBroad.setImageResource(R.drawable.tag_rolling);
                        layoutTmp.addView(ivBroad, paramsImg);
                    }
                }
                else {
                    mivStateIcon.setBackgroundColor(0xFFFFFF);
                }

                // setItemBgColor returns at once for item_type 4368, so these rows keep the
                // frame's own background. addBottomLine draws their divider across the full width.
                setItemBgColor(false);
                addBottomLine();
            }
            else if(mData.item_type == 4384) {
                // Contents - imageView Item
                int nHeight = Math.round(singleton.m_nDeviceHeight / 3);
                mivGridViewImage = new ImageView(mContext);
                mivGridViewImage.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, nHeight));
                mivGridViewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mivGridViewImage.setPadding(2, 2, 2, 2);
                mivGridViewImage.setBackgroundColor(0x0F000000);

                Bitmap view_bmp = null;
                // A bitmap is loaded only when the path is non-empty and the file exists.
                // Otherwise setImageBitmap(null) leaves just the faint grey background and the
                // 2-pixel padding.
                if(!YouFrameUtils.isEmpty(mData.img_path) && YouFrameUtils.FileExists(mData.img_path))
                    view_bmp = YouFrameUtils.loadSafeBitmap(mData.img_path, 1, 0);

                if(view_bmp != null)
                    mivGridViewImage.setImageBitmap(view_bmp);
                else
                    mivGridViewImage.setImageBitmap(null);

                addView(mivGridViewImage);

                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(Math.round(60.0f / DUI_RATIO),
                        Math.round(60.0f / DUI_RATIO));
                params1.leftMargin = Math.round(10.0f / DUI_RATIO);
                params1.topMargin = Math.round(10.0f / DUI_RATIO);
                mivCheckBox = new ImageView(mContext);
                // For non-category 4384 rows getExpandImgId returns a checkbox drawable chosen by
                // is_image_check alone, so this shows the stored check state.
                mivCheckBox.setImageResource(getExpandImgId(false));
                addView(mivCheckBox, params1);
            }
        }

        // Listeners go only on controls the chosen branch created, because each block in
        // initChildListener begins with a null test.
        initChildListener();

        // Applied after every branch, including the SF card title set in initSFCardView, so a long
        // title stays on one line and ends in an ellipsis.
        if(mtvTitle != null) {
            mtvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            mtvTitle.setSingleLine(true);
            mtvTitle.setEllipsize(TextUtils.TruncateAt.END);
        }
        if(mtvTitleSub != null) {
            mtvTitleSub.setSingleLine(true);
            mtvTitleSub.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Attaches handlers to whichever optional controls exist. The two image buttons swap to a
     * pressed drawable on ACTION_DOWN and back on ACTION_UP or ACTION_CANCEL, and run their action
     * only on ACTION_UP. The grid image toggles its check flag on click.
     */
    private void initChildListener() {
        if(mivNewCategory != null) {    // 카테고리 아이템 - 카테고리 추가 버튼
            mivNewCategory.setOnTouchListener(
                    new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int nAction = event.getAction();

                            if(nAction == MotionEvent.ACTION_DOWN)
                                mivNewCategory.setImageResource(getAddCategoryImgId(true));
                            else if(nAction == MotionEvent.ACTION_UP || nAction == MotionEvent.ACTION_CANCEL)
                                mivNewCategory.setImageResource(getAddCategoryImgId(false));

                            // A cancelled gesture only restores the image and never runs the
                            // action. Returning true for every action keeps this button receiving
                            // the gesture through to ACTION_UP.
                            if(nAction == MotionEvent.ACTION_UP)
                                onAddCategoryButtonClicked();

                            return true;
                        }
                    }
            );
        }

        if(mivExpand != null) { // 카테고리 혹은 메뉴 아이템 - 접기/펼치기 버튼
            mivExpand.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int nAction = event.getAction();

                    // The drawable is computed from the current data, so for group rows the
                    // pressed icon also follows mData.expanded.
                    if(nAction == MotionEvent.ACTION_DOWN)
                        mivExpand.setImageResource(getExpandImgId(true));
                    else if(nAction == MotionEvent.ACTION_UP || nAction == MotionEvent.ACTION_CANCEL)
                        mivExpand.setImageResource(getExpandImgId(false));

                    // The icon is reset before onExpandButtonClicked flips mData.expanded, so it
                    // keeps showing the old direction until the row is built again from the data.
                    if(nAction == MotionEvent.ACTION_UP)
                        onExpandButtonClicked();

                    return true;
                }
            });
        }

        if(mivGridViewImage != null) {
            mivGridViewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag and then re-reads the checkbox drawable. For this row type
                    // the highlight argument is ignored and is_image_check alone decides the icon.
                    mData.is_image_check = !mData.is_image_check;
                    mivCheckBox.setImageResource(getExpandImgId(true));
                }
            });
        }
    }

    /**
     * Runs when the add-category button is released. The result depends on the row: a dummy 4368
     * row asks for the add-category list, a category 4368 row asks for the add-menu list with a
     * vertical offset, and a category 4096 row or any other row does nothing.
     */
    public void onAddCategoryButtonClicked() {
        if(mData == null)
            return;

        if(isCategoryItem() && mData.item_type == 4096)
            return;
        else if(isDummyItem() && mData.item_type == 4368) {
            // A broadcast with no extras; the receiver is told only which popup to show.
            Intent intent = new Intent("snsboard.editor.ACTION_SHOW_ADD_CATEGORYU_LIST_POPUP");
            mContext.sendBroadcast(intent);
        }
        else if(isCategoryItem() && mData.item_type == 4368) {
            int nItemIdx = 0;
            // The row goes through singleton.mPopupCategoryData before the broadcast is sent, so a
            // receiver that reads that field finds this item. The "item idx" extra carries a pixel
            // offset, not a list index.
            singleton.mPopupCategoryData = mData;
            try {
                // mivExpand's parent is this row, so the offset is the row's top in the list plus
                // the button's top in the row. For example, a row at 520 with a top-aligned button
                // gives 520. An exception on the first line leaves 0, and one on the second leaves
                // just the row top.
                nItemIdx = ((View)mivExpand.getParent()).getTop();
                nItemIdx = nItemIdx + mivExpand.getTop();
            }
            catch(Exception ex) {
                DebugLog.elog(ex.toString());
            }

            Intent intent = new Intent("snsboard.editor.ACTION_SHOW_ADD_MENU_LIST_POPUP");
            intent.putExtra("item idx", nItemIdx);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Runs when the expand button is released. Category group rows toggle their expanded flag and
     * ask for a list refresh. Other category rows open the add-menu popup. Non-category rows open
     * the item menu popup. Dummy category rows fall through every branch and do nothing.
     */
    public void onExpandButtonClicked() {
        if(mData == null)
            return;

        if(isCategoryItem() && !isDummyItem()) {
            if(mData.item_type == 4096 ||
                    mData.item_type == 4112 ||
                    mData.item_type == 4352 ||
                    mData.item_type == 4432) {
                // Only the flag changes here; the refresh broadcast is what lets the list rebuild
                // from the new expanded state.
                mData.expanded = !mData.expanded;

                Intent intent = new Intent("snsboard.editor.ACTION_REFRESH_LIST");
                mContext.sendBroadcast(intent);
            }
            else {
                // Same handoff and offset as the category 4368 path in onAddCategoryButtonClicked,
                // so the expand button and the add button on these rows open the same popup.
                singleton.mPopupCategoryData = mData;
                int nItemIdx = 0;
                try {
                    nItemIdx = ((View)mivExpand.getParent()).getTop();
                    nItemIdx = nItemIdx + mivExpand.getTop();
                }
                catch(Exception ex) {
                    DebugLog.elog(ex.toString());
                }

                Intent intent = new Intent("snsboard.editor.ACTION_SHOW_ADD_MENU_LIST_POPUP");
                intent.putExtra("item idx", nItemIdx);
                mContext.sendBroadcast(intent);
            }
        }
        else if(!isCategoryItem()) {
            // Covers every non-category row that has an expand button. The row's data goes to
            // singleton.mPopupMenuData, and the offset is measured the same way as above.
            int nItemIdx = 0;
            try {
                nItemIdx = ((View)mivExpand.getParent()).getTop();
                nItemIdx = nItemIdx + mivExpand.getTop();
            }
            catch(Exception ex) {
                DebugLog.elog(ex.toString());
            }

            singleton.mPopupMenuData = mData;
            Intent intent = new Intent("snsboard.editor.ACTION_SHOW_MENU_POPUP");
            intent.putExtra("item idx", nItemIdx);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * The SF cards: contents (4352), group (4608), device (4624) and dev setting (4864). 4352 is
     * also the FP shop-contents row; it is a contents card while the SF contents list is the home.
     */
    private boolean isSFCardItem() {
        return mData.item_type == 4608 || mData.item_type == 4624 || mData.item_type == 4864
                || (mData.item_type == 4352 && singleton.mMainView instanceof SFCardContentsListActivity);
    }

    /**
     * Star, title, memo, version (a group: online / all devices) and the card menu button. The
     * star broadcasts ACTION_STARRED_CHANGED; the menu button hands this card over through
     * singleton.mCardItemDataPopup and asks for the card menu with its vertical offset.
     */
    private void initSFCardView() {
        // 240-unit row: a 130-unit star column on the left, three text lines starting 150 units
        // in, and a 120-unit menu button centered on the right.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.round(240.0f / DUI_RATIO)));

        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(Math.round(130.0f / DUI_RATIO), Math.round(240.0f / DUI_RATIO));
        final TextView tvStar = new TextView(mContext);
        addView(tvStar, params1);
        tvStar.setGravity(Gravity.CENTER);
        tvStar.setTextSize(70.0f / DUI_RATIO / mfDensity);
        // The star's color and glyph both come from mData.starred here and again in the click
        // handler, so they always match the flag.
        tvStar.setTextColor(mData.starred ? 0xFFFFB300 : 0xFFBDBDBD);
        tvStar.setText(mData.starred ? "\u2605" : "\u2606");
        tvStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives in mData and the star is repainted in place. The broadcast
                // carries no extras.
                mData.starred = !mData.starred;
                tvStar.setTextColor(mData.starred ? 0xFFFFB300 : 0xFFBDBDBD);
                tvStar.setText(mData.starred ? "\u2605" : "\u2606");
                mContext.sendBroadcast(new Intent("snsboard.cardview.ACTION_STARRED_CHANGED"));
            }
        });

        // The parentheses keep the total numeric. Online 3 and offline 2 give "3 / 5"; without
        // them string concatenation would give "3 / 32". Rows other than 4608 show
        // contents_version instead.
        String[] arText = { mData.title, mData.memo, (mData.item_type == 4608)
                ? mData.online_cnt + " / " + (mData.online_cnt + mData.offline_cnt) : mData.contents_version };
        int[] arColor = { 0xFF333333, 0xFF808080, 0xFF1378E4 };
        for(int i = 0; i < 3; i++) {
            params1 = new FrameLayout.LayoutParams(Math.round(780.0f / DUI_RATIO), Math.round(64.0f / DUI_RATIO));
            params1.leftMargin = Math.round(150.0f / DUI_RATIO);
            // Lines start at 24, 90 and 156 units and are each 64 units tall, so the last one ends
            // at 220, inside the 240-unit row.
            params1.topMargin = Math.round((24.0f + i * 66.0f) / DUI_RATIO);
            TextView tv = new TextView(mContext);
            addView(tv, params1);
            tv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            // The title uses 44 units and the memo and third line use 36, before the same
            // DUI_RATIO and mfDensity division as everywhere else.
            tv.setTextSize((i == 0 ? 44.0f : 36.0f) / DUI_RATIO / mfDensity);
            tv.setTextColor(arColor[i]);
            tv.setText(arText[i]);
            // Title and memo are stored in the fields so that the constructor's shared single-line
            // and ellipsis setup covers them. The third line is not stored and gets no such setup.
            if(i == 0) mtvTitle = tv;
            else if(i == 1) mtvTitleSub = tv;
        }

        params1 = new FrameLayout.LayoutParams(Math.round(120.0f / DUI_RATIO), Math.round(120.0f / DUI_RATIO));
        params1.rightMargin = Math.round(20.0f / DUI_RATIO);
        params1.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
        ImageView ivMenu = new ImageView(mContext);
        addView(ivMenu, params1);
        ivMenu.setImageResource(R.drawable.btn_drawer_3dot_n);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                singleton.mCardItemDataPopup = mData;
                Intent intent = new Intent("snsboard.editor.ACTION_SHOW_MENU_POPUP");
                // Unlike the expand-button paths, this offset is only the row's own getTop()
                // within its parent.
                intent.putExtra("item idx", getTop());
                mContext.sendBroadcast(intent);
            }
        });

        // An SF card row is neither dummy nor category and its type is not 4368, so this paints
        // white or, when selected, light blue.
        setItemBgColor(false);
        addBottomLine();
    }

    public SFCardItemData getItemData() {
        return mData;
    }

    /**
     * Long press. Dummy and category rows return false with no change. toggle flips the selection;
     * otherwise selection is forced on. The background is repainted at once. The result is true
     * only when toggle turned the item off, e.g. a selected item with toggle true ends unselected
     * and returns true.
     */
    public boolean onCardListItemLongClick(boolean toggle) {
        if(isDummyItem() || isCategoryItem())
            return false;

        boolean new_selected;
        boolean selected = (mData != null && mData.selected);

        if(toggle)
            new_selected = !selected;
        else
            new_selected = true;

        if (mData != null) {
            mData.selected = new_selected;
        }

        onCardListItemReleased();

        return toggle && !new_selected;
    }

    /**
     * Short press. Dummy and category rows return false. Otherwise the row flashes grey, selection
     * is flipped when toggle is set and cleared when it is not, and the resting color is painted
     * 100 ms later. It returns true only when toggle deselected the item, so toggle false always
     * returns false.
     */
    public boolean onCardListItemClick(boolean toggle) {
        if(isDummyItem() || isCategoryItem())
            return false;

        setItemBgColor(true);

        boolean new_selected;
        boolean selected = (mData != null && mData.selected);

        if(toggle)
            new_selected = !selected;
        else
            new_selected = false;

        if (mData != null) {
            mData.selected = new_selected;
        }

        // The delayed release reads mData.selected when it runs, so the color painted is whatever
        // the flag holds 100 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onCardListItemReleased();
            }
        }, 100);

        return toggle && !new_selected;
    }

    /**
     * Rows that setItemBgColor would skip are filtered out here as well; setItemBgColor also skips
     * 4368 rows.
     */
    private void onCardListItemReleased() {
        if(isDummyItem() || isCategoryItem()) {
            return;
        }

        setItemBgColor(false);
    }

    /**
     * Only category 4368 rows get the menu-add drawable pair. Every other case, null data
     * included, returns the add-category pair, using the highlighted drawable when bIsHightlight
     * is set.
     */
    private int getAddCategoryImgId(boolean bIsHightlight) {
        if (mData == null) {
            return (bIsHightlight ? R.drawable.fp_add_category_sel : R.drawable.fp_add_category);
        }
        else if(mData.item_type == 4096) {
            // Add category 버튼 - Brand Shop 카테고리용
            return (bIsHightlight ? R.drawable.fp_add_category_sel : R.drawable.fp_add_category);
        }
        else if(isDummyItem() && mData.item_type == 4368) {
            // Add category 버튼 - Add Category 카테고리용
            return (bIsHightlight ? R.drawable.fp_add_category_sel : R.drawable.fp_add_category);
        }
        else if(isCategoryItem() && mData.item_type == 4368) {
            // Add category 버튼 - 메뉴 추가 버튼
            return (bIsHightlight ? R.drawable.no265_menu_n2 : R.drawable.no265_menu_s);
        }
        else
            return (bIsHightlight ? R.drawable.fp_add_category_sel : R.drawable.fp_add_category);
    }

    /**
     * Chooses the expand drawable. Group categories follow mData.expanded, 4368 rows use a
     * category or non-category down-arrow set, non-category 4384 rows return a checkbox based on
     * is_image_check, and every other case, null data included, returns the up arrow.
     */
    private int getExpandImgId(boolean bIsHightlight) {
        if(mData == null)
            return (bIsHightlight ? R.drawable.fp_expand_up_sel : R.drawable.fp_expand_up);

        if(isCategoryItem() && (mData.item_type == 4096 ||
                mData.item_type == 4112 ||
                mData.item_type == 4352 ||
                mData.item_type == 4432)) {
            if(mData.expanded)
                return (bIsHightlight ? R.drawable.fp_expand_up_sel : R.drawable.fp_expand_up);
            else
                return (bIsHightlight ? R.drawable.fp_expand_down_sel : R.drawable.fp_expand_down);
        }
        else if(isCategoryItem() && mData.item_type == 4368)
            return (bIsHightlight ? R.drawable.fp_menu_expand_down_cat_sel : R.drawable.fp_menu_expand_down_cat);
        else if(!isCategoryItem() && mData.item_type == 4368)
            return (bIsHightlight ? R.drawable.fp_menu_expand_down_sel : R.drawable.fp_menu_expand_down);
        else if(!isCategoryItem() && mData.item_type == 4384) {
            // 이미지 선택 체크박스
            return (mData.is_image_check ? R.drawable.ic_checkbox_sel : R.drawable.ic_checkbox);
        }
        else
            return (bIsHightlight ? R.drawable.fp_expand_up_sel : R.drawable.fp_expand_up);
    }

    /**
     * Fills mivBrandLogo from the data. Logo rows load a file path with an empty-logo fallback,
     * group sub-rows use a fixed icon table, 4368 rows load img_path with a no-image fallback, and
     * 4432 rows use the theme icon. Any other type leaves the view unchanged.
     */
    private void setItemImage() {
        if(mivBrandLogo == null || mData == null)
            return;

        if(mData.item_type == 4096 ||
                (mData.item_type == 4112 && mData.category_idx == 0)) {
            // A 4096 row uses its own img_path. A 4112 row with category_idx 0 borrows the current
            // shop's img_path, and without a shop the path stays empty, which leads to the
            // empty-logo drawable.
            String brand_logo_path = "";
            if (mData.item_type == 4096)
                brand_logo_path = mData.img_path;
            else if (mData.item_type == 4112 &&
                    mData.category_idx == 0 && singleton.mCardItemShop != null)
                brand_logo_path = singleton.mCardItemShop.img_path;

            Bitmap logo_bmp = null;
            if (!YouFrameUtils.isEmpty(brand_logo_path) && YouFrameUtils.FileExists(brand_logo_path))
                logo_bmp = YouFrameUtils.loadSafeBitmap(brand_logo_path, 1, 0);

            if (logo_bmp != null) {
                mivBrandLogo.setImageBitmap(logo_bmp);
                // FIT_XY is set only for loaded bitmaps, so the logo stretches to the full square
                // while the fallback drawable keeps the default scaling.
                mivBrandLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                if (mData.item_type == 4096)    // Brand
                    mivBrandLogo.setImageResource(R.drawable.fp_brand_empty);
                else
                    mivBrandLogo.setImageResource(R.drawable.fp_brand_empty);
            }

            return;
        }
        else if((mData.item_type == 4112 && mData.category_idx != 0) ||
                mData.item_type == 4352) {
            // All Category의 서브카테고리, 소셜 카테고리
            int img_id = 0;
            // A 4112 row reaching this point has a non-zero category_idx, so only the category_idx
            // 1 table can match it. An unmatched category and item pair leaves img_id at 0, which
            // sets no drawable.
            if(mData.category_idx == 0) {
                if(mData.item_idx == 0)
                    img_id = R.drawable.fp_contents_menu;
                else if(mData.item_idx == 1)
                    img_id = R.drawable.fp_contents_image;
                else if(mData.item_idx == 2)
                    img_id = R.drawable.fp_contents_video;
                else if(mData.item_idx == 3)
                    img_id = R.drawable.fp_contents_social;
                else if(mData.item_idx == 4)
                    img_id = R.drawable.fp_contents_theme;
            }
            else if(mData.category_idx == 1) {
                if(mData.item_idx == 0)
                    img_id = R.drawable.fp_contents_device_status;
                else if(mData.item_idx == 1)
                    img_id = R.drawable.fp_contents_screen_capture;
            }

            mivBrandLogo.setImageResource(img_id);
            return;
        }
        else if(mData.item_type == 4368) {
            // 메뉴 이미지, 혹은 아이콘
            Bitmap view_bmp = null;
            // Same load rule as the 4384 image: a non-empty path to an existing file, with a fixed
            // no-image drawable otherwise.
            if(!YouFrameUtils.isEmpty(mData.img_path) && YouFrameUtils.FileExists(mData.img_path))
                view_bmp = YouFrameUtils.loadSafeBitmap(mData.img_path, 1, 0);

            if(view_bmp != null) {
                mivBrandLogo.setImageBitmap(view_bmp);
                mivBrandLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            else
                mivBrandLogo.setImageResource(R.drawable.fp_menu_no_img);
        }
        else if(mData.item_type == 4432) {
            mivBrandLogo.setImageResource(R.drawable.fp_contents_theme);
            return;
        }
    }

    /**
     * Repaints plain item rows. Dummy, category and 4368 rows are left alone.
     */
    private void setItemBgColor(boolean bIsHightlight) {
        if(isDummyItem() || isCategoryItem())
            return;

        if(mData.item_type == 4368)
            return;

        // The pressed grey takes priority, then the selected light blue, then white.
        setBackgroundColor(bIsHightlight ? 0xFFF2F2F2 : (mData.selected ? 0xFFE1F0FB : 0xFFFFFFFF));
    }

    /**
     * Draws a 3-unit divider along the bottom edge as two nested frames: a white outer strip
     * holding a grey inner strip.
     */
    private void addBottomLine() {
        LayoutParams paramLine = new LayoutParams(LayoutParams.MATCH_PARENT, Math.round(3.0f / DUI_RATIO));
        paramLine.gravity = Gravity.BOTTOM|Gravity.LEFT;
        FrameLayout layoutLine = new FrameLayout(mContext);
        addView(layoutLine, paramLine);
        layoutLine.setBackgroundColor(0xFFFFFFFF);

        LayoutParams paramLine2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Where the grey strip is inset, the white strip shows as a 173-unit gap on the left. 4368
        // rows drop the inset, so their line spans the full width.
        paramLine2.leftMargin = Math.round(173.0f / DUI_RATIO);
        if(mData.item_type == 4368)
            paramLine2.leftMargin = 0;
        FrameLayout layoutLine2 = new FrameLayout(mContext);
        layoutLine.addView(layoutLine2, paramLine2);
        layoutLine2.setBackgroundColor(0xFFD9D9D8);
    }

    /**
     * isDummyItem and isCategoryItem are both false for null data, so a missing item counts as
     * neither dummy nor category in these tests.
     */
    public boolean isDummyItem() {
        return (mData != null && mData.is_dummy);
    }

    public boolean isCategoryItem() {
        return (mData != null && mData.is_category);
    }
}
