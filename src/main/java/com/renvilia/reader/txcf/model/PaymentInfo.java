/*
 * Describes one payment option by name, code, label, counts, unit, hint and note, plus a readiness
 * flag and a private token, all handled through plain accessors.
 */
package com.renvilia.reader.txcf.model;

public class PaymentInfo {
	String name;

	String code;

	String label;

	int totalCount;

	int quantity;

	String unit;

	int sequence;

	String hint;

	String note;

	/**
	 * Private, unlike the other fields, so code in the same package cannot read it directly;
	 * within this class only setToken touches it.
	 */
	private String token;

	/**
	 * isReady returns false until setReady(true) is called.
	 */
	boolean ready = false;

	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * The parameter is named totalPrice but is stored in totalCount: setTotalCount(500) makes
	 * getTotalCount() return 500.
	 */
	public void setTotalCount(int totalPrice) {
		this.totalCount = totalPrice;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public String getName() {
		return name;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getSequence() {
		return sequence;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getHint() {
		return hint;
	}

	public String getNote() {
		return note;
	}

	public boolean isReady() {
		return ready;
	}
}
