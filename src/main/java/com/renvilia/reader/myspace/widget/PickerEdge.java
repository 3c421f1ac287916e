/*
 * Lists BEGIN and END, the two outline shapes SharePickerView can draw.
 */
package com.renvilia.reader.myspace.widget;

public enum PickerEdge
{
	BEGIN,END;
}
