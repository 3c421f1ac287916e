/*
 * Rebuilds BlockParcel objects and arrays from a Parcel under the Android CREATOR contract; each
 * override forwards to a typed helper, and each call writes a log line.
 */
package com.renvilia.reader.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.renvilia.reader.service.util.NLog;

final class BlockParcel$1 implements Parcelable.Creator
{

    public BlockParcel parseParcel(Parcel inValue)
    {
        NLog.info("", "createFromParcel");
        // Reads the one string that BlockParcel.writeToParcel writes, so both sides must keep the
        // same format.
        String data = inValue.readString();
        return new BlockParcel(data);
    }

    public BlockParcel[] newBlockArray(int size)
    {
        NLog.info("", "BlockParcel");
        return new BlockParcel[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return parseParcel(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newBlockArray(i);
    }

    BlockParcel$1()
    {
    }
}
