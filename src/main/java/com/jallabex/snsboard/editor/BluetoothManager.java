/*
 * Keeps one shared wrapper around the default Bluetooth adapter and runs device discovery through
 * it. init stores the first context and adapter, and later calls to init are ignored.
 * scanBluetoothDevice resets the public error code and device list, makes sure an adapter exists
 * and is enabled, then restarts discovery. Found devices reach marDevice only when the caller
 * forwards system broadcast intents to onBluetoothBroadcast, so the list fills in after the scan
 * call has already returned.
 */
package com.jallabex.snsboard.editor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.jallabex.snsboard.utils.DebugLog;
import com.jallabex.snsboard.utils.YouFrameUtils;

import java.util.ArrayList;

public class BluetoothManager {
    private Context mContext = null;
    private boolean mbInited = false;
    public int mnErrCode = 0;
    public ArrayList<BluetoothDevice> marDevice = new ArrayList<>();
    private BluetoothAdapter mBtAdapter;

    private static BluetoothManager mInstance;
    /**
     * The instance is created lazily under a class lock, so concurrent first callers share one
     * object.
     */
    public static BluetoothManager getInstance() {
        synchronized (BluetoothManager.class) {
            if (mInstance == null) {
                mInstance = new BluetoothManager();
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        if (isInited()) return;
        mbInited = true;

        mContext = context;

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isInited()
    {
        return mbInited;
    }

    /**
     * Retries getDefaultAdapter when init never ran or found nothing; false means the device has
     * no Bluetooth adapter.
     */
    private boolean isBluetoothAvailable() {
        if (mBtAdapter != null) return true;

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter != null)
            return true;

        return false;
    }

    // Requests enabling once, then polls up to 100 times at 100 ms intervals
    private boolean enableBluetooth() {
        int nIter = 0;
        while(nIter++ < 100 && !mBtAdapter.isEnabled()) {
            if (nIter == 1) {
                mBtAdapter.enable();
            }
            YouFrameUtils.sleep(100);
        }

        // This final check decides the result, so an adapter that turns on during the last 100 ms
        // poll still counts as success, after about 10 seconds of polling at most.
        if (mBtAdapter.isEnabled()) return true;

        DebugLog.elog("Failed to Enable Bluetooth, Try again after enabling Bluetooth in System's Setting");
        return false;
    }

    public boolean scanBluetoothDevice(boolean forceScan) {
        // Both are reset first so they describe only this call; 101 is set when no adapter exists
        // and 102 when enabling fails.
        mnErrCode = 0;
        marDevice.clear();

        if (!isBluetoothAvailable()) {
            DebugLog.elog("Bluetooth is NOT Available");
            mnErrCode = 101;
            return false;
        }

        if (!mBtAdapter.isEnabled()) {
            if (!enableBluetooth()) {
                mnErrCode = 102;
                return false;
            }
        }

        // A discovery already running is cancelled so a new one starts against the freshly cleared
        // list.
        if (mBtAdapter.isDiscovering()) mBtAdapter.cancelDiscovery();
        mBtAdapter.startDiscovery();

        // True only means discovery was requested; devices arrive later through
        // onBluetoothBroadcast.
        return true;
    }

    public void onBluetoothBroadcast(Intent intent) {
        String action = intent.getAction();
        if (action == null) return;

        // Devices are appended in arrival order with no duplicate check, so a device reported
        // twice is listed twice.
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) return;

            marDevice.add(device);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        }
    }
}
