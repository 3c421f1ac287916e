/*
 * Treats an article container as a set of files. readAllInCacheFile writes each indexed object
 * under a directory in one pass and records entries whose id contains "images" in the path list
 * Vmag2 keeps for this article id. addImageList only records those paths, for callers that add
 * them later.
 */
package viva.vmag.parser.Container;

import com.huawei.ireader.utils.FileEngine;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.VMagReader;

public class Page extends Container {
	private static final String TAG = Page.class.getName();
	private int money = 0;

	public Page(String id, VMagReader reader, int offset) {
		super(id, reader, offset);
	}


    /**
     * Returns the integer text of the first money element, or 0 when it is absent or anything
     * fails; external entity loading is switched off where the parser supports it.
     */
    private int parseXml(byte[] content){
       DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // 不加载外部实体
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception e) {
            // 解析器不支持时保持默认设置
        }
        DocumentBuilder db;
        int payPrice = 0;
		try {
			db = dbf.newDocumentBuilder();	
			Document doc = db.parse(new ByteArrayInputStream(content));
			Element root=doc.getDocumentElement();
			
			NodeList nodeList2=root.getElementsByTagName("money");
			if(nodeList2 != null && nodeList2.getLength() > 0){
				Node node2 = nodeList2.item(0);
				if(node2.getNodeType() == Node.ELEMENT_NODE){
					payPrice = Integer.parseInt(node2.getFirstChild().getNodeValue());
				}
			}
			
		} catch (Exception e) {
		}
		return payPrice;
    } 
	public void addImageList(String sdcardPath){
		
			ArrayList imageList=Vmag2.getArticleImagePathList(mId);		
            Index index=null;
	        Iterator i = mIndexs.iterator();
	        while (i.hasNext()) {
	        	 index = (Index) i.next();
                 // Paths are directory plus id with no separator added, so the directory must end
                 // with one; paths already listed are skipped and a null list adds nothing.
                 if(imageList!=null&&index.id.contains("images")&&!imageList.contains(sdcardPath+index.id)){
                	 imageList.add(sdcardPath+index.id);
                 }
             }
	        
	
	}
	public int getMoney() {
		return money;
	}

	private static boolean isContainedEntry(String id) {
		if (id == null) {
			return false;
		}
		// Splits on slash and backslash and refuses any segment exactly "..", so "images/../a" is
		// refused while "a..b.png" passes; null is refused.
		String[] parts = id.split("[/\\\\]");
		for (int k = 0; k < parts.length; k++) {
			if (parts[k].equals("..")) {
				return false;
			}
		}
		return true;
	}


	public boolean readAllInCacheFile(String sdcardPath) {

		ArrayList imageList=Vmag2.getArticleImagePathList(mId);		
        Index index=null;
        byte[] rd=null;
        Iterator i = mIndexs.iterator();
           while (i.hasNext()) {
               index = (Index) i.next();
               rd=readObject(index.id);
               // Entries refused by isContainedEntry are skipped, and a failed write reports code
               // 3 and moves on to the next entry.
               if(rd!=null&&isContainedEntry(index.id)){
                   try {
					FileEngine.saveInFile(sdcardPath+index.id, rd, 0, rd.length);
					   if(imageList!=null&&index.id.contains("images")&&!imageList.contains(sdcardPath+index.id)){
                     	 imageList.add(sdcardPath+index.id);
                      }
				} catch (Exception e) {
					Vmag2.mObserver.vmagParseMessage(3);
				}
               }
           }
           // True only when the article's list holds at least one path, including paths that were
           // there before this call.
           return (imageList!=null&&imageList.size()>0);
	}



		
}
