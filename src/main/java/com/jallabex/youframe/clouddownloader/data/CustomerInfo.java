/*
 * Carries one customer's code, ID, account and name, can be passed between Android components as a
 * Parcelable, and sorts by customer code. The Parcel constructor reads the four strings in the
 * same order writeToParcel writes them, and that order must stay matched.
 */
package com.jallabex.youframe.clouddownloader.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomerInfo implements Parcelable, Comparable<CustomerInfo>
{
	private String strCustomerCode;
	private String strId;
	private String strAccount;
	private String strName;
	
	/**
	 * Rebuilds instances through the Parcel constructor when the platform unparcels them.
	 */
	public static final Parcelable.Creator<CustomerInfo> CREATOR = new Parcelable.Creator<CustomerInfo>()
    {
		public CustomerInfo createFromParcel(Parcel in)
		{
	    	return new CustomerInfo(in);
		}

		public CustomerInfo[] newArray(int size)
		{
			return new CustomerInfo[size];
		}
    };
    
	public CustomerInfo()
	{
		strCustomerCode = "";
		strId = "";
		strAccount = "";
		strName = "";
	}
	
	/**
	 * Stores the arguments as given, nulls included; the third argument becomes the account.
	 */
	public CustomerInfo(String strCode, String strID, String strAndroidID, String strCustomerName)
	{
		strCustomerCode = strCode;
		strId = strID;
		strAccount = strAndroidID;
		strName = strCustomerName;
	}
	
	public CustomerInfo(Parcel in)
	{
		strCustomerCode = in.readString();
		strId = in.readString();
		strAccount = in.readString();
		strName = in.readString();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(strCustomerCode);
		dest.writeString(strId);
		dest.writeString(strAccount);
		dest.writeString(strName);
	}

	@Override
	public int compareTo(CustomerInfo another)
	{
		// Null codes count as empty, so a customer with no code sorts before one coded "A"; other
		// fields are ignored, so two customers with equal codes compare as 0.
		String strThisCode = (this.strCustomerCode == null) ? "" : this.strCustomerCode;
		String strOtherCode = (another.strCustomerCode == null) ? "" : another.strCustomerCode;
		return strThisCode.compareTo(strOtherCode);
	}

	public String getCustomerCode()
	{
		return strCustomerCode;
	}

	public void setCustomerCode(String customerCode)
	{
		this.strCustomerCode = customerCode;
	}

	public String getID()
	{
		return strId;
	}

	public void setID(String strId)
	{
		this.strId = strId;
	}

	public String getAccount()
	{
		return strAccount;
	}

	public void setAccount(String strAccount)
	{
		this.strAccount = strAccount;
	}

	public String getCustomerName()
	{
		return strName;
	}

	public void setCustomerName(String strName)
	{
		this.strName = strName;
	}
}
