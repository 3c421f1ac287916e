/*
 * Holds one parsed block: id, name and type strings, plus the list of BlockContent2 entries and
 * the list of BlockParameter entries set by BlockContentParser.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class BlockData {
	private String id;
	
	private String type;
	
	private String name;

	private ArrayList contents;
	
	private ArrayList parameters;
	
	/**
	 * The setters keep the lists passed in, so clearing here also empties those lists for any
	 * other holder; afterwards both fields are null.
	 */
	public void clear() {
	    this.id = null;
	    this.type = null;
	    this.name = null;
	    
	    if(this.contents != null && !this.contents.isEmpty()) {
	        this.contents.clear();
	    }
	    this.contents = null;
	    
	    if(this.parameters != null && !this.parameters.isEmpty()) {
	        this.parameters.clear();
	    }
	    this.parameters = null;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setContents(ArrayList contents) {
		this.contents = contents;
	}

	public String getId() {
		return id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setParameters(ArrayList parameters) {
		this.parameters = parameters;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList getContents() {
		return contents;
	}
}
