/*
 * Represents one cart entry (a content id and a count kept as a string) and offers static helpers
 * that build XML request bodies and route cart changes to the shared ShoppingCartStore singleton.
 * syncGuestCart and each instance change method first record a static mode, which getMode reads,
 * and then delegate to the store. The mode therefore reflects the last such call made on any
 * instance. Both request builders send at most the first three entries of the list they are given.
 */
package com.renvilia.reader.data;

import com.renvilia.reader.myspace.Logger;

import java.util.ArrayList;

public class BookCart {
	public static int MODE_GET = 1;
	public static int MODE_ADD = 2;
	public static int MODE_ADD_BATCH = 3;
	public static int MODE_SYNC = 4;
	public static int MODE_SELECT = 5;
	/**
	 * Obtained once when the class loads, so every instance and static helper works on the same
	 * store.
	 */
	private static ShoppingCartStore store = ShoppingCartStore.getInstance();
	/**
	 * Starts at 0, which matches none of the MODE constants, until one of the change methods or
	 * setMode runs.
	 */
	private static int mode;
	private String contentId;
	/**
	 * Kept as text and appended as-is into the request XML.
	 */
	private String count;
	
	public BookCart(){
		
	}

	public BookCart(String id,String count){
		this.contentId = id;
		this.count = count;				
	}
	
	/**
	 * A single-id entry defaults to a count of "1".
	 */
	public BookCart(String id){
		this.contentId = id;
		this.count = "1";
				
	}
	
	/**
	 * Every list element must be a BookCart, or the cast below throws. An empty list still yields
	 * a well-formed request with an empty ContentCountList.
	 */
	public static String buildGetCartXml(ArrayList list){
		StringBuilder sb = new StringBuilder();
		sb.append("<Request>");
		sb.append("<GetBookCart4GuestReq>");
		sb.append("<ContentCountList>");
		if(list.size()>0){
			// The cap keeps the request to three entries: a list of 5 emits entries 0, 1 and 2,
			// while a list of 2 emits both.
			int max = list.size()>3?3:list.size();
			for(int i=0;i<max;i++){
				BookCart item = (BookCart)list.get(i);
				sb.append("<ContentCount>");
				sb.append("<contentId>");
				sb.append(item.getContentId());
				sb.append("</contentId>");
				sb.append("<count>");
				sb.append(item.getCount());
				sb.append("</count>");
				sb.append("</ContentCount>");
			}
		}
		sb.append("</ContentCountList>");
		sb.append("</GetBookCart4GuestReq>");
		sb.append("</Request>");
		return sb.toString();					
	}
	
	public static void setMode(int mode){
		BookCart.mode = mode;
	}
	
	public static void logCart(String tag,String tip){
		Logger.logDebug(tag, tip+":-----------------------------------------isempty="+isEmpty());
		ArrayList list = getCachedCart();
		for(int i=0;i<list.size();i++){
			BookCart item = (BookCart)list.get(i);
			Logger.logDebug(tag, "#"+i +"   contentId="+item.getContentId()+"   count="+item.getCount());
		}
	}
	/**
	 * Same shape and three-entry cap as the get-cart request, with a selected flag added to each
	 * entry.
	 */
	public static String buildAddToCartXml(ArrayList list){
		StringBuilder sb = new StringBuilder();
		sb.append("<Request>");
		sb.append("<AddToCartInBatchReq>");
		sb.append("<ContentCountList>");
		if(list.size()>0){
			int max = list.size()>3?3:list.size();
			for(int i=0;i<max;i++){
				BookCart item = (BookCart)list.get(i);
				sb.append("<ContentCount>");
				sb.append("<contentId>");
				sb.append(item.getContentId());
				sb.append("</contentId>");
				sb.append("<count>");
				sb.append(item.getCount());
				sb.append("</count>");
				sb.append("<selected>");	
				sb.append("1");//always sent as selected
				sb.append("</selected>");
				sb.append("</ContentCount>");
			}
		}
		sb.append("</ContentCountList>");
		sb.append("</AddToCartInBatchReq>");
		sb.append("</Request>");
		return sb.toString();						
	}
	public static boolean isEmpty(){
		return store.isEmpty();
	}
	/**
	 * Sets the sync mode, then empties the whole store and returns the store's result.
	 */
	public static boolean syncGuestCart(){
		mode = MODE_SYNC;
		return store.clear();
	}
	public static ArrayList getCachedCart(){
		return store.getAll();
	}
	public static int getMode() {
		return mode;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	
	public boolean addToCart(){
		mode = MODE_ADD;
		return store.update(this );
	}
	
	/**
	 * Despite the getter-like name, this removes this entry's content id from the store.
	 */
	public boolean fetchCount(){
		mode = MODE_GET;
		return store.remove(this.contentId);
	}
	
	/**
	 * Adds this entry through store.add, whereas addToCart goes through store.update.
	 */
	public boolean updateCart(){
		mode = MODE_ADD_BATCH;
		return store.add(this);
	}

}
