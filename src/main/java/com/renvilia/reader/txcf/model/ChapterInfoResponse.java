/*
 * Holds one parsed chapter-info reply: a status code, a ResponseHeader, a LatestChapter body,
 * descriptive text fields and a list of blocks. Blocks can be set as a whole list or appended one
 * VolumnInfo at a time.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class ChapterInfoResponse {
	private int status; // 响应状态
	private ResponseHeader header; // 响应体标头
	private LatestChapter body;
	private String title; // 名称
	private String author; // 作者
	private String coverUrl; // 封面
	private String description; // 描述
	private String summary; // 概述
	private String lastUpdate; // 最新章节
	
	/**
	 * Stays null until setBlocks or the first non-null addBlock. addBlock ignores null and creates
	 * the list on first use. setBlocks replaces the list outright, so later addBlock calls append
	 * to the list passed in, and passing null resets it.
	 */
	private ArrayList blocks;

	public String getSummary() {
		return summary;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setBody(LatestChapter body) {
		this.body = body;
	}

	public void addBlock(VolumnInfo block) {
		if (block != null) {
			if (blocks == null) {
				blocks = new ArrayList();
			}
			blocks.add(block);
		}

	}

	public void setHeader(ResponseHeader header) {
		this.header = header;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBlocks(ArrayList blocks) {
		this.blocks = blocks;
	}

	public int getStatus() {
		return status;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public ResponseHeader getHeader() {
		return header;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public LatestChapter getBody() {
		return body;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList getBlocks() {
		return blocks;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

}
