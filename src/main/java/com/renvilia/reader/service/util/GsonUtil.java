/*
 * Helpers for reading values from JSON text by dotted paths such as "a.b.c". navigate walks every
 * segment except the last through nested objects and returns the parent object. getJsonObject,
 * getJsonArray, getJsonValue and getStringValue then look up lastSegment(path) in that parent.
 * Missing data usually gives null, while malformed JSON text throws JSONException. toJson
 * serializes a map with Gson.
 */
package com.renvilia.reader.service.util;

import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonUtil {

    public static String stripSuffix(String text) {
        if (text != null){
            
            // Keeps the text before the first dot: "a.b.c" gives "a", and text without a dot is
            // unchanged.
            int n = text.indexOf(".");
            if (n >= 0){
                text = text.substring(0, n);
            }
            
        }else{
            text = null;
        }
        
        return text;
    }

    public static String getStringValue(String content, String path, String key) throws JSONException {

        // The last segment must name an object, and key is read from inside it. For example, path
        // "data.info" with key "host" reads data.info.host.
        JSONObject object = navigate(content, path);
        String idxKey = lastSegment(path);
        String retString = null;
        if(object == null){
            return retString;
        }

        // These contains checks test the serialized text, so a name that appears anywhere in it,
        // even inside a value, passes them.
        if (!object.toString().contains(idxKey)){
            return retString;
        }

        JSONObject serverInfoObj = object.optJSONObject(idxKey);
        if (serverInfoObj != null && serverInfoObj.toString().contains(key)){
            retString = serverInfoObj.getString(key);
        }else {
            retString = null;
        }
        return retString;
    }

    public static String toJson(Map mapVal) {

        return (new Gson()).toJson(mapVal);
    }

    public static String findStringInArray(JSONArray apsJsonArray, String matchKey, String matchValue, String retKey) throws JSONException {
        int len = apsJsonArray.length();
        String retString = null;

        // The loop never stops early, so the last element whose matchKey value ends with
        // matchValue wins. getString throws if an element lacks matchKey, or if a matching element
        // lacks retKey.
        for (int i = 0; i < len; i++) {
            JSONObject apJsonObject = apsJsonArray.getJSONObject(i);
            if (!apJsonObject.getString(matchKey).endsWith(matchValue)){
                continue;
            }

            retString = apJsonObject.getString(retKey);
        }

        return retString;
    }

    public static String getStringField(JSONObject jsonObject, String value) throws JSONException {
        int len = jsonObject.length();
        String retString = null;

        // An empty object, an empty name, or a name absent from the serialized text gives null. A
        // null value throws before the equals check.
        if (len == 0){
            return retString;
        }

        if (value.equals("")){
            return retString;
        }

        if (!jsonObject.toString().contains(value)){
            return retString;
        }

        retString = jsonObject.getString(value);

        return retString;
    }
    
    public static JSONArray getJsonArray(String content, String path) throws JSONException{
        if (content == null || path == null){
            return null;
        }

        JSONArray retObject = null;
        JSONObject object = navigate(content, path);
        String idxKey = lastSegment(path);
        if(object == null){
            return retObject;
        }
        retObject = object.optJSONArray(idxKey);

        return retObject;
    }

    public static String lastSegment(String text){
        // Keeps the text after the last dot: "a.b.c" gives "c", and text without a dot is returned
        // whole.
        int n = text.lastIndexOf(".");
        if (n >= 0){
            text = text.substring(n + 1);
            
        }
        return text;
    }
    
    public static JSONObject getJsonObject(String content, String path) throws JSONException {
        
        if (content == null || path == null){
            return null;
        }         
        
        JSONObject retObject = null;       
        JSONObject object =  navigate(content, path);
        String idxKey = lastSegment(path);
        
        if(object == null){
            return retObject;
        }
       
        retObject = object.optJSONObject(idxKey);
        return retObject;
    }
    
    public static JSONObject navigate(String content, String path) throws JSONException{
        JSONObject object = new JSONObject(content);
        if (object == null) return null;
        // Each pass consumes the first segment. For "a.b.c" the loop descends into a and then b,
        // leaving "c" for callers. A segment found nowhere in content is skipped and the current
        // level is kept. A segment present in the text but not an object child returns null.
        while (path.contains(".")){
            int n = path.indexOf(".");
            String key = stripSuffix(path);
            path = path.substring(n + 1);        
            if (key == null ){
                continue;
            }
            if (!content.contains(key)){
                continue;
            }
            if (object!= null){
                object = object.optJSONObject(key);  
                if(object == null){
                    return null;
                }
            } 
        }
            
        return object;
    }
    
    public static Object getJsonValue(String content, String path) throws JSONException{
        if (content == null || path == null){
            return null;
        }         
        
        Object retObject = null;       
        JSONObject object =  navigate(content, path);
        String idxKey = lastSegment(path);
        
        if(object == null){
            return retObject;
        }
       
        // opt returns the value of whatever type the key holds, or null when it is absent.
        retObject = object.opt(idxKey);
        NLog.info("GsonUtil","GsonUtil retObject is JSONObject");
        return retObject;
    }

}
