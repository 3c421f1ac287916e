/*
 * Reads a GetUserNotesRsp response into a NoteList: first the total count, then one NoteInfo per
 * NoteInfo node under NoteInfoList.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;

/**
 * 解析笔记列表
 */
public class NoteParser {
	
	ServerResponse response = null;
	
	public  NoteParser(ServerResponse res) {
		response = res;
	}

	/**
	 * 解析笔记列表
	 * @return 笔记列表
	 */
	public NoteList parseNotes() {
		NoteList list = null;
		try {
			// Created before parsing, so the method returns a list even when the response holds
			// nothing; the count then stays 0.
			list = new NoteList();
			
			// 笔记总数
			String nodeName = "Response.GetUserNotesRsp";
			ArrayList resultNodes = response.findNodes(nodeName);
			if (resultNodes != null && resultNodes.size() > 0) {  
				ResponseNode resultNode = (ResponseNode) resultNodes.get(0);
				ArrayList l = resultNode.getChildren("totalCount");

				// A missing or non-numeric totalCount throws into the catch below, which also
				// skips reading the notes.
				ResponseNode node = (ResponseNode) l.get(0);
				list.setTotalCount(Integer.valueOf(node.getValue()).intValue());
			}
			
			
			nodeName = "Response.GetUserNotesRsp.NoteInfoList.NoteInfo";
			ArrayList noteInfs = response.findNodes(nodeName);
			
			if (noteInfs != null) {
				for (int i = 0; i < noteInfs.size(); i++) {
					ResponseNode node = (ResponseNode) noteInfs.get(i);
					ArrayList l;
					NoteInfo ni = new NoteInfo ();
					// Each child is looked up again before reading; only the first value is kept,
					// and a note with neither child is still added with null fields.
					if(node.getChildren("noteId")!=null){
						l = node.getChildren("noteId");
						ni.setNoteId(((ResponseNode) l.get(0)).getValue());
					}
					
					if(node.getChildren("noteContent")!=null){
						l = node.getChildren("noteContent");
						ni.setNoteContent(((ResponseNode) l.get(0)).getValue());
					}
					
					list.addNote(ni);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list; 
	}
}
