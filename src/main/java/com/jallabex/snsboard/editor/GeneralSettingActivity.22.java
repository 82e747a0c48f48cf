package com.jallabex.snsboard.editor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jallabex.snsboard.controls.ListItemView;
import com.jallabex.snsboard.editor.partners.R;
import java.util.ArrayList;

/**
 * Settings screen with a tab strip, a side drawer, a page list and a web view for Twitter PIN
 * sign-in; outside events arrive as broadcasts handled by MainViewBroadcastReceiver.
 */
public class GeneralSettingActivity extends PreferenceActivity implements View .OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener
{

    /**
     * Once true, MainViewBroadcastReceiver drops every broadcast, so no branch touches this
     * activity's views or popups afterwards.
     */
    public boolean g_bflagClose = false;

    private float   mfDensity;
    private int _Height;
    private boolean mbNeedPlayOnCreate;
    private int mnSelectedTab;
    private FrameLayout mfloOtion;
    private FrameLayout mfloWebView;
    private WebView mWebView;
    private EditText mEditTextPin;
    private Bitmap[] mBmpCheck;
    private Bitmap[] mBmpRemove;
    private Handler mMainViewHandler;
    /**
     * Set when the Twitter auth page is shown; TweeterJavaScriptInterface.print does nothing while
     * it is false.
     */
    boolean mbTwitterAuth;

    /**
     * Side drawer menu. getView picks icons by position, so the entries added here must keep their
     * order.
     */
    class DrawerListAdapter extends BaseAdapter
    {
        private LayoutInflater  inflater;
        private Context        mContext;
        private  ArrayList<String> arMenu;

        public DrawerListAdapter(Context context)
        {
            mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arMenu = new ArrayList<String>();
            arMenu.add(mContext.getString(R.string.general_settings));        // 0 : 설정
            arMenu.add(mContext.getString(R.string.page_settings));           // 1 : 개인 페이지
            arMenu.add(mContext.getString(R.string.device_management));               // 2 : 디바이스 등록
        }
        public void addItem(String strTitle)
        {
            arMenu.add(strTitle);
        }
        public void clearItems()
        {
            arMenu.clear();
        }
        @Override
        public int getCount() {
            return arMenu.size();

        }

        @Override
        public String getItem(int position) {
            return arMenu.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            FrameLayout mLayout_li_bg;
            ImageView        mImg_li_icon;
            TextView mText_li_title;

            // Sizes are given for a reference layout and divided by DUI_RATIO: with a ratio of 1.5
            // the 144 px row becomes 96 px.
            float fDUI = SnsBoardSingleton.getInstance().DUI_RATIO;
            // Sizing happens only when a row is inflated; recycled rows keep the sizes already
            // applied.
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.drawer_li, parent, false);

                mLayout_li_bg = (FrameLayout)convertView.findViewById(R.id.flo_li_bg);
                FrameLayout.LayoutParams flp =
                        (FrameLayout.LayoutParams)mLayout_li_bg.getLayoutParams();
                flp.height = Math.round(144 / fDUI);
                mLayout_li_bg.setLayoutParams(flp);
                mLayout_li_bg.setBackgroundColor(0xFFF0F0F0);

                mImg_li_icon = (ImageView)convertView.findViewById(R.id.iv_li_icon);
                flp = (FrameLayout.LayoutParams)mImg_li_icon.getLayoutParams();
                flp.width = Math.round(72 / fDUI);
                flp.height = Math.round(72 / fDUI);
                flp.leftMargin = Math.round(48 / fDUI);
                mImg_li_icon.setLayoutParams(flp);

                mText_li_title = (TextView)convertView.findViewById(R.id.tv_li_title);
                flp = (FrameLayout.LayoutParams)mText_li_title.getLayoutParams();
                flp.leftMargin = Math.round(214 / fDUI);
                mText_li_title.setLayoutParams(flp);
                // setTextSize takes sp, so the pixel size is also divided by density: ratio 1 and
                // density 3 give 14 sp, about 42 px.
                mText_li_title.setTextSize(42 / fDUI / mfDensity);
                mText_li_title.setTextColor(0xFF4D4D4D);

            }

            TextView tv_li_title = (TextView)convertView.findViewById(R.id.tv_li_title);
            if (tv_li_title != null)
            {
                String strTitle = getItem(position);
                if (strTitle == null)
                    strTitle = "";
                tv_li_title.setText(strTitle);
            }

            ImageView iv_li_icon = (ImageView)convertView.findViewById(R.id.iv_li_icon);
            if (iv_li_icon != null)
            {
                // Any position other than 1 or 2, including items added with addItem, gets the
                // general icon.
                int nIconId = R.drawable.ic_drawer_general;
                if (position == 1)
                    nIconId = R.drawable.ic_drawer_page;
                else if (position == 2)
                    nIconId = R.drawable.ic_drawer_setting;

                iv_li_icon.setImageResource(nIconId);
            }

            // Each bind sets the row's id to its current position.
            convertView.setId(position);
            return convertView;
        }
    };

    class TweeterJavaScriptInterface
    {
        /**
         * Without this annotation the method cannot be called from page script on API 17 and
         * later.
         */
        @JavascriptInterface
        public void print(String html)
        {
            // Page script may call this for any page the web view loads; only pages loaded after
            // the auth broadcast are scanned.
            if(!mbTwitterAuth)
                return;

            // The PIN is taken from the first <code> element inside the oauth_pin div, e.g. '<div
            // id="oauth_pin"><code>1234</code></div>' gives "1234". If any marker is missing,
            // mPinCode is left unchanged and no message is sent.
            String strPinOAuth = "<div id=\"oauth_pin\">";

            int nFind = html.indexOf(strPinOAuth);
            if(nFind == -1)
                return;

            html = html.substring(nFind+strPinOAuth.length());
            nFind = html.indexOf("</div>");
            if(nFind == -1)
                return;
            html = html.substring(0,nFind);
            nFind = html.indexOf("<code>");
            if(nFind == -1)
                return;
            html = html.substring(nFind+"<code>".length());
            nFind = html.indexOf("</code>");
            if(nFind == -1)
                return;
            String strPin = html.substring(0,nFind);


            // strip any remaining tags from the PIN text
            while(true)
            {
                nFind = strPin.indexOf("<");
                if(nFind == -1)
                    break;
                else if(nFind >= 0)
                {
                    int nStart = nFind;
                    nFind = strPin.indexOf(">");
                    // A '<' with no closing '>' drops the whole PIN rather than storing a partial
                    // one.
                    if(nFind == -1)
                        return;
                    strPin = strPin.substring(0,nStart)+
                            strPin.substring(nFind+1);
                }
            }

            // The bridge calls this off the UI thread, so the result goes through the singleton
            // and a handler message instead of touching views here.
            SnsBoardSingleton.getInstance().mPinCode = strPin;
            mMainViewHandler.sendEmptyMessage(101);
        }
    }

    public class MainViewBroadcastReceiver extends BroadcastReceiver
    {
        public static final String ACTION_NO_SELECTED_PAGE = "snsboard.mainview.ACTION_NO_SELECTED_PAGE";
        public static final String ACTION_TWEETER_AUTH_URL = "snsboard.mainview.ACTION_TWEETER_AUTH_URL";
        public static final String ACTION_TWEETER_AUTH_URL_COMPLETED = "snsboard.mainview.ACTION_TWEETER_AUTH_URL_COMPLETED";
        public static final String ACTION_TWEETER_SEARCH_FINISHED = "snsboard.mainview.ACTION_TWEETER_SEARCH_FINISHED";

        public static final String ACTION_APPLY_LOADED_CONTENTS = "snsboard.mainview.ACTION_APPLY_LOADED_CONTENTS";

        public static final String ACTION_CERTIFICATION_FAILED = "snsboard.mainview.ACTION_CERTIFICATION_FAILED";
        public static final String ACTION_CERTIFICATION_SUCCEEDED = "snsboard.mainview.ACTION_CERTIFICATION_SUCCEEDED";

        public static final String ACTION_YOUTUBE_AUTH_URL = "snsboard.mainview.ACTION_YOUTUBE_AUTH_URL";
        public static final String ACTION_YOUTUBE_AUTH_URL_CLOSE = "snsboard.mainview.ACTION_YOUTUBE_AUTH_URL_CLOSE";

        public static final String ACTION_YOUTUBE_REMOVE_PLAYLIST = "snsboard.mainview.ACTION_YOUTUBE_REMOVE_PLAYLIST";
        public static final String ACTION_REMOVE_SEARCH_FILTER = "snsboard.mainview.ACTION_REMOVE_SEARCH_FILTER";
        public static final String ACTION_MAKE_SHORTCUT = "snsboard.mainview.ACTION_MAKE_SHORTCUT";
        public static final String ACTION_START_SNSB_ON_SCHEDULE = "snsboard.mainview.ACTION_START_SNSB_ON_SCHEDULE";

        public static final String ACTION_PREF_SLIDE_CHANGE = "snsboard.mainview.ACTION_PREF_SLIDE_CHANGE";
        public static final String ACTION_DEV_MGMT_TO_GENERAL = "snsboard.mainview.ACTION_DEV_MGMT_TO_GENERAL";
        public static final String ACTION_DEV_MGMT_TO_PAGE = "snsboard.mainview.ACTION_DEV_MGMT_TO_PAGE";

        public static final String ACTION_SAVEFILE_REMOVE = "snsboard.mainview.ACTION_SAVEFILE_REMOVE";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Checked before anything else so a closing activity ignores even malformed intents.
            if(g_bflagClose)
                return;
            String action = intent.getAction();
            if(action == null)
                return;

            if(action.equals(ACTION_TWEETER_AUTH_URL))
            {
                // Clears the pending autoplay so a later search-finished broadcast does nothing
                // for it.
                mbNeedPlayOnCreate = false;

                mMainViewHandler.sendEmptyMessage(103);

                mfloWebView.setVisibility(View.VISIBLE);
                mEditTextPin.setVisibility(View.VISIBLE);
                Button btnEnterPin = (Button)findViewById(R.id.btn_enter_pin);
                if(btnEnterPin != null)
                    btnEnterPin.setVisibility(View.VISIBLE);

                mfloOtion.setVisibility(View.INVISIBLE);

                // The flag must be set before loadUrl so print accepts the auth page;
                // initWebViewClient is called before the load starts.
                mbTwitterAuth = true;
                initWebViewClient();
                mWebView.loadUrl(SnsBoardSingleton.getInstance().mAuthUrl);
            }
            else if(action.equals(ACTION_TWEETER_AUTH_URL_COMPLETED))
            {
                updateSnsServiceIcon(false);
            }
            else if(action.equals(ACTION_YOUTUBE_AUTH_URL) || 
               	    action.equals(ACTION_YOUTUBE_AUTH_URL_CLOSE))
               {
            }
            else if(intent.getAction().equals(ACTION_TWEETER_SEARCH_FINISHED))
            {
                // Autoplay is checked only once: the flag is cleared on the first search-finished
                // broadcast with autoplay on, whether or not any page is enabled.
                if(mbNeedPlayOnCreate && SnsBoardSingleton.getInstance().mbAutoPlay)
                {
                    mbNeedPlayOnCreate = false;

                    if(SnsPageManager.getInstance().getEnabledPageCount() == 0)
                        return;
                }
            }
            else if(intent.getAction().equals(ACTION_NO_SELECTED_PAGE))
            {
                popUpMessageDlg(-1,getString(R.string.page),getString(R.string.msg_no_page));
            }
            else if(intent.getAction().equals(ACTION_MAKE_SHORTCUT) ||
                intent.getAction().equals(ACTION_START_SNSB_ON_SCHEDULE) ||
                intent.getAction().equals(ACTION_CERTIFICATION_SUCCEEDED) ||
                intent.getAction().equals(ACTION_CERTIFICATION_FAILED))
            {
                ;
            }
            else if(intent.getAction().equals(ACTION_APPLY_LOADED_CONTENTS))
            {
                onApplyLoadSetting();
            }

            else if(intent.getAction().equals(ACTION_YOUTUBE_REMOVE_PLAYLIST))
            {
                // A missing extra arrives here as index -1.
                popUppPlayListRemove(intent.getIntExtra("YouTubeListSelectRemove", -1),
                                    219);

            }
            else if(intent.getAction().equals(ACTION_REMOVE_SEARCH_FILTER))
            {
                popUppPlayListRemove(intent.getIntExtra("RemoveIdx", -1),
                                    3);
            }
            else if(intent.getAction().equals(ACTION_SAVEFILE_REMOVE))
            {
                popUppPlayListRemove(intent.getIntExtra("SaveFileSelectRemove", -1),
                    225);

            }
            else if(action.equals(ACTION_PREF_SLIDE_CHANGE))
            {
                // Each slider type has its own default and mapping. A missing "type" gives 0,
                // which matches no branch but still marks the settings as changed.
                int nType = intent.getIntExtra("type", 0);
                if (nType == 6)
                {
                    int nNewVaule = intent.getIntExtra("value",1);
                    SnsPageManager.getInstance().setCurrentOptionValue(nType, nNewVaule);
                }
                else if(nType == 42)
                {
                    int nNewVaule = intent.getIntExtra("value",3);
                    // The slider value is shifted up by 2 before storing, so the default 3 becomes
                    // 5 and slider 1 becomes 3.
                    nNewVaule += 2;
                    SnsPageManager.getInstance().setCurrentOptionValue(nType, nNewVaule);
                }
                else if(nType == 57)
                {
                    int nNewVaule = intent.getIntExtra("value",0);
                    SnsPageManager.getInstance().setCurrentOptionValue(nType, nNewVaule);
                }
                else if(nType == 7)
                {
                    int nNewVaule = intent.getIntExtra("value",4);
                    SnsPageManager.getInstance().setCurrentOptionValue(nType, nNewVaule);

                }
                else if (nType == 28)
                {
                    int nNewVaule = intent.getIntExtra("value", 1) - 1; // 1-based Slider값 -1
                    // Slider values 1..5 map to 0..4 and anything else, e.g. 0 or 6, is stored as
                    // 5. A missing extra gives 1, which becomes 0.
                    if(nNewVaule < 0|| nNewVaule > 4)
                        nNewVaule = 5;
                    SnsPageManager.getInstance().setCurrentOptionValue(nType, nNewVaule);
                }

                // Runs for every slide change, including types that no branch handled.
                setSettingChangedValue(true);
            }
            else if(intent.getAction().equals(ACTION_DEV_MGMT_TO_GENERAL))
            {
                onTabItemClicked(0);
            }
            else if(intent.getAction().equals(ACTION_DEV_MGMT_TO_PAGE))
            {
                onTabItemClicked(1);
            }

        }
    }

    /**
     * Page list with a check toggle and a remove button per row. arChecked runs parallel to
     * arStringTitle, so every insert or remove on one must be matched on the other to keep the
     * rows aligned.
     */
    class PageAdapter extends BaseAdapter
    {
        private Context 		maincon;
        private ArrayList<String> arStringTitle = null;
        private ArrayList<Integer> arChecked = null;
        private ArrayList<Boolean> arPageShowCheck = null;

        private int mLayout;

        private int mnLastBmpAddedIdx = -1;

        public PageAdapter(Context preferencesActivity, int layout,
                           ArrayList<String> arList, ArrayList<Boolean> checkedlist)
        {
            maincon = preferencesActivity;
            mLayout = layout;
            arChecked = new ArrayList<Integer>();
            // The caller's list is stored as is. Edits made here change that list, and the
            // caller's edits show up here.
            arStringTitle = arList;
            arPageShowCheck = checkedlist;

            for (int i = 0 ; i < arStringTitle.size() ; ++i)
            {
                // Every page starts unchecked.
                arChecked.add(0);
            }
        }

        @Override
        public int getCount() {
            return arStringTitle.size();
        }

        public void setItemAt(int nIdx, String strPageName)
        {
            if (nIdx >= 0 && nIdx < getCount())
                arStringTitle.set(nIdx,strPageName);
        }

        public void insertItemAt(int nIdx, String strPageName)
        {
            // An index equal to the size, or out of range, appends at the end.
            if (nIdx >= 0 && nIdx < getCount())
                arStringTitle.add(nIdx,strPageName);
            else
                arStringTitle.add(strPageName);
        }

        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int getCurAddedBmpSize()
        {
            return mnLastBmpAddedIdx + 1;
        }

        public void removePageItem(int nIdx)
        {
            if(arStringTitle != null && nIdx < arStringTitle.size())
                arStringTitle.remove(nIdx);
            // The check state is removed even when the title index was out of range.
            removeCheckedAt(nIdx);
        }

        public int getCheckedAt(int nIdx)
        {
            if(nIdx>=0 && nIdx < arChecked.size())
                return arChecked.get(nIdx);
            else
                return 0;
        }
        public boolean getChecked(int nIdx)
        {
            // Unlike getCheckedAt, this does no bounds check: an index outside the list throws
            // IndexOutOfBoundsException.
            return arChecked.get(nIdx) == 1;
        }
        public void setCheckedAt(int nIdx,int nChecked)
        {
            if(nIdx>=0 && nIdx < arChecked.size())
                arChecked.set(nIdx, nChecked);
        }
        public void insertCheckedAt(int nIdx,int nChecked)
        {
            if(nIdx>=0 && nIdx < arChecked.size())
                arChecked.add(nIdx, nChecked);
            else
                arChecked.add(nChecked);
        }

        public int removeCheckedAt(int nIdx)
        {
            if(nIdx>=0 && nIdx < arChecked.size())
                return arChecked.remove(nIdx);
            return 0;

        }

        public void releaseAdapter()
        {
            if(arChecked != null)
                arChecked.clear();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ListItemView itemView;
            if(convertView == null)
            {
                itemView = new ListItemView(maincon, mLayout);
            }
            else
            {
                itemView = (ListItemView) convertView;
            }

            String plTitle = arStringTitle.get(position);

            TextView movie = (TextView) itemView.findViewById(R.id.page_text);
            movie.setText(plTitle);
            movie.setSingleLine(false);
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.img_check);

            // Check values are used as indices into mBmpCheck, so only 0 and 1 may be stored.
            imageView.setImageBitmap(mBmpCheck[getCheckedAt(position)]);
            imageView.setClickable(true);
            // The click handler reads the row index from the tag set in this bind.
            imageView.setTag(position);
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int index = (Integer) v.getTag();
                    boolean checked = getCheckedAt(index) == 1;
                    checked = !checked;
                    ((ImageView)v).setImageBitmap(mBmpCheck[checked ? 1 : 0]);
                    setCheckedAt(index, checked ? 1 : 0);

                }
            });

            final ImageView imageViewRemove = (ImageView) itemView.findViewById(R.id.img_remove);
            imageViewRemove.setImageBitmap(mBmpRemove[0]);
            imageViewRemove.setClickable(true);
            imageViewRemove.setTag(position);
            // setClickable makes the view consume ACTION_DOWN, so ACTION_UP still reaches this
            // listener even though it returns false.
            imageViewRemove.setOnTouchListener(new View.OnTouchListener()
            {
                @Override public boolean onTouch(View v, MotionEvent event)
                {
                    int nAction = event.getAction();
                    switch(nAction)
                    {
                        case MotionEvent.ACTION_DOWN:
                            imageViewRemove.setImageBitmap(mBmpRemove[1]);
                            break;
                        case MotionEvent.ACTION_UP:
                            imageViewRemove.setImageBitmap(mBmpRemove[0]);
                            popUpPageRemove(position);
                            break;
                    }

                    // Returning false leaves the event to the view's own touch handling.
                    return false;
                }});


            LinearLayout layout_bg = (LinearLayout) itemView.findViewById(R.id.layout_bg);
            layout_bg.setClickable(true);
            layout_bg.setTag(position);
            // A tap anywhere on the row toggles the same state as the check icon.
            layout_bg.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    int index = (Integer) v.getTag();
                    boolean checked = getCheckedAt(index) == 1;
                    checked = !checked;
                    imageView.setImageBitmap(mBmpCheck[checked ? 1 : 0]);
                    setCheckedAt(index, checked ? 1 : 0);
                }
            });

            return itemView;
        }
    }

    /**
     * Tab strip adapter; the row at mnSelectedTab is drawn as selected.
     */
    class ListViewAdapter extends BaseAdapter
    {
        private LayoutInflater inflater;
        private ArrayList<String> stringTitle;
        int nBtnWidth = 112;

        private int mList_Item_W, mList_Item_H;
        public ListViewAdapter(Context mContext,int panel_id,float fDensity)
        {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            stringTitle = new ArrayList<String>();

            nBtnWidth =  getCurrentVlaue(nBtnWidth, SnsBoardSingleton.getInstance().mnBaseW);

            // Sizes are scaled from a 1920 px reference height to _Height. At 1080 the item is
            // 360*1080/1920 = 202.5, rounded to 203 px wide, and 81 px high. _Height must be set
            // before this adapter is built; at 0 both sizes become 0.
            float OrgDUI = 1920.f / _Height;
            mList_Item_W = (int)Math.round(480 * 0.75f / OrgDUI);
            mList_Item_H = (int)Math.round(192 * 0.75f / OrgDUI);
        }

        @Override
        public int getCount()
        {
            return stringTitle.size();
        }

        @Override
        public Object getItem(int position)
        {
            return stringTitle.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void addItem(String strTitle)
        {
            if (stringTitle != null)
                stringTitle.add(strTitle);
        }
        public void addItem(int nIdx,String strTitle)
        {
            // An index outside 0..size throws, as ArrayList.add does; setItem also needs an
            // existing index.
            if (stringTitle != null)
                stringTitle.add(nIdx,strTitle);
        }
        public void setItem(int nIdx,String strTitle)
        {
            if (stringTitle != null)
                stringTitle.set(nIdx,strTitle);
        }
        public void removeItemAt(int nIdx)
        {
            // An index at or beyond the size is ignored.
            if (stringTitle != null && nIdx < stringTitle.size())
                stringTitle.remove(nIdx);
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            if(convertView == null)
            {
                convertView = inflater.inflate(R.layout.main_listview, parent, false);
            }

            LinearLayout llo_left = (LinearLayout)convertView.findViewById(R.id.list_view);
            // Layout params are replaced on every bind, so recycled rows always get the computed
            // size.
            llo_left.setLayoutParams(new LinearLayout.LayoutParams(mList_Item_W,mList_Item_H));
            llo_left.setBackgroundColor(0x00FFFFFF);

            LinearLayout llo_right = (LinearLayout)convertView.findViewById(R.id.llo_right);
            llo_right.setBackgroundColor(0x00FFFFFF);

            LinearLayout llo_bottom = (LinearLayout)convertView.findViewById(R.id.llo_bottom);
            // Only the selected tab shows the white bottom bar; the others get a transparent bar.
            if (position == mnSelectedTab)
                llo_bottom.setBackgroundColor(0xFFFFFFFF);
            else
                llo_bottom.setBackgroundColor(0x00FFFFFF);

            TextView tv = (TextView)convertView.findViewById(R.id.list_title);
            tv.setTextSize(40 / SnsBoardSingleton.getInstance().DUI_RATIO / mfDensity);
            // Unselected titles are drawn at half alpha (0x7F).
            int nTextColor = position == mnSelectedTab ? 0xFFFFFFFF : 0x7FFFFFFF;
            tv.setTextColor(nTextColor);
            tv.setText(stringTitle.get(position));
            tv.setVisibility(View.VISIBLE);

            convertView.setId(position);

            return convertView;
        }
    };
}
