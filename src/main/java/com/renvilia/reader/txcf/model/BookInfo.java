/*
 * Holds one book's catalogue fields as strings and counters, set and read through plain accessors,
 * with a raw chapter list kept by reference. Ten extra getters at the end expose product-info
 * names that read back existing book fields. A value stored through one book setter therefore also
 * comes out of its paired product getter: setCover feeds getProductId, and setDownloads feeds
 * getSaleStatus. Any code that fills a product record has to use the book setters behind those
 * getters, and changing one view changes the other.
 */
package com.renvilia.reader.txcf.model;

import java.util.ArrayList;

public class BookInfo {
	private String title;

	private String author;

	/**
	 * Also returned by getProductId, so a product id and a cover share this one slot.
	 */
	private String cover;

	private String summary;

	private String publisher;

	/**
	 * Also returned by getProductName, so setTitle has no effect on the product name.
	 */
	private String date;

	private String url;

	private String price;

	private String tagline;

	private String genre;

	private String rating;

	private String language;

	private String edition;

	private String series;

	private String format;

	private String sourceUrl;

	private String isbn;

	private String seller;

	private String copyright;

	private String authorUrl;

	/**
	 * Public, so callers can read or write it directly instead of through accessors like the other
	 * fields.
	 */
	public String nickname;

	public int typeCode;

	private String region;

	private String lastUpdate;

	/**
	 * A raw list with no fixed element type; setChapters keeps the caller's own list object, so
	 * later edits to that list show through getChapters.
	 */
	private ArrayList chapters;

	private int pageSize = 0;

	/**
	 * Also reported as the sale status by getSaleStatus; reads 0 until setDownloads is called.
	 */
	private int downloads = 0;

	private boolean vip;

	private int sampleCount = 0;

	private int wordCount = 0;

	public String getTitle() {
		return title;
	}

	public void setPageSize(int size) {
		pageSize = size;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setChapters(ArrayList chapters) {
		this.chapters = chapters;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public String getAuthor() {
		return author;
	}

	public void setDownloads(int downloads) {
		this.downloads = downloads;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTagline() {
		return tagline;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getRating() {
		return rating;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getEdition() {
		return edition;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public ArrayList getChapters() {
		return chapters;
	}

	public void setTagline(String tagline) {
		this.tagline = tagline;
	}

	public String getGenre() {
		return genre;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getLanguage() {
		return language;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getSeries() {
		return series;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setSeller(String seller) {
		this.seller = seller;
	}

	public int getDownloads() {
		return downloads;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getCopyright() {
		return copyright;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public String getAuthorUrl() {
		return authorUrl;
	}

	public void setAuthorUrl(String authorUrl) {
		this.authorUrl = authorUrl;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	// The product screens and readers read a parsed product info under these names;
	// ContentProductInfoParser stores each element in the field returned.
	public String getProductId() {
		return cover;
	}

	public String getChargeMode() {
		return author;
	}

	public String getProductName() {
		return date;
	}

	public String getSaleType() {
		return copyright;
	}

	public int getSaleStatus() {
		// A sale status is an int here because it rides on the downloads counter, so it is 0 for a
		// book never given a download count.
		return downloads;
	}

	public String getProductPrice() {
		// The price is whatever string setUrl last stored, not a parsed number; it is null if
		// setUrl was never called.
		return url;
	}

	public String getVersion() {
		return region;
	}

	public String getExtra() {
		return lastUpdate;
	}

	public String getUpdateTime() {
		return language;
	}

	public String getDescription() {
		// Reads edition, not summary, so setSummary does not change what this returns.
		return edition;
	}
}
