/*
 * Reads a magazine package file. getHader checks the 512-byte header's signature and compares a
 * CRC of everything after it with the hex code stored there, while getZineID_offset_size skips
 * that header and parses the resource index into ht, mapping each entry id to {type, id, offset,
 * size}. The getZineCommand methods look entries up in ht and ask the ESSAFileEngine in essa for
 * that byte range, as a stream or a byte array. Every stream passed in is closed, so each pass
 * needs a fresh one.
 */
package com.solnorix.mag.ui;

import com.solnorix.Zengine.CRCUtil;
import com.solnorix.Zengine.ESSAFileEngine;
import com.solnorix.mag.Vmag1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class Zine
{

    public Hashtable pageCount = null;

    /**
     * 标示期刊的头信息
     */
    public ZineInfo zineInfo = null;

    public Vector buttonRect = new Vector();

	public static int CRCCode;

	/**
	 * Resource type codes, compared with the first field of each index entry; by name they group
	 * by thousands: 1xxx text, 2xxx images, 3xxx audio, 4xxx video, 5001 page, 6xxx controls, 7xxx
	 * actions and 9xxx page backgrounds.
	 */
	public static final int TYPE_3GP = 4000;

	public static final int TYPE_AMR = 3001;

	public static final int TYPE_Button = 6011;

	public static final int TYPE_Call = 7004;

	public static final int TYPE_Catalog = 6101;

	public static final int TYPE_Catalog_ReadAhead = 6102;

	public static final int TYPE_CheckBox = 6021;

	public static final int TYPE_Color = 7001;

	public static final int TYPE_Flash = 2005;

	public static final int TYPE_FlashC = 2006;

	public static final int TYPE_GIF = 2000;

	public static final int TYPE_GIFA = 2001;

	public static final int TYPE_Index = 7000;

	public static final int TYPE_JP2 = 2003;

	public static final int TYPE_JPEG = 2002;

	public static final int TYPE_JPEG2 = 2007;

	public static final int TYPE_Jump = 7002;

	public static final int TYPE_MP3 = 3000;

	public static final int TYPE_MP4 = 4001;
	
	public static final int TYPE_Music = 3003;

	public static final int TYPE_PNG = 2004;

	/**
	 * Index entries of this type, or of type 0, are collected as pages by getZineID_offset_size.
	 */
	public static final int TYPE_Page = 5001;

	public static final int TYPE_PageColor = 9000;

	public static final int TYPE_PageFlash = 9004;

	public static final int TYPE_PageFlashC = 9005;

	public static final int TYPE_PageImage = 9001;

	public static final int TYPE_PageJP2Tile = 9002;

	public static final int TYPE_PageJPGTile = 9003;
	
	public static final int TYPE_PagePICTURE_WEBP = 2010;

	public static final int TYPE_Page_WEBP=9012;
	
	
	
	public static final int TYPE_RM = 4002;

	public static final int TYPE_RadioButton = 6031;

	public static final int TYPE_Text = 1000;

	public static final int TYPE_TextEng = 1400;

	public static final int TYPE_TextEngG = 1410;

	public static final int TYPE_TextG = 1010;

	public static final int TYPE_TextUnknown = 1999;

	public static final int TYPE_TextUtf16 = 1100;

	public static final int TYPE_TextUtf16G = 1110;

	public static final int TYPE_TextUtf8 = 1200;

	public static final int TYPE_TextUtf8G = 1210;

	public static final int TYPE_URL = 7003;

	public static final int TYPE_WAV = 3002;

	public static String Version;

	/**
	 * The 10xxx codes name header metadata; iBackgroundMusic, iCover and iFirstPage reuse the type
	 * values 3003, 2002 and 5001.
	 */
	public static final int ZineMagazineMeta = 10001;

	public static final int iAuthor = 10007;

	public static final int iBackgroundMusic = 3003;

	public static final int iChannel = 10010;

	public static final int iContinuous = 10012;

	/** Resource for thumbnail of magazine. */
	public static final int iCover = 2002;

	public static final int iData = 10009;

	public static final int iDesc = 10006;

	public static final int iFirstPage = 5001;
	
	public static final int iISDN = 10008;

	public static final int iName = 10002;

	public static final int iPlatform = 10011;

	public static final int iSize = 10005;

	public static final int iSort = 10004;

	public static final int iSubject = 10003;

	public static String StringCode;

	static
	{
		StringCode = "UTF-8";
	}

	/**
	 * Must be assigned before any getZineCommand call; if it is null, the resulting exception is
	 * caught and the call returns null.
	 */
	public ESSAFileEngine essa = null;

	byte[] iVersion = null;

	/**
	 * Magazine id from the header, holding only the low 32 bits of its 8-byte field; see getLong.
	 */
	public int vId = 0;

	byte[] iMagazineID = new byte[8];

	byte[] fileS = new byte[4];

	int fileSize = 0;

	byte[] iDRMInfo = new byte[128];

	String drmVid = null;

	String drmImei = null;

	String drmImsi = null;

	String drmUserId = null;

	String drmParameter = null;

	String drmType = null;

    private Vector veZineInfoStr = new Vector();

	byte[] iResever = null;

	/**
	 * Eight hex digits from the header, compared with the computed CRC.
	 */
	String strCRCCode = null;

    public int beginID = 0;

    /**
     * Index built by getZineID_offset_size: Integer entry id to int[4] {type, id, offset, size};
     * setHashtable replaces single entries.
     */
    public Hashtable ht = null;

	int buttonSize = 0;

	public Zine()
	{

	}

	Vmag1 vmag = null;

	public Zine(Vmag1 vmag)
	{
		this.vmag = vmag;
	}

    /**读取Zine的头信息
     * @param fileString    Zine的头信息的字符串
     * @return              返回ZineInfo Zine具体头信息内容
     */
  private ZineInfo getZineInfo(String fileString)
  {
      String tmp = "";
      int iin = 0;
      int i = 0;
      ZineInfo zineinfo = new ZineInfo();
      try {
          // Splits on each "%$" and assigns the pieces by position, so "a%$b%$" sets filePath "a"
          // and fileName "b"; text after the last delimiter is ignored, as are pieces past index
          // 19.
          while ((iin = fileString.indexOf("%$")) != -1){
              tmp = fileString.substring(0,iin);
              fileString = fileString.substring(iin + 2) ;
           switch (i) {
              case 0:zineinfo.filePath = tmp;break;
              case 1:zineinfo.fileName = tmp;break;
              case 2:zineinfo.iName = tmp;break;
              case 3:zineinfo.iSubject = tmp;break;
              case 4:zineinfo.iSize = tmp;break;
              case 5:zineinfo.iSort  = tmp;break;
              case 6:zineinfo.iDate = tmp;break;
              case 7:zineinfo.iDesc = tmp;break;
              case 8:zineinfo.iAuthor = tmp;break;
              // A non-numeric piece throws out of the loop, so that field and all later ones keep
              // their defaults.
              case 9:zineinfo.iChannel = Integer.parseInt(tmp);break;
              case 10:zineinfo.iISDN = tmp;break;
              case 11:zineinfo.iPlatform = Integer.parseInt(tmp);break;
              case 12:zineinfo.iScreenSize = Integer.parseInt(tmp);break;
              case 13:zineinfo.iManufacturing = Integer.parseInt(tmp);break;
              case 14:zineinfo.iVersion = Integer.parseInt(tmp);break;
              case 15:zineinfo.iCoverOffset = Integer.parseInt(tmp);break;
              case 16:zineinfo.iCoverSize = Integer.parseInt(tmp);break;
              case 17:zineinfo.iFirstPageId = Integer.parseInt(tmp);break;
              case 18:zineinfo.iBackgroundMusicId = Integer.parseInt(tmp);break;
              case 19:zineinfo.isRead= Integer.parseInt(tmp);break;
          }
          i++;
        }
      } catch (Exception e) {
      }
      return zineinfo;
  }

  public int getButtonSize()
  {
      return buttonSize;
  }

  /**
   * 读取应用程序头
   * @param in 输入流
   * @return 返回true 验证成功   返回false 验证 失败
   */
  public boolean getHader(InputStream in) {
      try {
			iVersion = new byte[8];
			in.read(iVersion);
			String fileFlag = new String(iVersion, Zine.StringCode);
			iVersion = null;


			if (fileFlag.equals("vmag2001") || fileFlag.equals("vmag2002")) {
				iMagazineID = new byte[8];
				in.read(iMagazineID);
				vId = this.getLong(iMagazineID);
				iMagazineID = null;

				byte[] sizeBytes = new byte[4];
				in.read(sizeBytes);
				fileSize = this.getInt4(sizeBytes);

				in.read(iDRMInfo);

				// Reserved bytes skipped; the header totals 8 + 8 + 4 + 128 + 356 + 8 = 512 bytes,
				// the same count getZineID_offset_size skips.
				iResever = new byte[356];
				in.read(iResever);
				iResever = null;

				byte[] crcCode = new byte[8];
				in.read(crcCode);
				strCRCCode = new String(crcCode, Zine.StringCode);
				crcCode = null;

                // CRC over the rest of the stream
                byte[] buffer = new byte[1024];
                // Feeds each chunk after the header to CRCUtil.checksum until the stream ends.
                while (true) {
                    int read = in.read(buffer);
                    CRCUtil.checksum(buffer, 0, read);
                    if (read == -1) {
                        break;
                    }
                }
                int value = CRCUtil.getValue();
                // Parsed as a long then cast, so "FFFFFFFF" becomes 4294967295 and then -1,
                // matching an int CRC with all bits set.
                int s = (int)Long.parseLong(strCRCCode, 16);

                return (s  == value);
            }
      }catch (Exception e) {
          System.out.println(e.toString());
      } finally{
          // Runs on every path, so the caller's stream is consumed and closed even when the check
          // fails.
          try {
              in.close();
          } catch (Exception e2) {
          }
      }
      return false;
  }

	public Hashtable getHashtable()
	{
		return ht;
	}

    /**
     * Reads two bytes little-endian by swapping them in the caller's array and combining
     * big-endian: {0x34, 0x12} becomes 0x1234 = 4660, and the array is left swapped.
     */
    public int getInt2(byte[] b)
    {
        byte b1 = b[0];
        b[0] = b[1];
        b[1] = b1;
        int i = 0;
        for (int j = 0; j < 2; j++) {
            i = i << 8 | b[j] & 0xff;
        }

        return i;
    }

    /**
     * Reverses the four bytes in place and combines them, a little-endian read: {0x10, 0x27, 0, 0}
     * gives 0x2710 = 10000; callers refill the buffer before each use.
     */
    public int getInt4(byte[] b) {
        byte b1 = b[0];
        b[0] = b[3];
        b[3] = b1;
        byte b2 = b[1];
        b[1] = b[2];
        b[2] = b2;

        int i = 0;
        for (int j = 0; j < 4; j++) {
            i = i << 8 | b[j] & 0xff;
        }
        return i;
    }

  /**
   * 将8位的字节Byte数组按大端顺序转化成int
   * @param bArr Byte 数组
   */
  public int getLong(byte[] bArr){
      // Each step shifts the int by 8 bits, so bytes 0 to 3 are pushed out and the result is bytes
      // 4 to 7 read big-endian, e.g. {0,0,0,0,0,0,1,0} gives 256.
      int i = 0;
      for (int j = 0; j < 8; j++) {
          i = i << 8 | bArr[j] & 0xff;
      }
      return i;
  }




  public ByteArrayInputStream getZineCommand(int offset, int iLength,
			String filePath)
	{
  	ByteArrayInputStream  bis =null;
  	try
		{
            // Asks essa for iLength bytes at offset; any exception yields null.
            InputStream res = essa.readFile();
			bis = essa.getArrayByte(res, offset, iLength);
		}
		catch (Exception e)
		{

		}
		return bis;
	}

  public ByteArrayInputStream getZineCommand(int PageID, Hashtable ht) {
      ByteArrayInputStream bis = null;
      try {
          // An unknown PageID makes get return null and the array access throw, which is caught,
          // so the method returns null.
          int[] iInfo = (int[]) ht.get(new Integer(PageID));
          InputStream ins = essa.readFilePath();
          bis = essa.getArrayByte(ins, iInfo[2], iInfo[3]);
      } catch (Exception ex) {
      }
      return bis;
  }

    public ByteArrayInputStream getZineCommandJPGMerge(int page, Hashtable ht, int iJPGTileID ,int size) {

        ByteArrayInputStream bis = null;
        try {
            int[] iInfo = (int[]) ht.get(new Integer(page));
            InputStream _in = essa.readFilePath();
            // iJPGTileID is a byte offset into the entry: an entry at 1000 with iJPGTileID 200 is
            // read from 1200 for size bytes.
            bis = essa.getArrayByte(_in, iInfo[2]+iJPGTileID, size);
        } catch (Exception ex) {
        }
        return bis;
    }

  public ZineResource getZineCommandR(int PageID, Hashtable ht, String Fileppath,
			boolean isResource)
	{
  	ZineResource zineResource = new ZineResource();
  	try{
      int[] iInfo = (int[]) ht.get(new Integer(PageID));
      // Without isResource only offset and size are filled and no data is read, so the result
      // carries the range without its bytes.
      if(isResource)
      {
              InputStream ins = essa.readFilePath();
              ByteArrayInputStream ins1 = essa.getArrayByte(ins, iInfo[2], iInfo[3]);

              if (ins1 == null)
                  return null;
              zineResource.setIn(ins1);

      }
      zineResource.setOffset(iInfo[2]);
      zineResource.setSize(iInfo[3]);
      }catch (Exception e) {
          zineResource = null;
      }
      return zineResource;
  }

  public ZineResource getZineCommandR_A(int PageID, Hashtable ht,String Fileppath,
            boolean isResource)
  {
    ZineResource zineResource = new ZineResource();
    try{
        int[] iInfo = (int[]) ht.get(new Integer(PageID));

        if(isResource)
        {
         // Copies the range into a byte array instead of keeping a stream.
         byte[] tmpinfo = essa.getByte(essa.readFilePath(), iInfo[2], iInfo[3]);
         if (tmpinfo == null)
            return null;
         zineResource.setByte( tmpinfo );
        }
        zineResource.setOffset(iInfo[2]);
        zineResource.setSize(iInfo[3]);
        }catch (Exception e) {
            zineResource = null;
        }
        return zineResource;
    }

   public  Hashtable getZineID_offset_size(InputStream ins) {
      // Cleared first, so a failure before the header skip leaves ht null.
      ht = null;
      Hashtable pagesHashtable = new Hashtable();
      try {
          // Skips the 512-byte header that getHader verifies.
          byte[] _buff = new byte[512];
          ins.read(_buff);
          ht = new Hashtable();
          byte[] temp = new byte[4];
          byte[] temp2 = new byte[2];

          int count = 0;
          ins.read(temp);
          String tmpEXIF = new String(temp);
          // Without the "EXIF" tag no entries are read: ht stays empty and the page table is
          // returned empty.
          if (tmpEXIF.equals("EXIF")) {
              ins.read(temp2);
              int number = this.getInt2(temp2);

              ins.read(temp2);
              // Second count field, read to advance the stream; its value is not kept.
              this.getInt2(temp2);

              // Each entry is 12 bytes: 2-byte type, 2-byte id, 4-byte offset, 4-byte size, all
              // little-endian.
              for (int i = 0; i < number; i++) {
                  int[] iInfo = new int[4];

                  ins.read(temp2);
                  iInfo[0] = this.getInt2(temp2);

                  ins.read(temp2);
                  iInfo[1] = this.getInt2(temp2);

                  ins.read(temp);
                  iInfo[2] = this.getInt4(temp);

                  ins.read(temp);
                  iInfo[3] = this.getInt4(temp);
                  // A repeated id replaces the earlier entry in ht; if both are pages, the page
                  // table lists that id twice.
                  ht.put(new Integer(iInfo[1]), iInfo);

                  if (TYPE_Page == iInfo[0]||iInfo[0]==0) {
                      // Pages are numbered in file order: types 5001, 2002, 0 with ids 7, 8, 9
                      // give {0: "7", 1: "9"}.
                      pagesHashtable.put(new Integer(count), iInfo[1] + "");

                      count++;
                  }
              }

              ins.read(temp2);
              this.beginID = this.getInt2(temp2);
              ins.read(temp2);
              // end marker "##"; the result is not used
              new String(temp2, "UTF-8").equals("##");
          }

      } catch (Exception e) {

      } finally {
          try {
              ins.close();
          } catch (Exception ex) {
          }
      }
      // On an error, returns the pages gathered before it.
      return pagesHashtable;
  }


  /**
   * Parses one 12-byte entry in the index layout and stores it under its id, replacing any old
   * entry; ht must already exist, since only IOException is caught.
   */
  public boolean setHashtable(byte[] dataHeaderReplyPushAds)
	{
  	try {
          int[] iInfo = new int[4];
          ByteArrayInputStream ins = new ByteArrayInputStream(dataHeaderReplyPushAds);
          byte[] temp2 = new byte[2];
          byte[] temp = new byte[4];
          ins.read(temp2);
          iInfo[0] = this.getInt2(temp2);

          ins.read(temp2);
          iInfo[1] = this.getInt2(temp2);

          ins.read(temp);
          iInfo[2] = this.getInt4(temp);

          ins.read(temp);
          iInfo[3] = this.getInt4(temp);
          //PageID
      ht.remove(new Integer(iInfo[1]));
      ht.put(new Integer(iInfo[1]), iInfo);
      return true;
      } catch (IOException ex) {
      }
		return false;
	}

  public void saveVZineInfo(){
  }

  public void run()
	{

	}

}
