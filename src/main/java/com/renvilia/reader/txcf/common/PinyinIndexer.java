/*
 * Maps the first character of a name to an uppercase index letter, or to "~" when no letter
 * applies. CJK ideographs from U+4E00 to U+9FA5 are looked up in a data file of six-character
 * pinyin records, one record per code point starting at U+4E00. Building the singleton calls
 * ensureDataFile, which runs PinyinExtractor when the file is absent.
 */
package com.renvilia.reader.txcf.common;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class PinyinIndexer{
    private static PinyinIndexer instance = null;
    
    private PinyinIndexer(){
        ensureDataFile();
    }
    
    public static PinyinIndexer getInstance(){
        if(instance == null)
            instance = new PinyinIndexer();
        return instance;
    }
    
    private boolean isChineseChar(char c){
        return (0x4e00 <= c && c <= 0x9FA5) || c == 0x3007;
    }
    
    private String getPinyin(char c){
        if(c == 0x3007){
            return "ling";
        }
        
        final int RECORD_HEIGHT = 6;        
        // FileReader.skip counts decoded characters, not bytes. For example, U+4E01 skips 6
        // characters and reads the second record.
        long offset = (c - 0x4e00) * RECORD_HEIGHT;
        char pinyin[] = new char[RECORD_HEIGHT];
        FileReader reader = null;
        try {
            // A new file is opened for every lookup and closed afterwards.
            reader = new FileReader("/data/data/com.renvilia.reader.txcf/pinyin/pinyin.dat");
            reader.skip(offset);
            reader.read(pinyin, 0, RECORD_HEIGHT);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new String(pinyin).trim();
    }
    
    public static void ensureDataFile(){
        File dataFile = new File("/data/data/com.renvilia.reader.txcf/pinyin/pinyin.dat");
        if(!dataFile.exists()){
            PinyinExtractor pe = new PinyinExtractor();
            pe.extract();
        }
    }
    
    /**
     * "~" (0x7E) sorts after every uppercase letter in a byte-wise ordering, so names with no
     * letter come after A to Z under initial ASC.
     */
    public String getInitial(String name) {
        String initial = "";
        if(PriceFormatter.isBlank(name)){
            initial = "~";
            return initial;
        }
        char firstChar = name.charAt(0);
        if(isChineseChar(firstChar)){
            String pinyin = getPinyin(firstChar).trim();
            if ("none".equals(pinyin) || pinyin.length() == 0) {
                initial = "~";
            } else {
                // An empty result from getPinyin is mapped to "~" above.
                initial = pinyin.substring(0, 1).toUpperCase();
            }
        }else{
            // Only ASCII letters are accepted here. For example, "apple" gives "A" and "3D" gives
            // "~".
            if((firstChar >= 0x61 && firstChar <= 0x7A) || (firstChar >= 0x41 && firstChar <= 0x5A)){
                initial = String.valueOf(firstChar).toUpperCase();
            }else{
                initial = "~";
            }
        }
        
        return initial;
    }
}
