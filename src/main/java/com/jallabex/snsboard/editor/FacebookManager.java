package com.jallabex.snsboard.editor;

import android.content.Context;
import android.os.Handler;

import com.jallabex.snsboard.data.IDSelectData;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class FacebookManager
{
    // instance.
    private static FacebookManager mInstance = null;
    
    // members.
    private Context mContext = null;
    private boolean mbInited = false;
    private Handler mHandler = null;
    private boolean mbFacebookGetPostFailed = false;
    private ArrayList<JSONObject> marJSONObject = null;
    /**
     * Results of the latest lookup, created on the first lookup and null before it. Each lookup
     * clears it and adds at most one entry, so after a hit only index 0 exists.
     */
    public ArrayList<IDSelectData> marUserData = null;
    private String mFdIdKeyword = "";
    private int mnFbIdSearchType = 0;
    /**
     * Holds the same keyword as mFdIdKeyword, but only until the worker has built the URL from it.
     * mFdIdKeyword stays, to title the found entry.
     */
    private String mLastIdKeyword = null;
    /**
     * volatile so that the worker's reset to false is seen by the thread that calls
     * startGetFacebookUserList.
     */
    private volatile boolean mbLookUpIdThreadRunning = false;
    
    // message id.
    public static final int FBMN_GET_USER_LIST_FINISHED = 2001;
    public static final int FBMN_GET_LOCATION_LIST_FINISHED = 2002;
    
    // constractor.
    public FacebookManager()
    {
        // Ten null slots are added, so the list starts with size 10 rather than empty.
        marJSONObject = new ArrayList<JSONObject>();
        for(int i=0;i<10;i++)
            marJSONObject.add(null);
    }
    
    // get singleton.
    public static FacebookManager getInstance()
    {
        // Creates the shared instance lazily under the class lock, so two threads calling at once
        // get the same object.
        synchronized(FacebookManager.class)
        {
            if(mInstance == null)
                mInstance = new FacebookManager();
        }
        return mInstance;
    }
    
    // init.
    public void init(Context context,Handler handler)
    {
        // Calling init again replaces the context and handler, and later finished messages go to
        // the newest handler.
        mbInited = true;
        mContext = context;
        mHandler = handler;
    }
    
    // get init flag.
    public boolean isInited(){
        return mbInited;
    }
    
    // get failed flag.
    public boolean isFacebookGetPostFailed(){
        return mbFacebookGetPostFailed;
    }
    
    // get user name.
    public String getUserName(int index)
    {
        // Returns null for a lookup that never ran, an index outside 0..size-1, or a null slot.
        if(marUserData == null) return null;
        if(index < 0 || index >= marUserData.size()) return null;
        
        IDSelectData data = marUserData.get(index);
        if(data == null)
            return null;
        
        return data.item_title;
    }
    
    // get user id.
    public String getUserId(int index)
    {
        // Same null rules as getUserName; the id is the text cut from the downloaded page.
        if(marUserData == null) return null;
        if(index < 0 || index >= marUserData.size()) return null;
        
        IDSelectData data = marUserData.get(index);
        if(data == null)
            return null;
        
        return data.item_id;
    }
    
    /**
     * Reuses the result list when it exists, stores the keyword and type and starts the id lookup
     * of the keyword.
     */
    public void startGetFacebookUserList(String keyword,int type)
    {
        // A call made while a lookup is still running is dropped without notice, and no separate
        // finished message comes for it.
        if(mbLookUpIdThreadRunning)
            return;
        
        // Clearing before the worker starts means readers see an empty list until the new id, if
        // any, is added.
        if(marUserData != null)
            marUserData.clear();
        else
            marUserData = new ArrayList<IDSelectData>();
        
        mFdIdKeyword = keyword;
        mnFbIdSearchType = type;
        mLastIdKeyword = keyword;
        startLookUpIdThread();
    }
    
    private boolean startLookUpIdThread(){
        if(mbLookUpIdThreadRunning)
            return false;
        
        // Set before the thread starts and cleared only after onLookUpIdThread returns, which is
        // after the finished message has been posted.
        mbLookUpIdThreadRunning = true;
        Thread thread = new Thread(new Runnable(){
            public void run(){
                onLookUpIdThread();
                mbLookUpIdThreadRunning = false;
            }
        });
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        return true;
    }
    
    private void onLookUpIdThread(){
        StringBuilder builder = new StringBuilder();
        builder.append("https://www.");
        builder.append("facebook.com");
        builder.append("/");
        builder.append(mLastIdKeyword);
        
        // Nulled right after use, so the stored keyword is read once per lookup.
        mLastIdKeyword = null;
        // Blocks this worker thread for the whole download and is null on any URL or network
        // failure.
        String content = getPageSource(builder.toString());
        
        String result = null;
        if(!YouFrameUtils.isEmpty(content))
        {
            String temp = "content=\"fb://profile/";
            int startIndex = content.indexOf(temp);
            if(startIndex != -1)
            {
                startIndex += temp.length();
                int endIndex = content.indexOf("\"",startIndex);
                if(endIndex != -1)
                    result = content.substring(startIndex, endIndex);
            }
        }
        
        // found: the id, titled with the keyword.
        if(!YouFrameUtils.isEmpty(result)){
            IDSelectData data = new IDSelectData();
            data.item_id = result;
            data.item_title = mFdIdKeyword;
            marUserData.add(data);
        }
        // The finished message is posted whether or not an id was read, if init supplied a handler.
        if(mHandler != null){
            mHandler.sendEmptyMessage(FBMN_GET_USER_LIST_FINISHED);
        }
    }
    
    /**
     * Turns the string into a URL and returns the page text. It returns null when the string is
     * not a valid URL or the download fails.
     */
    public String getPageSource(String urlString)
    {
        URL url = null;
        String result = null;
        try{
            url = new URL(urlString);
        }catch(MalformedURLException e){
            DebugLog.elog("getPageSource() " + e.toString());
            return result;
        }
        
        result = __getPageSource(url);
        return result;
    }
    
    /**
     * Sends one GET with Cache-Control: no-cache and returns the body as a single string. Any URI,
     * protocol or I/O error is logged through DebugLog and gives null.
     */
    public String __getPageSource(URL url)
    {
        String cachePolicy = "Cache-Control";
        String cachePolicyNoCache = "no-cache";
        HttpGet get = null;
        
        // get request method check,
        try{
            get = new HttpGet(url.toURI());
        }catch(URISyntaxException e){
            DebugLog.elog("__getPageSource() " + e.toString());
            get = null;
        }
        if(get == null)
            return null;
        
        // send reauest.
        get.addHeader(cachePolicy, cachePolicyNoCache);
        // A new client is made for each call. Its connection manager is shut down on the execute
        // failure paths and after buffering.
        HttpClient client = new DefaultHttpClient();
        
        HttpResponse response = null;
        {
            try{
                response = client.execute(get);
            }catch(ClientProtocolException e){
                DebugLog.elog("__getPageSource() " + e.toString());
                response = null;
                client.getConnectionManager().shutdown();
                return null;
            }catch(IOException e){
                DebugLog.elog("__getPageSource() " + e.toString());
                response = null;
                client.getConnectionManager().shutdown();
                return null;
            }
        }
        if(response == null)
            return null;
        
        // make entity instance.
        HttpEntity httpEntity = response.getEntity();
        BufferedHttpEntity bufferedHttpEntity = null;
        {
            try{
                // BufferedHttpEntity copies the whole body into memory first, which is why the
                // connection can be shut down in the finally block before the content is read.
                bufferedHttpEntity = new BufferedHttpEntity(httpEntity);
            }catch(IOException e){
                DebugLog.elog("__getPageSource() " + e.toString());
                return null;
            }finally{
                client.getConnectionManager().shutdown();
            }
        }
        
        // read data.
        StringBuilder builder = new StringBuilder();
        {
            try{
                // readLine drops line terminators and the lines are appended with no separator, so
                // a two-line body a and b comes back as ab. Bytes are decoded with the platform
                // default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(bufferedHttpEntity.getContent()));
                String line = "";
                while((line = reader.readLine()) != null)
                    builder.append(line);
                reader.close();
            }catch(IOException e){
                DebugLog.elog("__getPageSource() " + e.toString());
                return null;
            }
        }
        
        // response result.
        return builder.toString();
    }
}
