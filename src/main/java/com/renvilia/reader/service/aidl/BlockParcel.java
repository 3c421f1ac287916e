/*
 * Carries one string across processes as a Parcelable; writeToParcel writes only that string, and
 * the static CREATOR reads it back, so both must agree.
 */
package com.renvilia.reader.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvilia.reader.service.util.NLog;

public class BlockParcel implements Parcelable {
	public static final Parcelable.Creator CREATOR = new BlockParcel$1();
	/**
	 * Stays null when built with the no-argument constructor.
	 */
	protected String data = null;
	
	public BlockParcel(){}
	
	public BlockParcel(String data){
		this.data = data;
	}
	
	public String getData(){
		return data;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel outValue, int flags) {
		outValue.writeString(data);
		NLog.info("", "writeToParcel");
	}

}
