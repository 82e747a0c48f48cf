/*
 * Holds one sheet row as public fields with no setters: an integer id, a content string, two
 * fixed-length string arrays (option and value) and a set of version, viewer, group and flag
 * fields. The constructor allocates both arrays with every slot null. The natural ordering lets
 * lists of rows be sorted by id and then by the first option slot.
 */
package com.jallabex.youframe.googlesheet;

/**
 * Sheet row model. Ordered by object_id, then by option[0] compared case-insensitively; a null
 * option[0] sorts before a non-null one, and two null option[0] values with the same id compare as equal.
 */
public class GoogleSheetListItem implements Comparable<GoogleSheetListItem>{

    /**
     * Video option slot indices; the text and image groups below also start at 0, so one slot
     * number means different things depending on which group the row belongs to. The highest index
     * in any group is 8, which stays below TOTAL_OPTION.
     */
    public static final int OPT_VID_CONN_PLAY = 0;
    public static final int OPT_VID_FIT_FILE = 1;
    public static final int OPT_VID_HDMI_IN = 2;
    public static final int OPT_VID_DISTRIBUTE = 3;
    public static final int OPT_VID_LIVE_STREAM = 4;
    public static final int OPT_VID_PLYA_ONCE = 5;
    public static final int OPT_VID_IMG_DURATION = 6;

    public static final int OPT_TXT_DP_ORDER = 0;
    public static final int OPT_TXT_DURATION = 1;
    public static final int OPT_TXT_SIZE = 2;
    public static final int OPT_TXT_ALIGN = 3;
    public static final int OPT_TXT_COLOR = 4;
    public static final int OPT_TXT_LANG_IDX = 5;

    public static final int OPT_IMG_DURATION     = 0;
    public static final int OPT_IMG_EFFECT       = 1;
    public static final int OPT_IMG_CAR_POSITION = 2;
    public static final int OPT_IMG_SEQUENCIAL   = 3;
    public static final int OPT_IMG_SP_EFFECT_TYPE = 4;
    public static final int OPT_IMG_OBJECT_RECT  = 5;
    public static final int OPT_IMG_LANG_IDX     = 6;
    public static final int OPT_IMG_AVAIL_START  = 7;
    public static final int OPT_IMG_AVAIL_END    = 8;

    /**
     * Lengths of option and value; an index of 20 or more would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int TOTAL_OPTION = 20;
    public static final int TOTAL_VALUE = 20;


    public int object_id;
    public String content;
    public String[] option;
    public String[] value;

    public String last_accident;
    public String schedule;
    public String gcm_command;
    public String volume;
    public String viewer_url;
    public String viewer_ver;
    public long   viewer_size;
    public String group_name;
    public String group_version;

    public String version;
    public String version_test;

    public int interval;
    public boolean auto_update; //auto update
    public boolean released;

    /**
     * Both arrays start full of nulls, so readers must null-check a slot before using it, as
     * compareTo does for option[0].
     */
    public GoogleSheetListItem() {
        option = new String[TOTAL_OPTION];
        value = new String[TOTAL_VALUE];
    }

    public int compareTo(GoogleSheetListItem obj) {

        if(object_id > obj.object_id)
            return 1;
        else if(object_id < obj.object_id)
            return -1;
        else {
            // compareToIgnoreCase is computed up to twice here; when it is 0 neither branch
            // returns and control falls to the final return 0, so "Abc" and "abc" with the same id
            // are equal.
            if( option[0] != null && obj.option[0] != null ) {
                if( option[0].compareToIgnoreCase(obj.option[0]) > 0 ) return 1;
                else if( option[0].compareToIgnoreCase(obj.option[0]) < 0 ) return -1;
            } else if( option[0] != null ) return 1;
            else if( obj.option[0] != null ) return -1;
            else return 0;
        }
        return 0;
    }
}
