/*
 * Serializable set of user notes: the server's total count and the parsed NoteInfo items.
 */
package com.renvilia.reader.txcf.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 自定义类型－笔记列表
 */
public class NoteList  implements Serializable{
	private int totalCount;
	private ArrayList notes;
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	/**
	 * Skips null; the backing list is created on first add, so getNotes returns null until then.
	 */
	public void addNote(NoteInfo noteInfo){
		if(noteInfo!=null){
			if(notes==null){
				notes = new ArrayList ();
			}
			notes.add(noteInfo);
		}
	}
	public ArrayList getNotes() {
		return notes;
	}
	
}
