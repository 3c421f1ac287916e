/*
 * Field bag with no logic. Province, city and area each keep an id next to a display name, and
 * every field, phone and zip code included, is a string.
 */
package com.renvilia.reader.myspace;

/**
 * One delivery address of the user (a RecepterInfo of the server).
 */
public class AddressItem {
	public String addressId;
	public String name;
	public String provinceId;
	public String provinceName;
	public String cityId;
	public String cityName;
	public String areaId;
	public String areaName;
	public String address;
	public String phone;
	public String zipCode;
}
