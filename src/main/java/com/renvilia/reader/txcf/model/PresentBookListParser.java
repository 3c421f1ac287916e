/*
 * Turns a present-book-list server response into a PagedResult with two lists of BookEntry: gifted
 * books go into items and accepted books into subItems. For each block, totalRecordCount is read
 * first, and entries are parsed only when that count is above zero. Each entry's hyphenated time
 * is rebuilt with the localized month and day words from the activity's resources.
 */
package com.renvilia.reader.txcf.model;

import android.app.Activity;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;
import com.renvilia.reader.myspace.R;

import java.util.ArrayList;

public class PresentBookListParser {

	public PagedResult parse(Activity context, ServerResponse serverResponse){
		PagedResult result =  new PagedResult();
		// Localized month and day suffixes, looked up once and reused for every entry's time.
		String mouth=context.getResources().getString(R.string.util_month);
    	String day=context.getResources().getString(R.string.util_day);
		if(serverResponse != null){
			// If findNodes finds no such block (null or an empty list), present stays null and the
			// block is skipped.
			ArrayList presentNodes = serverResponse.findNodes("Response.GetPresentBookListRsp.GetPresentBooksRsp");
			Object present= (presentNodes == null || presentNodes.isEmpty()) ? null : presentNodes.get(0);
			if(present!=null){
				
				String temp = ((ResponseNode) serverResponse.findNodes("Response.GetPresentBookListRsp.GetPresentBooksRsp.totalRecordCount").get(0)).getValue();
				// The gifted-books total is stored through setStartIndex, and the accepted-books
				// total below through setCount. Each loop runs only when its stored value is above
				// zero.
				result.setStartIndex(Integer.parseInt(temp));
				if(result.getStartIndex() > 0){
					ArrayList<ResponseNode> nodes = (ArrayList)serverResponse.findNodes("Response.GetPresentBookListRsp.GetPresentBooksRsp.PresentBookList.PresentBookInfo");
					for(ResponseNode r : nodes){
						BookEntry entry = new BookEntry();
						// A missing child or bad time makes this catch print the error. The entry
						// is still added, with its later fields left null.
						try{
							String contentId = ((ResponseNode) r.findNodes("contentId").get(0)).getValue();
							entry.setContentId(contentId);
							String contentName = ((ResponseNode) r.findNodes("contentName").get(0)).getValue();
							entry.setContentName(contentName);
							String time = ((ResponseNode) r.findNodes("time").get(0)).getValue();
							if(time != null && time.trim().length() != 0){
								// Only the first two hyphen-separated parts are kept. Example:
								// "10-3-1" becomes "10" + month word + "3" + day word.
								String[] datas = time.split("-");
								time = datas[0]+mouth+datas[1]+day;
							}
							entry.setTime(time);
							String phone = ((ResponseNode) r.findNodes("phone").get(0)).getValue();
							entry.setPhone(phone);
						}catch(Exception e){
							e.printStackTrace();
						}
						result.getItems().add(entry);
					}
				}
			}
			// The accepted-books block is read the same way, filling count and subItems.
			present= serverResponse.findNodes("Response.GetPresentBookListRsp.GetAcceptBooksRsp").get(0);
			if(present!=null){
				String temp = ((ResponseNode) serverResponse.findNodes("Response.GetPresentBookListRsp.GetAcceptBooksRsp.totalRecordCount").get(0)).getValue();
				result.setCount(Integer.parseInt(temp));
				if(result.getCount() > 0){
					ArrayList<ResponseNode> nodes = (ArrayList)serverResponse.findNodes("Response.GetPresentBookListRsp.GetAcceptBooksRsp.AcceptBookList.AcceptBookInfo");
					for(ResponseNode r : nodes){
						BookEntry entry = new BookEntry();
						try{
							String contentId = ((ResponseNode) r.findNodes("contentId").get(0)).getValue();
							entry.setContentId(contentId);
							String contentName = ((ResponseNode) r.findNodes("contentName").get(0)).getValue();
							entry.setContentName(contentName);
							String time = ((ResponseNode) r.findNodes("time").get(0)).getValue();
							if(time != null && time.trim().length() != 0){
								String[] datas = time.split("-");
								time = datas[0]+mouth+datas[1]+day;
							}
							entry.setTime(time);
							String phone = ((ResponseNode) r.findNodes("phone").get(0)).getValue();
							entry.setPhone(phone);
						}catch(Exception e){
							e.printStackTrace();
						}
						result.getSubItems().add(entry);
					}
				}
			}
		}
		return result;
	}
}
