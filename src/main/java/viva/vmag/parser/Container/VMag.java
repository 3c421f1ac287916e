/*
 * Parses the top-level magazine container and builds its merged index. For online sources, article
 * entries carry their data inline and are written to Vmag.VMAG_PATH during parsing. Type-0 entries
 * are DRM-wrapped and turned into real entries through parseDcf, initDrm and the observer's
 * decrypteContent. Pages whose image lists were empty when written wait in mPages until initIndexs
 * adds their paths. Failures show up in hasError, drmFailed and observer message codes.
 */
package viva.vmag.parser.Container;

import com.solnorix.mag.Vmag;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.ByteArrayReader;
import viva.vmag.parser.VMagReader;

/**
 * Vmag Object
 */
public class VMag extends Container {
    private static final String TAG = VMag.class.getName();

    /** is Online? */
    private boolean mIsOnline = false;
    /**
     * Ids of TYPE_ARTICLE entries in index order, collected after parsing.
     */
    private ArrayList mArticleIds;
    private ArrayList mPages = new ArrayList();

    /**
     * Set when parseDcf cannot unwrap a DRM payload.
     */
    public boolean hasError = false;
    /**
     * Set when decryption throws or returns null; index parsing stops at that entry.
     */
    public boolean drmFailed = false;

    /** Constructor */
    public VMag(VMagReader reader, int offset, Boolean isOnline) {
        // Parsing runs here rather than through the superclass constructor because the overridden
        // parserIndexs reads mIsOnline and mPages, which are only assigned after the superclass
        // constructor returns; a null isOnline throws on unboxing.
        mId = "vmag";
        mReader = reader;
        mOffset = offset;
        this.mIsOnline = isOnline;
        hasError = false;
        drmFailed = false;
        // 2 + 4 + 8 + 4 = 18 is header(2, 4, 8, 4 bytes)
        byte[] header = reader.getBytes(this.mOffset, 18);
        parserHeader(header, 0);
        byte[] indexs = reader.getBytes(this.mOffset + 18, mIndexsLen);
        parserIndexs(indexs, 0);

        mArticleIds = new ArrayList();
        Iterator i = mIndexs.iterator();
        while (i.hasNext()) {
            Index index = (Index) i.next();
            if (index.type == Container.TYPE_ARTICLE) {
                mArticleIds.add(index.id);
            }
        }
    }

    /**
     * Parses an index block after an 18-byte header and writes each article, whose data follows
     * its index fields inline, to Vmag.VMAG_PATH, returning true once one is written. A length
     * field equal to 0xFFFFFFFE ends the scan early; a bad id or page failure reports code 1 and
     * returns false. The decoders reorder b in place.
     */
    public static boolean parseGetPartContent(byte[] b) {
        if (b == null || b.length < 18) {
            return false;
        }

        boolean hasArticle = false;

        int offset = 18;

        int mElementNO = getInt2(b, offset);
        offset += 2;

        boolean isFilterArticle = true;

        for (int i = 0; i < mElementNO; i++) {
            Index index = new Index();
            int len = getInt4(b, offset);
            offset += 4;
            if (len == 0xFFFFFFFE) {
                return hasArticle;
            }
            try {
                index.id = new String(b, offset, len);
            } catch (Exception e) {
                Vmag2.mObserver.vmagParseMessage(1);
                return false;
            }
            offset += len;

            index.type = getInt2(b, offset);
            offset += 2;
            index.offset = getInt4(b, offset);
            offset += 4;
            index.length = getInt4(b, offset);
            offset += 4;

            if (index.type == Container.TYPE_ARTICLE && isFilterArticle) {
                byte[] ab = new byte[index.length];
                System.arraycopy(b, offset, ab, 0, index.length);
                try{
                	new Page(index.id, new ByteArrayReader(ab), 0).readAllInCacheFile(Vmag.VMAG_PATH);
                }catch(Exception e){
                    Vmag2.mObserver.vmagParseMessage(1);
                    return false;
                }

                hasArticle = true;

            }

            if (isFilterArticle) {
                offset += index.length;
            }
        }
        return hasArticle;
    }

    /**
     * Decodes a big-endian base-128 number from the first len bytes, keeping the low seven bits of
     * each; the sign branch gives the same result as b & 0x7f, so 0x81 0x05 gives 1*128 + 5 = 133.
     */
    public static int unitvar(byte[] b, int len) {
        int rev = 0;
        for (int j = 0; j < len; j++) {
            int bb = b[j];
            if (bb < 0) {
                bb = Math.abs(bb);
                bb = bb ^ 0x7f;
                bb = bb + 1;
            }
            bb = bb & 0x7f;
            rev = (rev * 128 + bb);
        }
        return rev;
    }

    /**
     * Reads a version byte, type length, id length, type and id, then two base-128 lengths each
     * ending at a byte whose top bit is clear; the first length's bytes are skipped and the second
     * length's bytes are returned.
     */
    private byte[] parseDcf(byte[] contents) {
        ByteArrayInputStream bais = new ByteArrayInputStream(contents);
        int totalLen = contents.length;
        try {
            bais.read();
            // contentType length
            int cTTypeLen = bais.read();
            // contentId length
            int cIdLen = bais.read();
            // contentType
            byte[] cTTypeb = new byte[cTTypeLen];
            bais.read(cTTypeb);
            new String(cTTypeb);
            // contentId
            byte[] cIdb = new byte[cIdLen];
            bais.read(cIdb);
            new String(cIdb);

            byte[] rek = new byte[8];
            // 0x01, ctTypeLen, cidl, ctType, cid,
            // riLen(uintvar), drmHLen(uintvar), ri, content
            int position = 0;

            // rilen
            position = totalLen - 1 - 1 - cTTypeLen - 1 - cIdLen;
            int tt = 0;
            loop: while (true) {
                byte b = (byte) bais.read();
                position--;
                rek[tt++] = b;
                if ((b & 0x80) == 0) {
                    break loop;
                }
            }
            int riLen = unitvar(rek, tt);

            // header len
            rek = new byte[8];
            tt = 0;
            loop: while (true) {
                byte b = (byte) bais.read();
                position--;
                rek[tt++] = b;
                if ((b & 0x80) == 0) {
                    break loop;
                }
            }
            int drmHLen = unitvar(rek, tt);

            position = position - riLen;
            position = position - drmHLen;

            bais.read(new byte[riLen]);
            byte[] content = new byte[drmHLen];
            bais.read(content);
            return content;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void parserIndexs(byte[] b, int offset) {
        int pointer = offset;
        // 解析索引个数
        mElementNO = getInt2(b, pointer);
        pointer += 2;
        // 把各个索引信息存储起来
        mIndexs = new ArrayList(mElementNO);

        // Inline article data is expected only while online and only until the marker length
        // appears.
        boolean isFilterArticle = mIsOnline;
        for (int j = 0; j < mElementNO; j++) {
            Index index = new Index();
            int len = getInt4(b, pointer);
            pointer += 4;
            // The marker has no further fields and does not count toward mElementNO, hence j--;
            // entries after it carry no inline data.
            if (mIsOnline && len == 0xFFFFFFFE) {
                isFilterArticle = false;
                j--;
                continue;
            }
            index.id = new String(b, pointer, len);

            pointer += len;
            index.type = getInt2(b, pointer);

            pointer += 2;
            index.offset = getInt4(b, pointer);
            pointer += 4;
            index.length = getInt4(b, pointer);
            pointer += 4;

            // 类型为0的索引项是加密的，解密后得到真正的索引信息
            if (index.type == 0) {
                // The entry's own fields only locate the payload, whose first 24 bytes are the
                // content id; after decryption they are replaced by an id, type, offset and length
                // decoded from the plaintext in the plain entry layout.
                byte[] drmData = mReader.getBytes(mOffset + index.offset, index.length);
                if (drmData == null) {
                    throw new RuntimeException();
                }
                // 前24字节是 content id，其后为加密内容
                byte[] encrypted = new byte[drmData.length - 24];
                System.arraycopy(drmData, 24, encrypted, 0, encrypted.length);
                String cid = new String(drmData, 0, 24).trim();
                if (Vmag2.mObserver == null) {
                    throw new RuntimeException();
                }
                byte[] decrypted;
                try {
                    decrypted = initDrm(encrypted, cid);
                } catch (Exception e) {
                    // Either failure stops parsing, leaving mIndexs with the entries merged so
                    // far.
                    drmFailed = true;
                    return;
                }
                if (decrypted == null) {
                    drmFailed = true;
                    return;
                }
                int idLen = getInt4(decrypted, 0);
                index.id = new String(decrypted, 4, idLen);
                int drmPointer = idLen + 4;
                index.type = getInt2(decrypted, drmPointer);
                drmPointer += 2;
                index.offset = getInt4(decrypted, drmPointer);
                drmPointer += 4;
                index.length = getInt4(decrypted, drmPointer);
                drmPointer += 4;
            }

            // An inline article's bytes start right after its index fields; the page is written at
            // once and kept in mPages when readAllInCacheFile reports no image paths, so
            // initIndexs can add them.
            if (index.type == Container.TYPE_ARTICLE && isFilterArticle) {
                byte[] ab = new byte[index.length];
                System.arraycopy(b, pointer, ab, 0, index.length);
                try {
                    Page page = new Page(index.id, new ByteArrayReader(ab), 0);
                    //图片列表为空时留待 initIndexs 再添加图片路径
                    boolean existFailCache=page.readAllInCacheFile(Vmag.VMAG_PATH);
                    if(!existFailCache){
                        mPages.add(page);
                    }
                } catch (Exception e) {
                    // A page failure reports code 1 and stops parsing the rest of the index.
                    Vmag2.mObserver.vmagParseMessage(1);
                    return;
                }

            }

            if (isFilterArticle) {
                pointer += index.length;
            }

            // An entry with the same id and type as an earlier one overwrites its offset and
            // length, keeping the earlier position.
            boolean isExist = false;
            for (int m = 0; m < mIndexs.size(); m++) {
                Index mIndex = (Index) mIndexs.get(m);
                if (mIndex.id.equals(index.id) && mIndex.type == index.type) {
                    mIndex.offset = index.offset;
                    mIndex.length = index.length;
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                mIndexs.add(index);
            }
        }
    }


    public ArrayList getArticleIds() {
        return mArticleIds;
    }

    /**
     * Adds image paths for each waiting page, then clears the list so a second call does nothing.
     */
    public void initIndexs() {
   	 if(mPages!=null&&mPages.size()>0){
   		for(int i=0;i<mPages.size();i++){
   			Page page=(Page)mPages.get(i);
   			page.addImageList(Vmag.VMAG_PATH);
   		}
   		mPages.clear();
   		
   	 }
   	
   }

    /**
     * A null from parseDcf sets hasError and returns null; otherwise the observer decrypts the
     * payload using the content id.
     */
    private byte[] initDrm(byte[] obj, String cid) {
        byte[] dcf = null;

        dcf = parseDcf(obj);
     
        if(dcf == null) {
            hasError = true;
            return null;
        } else {

            return Vmag2.mObserver.decrypteContent(dcf,cid);
        
        }

    
    }

}
