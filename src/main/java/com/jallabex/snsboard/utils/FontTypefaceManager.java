/*
 * Hands out Typeface objects for font paths, either on the file system or in the app's assets,
 * through one shared instance. Both loaders reduce the path to a name and check a list of loaded
 * typefaces for it. If none is found, they create the typeface. Null or empty input, or an
 * exception while loading, gives Typeface.SANS_SERIF instead. Only typefaces loaded from files are
 * added to the list, and clearTypeface empties it so that later calls load again.
 */
package com.jallabex.snsboard.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;

public class FontTypefaceManager {

    /**
     * Created lazily by getInstance and then kept in this static field.
     */
    static private FontTypefaceManager mInstance = null;
    /**
     * Searched by name in insertion order, so two paths that reduce to the same name share the
     * first entry stored.
     */
    private ArrayList<FontTypefaceItem> fontTypefaceItems = null;

    private FontTypefaceManager(){
        fontTypefaceItems = new ArrayList<>();
    }

    /**
     * static method for getting instance
     **/
    static public FontTypefaceManager getInstance(){
        // The first call creates the instance and every later call returns that same one.
        if(mInstance == null){
            mInstance = new FontTypefaceManager();
        }
        return mInstance;
    }

    /**
     * get custom Fonts
     **/
    public Typeface getCustomTypeface(String file_name){
        if(file_name == null) return Typeface.SANS_SERIF;
        if(file_name.length() == 0) return Typeface.SANS_SERIF;
        // The cache key is what getFilenameFromPath returns for the path, not the full path, and a
        // null or empty result also falls back to SANS_SERIF.
        String font_name = YouFrameUtils.getFilenameFromPath(file_name);
        if(font_name == null) return Typeface.SANS_SERIF;
        if(font_name.length() == 0) return Typeface.SANS_SERIF;

        Typeface typeface = getLoadedTypeface(font_name, false);
        if(typeface != null) return typeface;
        try{
            // createFromFile takes the full path. The entry is added only after it succeeds, so a
            // failed load is tried again on the next call.
            typeface = Typeface.createFromFile(file_name);
            if(fontTypefaceItems != null){
                fontTypefaceItems.add(new FontTypefaceItem(font_name, typeface));
            }
        }catch(Exception e){
            DebugLog.ilog("getCustomTypeface() "+e.toString()+" "+file_name);
            // The fallback is returned but not cached.
            typeface = Typeface.SANS_SERIF;
        }
        return typeface;
    }

    /**
     * get custom Fonts asset folder
     **/
    public Typeface getCustomAssetTypeface(Context context, String file_name){
        if(file_name == null) return Typeface.SANS_SERIF;
        if(file_name.length() == 0) return Typeface.SANS_SERIF;
        String font_name = YouFrameUtils.getFilenameFromPath(file_name);
        if(font_name == null) return Typeface.SANS_SERIF;
        if(font_name.length() == 0) return Typeface.SANS_SERIF;

        // Uses the same name list as file loads, so a file font already loaded under this name is
        // returned here.
        Typeface typeface = getLoadedTypeface(font_name, true);
        if(typeface != null) return typeface;
        try{
            // The result is returned without being added to the list.
            typeface = Typeface.createFromAsset(context.getAssets(), file_name);
        }catch(Exception e){
            DebugLog.ilog("getCustomAssetTypeface() "+e.toString()+" "+file_name);
            typeface = Typeface.SANS_SERIF;
        }
        return typeface;
    }

    /**
     * clear custom Fonts
     **/
    public void clearTypeface(){
        if(fontTypefaceItems != null){
            fontTypefaceItems.clear();
        }
    }

    /**
     * Linear scan that returns the first entry whose name equals font_name, and is_asset plays no
     * part in the match. It returns null when nothing matches, which callers take as the cue to
     * load.
     */
    private Typeface getLoadedTypeface(String font_name, boolean is_asset){
        if(fontTypefaceItems == null) return null;
        for(int i = 0; i < fontTypefaceItems.size(); i++){
            FontTypefaceItem item = fontTypefaceItems.get(i);
            if(item != null && item.font_name.equals(font_name)){
                return item.font_typeface;
            }
        }
        return null;
    }

    /**
     * Pairs a name with its loaded typeface. As a non-static inner class, each item also holds a
     * reference to the manager.
     */
    class FontTypefaceItem {
        public String font_name = "";
        public Typeface font_typeface = null;

        public FontTypefaceItem(){}

        public FontTypefaceItem(String font_name, Typeface font_typeface){
            this.font_name = font_name;
            this.font_typeface = font_typeface;
        }
    }
}
