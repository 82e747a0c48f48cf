/*
 * Reads and writes a device settings XML document built around a device_item element, and keeps
 * each setting in a public field of the parser object. The two public parse entry points feed a
 * stream into a private pull-parser loop. That loop tracks the current element in mnTagState and
 * copies the text that follows it into the matching field, or into an SFCardItemData created when
 * device_item starts. Both entry points then turn "null" text into empty strings and fill customer
 * defaults. getDevSettingsInfoXml builds the document back from the same fields, and
 * saveDevSettingsFile writes it through a temporary file. Saving needs mData, so it only succeeds
 * after a parse that reached device_item or after a caller sets mData.
 */
package com.jallabex.snsboard.parser;

import com.jallabex.snsboard.data.SFCardItemData;
import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fields are not reset between calls. A second parse on the same instance keeps values the new
 * input lacks and appends to both cloud lists, so use a fresh instance for each document unless
 * merging is wanted.
 */
public class YFDevSettingsFileParser {
    /**
     * Card data for the device_item element. A new SFCardItemData replaces it at each device_item
     * start tag, and it is null until then. While it is null the parser ignores all text and
     * saving returns false.
     */
    public SFCardItemData 		mData = null;
    /**
     * parse never assigns this flag; when it is true, the serializer adds a device_net_only
     * element with the value 1.
     */
    public boolean mbApplyNetOnlyMode = false;
    /**
     * Set from device_empty_info, and true only when that element's text is exactly "1".
     */
    public boolean mbEmptyDeviceInfo = false;

    /**
     * The values below stay in place when a document has no element for a setting or the element
     * is empty, because an empty element produces no text event to overwrite them.
     */
    public int mnHwType = 6;
    public int mnOrientation = 0;
    public int mnNetType = 1;
    public int mnNetIpType = 0;
    public String mNetSsid = "";
    public String mNetPass = "";
    public String mNetStaticIp = "";
    public String mNetGateway = "";
    public String mNetSubnetMask = "";
    public String mNetPrefixLen = "";
    public String mNetDns1 = "";
    public String mNetDns2 = "";
    public int mnLangIdx = 0;
    public int mnTimezoneIdx = 69;
    public int mnViewerType = 0;

    public String mDeviceName = "YouFrame Player";
    public String mDevicePass = "";
    /**
     * Stored and written back as a plain decimal integer; this class does not interpret its value.
     */
    public int mnSchedReboot = 1000400;
    public int mnStorageOpt  = 0;
    public int mnMvType = 0;
    public String mMvName = "MultiVision";
    /**
     * These three start as Java null rather than an empty string, so an absent or empty insta
     * element leaves them null after parsing.
     */
    public String mInstaToken = null;
    public String mInstaUserId = null;
    public String mInstaUserName = null;
    public int mnTransEffect = 6;
    public boolean mbUsePhotoFrame = false;
    public int mnPfImgRatio = 0;
    public int mnPfDpTime = 10000;
    public int mnYtQuality = 1;

    public String mShopTel = "";
    public String mShopPostal = "";
    public String mShopAddress = "";
    public String mShopRegion = "";

    public int mnCloudService = 1;
    public String mCustomerCode = "";
    public String mCustomerName = "";
    public String mCustomerAccount = "";
    /**
     * One entry per cloud_group element, in document order; duplicates are kept.
     */
    public ArrayList<String> marCloudGroup = new ArrayList<String>();
    /**
     * One entry per cloud_gp_base element. If a document has groups but none of these, parse fills
     * four default entries for the three customer codes it checks.
     */
    public ArrayList<String> marCloudGpBase = new ArrayList<String>();

    public String mRcid = "";

    /**
     * Values for mnTagState. Only their being distinct matters to the parser; none of them is
     * written into the XML.
     */
    public static final int XMLTAG_NONE 			= 0;
    public static final int XMLTAG_DEVSETTINGS_ITEM		= 0x1000;
    public static final int XMLTAG_DEVSETTINGS_STARRED		= 0x1001;
    public static final int XMLTAG_DEVSETTINGS_VERSION		= 0x1002;
    public static final int XMLTAG_DEVSETTINGS_TITLE		= 0x1003;
    public static final int XMLTAG_DEVSETTINGS_MEMO		= 0x1004;
    public static final int XMLTAG_DEVSETTINGS_SCR_RATIO	= 0x1005;
    public static final int XMLTAG_DEVSETTINGS_NET_ONLY	= 0x1006;
    public static final int XMLTAG_DEVSETTINGS_EMPTY_INFO	= 0x1007;
    public static final int XMLTAG_DEVICE_HW_TYPE		    = 0x1011;
    public static final int XMLTAG_DEVICE_ORIENTATION		= 0x1012;
    public static final int XMLTAG_DEVICE_NET_TYPE 		= 0x1013;
    public static final int XMLTAG_DEVICE_NET_IPTYPE		= 0x1014;
    public static final int XMLTAG_DEVICE_NET_SSID 		= 0x1015;
    public static final int XMLTAG_DEVICE_NET_PASS 		= 0x1016;
    public static final int XMLTAG_DEVICE_NET_STATIC_IP	= 0x1017;
    public static final int XMLTAG_DEVICE_NET_GATEWAY 		= 0x1018;
    public static final int XMLTAG_DEVICE_NET_SUBNET		= 0x1019;
    public static final int XMLTAG_DEVICE_NET_DNS1 		= 0x101a;
    public static final int XMLTAG_DEVICE_NET_DNS2 		= 0x101b;
    public static final int XMLTAG_DEVICE_LANG 			= 0x101C;
    public static final int XMLTAG_DEVICE_TIMEZONE 		= 0x101D;
    public static final int XMLTAG_DEVICE_VIEWER_TYPE 		= 0x101E;

    public static final int XMLTAG_SHOP_TEL    			= 0x101F;
    public static final int XMLTAG_SHOP_POSTAL  			= 0x1020;
    public static final int XMLTAG_SHOP_ADDRESS  			= 0x1021;
    public static final int XMLTAG_SHOP_REGION  			= 0x1022;

    public static final int XMLTAG_DEVICE_TIMESTAMP 		= 0x1023;
    public static final int XMLTAG_DEVICE_NET_PREFIX_LEN 	= 0x1024;

    public static final int XMLTAG_DEVICE_NAME 			= 0x1031;
    public static final int XMLTAG_DEVICE_PASS 			= 0x1032;
    public static final int XMLTAG_SCHED_REBOOT 			= 0x1033;
    public static final int XMLTAG_MV_TYPE 				= 0x1034;
    public static final int XMLTAG_MV_NAME 				= 0x1035;
    public static final int XMLTAG_TRNAS_EFFECT 			= 0x1036;
    public static final int XMLTAG_USE_PF 					= 0x1037;
    public static final int XMLTAG_PF_IMG_RATIO 			= 0x1038;
    public static final int XMLTAG_PF_DP_TIME 				= 0x1039;
    public static final int XMLTAG_YT_QUALITY 				= 0x103A;
    public static final int XMLTAG_CLOUD_SERVICE 			= 0x103B;
    public static final int XMLTAG_CLOUD_CODE				= 0x103C;
    public static final int XMLTAG_CLOUD_GROUP				= 0x103D;
    public static final int XMLTAG_CLOUD_NAME				= 0x103E;
    public static final int XMLTAG_CLOUD_ACCOUNT			= 0x103F;
    public static final int XMLTAG_CLOUD_GP_BASE			= 0x1040;
    public static final int XMLTAG_STORAGE_OPT 			= 0x1041;

    public static final int XMLTAG_RCID 					= 0x1101;
    public static final int XMLTAG_INSTA_TOKEN 			= 0x1102;
    public static final int XMLTAG_INSTA_USERID 			= 0x1103;
    public static final int XMLTAG_INSTA_USERNAME 			= 0x1104;

    /**
     * Names the element that the next TEXT event belongs to. It is set at each start tag and
     * cleared to XMLTAG_NONE at each end tag and after each text event. This way, whitespace
     * between elements is not stored under the element before it.
     */
    private int mnTagState = XMLTAG_NONE;

    /**
     * Parses the settings file at strFilePath into this object's fields and returns true on
     * success. A file that cannot be opened throws from FileInputStream, and the catch below turns
     * that into false. XML errors are caught inside the private parse, which also reports false.
     * The "null" clean-up runs either way, but customer defaults are applied only after a
     * successful parse.
     */
    public boolean parse(String strFilePath){
        boolean bRet = false;
        InputStream inputStream = null;
        try{
            // The stream is held in inputStream so that the finally block can close it once
            // parsing ends, whatever the outcome.
            inputStream = new BufferedInputStream(new FileInputStream(strFilePath));
            bRet = parse(inputStream);
            // A file may hold the text "null" for a field that was null when it was written, for
            // example <insta_token>null</insta_token>. This maps that text back to an empty string.
            // It runs even when parsing failed.
            if( "null".equals(mInstaToken) )
                mInstaToken = "";
            if( "null".equals(mInstaUserId) )
                mInstaUserId = "";
            if( "null".equals(mInstaUserName) )
                mInstaUserName = "";

            // Customer defaults for three cloud codes. Only values that YouFrameUtils.isEmpty
            // reports as empty are filled, so a name or account from the file wins. The code match
            // is exact and case-sensitive, so "STBS" gets no defaults.
            if( bRet ){
                if( "stbs".equals(mCustomerCode) ){
                    if( YouFrameUtils.isEmpty(mCustomerName) )
                        mCustomerName = "Customer A";
                    if( YouFrameUtils.isEmpty(mCustomerAccount) )
                        mCustomerAccount = "account-1@tenant-a.example";
                    // Example: cloud_code stbs with two cloud_group elements and no cloud_gp_base
                    // ends with marCloudGpBase holding Brand, Region, Type and Display in that
                    // order. With no groups, or with any cloud_gp_base already parsed, the list is
                    // left as it is.
                    if( marCloudGroup.size() > 0 && marCloudGpBase.size() == 0 ){
                        marCloudGpBase.add("Brand");
                        marCloudGpBase.add("Region");
                        marCloudGpBase.add("Type");
                        marCloudGpBase.add("Display");
                    }
                }

                // Same rules as the block above, with this code's own default name and account.
                if( "bkkr".equals(mCustomerCode) ){
                    if( YouFrameUtils.isEmpty(mCustomerName) )
                        mCustomerName = "Customer B";
                    if( YouFrameUtils.isEmpty(mCustomerAccount) )
                        mCustomerAccount = "account-1@tenant-b.example";
                    if( marCloudGroup.size() > 0 && marCloudGpBase.size() == 0 ){
                        marCloudGpBase.add("Brand");
                        marCloudGpBase.add("Region");
                        marCloudGpBase.add("Type");
                        marCloudGpBase.add("Display");
                    }
                }

                // Third code handled the same way; any other cloud_code gets no defaults at all.
                if( "solm".equals(mCustomerCode) ){
                    if( YouFrameUtils.isEmpty(mCustomerName) )
                        mCustomerName = "Customer C";
                    if( YouFrameUtils.isEmpty(mCustomerAccount) )
                        mCustomerAccount = "account-1@tenant-c.example";
                    if( marCloudGroup.size() > 0 && marCloudGpBase.size() == 0 ){
                        marCloudGpBase.add("Brand");
                        marCloudGpBase.add("Region");
                        marCloudGpBase.add("Type");
                        marCloudGpBase.add("Display");
                    }
                }
            }
        }catch(Exception e){
            // Reached mainly when the file cannot be opened. The result is false, and fields keep
            // whatever they held before.
            DebugLog.elog("parse()" + e.toString());
            bRet = false;
        }finally{
            // The stream is closed here whether or not parsing succeeded. A close error is only
            // logged and does not change the returned result.
            if( inputStream != null ){
                try{
                    inputStream.close();
                }catch(Exception ex){
                    DebugLog.elog("parse()" + ex.toString());
                }
            }
        }
        return bRet;
    }

    /**
     * Parses settings held in a string instead of a file, with the same post-processing as
     * parse(String) and no stream to close. A null strItem throws on getBytes; the catch below
     * handles it and the method returns false.
     */
    public boolean parseString(String strItem){
        boolean bRet = false;

        try{
            ByteArrayInputStream cInputStream = new ByteArrayInputStream(strItem.getBytes());
            bRet = parse(cInputStream);

            if( "null".equals(mInstaToken) )
                mInstaToken = "";
            if( "null".equals(mInstaUserId) )
                mInstaUserId = "";
            if( "null".equals(mInstaUserName) )
                mInstaUserName = "";

            // The customer default blocks below repeat the ones in parse(String), so a change to
            // one copy must be made to the other to keep file and string input consistent.
            if( bRet ){
                if( "stbs".equals(mCustomerCode) ){
                    if( YouFrameUtils.isEmpty(mCustomerName) )
                        mCustomerName = "Customer A";
                    if( YouFrameUtils.isEmpty(mCustomerAccount) )
                        mCustomerAccount = "account-1@tenant-a.example";
                    if( marCloudGroup.size() > 0 && marCloudGpBase.size() == 0 ){
                        marCloudGpBase.add("Brand");
                        marCloudGpBase.add("Region");
                        marCloudGpBase.add("Type");
                        marCloudGpBase.add("Display");
                    }
                }

                if( "bkkr".equals(mCustomerCode) ){
                    if( YouFrameUtils.isEmpty(mCustomerName) )
                        mCustomerName = "Customer B";
                    if( YouFrameUtils.isEmpty(mCustomerAccount) )
                        mCustomerAccount = "account-1@tenant-b.example";
                    if( marCloudGroup.size() > 0 && marCloudGpBase.size() == 0 ){
                        marCloudGpBase.add("Brand");
                        marCloudGpBase.add("Region");
                        marCloudGpBase.add("Type");
                        marCloudGpBase.add("Display");
                    }
                }

                if( "solm".equals(mCustomerCode) ){
                    if( YouFrameUtils.isEmpty(mCustomerName) )
                        mCustomerName = "Customer C";
                    if( YouFrameUtils.isEmpty(mCustomerAccount) )
                        mCustomerAccount = "account-1@tenant-c.example";
                    if( marCloudGroup.size() > 0 && marCloudGpBase.size() == 0 ){
                        marCloudGpBase.add("Brand");
                        marCloudGpBase.add("Region");
                        marCloudGpBase.add("Type");
                        marCloudGpBase.add("Display");
                    }
                }
            }

        }catch(Exception e){
            // Only exceptions thrown outside the private parse land here, since that method
            // catches its own and returns false instead.
            DebugLog.elog("parse() " + e.toString());
            bRet = false;
        }

        return bRet;
    }

    /**
     * Pull-parser loop shared by both public entry points. It returns true unless an exception is
     * thrown. A well-formed document with no device_item therefore returns true while leaving
     * mData null and all fields at their prior values. Fields assigned before a failure keep their
     * new values even when false is returned.
     */
    private boolean parse(InputStream pInputStream){
        boolean bRet = true;

        try{
            // Namespace awareness makes getName return the local name, so a prefixed element such
            // as x:device_name would match device_name below.
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(pInputStream, "utf-8");

            int eventType = parser.getEventType();
            // The loop ends at END_DOCUMENT. A malformed document instead makes next() throw,
            // which ends the loop in the catch block with false.
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // Names are matched exactly and case-sensitively. A known name only sets
                        // mnTagState; the value itself comes from the TEXT event that follows.
                        if (name.equals("device_item")) {
                            // A second device_item in one document replaces the card built by the
                            // first, while the plain fields simply hold whichever value came last.
                            mData = new SFCardItemData();
                            // Every card made here gets this same fixed item_type, whatever the
                            // document contains.
                            mData.item_type = 4864;
                            mnTagState = XMLTAG_DEVSETTINGS_ITEM;

                        } else if (name.equals("device_starred")) {
                            mnTagState = XMLTAG_DEVSETTINGS_STARRED;

                        } else if (name.equals("device_version")) {
                            mnTagState = XMLTAG_DEVSETTINGS_VERSION;

                        } else if (name.equals("device_title")) {
                            mnTagState = XMLTAG_DEVSETTINGS_TITLE;

                        } else if (name.equals("device_memo")) {
                            mnTagState = XMLTAG_DEVSETTINGS_MEMO;

                        } else if (name.equals("device_scr_ratio")) {
                            mnTagState = XMLTAG_DEVSETTINGS_SCR_RATIO;

                        } else if (name.equals("device_empty_info")) {
                            mnTagState = XMLTAG_DEVSETTINGS_EMPTY_INFO;

                        } else if (name.equals("device_hw_type")) {
                            mnTagState = XMLTAG_DEVICE_HW_TYPE;

                        } else if (name.equals("device_orient")) {
                            mnTagState = XMLTAG_DEVICE_ORIENTATION;

                        } else if (name.equals("device_net_type")) {
                            mnTagState = XMLTAG_DEVICE_NET_TYPE;

                        } else if (name.equals("device_net_iptype")) {
                            mnTagState = XMLTAG_DEVICE_NET_IPTYPE;

                        } else if (name.equals("device_net_ssid")) {
                            mnTagState = XMLTAG_DEVICE_NET_SSID;

                        } else if (name.equals("device_net_pass")) {
                            mnTagState = XMLTAG_DEVICE_NET_PASS;

                        } else if (name.equals("device_net_staticip")) {
                            mnTagState = XMLTAG_DEVICE_NET_STATIC_IP;

                        } else if (name.equals("device_net_gateway")) {
                            mnTagState = XMLTAG_DEVICE_NET_GATEWAY;

                        } else if (name.equals("device_net_subnet")) {
                            mnTagState = XMLTAG_DEVICE_NET_SUBNET;

                        } else if (name.equals("device_net_prefixlen")) {
                            mnTagState = XMLTAG_DEVICE_NET_PREFIX_LEN;

                        } else if (name.equals("device_net_dns1")) {
                            mnTagState = XMLTAG_DEVICE_NET_DNS1;

                        } else if (name.equals("device_net_dns2")) {
                            mnTagState = XMLTAG_DEVICE_NET_DNS2;

                        } else if (name.equals("device_lang")) {
                            mnTagState = XMLTAG_DEVICE_LANG;

                        } else if (name.equals("device_timestamp")) {
                            mnTagState = XMLTAG_DEVICE_TIMESTAMP;

                        } else if (name.equals("device_timezone")) {
                            mnTagState = XMLTAG_DEVICE_TIMEZONE;

                        } else if (name.equals("device_viewer_type")) {
                            mnTagState = XMLTAG_DEVICE_VIEWER_TYPE;

                        } else if (name.equals("shop_tel")) {
                            mnTagState = XMLTAG_SHOP_TEL;

                        } else if (name.equals("shop_postal")) {
                            mnTagState = XMLTAG_SHOP_POSTAL;

                        } else if (name.equals("shop_address")) {
                            mnTagState = XMLTAG_SHOP_ADDRESS;

                        } else if (name.equals("shop_region")) {
                            mnTagState = XMLTAG_SHOP_REGION;

                        } else if (name.equals("device_name")) {
                            mnTagState = XMLTAG_DEVICE_NAME;

                        } else if (name.equals("device_pass")) {
                            mnTagState = XMLTAG_DEVICE_PASS;

                        } else if (name.equals("sched_reboot")) {
                            mnTagState = XMLTAG_SCHED_REBOOT;

                        } else if (name.equals("storage_opt")) {
                            mnTagState = XMLTAG_STORAGE_OPT;

                        } else if (name.equals("mv_type")) {
                            mnTagState = XMLTAG_MV_TYPE;

                        } else if (name.equals("mv_name")) {
                            mnTagState = XMLTAG_MV_NAME;

                        } else if (name.equals("trans_effect")) {
                            mnTagState = XMLTAG_TRNAS_EFFECT;

                        } else if (name.equals("use_pf")) {
                            mnTagState = XMLTAG_USE_PF;

                        } else if (name.equals("pf_img_ratio")) {
                            mnTagState = XMLTAG_PF_IMG_RATIO;

                        } else if (name.equals("pf_dp_time")) {
                            mnTagState = XMLTAG_PF_DP_TIME;

                        } else if (name.equals("yt_quality")) {
                            mnTagState = XMLTAG_YT_QUALITY;

                        } else if (name.equals("cloud_service")) {
                            mnTagState = XMLTAG_CLOUD_SERVICE;

                        } else if (name.equals("cloud_code")) {
                            mnTagState = XMLTAG_CLOUD_CODE;

                        } else if (name.equals("cloud_name")) {
                            mnTagState = XMLTAG_CLOUD_NAME;

                        } else if (name.equals("cloud_account")) {
                            mnTagState = XMLTAG_CLOUD_ACCOUNT;

                        } else if (name.equals("cloud_group")) {
                            mnTagState = XMLTAG_CLOUD_GROUP;

                        } else if (name.equals("cloud_gp_base")) {
                            mnTagState = XMLTAG_CLOUD_GP_BASE;

                        } else if (name.equals("rcid")) {
                            mnTagState = XMLTAG_RCID;

                        }else if (name.equals("insta_token")) {
                            mnTagState = XMLTAG_INSTA_TOKEN;

                        }else if (name.equals("insta_userid")) {
                            mnTagState = XMLTAG_INSTA_USERID;

                        }else if (name.equals("insta_username")) {
                            mnTagState = XMLTAG_INSTA_USERNAME;

                        } else {
                            mnTagState = XMLTAG_NONE;
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Without this reset, <insta_token></insta_token> followed by a newline
                        // and indent would store that whitespace as the token, because the empty
                        // element gives no text event of its own.
                        mnTagState = XMLTAG_NONE;
                        break;

                    case XmlPullParser.TEXT:
                        // Every field, numeric ones included, receives the text only after it has
                        // passed through YouFrameUtils.convertXmlString.
                        String strText = parser.getText();
                        strText = YouFrameUtils.convertXmlString(strText);

                        // Text is ignored until a device_item start tag has created mData, so
                        // settings that appear before the item are not read.
                        if( mData != null ){
                            switch(mnTagState){
                                case XMLTAG_DEVSETTINGS_STARRED:
                                    // Flags use "1" for true; "0", "true", " 1" or any other text
                                    // gives false.
                                    mData.starred = "1".equals(strText);
                                    break;

                                case XMLTAG_DEVSETTINGS_VERSION:
                                    mData.contents_version = strText;
                                    break;

                                case XMLTAG_DEVSETTINGS_TITLE:
                                    mData.title = strText;
                                    break;

                                case XMLTAG_DEVSETTINGS_MEMO:
                                    mData.memo = strText;
                                    break;

                                case XMLTAG_DEVSETTINGS_SCR_RATIO:
                                    // Numeric settings are converted with
                                    // YouFrameUtils.getSafeInteger, so what it returns for
                                    // non-numeric text decides the stored value.
                                    mData.screen_ratio = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_DEVSETTINGS_EMPTY_INFO:
                                    mbEmptyDeviceInfo = "1".equals(strText);
                                    break;

                                case XMLTAG_DEVICE_HW_TYPE:
                                    mnHwType = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_DEVICE_ORIENTATION:
                                    mnOrientation = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_DEVICE_NET_TYPE:
                                    mnNetType = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_DEVICE_NET_IPTYPE:
                                    mnNetIpType = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_DEVICE_NET_SSID:
                                    // Network strings are stored exactly as converted, with no
                                    // check on the format of addresses, masks or prefix length.
                                    mNetSsid = strText;
                                    break;

                                case XMLTAG_DEVICE_NET_PASS:
                                    mNetPass = strText;
                                    break;

                                case XMLTAG_DEVICE_NET_STATIC_IP:
                                    mNetStaticIp = strText;
                                    break;

                                case XMLTAG_DEVICE_NET_GATEWAY:
                                    mNetGateway = strText;
                                    break;

                                case XMLTAG_DEVICE_NET_SUBNET:
                                    mNetSubnetMask = strText;
                                    break;

                                case XMLTAG_DEVICE_NET_PREFIX_LEN:
                                    mNetPrefixLen = strText;
                                    break;

                                case XMLTAG_DEVICE_NET_DNS1:
                                    mNetDns1 = strText;
                                    break;

                                case XMLTAG_DEVICE_NET_DNS2:
                                    mNetDns2 = strText;
                                    break;

                                case XMLTAG_DEVICE_LANG:
                                    mnLangIdx = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_DEVICE_TIMEZONE:
                                    mnTimezoneIdx = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_DEVICE_VIEWER_TYPE:
                                    mnViewerType = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_SHOP_TEL:
                                    mShopTel = strText;
                                    break;

                                case XMLTAG_SHOP_POSTAL:
                                    mShopPostal = strText;
                                    break;

                                case XMLTAG_SHOP_ADDRESS:
                                    mShopAddress = strText;
                                    break;

                                case XMLTAG_SHOP_REGION:
                                    mShopRegion = strText;
                                    break;

                                case XMLTAG_DEVICE_NAME:
                                    mDeviceName = strText;
                                    break;

                                case XMLTAG_DEVICE_PASS:
                                    mDevicePass = strText;
                                    break;

                                case XMLTAG_SCHED_REBOOT:
                                    mnSchedReboot = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_STORAGE_OPT:
                                    mnStorageOpt = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_MV_TYPE:
                                    mnMvType = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_MV_NAME:
                                    mMvName = strText;
                                    break;

                                case XMLTAG_TRNAS_EFFECT:
                                    mnTransEffect = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_USE_PF:
                                    mbUsePhotoFrame = "1".equals(strText);
                                    break;

                                case XMLTAG_PF_IMG_RATIO:
                                    mnPfImgRatio = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_PF_DP_TIME:
                                    mnPfDpTime = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_YT_QUALITY:
                                    mnYtQuality = YouFrameUtils.getSafeInteger(strText);
                                    break;


                                case XMLTAG_CLOUD_SERVICE:
                                    mnCloudService = YouFrameUtils.getSafeInteger(strText);
                                    break;

                                case XMLTAG_CLOUD_CODE:
                                    mCustomerCode = strText;
                                    break;

                                case XMLTAG_CLOUD_NAME:
                                    mCustomerName = strText;
                                    break;

                                case XMLTAG_CLOUD_ACCOUNT:
                                    mCustomerAccount = strText;
                                    break;

                                // Group text is appended rather than assigned, so repeated
                                // elements build a list and nothing clears it beforehand.
                                case XMLTAG_CLOUD_GROUP:
                                    marCloudGroup.add(strText);
                                    break;

                                case XMLTAG_CLOUD_GP_BASE:
                                    marCloudGpBase.add(strText);
                                    break;

                                case XMLTAG_RCID:
                                    mRcid = strText;
                                    break;

                                // Text of "null" stored here is turned into an empty string by the
                                // public parse methods after this loop returns.
                                case XMLTAG_INSTA_TOKEN:
                                    mInstaToken = strText;
                                    break;

                                case XMLTAG_INSTA_USERID:
                                    mInstaUserId = strText;
                                    break;

                                case XMLTAG_INSTA_USERNAME:
                                    mInstaUserName = strText;
                                    break;
                            }
                        }

                        // Together with the END_TAG reset, this lets a state apply to one text
                        // event at most.
                        mnTagState = XMLTAG_NONE;
                        break;
                }

                // next() merges entity references into text and skips comments and processing
                // instructions, so only the event types handled above reach the switch.
                eventType = parser.next();
            }

        } catch(Exception e) {
            // An error ends the loop early; values assigned before it stay in place.
            DebugLog.elog("parse() " + e.toString());
            bRet = false;
        }

        return bRet;
    }

    /**
     * Returns the card built from the last device_item, or null when none has been parsed. Both
     * branches return the value mData holds.
     */
    public SFCardItemData getSFCardItemData(){
        if( mData == null )
            return null;

        return mData;
    }

    /**
     * Writes the current fields to fileName as XML and returns true only when the final rename
     * succeeds. Exceptions during the write are logged and reported as false.
     */
    public boolean saveDevSettingsFile(String fileName){
        boolean bRet = false;

        try{
            bRet = __saveDevSettingsFile(fileName);
        }catch(Exception ex){
            DebugLog.elog(ex.toString());
            bRet = false;
        }

        return bRet;
    }

    private boolean __saveDevSettingsFile(String fileName) throws Exception{
        String strXml;
        byte[] aBuffer;

        // Without card data the item elements cannot be built, so nothing is written and the
        // target file is left untouched.
        if( mData == null )
            return false;

        // The builder returns null on any exception, and that also stops the save before any file
        // is created.
        strXml = getDevSettingsInfoXml();
        if( strXml == null )
            return false;

        // The new content goes to a temporary file that replaces the existing file only after
        // the write succeeds, so a failed write leaves the existing file as it was.
        // Bytes are encoded as UTF-8 to match the encoding declared in the XML header.
        aBuffer = strXml.getBytes("utf-8");
        // Example: saving to settings.xml first writes settings.xml.tmp beside it.
        FileOutputStream cOutputStream = new FileOutputStream(new File(fileName + ".tmp"));
        BufferedOutputStream cOutputBufferedStream = new BufferedOutputStream(cOutputStream);

        try{
            cOutputBufferedStream.write(aBuffer);
            cOutputBufferedStream.flush();
        }finally{
            // close runs even when write or flush throws. That exception then reaches
            // saveDevSettingsFile, leaving the target file unchanged and the .tmp file in place.
            cOutputBufferedStream.close();
        }

        // From the delete until the rename, only the .tmp copy holds the settings. The method's
        // result is File.renameTo's boolean.
        if( YouFrameUtils.FileExists(fileName) )
            YouFrameUtils.removeFile(fileName);
        return new File(fileName + ".tmp").renameTo(new File(fileName));
    }

    /**
     * Builds the full settings document as a string, or returns null if building throws, for
     * example when mData is null.
     */
    public String getDevSettingsInfoXml(){
        String strRet = null;

        try{
            strRet = __getDevSettingsInfoXml();
        }catch(Exception ex){
            DebugLog.elog(ex.toString());
            strRet = null;
        }
        return strRet;
    }

    /**
     * Writes the settings in a fixed order inside one device_item element. String fields go
     * through YouFrameUtils.makeXmlString, while ints are written directly and flags as 1 or 0 to
     * match the "1" test used when parsing. The element names are the ones parse matches, so its
     * fields read back from them.
     */
    private String __getDevSettingsInfoXml() throws Exception {
        StringBuffer strOut = new StringBuffer();

        strOut.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        // The root declares a namespace, but no element below uses its prefix.
        strOut.append("<YouFrame version=\"0.1\" xmlns:jallabex=\"http://ns.example/\">\n\n");
        strOut.append("<device_item>\n");
        strOut.append("    <device_starred>" + (mData.starred ? "1" : "0") + "</device_starred>\n");
        strOut.append("    <device_version>"+YouFrameUtils.makeXmlString(mData.contents_version)+"</device_version>\n");
        strOut.append("    <device_title>"+YouFrameUtils.makeXmlString(mData.title)+"</device_title>\n");
        strOut.append("    <device_memo>"+YouFrameUtils.makeXmlString(mData.memo)+"</device_memo>\n");
        // screen_ratio is written as a decimal int and read back through getSafeInteger.
        strOut.append("    <device_scr_ratio>"+mData.screen_ratio+"</device_scr_ratio>\n");

        // Written only when the flag is set, so other documents have no device_net_only element at
        // all.
        if( mbApplyNetOnlyMode )
            strOut.append("    <device_net_only>1</device_net_only>\n");

        strOut.append("    <device_hw_type>"+mnHwType+"</device_hw_type>\n");
        strOut.append("    <device_orient>"+mnOrientation+"</device_orient>\n");
        strOut.append("    <device_net_type>"+mnNetType+"</device_net_type>\n");
        strOut.append("    <device_net_iptype>"+mnNetIpType+"</device_net_iptype>\n");
        strOut.append("    <device_net_ssid>"+YouFrameUtils.makeXmlString(mNetSsid)+"</device_net_ssid>\n");
        strOut.append("    <device_net_pass>"+YouFrameUtils.makeXmlString(mNetPass)+"</device_net_pass>\n");
        strOut.append("    <device_net_staticip>"+YouFrameUtils.makeXmlString(mNetStaticIp)+"</device_net_staticip>\n");
        strOut.append("    <device_net_gateway>" + YouFrameUtils.makeXmlString(mNetGateway) + "</device_net_gateway>\n");
        strOut.append("    <device_net_subnet>" + YouFrameUtils.makeXmlString(mNetSubnetMask) + "</device_net_subnet>\n");
        strOut.append("    <device_net_prefixlen>" + YouFrameUtils.makeXmlString(mNetPrefixLen) + "</device_net_prefixlen>\n");
        strOut.append("    <device_net_dns1>" + YouFrameUtils.makeXmlString(mNetDns1) + "</device_net_dns1>\n");
        strOut.append("    <device_net_dns2>" + YouFrameUtils.makeXmlString(mNetDns2) + "</device_net_dns2>\n");
        strOut.append("    <device_lang>"+mnLangIdx+"</device_lang>\n");
        // Each build stamps the current time in milliseconds. parse drops this value, so it
        // records when the document was made and is restored into no field.
        strOut.append("    <device_timestamp>" + System.currentTimeMillis() + "</device_timestamp>\n");
        strOut.append("    <device_timezone>"+mnTimezoneIdx+"</device_timezone>\n");
        strOut.append("    <device_viewer_type>" + mnViewerType + "</device_viewer_type>\n");

        strOut.append("    <shop_tel>" + YouFrameUtils.makeXmlString(mShopTel) + "</shop_tel>\n");
        strOut.append("    <shop_postal>" + YouFrameUtils.makeXmlString(mShopPostal) + "</shop_postal>\n");
        strOut.append("    <shop_address>" + YouFrameUtils.makeXmlString(mShopAddress) + "</shop_address>\n");
        strOut.append("    <shop_region>" + YouFrameUtils.makeXmlString(mShopRegion) + "</shop_region>\n");

        strOut.append("    <device_name>"+YouFrameUtils.makeXmlString(mDeviceName)+"</device_name>\n");
        strOut.append("    <device_pass>"+YouFrameUtils.makeXmlString(mDevicePass)+"</device_pass>\n");
        strOut.append("    <sched_reboot>"+mnSchedReboot+"</sched_reboot>\n");
        strOut.append("    <storage_opt>"+mnStorageOpt+"</storage_opt>\n");
        strOut.append("    <mv_type>"+mnMvType+"</mv_type>\n");
        strOut.append("    <mv_name>"+YouFrameUtils.makeXmlString(mMvName)+"</mv_name>\n");
        // This rewrites the fields themselves as a side effect of building the XML. A Java null is
        // not changed here and is written below as an empty element.
        if( "null".equals(mInstaToken) )
            mInstaToken = "";
        if( "null".equals(mInstaUserId) )
            mInstaUserId = "";
        if( "null".equals(mInstaUserName) )
            mInstaUserName = "";
        strOut.append("    <insta_token>"+YouFrameUtils.makeXmlString(mInstaToken)+"</insta_token>\n");
        strOut.append("    <insta_userid>"+YouFrameUtils.makeXmlString(mInstaUserId)+"</insta_userid>\n");
        strOut.append("    <insta_username>"+YouFrameUtils.makeXmlString(mInstaUserName)+"</insta_username>\n");
        strOut.append("    <trans_effect>"+mnTransEffect+"</trans_effect>\n");
        strOut.append("    <use_pf>"+(mbUsePhotoFrame ? "1" : "0")+"</use_pf>\n");
        strOut.append("    <pf_img_ratio>"+mnPfImgRatio+"</pf_img_ratio>\n");
        strOut.append("    <pf_dp_time>"+mnPfDpTime+"</pf_dp_time>\n");
        strOut.append("    <yt_quality>"+mnYtQuality+"</yt_quality>\n");

        strOut.append("    <cloud_service>"+mnCloudService+"</cloud_service>\n");
        strOut.append("    <cloud_code>" + YouFrameUtils.makeXmlString(mCustomerCode) + "</cloud_code>\n");
        strOut.append("    <cloud_name>" + YouFrameUtils.makeXmlString(mCustomerName) + "</cloud_name>\n");
        strOut.append("    <cloud_account>" + YouFrameUtils.makeXmlString(mCustomerAccount) + "</cloud_account>\n");

        // One element per list entry, in list order. Groups [A, B] become two cloud_group
        // elements, A then B, and a reload appends them back in that order.
        for(int i=0; i<marCloudGroup.size(); i++){
            strOut.append("    <cloud_group>" + YouFrameUtils.makeXmlString(marCloudGroup.get(i)) + "</cloud_group>\n");
        }

        // Default bases added by parse are written like any others. After a save and reload they
        // come back as parsed values, so the defaults are not added a second time.
        for(int i=0; i<marCloudGpBase.size(); i++){
            strOut.append("    <cloud_gp_base>" + YouFrameUtils.makeXmlString(marCloudGpBase.get(i)) + "</cloud_gp_base>\n");
        }

        strOut.append("    <rcid>" + YouFrameUtils.makeXmlString(mRcid) + "</rcid>\n");

        // Closes the single item and then the root, with no newline after the final closing tag.
        strOut.append("</device_item>\n\n");

        strOut.append("</YouFrame>");

        return strOut.toString();
    }

}
