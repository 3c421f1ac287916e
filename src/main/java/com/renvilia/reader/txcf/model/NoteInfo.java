/*
 * Serializable holder for one user note, an id and its text, both filled by NoteParser and null
 * when the response omits them.
 */
package com.renvilia.reader.txcf.model;

import java.io.Serializable;

/**
 * 自定义类型－笔记
 */
public class NoteInfo implements Serializable{
	private String noteId;
	private String noteContent;
	public String getNoteId() {
		return noteId;
	}
	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}
	public String getNoteContent() {
		return noteContent;
	}
	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
	}
	
}
