/*
 * Holds a UMD book's header data in public fields. Only setCoverType derives one field from
 * another.
 */
package com.renvilia.reader.umd;

/**
 * UMD文件头中的书籍信息
 */
public class UmdBookInfo {
	/** 书籍类型 */
	public byte bookType;
	public short bookCode;
	public String title;
	public String author;
	public String year;
	public String month;
	public String day;
	public String seller;
	public String salesSite;
	public String totalPages;
	public int serialNumber;
	public int coverType;
	public byte[] coverData;
	public String coverFileName;

	/**
	 * 记录封面图片类型，并按书籍序列号确定封面文件名
	 */
	public void setCoverType(int type) {
		this.coverType = type;
		// The name uses serialNumber as it is now, so set that first. Serial 42 gives umd_42.jpg,
		// and later changes do not rename it.
		this.coverFileName = "umd_" + serialNumber + ".jpg";
	}
}
