/*
 * Converts a dom4j XML document into nested HashMaps keyed by element name. parseDocument walks
 * the root's direct children, storing a leaf's text or the result of parseElement for an element
 * with children. parseElement repeats this per level but gathers repeated sibling names into a
 * list, so a value may be a String, a Map or a List.
 */
package com.renvilia.reader.service.block.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class Dom4jParser {
	
	 /** 
     * 解析Document树根节点下的各子节点，有子节点的元素递归解析为Map。 
     *  
     * @param doc  Dom4j的Document对象。 
     * @return     以节点名称为键的Map。 
     */
	@SuppressWarnings("unchecked")
	public static Map parseDocument(Document doc)
	{
		Map map = new HashMap();
	
		// A null document gives an empty map.
		if(doc != null)
		{
			Iterator iter = doc.getRootElement().elementIterator();
			while(iter.hasNext()){
				Element ele = (Element)iter.next();
				// Here a repeated child name overwrites the earlier entry; only parseElement
				// gathers repeats into lists.
				if(ele.elements().size()>0){
					map.put(ele.getName(), parseElement(ele));
				}else{
					map.put(ele.getName(), ele.getText());
				}
			}
		}
		
		return map;
	}
	
	@SuppressWarnings("unchecked")
	public static Map parseElement(Element ele)
	{
		Map map = new HashMap();
		List<Element> eleList = ele.elements();
		// A childless element maps its own name to its text; parseDocument never calls it with
		// one.
		if(eleList.size()>0)
		{
			for(int i=0;i <eleList.size();i++)
			{
				Element child = eleList.get(i);
				// This empty list is replaced in every branch that uses it.
				List siblings = new ArrayList();
				if(child.elements().size()>0)
				{
					Map childMap = parseElement(child);
					// For <a><b>1</b><b>2</b><b>3</b></a>: the first b stores "1", the second
					// wraps it as ["1","2"], the third appends, giving {b=[1, 2, 3]}.
					if(map.get(child.getName())!=null)
					{
						Object existing = map.get(child.getName());
						// The exact class name is compared, so only a java.util.ArrayList counts
						// as an earlier list.
						if(!existing.getClass().getName().equals("java.util.ArrayList"))
						{
							siblings = new ArrayList();
							siblings.add(existing);
							siblings.add(childMap);
						}
						if(existing.getClass().getName().equals("java.util.ArrayList"))
						{
							siblings = ((List)existing);
							siblings.add(childMap);
						}
						map.put(child.getName(), siblings);
					}else{
						map.put(child.getName(), childMap);
					}
				}else{
					if(map.get(child.getName())!=null)
					{
						Object existing = map.get(child.getName());
						if(!existing.getClass().getName().equals("java.util.ArrayList"))
						{
							siblings = new ArrayList();
							siblings.add(existing);
							siblings.add(child.getText());
						}
						if(existing.getClass().getName().equals("java.util.ArrayList"))
						{
							siblings = ((List)existing);
							siblings.add(child.getText());
						}
						map.put(child.getName(), siblings);
					}else{
						map.put(child.getName(), child.getText());
					}
				}
			}
		}else{
			map.put(ele.getName(), ele.getText());
		}
		
		return map;
	}


}
