/*
 * Source string with offset and count. toString prints all three, for example PageInfo [src=a,
 * offset=0, count=5].
 */
package com.renvilia.reader.fetch.model;

public class PageInfo
{
    public String src;
    
    public int offset;
    
    public int count;
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("PageInfo [").append("src=").append(src).append(", offset=").append(offset).append(", count=").append(count).append("]");
        return sb.toString();
    }
}
