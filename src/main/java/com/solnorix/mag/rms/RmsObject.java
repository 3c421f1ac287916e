/*
 * Stores a record as a fixed array of strings that subclasses size, and converts it to and from
 * bytes with writeUTF and readUTF in array order, keeping a record id beside it.
 */
package com.solnorix.mag.rms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class RmsObject
{
	/**
	 * Stays -1 until setRmsId is called.
	 */
	private int rmsId = -1;

	protected String[] fields;

	public void fromByteArray(byte[] b)
	{
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try
		{
			bais = new ByteArrayInputStream(b);
			dis = new DataInputStream(bais);
			// Reads exactly fields.length strings; a short array ends in an EOFException, leaving
			// earlier fields replaced and later ones unchanged.
			for (int i = 0; i < fields.length; i++)
			{
				fields[i] = dis.readUTF();
			}
			dis.close();
			dis = null;

			bais.close();
			bais = null;
		}
		catch (IOException e)
		{

		}
	}

	public String getField(int id)
	{
		return fields[id];
	}

	public int getRmsId()
	{
		return rmsId;
	}

	public void setField(int id, String value)
	{
		fields[id] = value;
	}

	public void setRmsId(int rmsId)
	{
		this.rmsId = rmsId;
	}

	public byte[] toByteArray()
	{
		byte[] data = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try
		{
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			for (int i = 0; i < fields.length; i++)
			{
				// writeUTF rejects null, so null fields are replaced by "" in the array itself.
				if (fields[i] == null)
				{
					fields[i] = "";
				}
				dos.writeUTF(fields[i]);
			}
			data = baos.toByteArray();
			dos.close();
			dos = null;

			baos.close();
			baos = null;
		}
		catch (IOException e)
		{

		}
		// Null if writing failed, since data is set only after every field is written.
		return data;
	}

	public String toString()
	{
		StringBuffer sBuffer = new StringBuffer("[");
		for (int i = 0; i < fields.length; i++)
		{
			sBuffer.append(fields[i]).append("][");
		}
		return sBuffer.toString();
	}

}
