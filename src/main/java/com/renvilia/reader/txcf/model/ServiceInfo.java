/*
 * Holds a service's code, label and description as strings, each null until its setter is called.
 */
package com.renvilia.reader.txcf.model;

public class ServiceInfo {
	String code;

	String label;

	String description;

	public String getCode() {
		return code;
	}

	public void setCode(String str) {
		code = str;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String str) {
		label = str;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String str) {
		description = str;
	}
}
