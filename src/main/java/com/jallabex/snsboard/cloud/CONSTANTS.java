/*
 * Holds shared constants and no behavior. These are prompt suffixes, dotted response keys, three
 * result codes, dialog message keys, command names of the form Group.method for the Device and
 * Customer groups, and four message ids. Apart from the three MSG_DLG_ strings, the fields are
 * public static but not final. They are read at run time rather than inlined, and an assignment
 * anywhere changes them for every reader.
 */
package com.jallabex.snsboard.cloud;

public class CONSTANTS {

    //-----------------
    // Constant Values
    //-----------------
    public static String CONST_ENTER_DEVICEID       = ": Enter Device ID";
    /**
     * Like the device ID prompt before it, this text begins with a colon and a space.
     */
    public static String CONST_ENTER_REMOTECTRLID   = ": Enter Remote Ctrl ID";

    /**
     * The four keys share the "response." prefix and differ only in the last segment: result,
     * message, command and code.
     */
    public static String CONST_RESPONSE_RESULT      = "response.result";
    public static String CONST_RESPONSE_MESSAGE     = "response.message";
    public static String CONST_RESPONSE_COMMAND     = "response.command";
    public static String CONST_RESPONSE_CODE        = "response.code";

    /**
     * The result values are 1, 2 and 3. None of them is 0, so an int field left at its default
     * matches none of them.
     */
    public static int RESPONSE_SUCCESS = 1;
    public static int RESPONSE_FAILED  = 2;
    public static int RESPONSE_ERROR   = 3;

    /**
     * These three are final, unlike the rest of the class, so they are compile-time constants.
     * MSG_DLG_INPUT_DATA and MSG_DLG_INPUT_DATA1 differ only by the trailing "1".
     */
    public static final String     MSG_DLG_INPUT_TITLE = "Message Input Title";
    public static final String     MSG_DLG_INPUT_DATA = "Message Input data";
    public static final String     MSG_DLG_INPUT_DATA1 = "Message Input data1";

    //------------------------------------------------
    // Command Strings
    //------------------------------------------------
    // Device
    public static String CMD_DEVICE_LIST_DEVICE         = "Device.listDevice";
    /**
     * Device commands have the form "Device." followed by a lower camel case method name. List,
     * delete, update and add act on whole devices.
     */
    public static String CMD_DEVICE_DELETE_DEVICE       = "Device.deleteDevice";
    public static String CMD_DEVICE_UPDATE_DEVICE       = "Device.updateDevice";

    public static String CMD_DEVICE_ADD_DEVICE          = "Device.addDevice";

    /**
     * Remote control ID commands come as get/set pairs plus add and remove. For example,
     * CMD_DEVICE_ADD_REMOTE_CTRL_ID holds "Device.addRemoteCtrlId".
     */
    public static String CMD_DEVICE_GET_REMOTE_CTRL_ENABLED = "Device.getRemoteCtrlEnabled";
    public static String CMD_DEVICE_SET_REMOTE_CTRL_ENABLED = "Device.setRemoteCtrlEnabled";
    public static String CMD_DEVICE_GET_REMOTE_CTRL_ID      = "Device.getRemoteCtrlId";
    public static String CMD_DEVICE_SET_REMOTE_CTRL_ID      = "Device.setRemoteCtrlId";
    public static String CMD_DEVICE_ADD_REMOTE_CTRL_ID      = "Device.addRemoteCtrlId";
    public static String CMD_DEVICE_REMOVE_REMOTE_CTRL_ID   = "Device.removeRemoteCtrlId";

    public static String CMD_DEVICE_SEND_MESSAGE        = "Device.sendMessage";
    /**
     * The editor message command exists in both groups, as this Device form and the Customer form
     * after it, and the two differ only in the prefix.
     */
    public static String CMD_DEVICE_SEND_MESSAGE_TO_EDITOR = "Device.sendMessageToEditor";
    public static String CMD_CUSTOMER_SEND_MESSAGE_TO_EDITOR = "Customer.sendMessageToEditor";

    public static String CMD_DEVICE_SET_SETTING_FILE_URL = "Device.setSettingFileUrl";

    /**
     * The field names say AD_CTRL_ID, but the strings spell out "AdControlId", as in
     * "Device.getAdControlId".
     */
    public static String CMD_DEVICE_GET_AD_CTRL_ID      = "Device.getAdControlId";
    public static String CMD_DEVICE_SET_AD_CTRL_ID      = "Device.setAdControlId";
    public static String CMD_DEVICE_GET_CUSTOM_SETTING  = "Device.getCustomSetting";
    public static String CMD_DEVICE_SET_CUSTOM_SETTING  = "Device.setCustomSetting";

    public static String CMD_DEVICE_GET_DEVICE_NAME      = "Device.getDeviceName";
    public static String CMD_DEVICE_SET_DEVICE_NAME      = "Device.setDeviceName";
    public static String CMD_DEVICE_GET_VIEWER_STATUS   = "Device.getViewerStatus";
    public static String CMD_DEVICE_SET_VIEWER_STATUS   = "Device.setViewerStatus";
    public static String CMD_DEVICE_GET_VIEWER_VERSION  = "Device.getViewerVersion";
    public static String CMD_DEVICE_SET_VIEWER_VERSION  = "Device.setViewerVersion";
    public static String CMD_DEVICE_SET_LICENSED        = "Device.setLicensed";
    public static String CMD_DEVICE_GET_LICENSED        = "Device.getLicensed";
    /**
     * The CONTNETS and CONTENTS fields share values. Both set-version fields hold
     * "Device.setContentsVersion" and both set-memo fields hold "Device.setContentsMemo", so
     * either name sends the same command. The get forms exist only under the CONTNETS names.
     */
    public static String CMD_DEVICE_GET_CONTNETS_VERSION    = "Device.getContentsVersion";
    public static String CMD_DEVICE_SET_CONTNETS_VERSION    = "Device.setContentsVersion";
    public static String CMD_DEVICE_SET_CONTENTS_VERSION    = "Device.setContentsVersion";
    public static String CMD_DEVICE_GET_CONTNETS_MEMO       = "Device.getContentsMemo";
    public static String CMD_DEVICE_SET_CONTNETS_MEMO       = "Device.setContentsMemo";
    public static String CMD_DEVICE_SET_CONTENTS_MEMO       = "Device.setContentsMemo";
    public static String CMD_DEVICE_SET_DEVICE_ID       = "Device.setDeviceId";

    public static String CMD_DEVICE_GET_STATUS          = "Device.getStatus";
    public static String CMD_DEVICE_SET_STATUS          = "Device.setStatus";
    public static String CMD_DEVICE_GET_GCM_REG_ID      = "Device.getGcmRegId";
    public static String CMD_DEVICE_SET_GCM_REG_ID      = "Device.setGcmRegId";

    public static String CMD_DEVICE_SET_LAST_CONNECTED  = "Device.setLastConnected";
    public static String CMD_DEVICE_GET_LAST_CONNECTED  = "Device.getLastConnected";

    public static String CMD_DEVICE_GET_GEO_LOCATION      = "Device.getGeoLocation";
    public static String CMD_DEVICE_SET_GEO_LOCATION      = "Device.setGeoLocation";
    public static String CMD_DEVICE_GET_GROUP           = "Device.getGroup";
    public static String CMD_DEVICE_SET_GROUP           = "Device.setGroup";

    /**
     * The field names say EX_AD, while the strings use "ExtAd".
     */
    public static String CMD_DEVICE_GET_EX_AD_STATUS    = "Device.getExtAdStatus";
    public static String CMD_DEVICE_SET_EX_AD_STATUS    = "Device.setExtAdStatus";

    public static String CMD_DEVICE_SEND_MAIL           = "Device.sendMail";

    // Customer
    public static String CMD_CUSTOMER_ADD_CUSTOMER      = "Customer.addCustomer";
    /**
     * Customer commands use the "Customer." prefix and the same add, update, delete and list set
     * as devices.
     */
    public static String CMD_CUSTOMER_UPDATE_CUSTOMER   = "Customer.updateCustomer";
    public static String CMD_CUSTOMER_DELETE_CUSTOMER   = "Customer.deleteCustomer";
    public static String CMD_CUSTOMER_LIST_CUSTOMER     = "Customer.listCustomer";

    public static String CMD_CUSTOMER_GET_NAME          = "Customer.getName";
    public static String CMD_CUSTOMER_SET_NAME          = "Customer.setName";
    public static String CMD_CUSTOMER_GET_PHONE         = "Customer.getPhone";
    public static String CMD_CUSTOMER_SET_PHONE         = "Customer.setPhone";
    public static String CMD_CUSTOMER_GET_ADDRESS        = "Customer.getAddress";
    public static String CMD_CUSTOMER_SET_ADDRESS        = "Customer.setAddress";
    /**
     * The field name repeats SET, but the string is "Customer.setRemoteCtrlId", the same method
     * name as the Device form with a different prefix.
     */
    public static String CMD_CUSTOMER_SET_SET_REMOTE_CTRL_ID = "Customer.setRemoteCtrlId";

    public static String CMD_CUSTOMER_SET_LICENSE_COUNT = "Customer.setLicenseCount";
    public static String CMD_CUSTOMER_GET_LICENSE_COUNT = "Customer.getLicenseCount";

    public static String CMD_CUSTOMER_SET_FILE_VERSION = "Customer.setFileVersion";
    public static String CMD_CUSTOMER_GET_FILE_VERSION = "Customer.getFileVersion";

    public static String CMD_CUSTOMER_SET_DEVICE_COUNT = "Customer.setDeviceCount";
    public static String CMD_CUSTOMER_GET_DEVICE_COUNT = "Customer.getDeviceCount";

    public static String CMD_CUSTOMER_SET_APP_PURCHASE_STATUS = "Customer.setAppPurchaseStatus";
    public static String CMD_CUSTOMER_GET_APP_PURCHASE_STATUS = "Customer.getAppPurchaseStatus";

    /**
     * The license start and end field names leave out "Date", while their strings keep it, as in
     * "Customer.setLicenseStartDate".
     */
    public static String CMD_CUSTOMER_SET_LICENSE_START = "Customer.setLicenseStartDate";
    public static String CMD_CUSTOMER_GET_LICENSE_START = "Customer.getLicenseStartDate";

    public static String CMD_CUSTOMER_SET_LICENSE_END = "Customer.setLicenseEndDate";
    public static String CMD_CUSTOMER_GET_LICENSE_END = "Customer.getLicenseEndDate";

    public static String CMD_CUSTOMER_SET_EDITOR_GCM_REGID = "Customer.setEditorGcmRegId";
    public static String CMD_CUSTOMER_GET_EDITOR_GCM_REGID = "Customer.getEditorGcmRegId";

    public static String CMD_CUSTOMER_SET_BANK_ACCOUNT = "Customer.setBankAccount";
    public static String CMD_CUSTOMER_GET_BANK_ACCOUNT = "Customer.getBankAccount";

    /**
     * Only a get command is defined for license validity, with no matching set.
     */
    public static String CMD_CUSTOMER_GET_LICENSE_VALIDITY = "Customer.getLicenseValidity";

    /**
     * Device commands resume here after the Customer block. The prefix in each string, not the
     * field's position in the class, marks its group.
     */
    public static String CMD_DEVICE_SET_VOLUME                  = "Device.setVolume";
    public static String CMD_DEVICE_GET_VOLUME                  = "Device.getVolume";

    /**
     * Only a set form exists for this command, and its method name ends in "FromViewer".
     */
    public static String CMD_DEVICE_SET_SUBINFO_FROM_VIEWER     = "Device.setDeviceSubInfoFromViewer";

    /**
     * This pairs with CMD_DEVICE_SET_SETTING_FILE_URL, defined earlier in the Device block.
     */
    public static String CMD_DEVICE_GET_SETTING_FILE_URL        = "Device.getSettingFileUrl";

    public static String CMD_DEVICE_SET_VIDEO_BG_URL            = "Device.setVideoBgUrl";
    public static String CMD_DEVICE_GET_VIDEO_BG_URL            = "Device.getVideoBgUrl";


    /**
     * These are message ids 1 to 4 for device list, customer list, API response and dialog input
     * data. They share the values 1 to 3 with RESPONSE_SUCCESS, RESPONSE_FAILED and
     * RESPONSE_ERROR, so the two sets cannot be told apart by value alone.
     */
    public static int NM_DEVICE_LIST        = 1;
    public static int NM_CUSTOMER_LIST      = 2;
    public static int NM_API_RESPONSE       = 3;
    public static int NM_DIALOG_INPUT_DATA  = 4;
}
