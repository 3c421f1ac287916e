/*
 * Turns the Parameter entries of a descriptions response into a key-to-value map.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DescriptionParser {

	/**
	 * Always returns a map: it is created before the lookup, so a null response (whose getElements
	 * call throws and is caught) or a broken entry yields the pairs collected so far. Pairs with a
	 * null key or value are skipped, and a repeated key keeps its last value.
	 */
	public Map parseParameters(ServerResponse mDoc) {
		Map result = null;
		try {
			ArrayList list = null;
			result = new HashMap();

			list = mDoc.getElements("Response.GetDescriptionsRsp.ParameterList.Parameter");
			if (list!= null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					ResponseNode subNode = ((ResponseNode) list.get(i));
					if (subNode != null) {
						String key = ((ResponseNode) subNode.getChildren("key").get(0)).getText();
						String value = ((ResponseNode) subNode.getChildren("value").get(0)).getText();

						if (key != null && value != null)
							result.put(key, value);
					}
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

}
