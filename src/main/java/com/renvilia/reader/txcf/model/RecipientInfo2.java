/*
 * Holds a delivery recipient's name, phone and address parts as text, filled by OrderParser from a
 * RecepterInfo node; every field is null until set.
 */
package com.renvilia.reader.txcf.model;

/**
 * 收件人信息实体
 */
public class RecipientInfo2 {
	/**
	 * Fields are package-private, so classes in this package can read or write them without the
	 * setters.
	 */
	String name;
	String phone;
	String zipCode;
	String provinceName;
	String cityName;
	String areaName;
	String address;
	
	public String getProvinceName() {
		return provinceName;
	}
	
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	
	public String getCityName() {
		return cityName;
	}
	
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	
	public String getAreaName() {
		return areaName;
	}
	
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getZipCode() {
		return zipCode;
	}
	
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	// The order screen reads the recipient's address parts under these names.
	public String getProvince() {
		return provinceName;
	}

	public String getCity() {
		return cityName;
	}

	public String getDistrict() {
		return areaName;
	}

	/**
	 * Street is the full address field as stored, with no province, city or area joined in.
	 */
	public String getStreet() {
		return address;
	}

	public String getPostcode() {
		return zipCode;
	}
}
