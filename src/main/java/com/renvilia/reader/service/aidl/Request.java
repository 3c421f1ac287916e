/*
 * Pairs a command string with a parameter map as a Parcelable for RemoteService.registerCallback;
 * writeToParcel writes the command then the map, the order Request$1 reads back.
 */
package com.renvilia.reader.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class Request implements Parcelable {
	public static final Parcelable.Creator CREATOR = new Request$1();
	protected String command = null;
	/**
	 * Rebuilt on the receiving side by readHashMap as a HashMap.
	 */
	protected Map   params = null;
	
	public Request(){}
	
	public Request(String command, Map params){
		this.command = command;
		this.params = params;
	}
	
	public Map getParams(){
		return params;
	}
	
	public String getCommand(){
		return command;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(command);
		parcel.writeMap(params);
	}

}
