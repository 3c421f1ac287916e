/*
 * Serializable container of PageDetail entries plus a separately set total.
 */
package com.renvilia.reader.txcf.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PageList implements Serializable {
	
	 /**
	  * total is set on its own and is not kept equal to the number of pages added.
	  */
	 private int total;
	 public int getTotal(){
		 return total;
	 }
	 public void setTotal(int total){
		 this.total = total;
	 }
	 /**
	  * Null details are ignored. The list is created on the first add, so getPages returns null
	  * until a page has been added.
	  */
	 public void addPage(PageDetail detail){
		 if(detail != null){
			 if(pages == null){
				 pages = new ArrayList(); 
			 }
			 pages.add(detail);
		 }
	 }
	 public ArrayList getPages(){
		 return pages;
	 }
	 private ArrayList pages;
}
