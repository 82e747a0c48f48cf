/*
 * Backs a device list with two parallel string lists, names and ids, plus a status list that holds
 * one entry per id present at construction. Callers mark rows completed by id through
 * setDeviceItemUpdated, and setDeviceItemlate turns every row still waiting into late.
 * getApplySettingCheck then reports whether any row ended up late. getView shows a spinner for
 * waiting rows and a text label for the other two states. The name and id lists are the caller's
 * own list objects, stored by reference.
 */
package com.jallabex.snsboard.editor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallabex.snsboard.editor.partners.R;

import java.util.ArrayList;

/**
 * 장치의 선택을 위한 근처의 장치 표시 어답터클라스
 */

public class DeviceSelectAdapter extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<String> marNameData = null;
    private ArrayList<String> marIdData = null;

    // Per-device state: 0 = waiting, 1 = completed, 2 = late
    private ArrayList<Integer> arDeviceUpdated = new ArrayList<>();

    /**
     * The status list is sized from _idData only here, so ids added to that list afterwards have
     * no status entry and getView leaves their spinner and label as the reused view had them.
     */
    public DeviceSelectAdapter(Context _cont, ArrayList<String> _nameData, ArrayList<String> _idData) {
        mContext = _cont;
        marNameData = _nameData;

        marIdData = _idData;

        for (int i = 0; i < marIdData.size(); i++) {
            arDeviceUpdated.add(0);
        }
    }

    @Override
    public int getCount() {
        // The row count follows the id list; if the name list is shorter, those rows get no name
        // text set.
        if (marIdData == null) return 0;
        return marIdData.size();
    }

    @Override
    public Object getItem(int pos) {
        if (marIdData == null
                || pos < 0
                || pos >= marIdData.size()) {
            return null;
        }
        return marIdData.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * True if at least one row was still waiting when setDeviceItemlate ran; completed rows never
     * count.
     */
    public boolean getApplySettingCheck() {
        boolean bExistApply = false;
        for (int i = 0; i < arDeviceUpdated.size(); i++) {
            if (arDeviceUpdated.get(i) == 2)
                bExistApply = true;
        }

        return bExistApply;
    }

    /**
     * Every row whose id equals sDevId becomes completed, duplicates included, and an unknown id
     * changes nothing. With bUpdate false, the view is not refreshed until a later notify.
     */
    public void setDeviceItemUpdated(String sDevId, boolean bUpdate) {
        for (int i = 0; i < marIdData.size() && i < arDeviceUpdated.size(); i++) {
            if (marIdData.get(i).equals(sDevId)) {
                arDeviceUpdated.set(i, 1);
            }
        }

        if (bUpdate) notifyDataSetChanged();
    }


    /**
     * Only waiting rows change, and the view is refreshed only if one did. For example, states
     * [0,1,0] become [2,1,2], and getApplySettingCheck then returns true.
     */
    public void setDeviceItemlate() {
        boolean bChanged = false;
        for (int i = 0; i < arDeviceUpdated.size(); i++) {
            if (arDeviceUpdated.get(i) == 0) {
                arDeviceUpdated.set(i, 2);
                bChanged = true;
            }
        }

        if (bChanged == true) {
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // A view is inflated only when no recycled one is passed in; recycled views have their
        // fields overwritten below whenever the position is in range.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.device_select_li, parent, false);
        }

        if (view != null) {
            TextView tv1 = (TextView) view.findViewById(R.id.device_name);
            if (pos < marNameData.size()) {
                tv1.setText(marNameData.get(pos));
            }

            tv1 = (TextView) view.findViewById(R.id.device_id);
            if (pos < marIdData.size()) {
                tv1.setText(marIdData.get(pos));
            }

            if (arDeviceUpdated != null) {
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progresscircle);
                tv1 = (TextView) view.findViewById(R.id.device_update);
                if (pos < arDeviceUpdated.size()) {
                    // State 0 shows the spinner and hides the label. State 1 shows the complete
                    // text. State 2 shows the waiting string, because every state other than 1
                    // gets that text.
                    progressBar.setVisibility((arDeviceUpdated.get(pos) == 0) ? View.VISIBLE : View.INVISIBLE);

                    tv1.setVisibility((arDeviceUpdated.get(pos) == 0) ? View.INVISIBLE : View.VISIBLE);
                    tv1.setText((arDeviceUpdated.get(pos) == 1) ? mContext.getString(R.string.complete) : mContext.getString(R.string.waiting));
                }
            }
        }
        return view;
    }
}
