/*
 * Keeps, in a lazily created shared instance, the customer code last submitted and the customer
 * info parsed from it. init must supply a Context first, because parsing and decryption both do
 * nothing while mContext is null. A parse stores the code, runs CustomerInfoXMLParser on it,
 * decrypts the account with SimpleCrypto and writes the plain account back into the info, which
 * the name and account getters then read.
 */
package com.jallabex.youframe.clouddownloader;

import android.content.Context;
import android.os.Handler;

import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.youframe.clouddownloader.data.CustomerInfo;
import com.jallabex.youframe.clouddownloader.parser.CustomerInfoXMLParser;
import com.jallabex.snsboard.utils.SimpleCrypto;

public class CustomerCodeManager {
    /**
     * Seed passed to SimpleCrypto.decrypt for every account decryption.
     */
    private final String DECRYPT_SEED = "DECRYPT_SEED_PLACEHOLDER";
    private static CustomerCodeManager mInstance = null;
    private Context mContext = null;
    private boolean mbInited = false;
    public Handler mViewerHandler = null;
    private String mCustomerCode = null;
    private CustomerInfo mSelectedCustomerInfo = null;

    /**
     * The class lock means concurrent first calls create only one instance, though the public
     * constructor still allows others.
     */
    public static CustomerCodeManager getInstance() {
        synchronized (CustomerCodeManager.class) {
            if (mInstance == null) {
                mInstance = new CustomerCodeManager();
            }
        }

        return mInstance;
    }

    public CustomerCodeManager() {
    }

    /**
     * The flag is set even when context is null, so isInited can be true while parsing still
     * refuses to run.
     */
    public void init(Context context) {
        mbInited = true;
        mContext = context;
    }

    public boolean isInited() {
        return mbInited;
    }

    public String getCustomerCode() {
        return mCustomerCode;
    }

    public String getCustomerName() {
        if (mSelectedCustomerInfo == null) {
            return null;
        }

        return mSelectedCustomerInfo.getCustomerName();
    }

    public String getCustomerAccount() {
        if (mSelectedCustomerInfo == null) {
            return null;
        }

        return mSelectedCustomerInfo.getAccount();
    }

    /**
     * Without a context or with an empty code nothing changes and false is returned; otherwise the
     * new code is stored and old info cleared first, so a failed parse leaves that code with null
     * name and account.
     */
    public boolean onCustomerCodeParsingThread(String customerCode) {
        boolean isLegalCode = false;

        if (mContext != null && customerCode != null && customerCode.length() != 0) {
            isLegalCode = true;
            mCustomerCode = customerCode;
            mSelectedCustomerInfo = null;

            CustomerInfoXMLParser parser = new CustomerInfoXMLParser();
            if (parser.Parse(customerCode)) {
                mSelectedCustomerInfo = parser.getCustomerInformation();
                if (mSelectedCustomerInfo == null) {
                    isLegalCode = false;
                } else {
                    // decryptAccount reads mCustomerCode, so it must already be assigned; a null
                    // result rejects the code and drops the info.
                    String decryptAccount = decryptAccount(mSelectedCustomerInfo.getAccount());
                    if (decryptAccount != null && customerCode.length() > 0) {
                        mSelectedCustomerInfo.setAccount(decryptAccount);
                    } else {
                        isLegalCode = false;
                        mSelectedCustomerInfo = null;
                    }
                }
            } else {
                isLegalCode = false;
                mSelectedCustomerInfo = null;
            }
        }
        return isLegalCode;
    }

    private String decryptAccount(String encryptString) {
        String rtnAccount = null;

        // Returns null when any input is missing or decryption throws; the exception is logged,
        // not rethrown.
        if (mContext != null && mCustomerCode != null && mCustomerCode.length() != 0 && encryptString != null && encryptString.length() != 0) {
            try {
                rtnAccount = SimpleCrypto.decrypt(DECRYPT_SEED, encryptString);
            } catch (Exception e) {
                DebugLog.elog("decryptAccount() decrypt fail " + encryptString + " " + e.toString());
            }
        }

        return rtnAccount;
    }
}
