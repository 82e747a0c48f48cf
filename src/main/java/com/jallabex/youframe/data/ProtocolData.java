/*
 * Holds one protocol message as public mutable fields: FourCC, command code and payload size, plus
 * a template id, item and sub-item ids, a data sequence number and a remaining size. It implements
 * Parcelable so the object can be passed through an Android Parcel, which writeToParcel fills and
 * the Parcel constructor reads back in the same order.
 */
package com.jallabex.youframe.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProtocolData implements Parcelable {
    public static final int PAYLOAD_HEADER_SIZE = 24;
    public int nFourCC = 0;
    public int nCommand = 0; // 숫자값
    public int nPayloadSize = 0;    // 페이로드 사이즈
    public String strTemplateID = "";
    public int nItemID = 0;
    public int nItemSubID = 0;
    public int nDataSeq = 0;
    public int nRemainSize = 0;

    public ProtocolData()
    {
        nFourCC = 0;
        nCommand = 0; // 숫자값
        nPayloadSize = 0;    // 페이로드 사이즈
        strTemplateID = "";
        nItemID = 0;;
        nItemSubID = 0;;
        nDataSeq = 0;;
        nRemainSize = 0;
    }
    /**
     * Sets only the three frame fields; the rest keep their initializer values, an empty template
     * id and zeros.
     */
    public ProtocolData(int _nFourCC, int _nCommand, int _nPayloadSize)
    {
        nFourCC = _nFourCC;
        nCommand = _nCommand; // 숫자값
        nPayloadSize = _nPayloadSize;    // 페이로드 사이즈
    }
    public ProtocolData(int _nFourCC, int _nCommand, int _nPayloadSize, String _strTemplateID, int _nItemID, int _nSubID, int _nDataSeq, int _nRemainSize)
    {
        nFourCC = _nFourCC;
        nCommand = _nCommand;
        nPayloadSize = _nPayloadSize;    // 페이로드 사이즈
        strTemplateID = _strTemplateID;
        nItemID = _nItemID;;
        nItemSubID = _nSubID;;
        nDataSeq = _nDataSeq;;
        nRemainSize = _nRemainSize;

    }
    /**
     * Reads must follow the exact order of writeToParcel; reordering either side shifts every
     * later field. A template id written as null comes back null.
     */
    public ProtocolData(Parcel in) {
        nFourCC = in.readInt();
        nCommand = in.readInt();
        nPayloadSize = in.readInt();
        strTemplateID = in.readString();
        nItemID = in.readInt();
        nItemSubID = in.readInt();
        nDataSeq = in.readInt();
        nRemainSize = in.readInt();
    }

    /**
     * The CREATOR field, which Parcelable requires, rebuilds instances through the Parcel
     * constructor.
     */
    public static final Creator<ProtocolData> CREATOR = new Creator<ProtocolData>() {
        @Override
        public ProtocolData createFromParcel(Parcel in) {
            return new ProtocolData(in);
        }

        @Override
        public ProtocolData[] newArray(int size) {
            return new ProtocolData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nFourCC);
        dest.writeInt(nCommand);
        dest.writeInt(nPayloadSize);
        dest.writeString(strTemplateID);
        dest.writeInt(nItemID);
        dest.writeInt(nItemSubID);
        dest.writeInt(nDataSeq);
        dest.writeInt(nRemainSize);
    }
}
