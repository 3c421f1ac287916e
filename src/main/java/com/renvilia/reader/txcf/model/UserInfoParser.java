/*
 * Loads a stored config response and copies two of the user's server-side parameters into
 * ReaderPreferences2. parseParameters turns the response's parameter list into a name-to-value
 * table. applyUpdateType and applyNewspaperSwitch each rebuild that table, write one setting, and
 * commit. load runs both in order on the same response and releases it only afterwards, because
 * both read it.
 */
package com.renvilia.reader.txcf.model;

import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.midlayer.ResponseNode;
import com.renvilia.reader.midlayer.ServerResponse;

import java.util.ArrayList;
import java.util.Hashtable;

public class UserInfoParser {
	
    // 更新自动订购方式
    private void applyUpdateType(ServerResponse response) {
        
    	Hashtable setting = this.parseParameters(response);
    	
		// A missing or empty UpdateType is stored as "3".
		String value = (String) setting.get("UpdateType");
		if (value == null || value.equals("")) {
			value = "3";
		}
		ReaderPreferences2.setSettingReserverUpdate(value);
		ReaderPreferences2.commitReader();
    }
    
    private void applyNewspaperSwitch(ServerResponse response) {
        
    	Hashtable setting = this.parseParameters(response);
    	
		// A missing or empty switch turns pushing on; otherwise it is on only for exactly "1".
		String value = (String) setting.get("newspaperbookswitch");
		if (value == null || value.equals("")) {
			ReaderPreferences2.setSubscribePushing(true);
		} else {
		    boolean isSubscribPushing = "1".equals(value);
		    ReaderPreferences2.setSubscribePushing(isSubscribPushing);
		}

		ReaderPreferences2.commitReader();
    }
    // 解析setting
    protected Hashtable parseParameters(ServerResponse response) {
        // Always returns a table; an exception stops the loop and returns the pairs collected so
        // far.
        Hashtable result = null;
    	try {
            result = new Hashtable();
            ResponseNode responseNode = null;
            ArrayList parameterNodes = response.getNodes("Response.GetUserInfoRsp.UserInfo.ParameterList.Parameter");
            if (null != parameterNodes && parameterNodes.size() > 0) {
                // for parameter
                for (int i = 0; i < parameterNodes.size(); i++) {
                    responseNode = (ResponseNode) parameterNodes.get(i);
                    if (null != responseNode) {
                        ArrayList childNodes = responseNode.getChildren("name");
                        String name = ((ResponseNode) childNodes.get(0)).getValue();
                        childNodes = responseNode.getChildren("value");
                        String value = ((ResponseNode) childNodes.get(0)).getValue();
                        // Hashtable rejects null keys and values, so a pair with either side null
                        // is skipped.
                        if (name != null && value != null) {
                            result.put(name, value);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return result;
    }
    
    public void load() {
        ServerResponse response = CM_Utility.loadConfig(8, "null");
        applyUpdateType(response);
        applyNewspaperSwitch(response);
        
        // Released only after both apply methods have read the response.
        response.release();
    }
}
