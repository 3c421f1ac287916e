/*
 * Rebuilds Request objects from a Parcel, reading the command then the params map in the order
 * Request.writeToParcel writes them, and supplies typed arrays for the CREATOR contract.
 */
package com.renvilia.reader.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

final class Request$1 implements Parcelable.Creator
{

    public Request parseRequest(Parcel parcel)
    {
        Request request = new Request();
        Map map = new HashMap();
        request.command = parcel.readString();
        // The map built above only supplies a class whose loader readHashMap uses to resolve
        // values.
        request.params = parcel.readHashMap(map.getClass().getClassLoader());
        return request;
    }

    public Request[] newRequestArray(int size)
    {
        return new Request[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return parseRequest(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newRequestArray(i);
    }

    Request$1()
    {
    }
}
