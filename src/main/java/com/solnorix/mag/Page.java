/*
 * Holds one magazine page's controls, loaded from a Zine, as the vector veZine, and turns taps and
 * keys into button focus changes and button actions. init copies the first page id, file name and
 * path from zine.zineInfo. setButtonType, getButton and pointRelease all number buttons by
 * counting TYPE_Button controls in veZine in order, and pointRelease also uses that number to
 * index zine.buttonRect. A first tap on a button moves focus to it; a tap on the focused button
 * sets isAction and calls start. actionButton then dispatches on the button's action code, and the
 * input handlers and paint1 share isAction, fther and buttonIndex.
 */
package com.solnorix.mag;

import android.content.Intent;
import android.graphics.Canvas;
import android.media.MediaPlayer;

import com.solnorix.Zengine.ESSAFileEngine;
import com.solnorix.Zengine.MusicPlayer;
import com.solnorix.mag.ui.Zine;
import com.solnorix.mag.ui.ZineButton;
import com.solnorix.mag.ui.ZineColor;
import com.solnorix.mag.ui.ZineFather;
import com.solnorix.mag.ui.ZineImage;
import com.solnorix.mag.ui.ZineInfo;
import com.solnorix.mag.ui.ZineListener;
import com.solnorix.mag.ui.ZineMusic;
import com.solnorix.mag.ui.ZineResource;
import com.solnorix.mag.ui.ZineVideo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class Page {
	// 页面类型
	public static final int First_Request= 0X63;// 99

	public static final int Get_PartContent = 0X61;// 97

	public static final int Vmag_type = 0X62;// 98

	public static final int Type_Header = 0X64;// 100

	public static final int Type_Index = 0X65;// 101

	public static final int Type_VmagPge = 0X66;// 102

	public static final int Type_VmagActionContent = 0X67;// 103

	public static final int Type_VmagPage = 0X68;// 104

	public static final int Type_VmagPage_Image = 0X69;// 105

	public static final int Type_VmagPage_Text = 0X6A;// 106

	public static final int Type_Catalog = 0X17D5;// 6101

	public static final int TYPE_Catalog_ReadAhead = 0X17D6;// 6102

	public static final int AC_TEXT = 0X1F41;// 8001
	
	/**
	 * Static, so every Page instance shares it; setPrevPage writes it, and iNextPage works the
	 * same way through setNextPage.
	 */
	public static int iPrevPage = -1;

	public static int iNextPage = -1;
	
	/**
	 * Unlike AC_TEXT these codes are instance constants; they are matched both against a button's
	 * getActionCmd and against a control's getType.
	 */
	public final int AC_PICTURE = 0X1F42;// 8002
	
	public final int AC_VIDEO = 0X1F43;// 8003
	
	public final int AC_AUDIO = 0X1F44;// 8004
	
	public final int AC_CSRTOON = 0X1F45;// 8005
	
	public final int AC_FLASH = 0X1F46;// 8006
	
	public final int AC_URL = 0X1F4B;// 8011
	
	public final int AC_URL_SYSTEM = 0X1F4C;// 8012
	
	public final int AC_CALL = 0X1F55;// 8021
	
	public final int AC_VIVACALL = 0X1F56;// 8022
	
	public final int AC_HTTP_GET = 0X1F5F;// 8031
	
	public final int AC_JUMP = 0X1FA5;// 8101
	
	public final int AC_UP = 0X1FA6;// 8102
	
	public final int AC_DOWN = 0X1FA7;// 8103

	public static int showPage = 0x00;

	/**
	 * Current page id: init starts it at iFirstPageId, and an AC_JUMP action replaces it with an
	 * id read from the file.
	 */
	int noncePage = 0;

	int firstPage = 0;

	/**
	 * Position of the focused button among button controls, which is also its index in
	 * zine.buttonRect; a jump resets it to the first button.
	 */
	int buttonIndex = 0;// 焦点

	/**
	 * While true, pointRelease stops hit-testing buttons and instead looks at the active control
	 * in fther; most actions clear it once they finish.
	 */
	boolean isAction = false;

	Zine zine = null;

	public ESSAFileEngine essa = null;
	
	Vector veZine = null;
	
	/**
	 * paint1 overwrites this with each control it draws, so after a paint it holds the last
	 * element of veZine, which is what keyReleased, outRect and getShowText then inspect.
	 */
	ZineFather fther = null;// 获取当前控件
	
	ZineResource iBackground;

	ZineColor iBackgroundColor;

	ZineMusic iBackgroundMusic;

	// 滑动图书
	int[][] movePageWH = { { 240, 320, 50, 70 }, { 240, 320, 93, 248 },
			{ 190, 320, 92, 320 }, { 100, 320, 78, 320 },
			{ 31, 320, 27, 320 }, };

	int keyCode = 0;

	boolean isThreadOver = false;

	private ZineInfo zineInfo = null;

	private boolean isMusic = false;

	public static boolean isPageRL = true;

	public static int pageNumTime = 0x00;

	public static int maxTime = 30;

	/**
	 * With no zine this returns true and changes nothing; a zine without zineInfo is dropped,
	 * isInitOk is cleared and false is returned.
	 */
	public boolean init() {
		if (zine != null) {// 初始化页面数据
			if (zine.zineInfo != null) {
				zineInfo = zine.zineInfo;
				noncePage = zineInfo.iFirstPageId;
				firstPage = zineInfo.iFirstPageId;
				fileName = zineInfo.fileName;
				filePath = zineInfo.filePath;
			} else {
				zine = null;
				isInitOk = false;
				return false;
			}
		}
		return true;
	}

	public void playPageSound() {
	}

	/**
	 * focusIndex counts buttons only, skipping controls of any other type, the same way getButton and
	 * buttonRect are indexed.
	 */
	public void setButtonType(int focusIndex) {
		int count = 0;
		if (veZine == null) {
			return;
		}
		for (int i = 0; i < veZine.size(); i++) {
			ZineFather zf = (ZineFather) veZine.elementAt(i);
			switch (zf.getType()) {
			case Zine.TYPE_Button:// 按钮控件
				ZineButton zb = (ZineButton) zf;
				// Only the button whose position among type-6011 controls equals focusIndex gets its
				// background loaded and drawn; every other button has its background, image and
				// music cleared and is hidden.
				if (count == focusIndex) {
					// Each background entry is an int array read as type in [0], file offset in
					// [2] and length in [3]; the loop stops at the first entry whose length is
					// zero or less.
					for (int bgIndex = 0; bgIndex < zb.veBackground.size(); bgIndex++) {
						int[] ii = (int[]) zb.veBackground.elementAt(bgIndex);
						if (ii[3] <= 0) {
							break;
						}
						ByteArrayInputStream in = essa.getArrayByte(essa.readFile(), ii[2], ii[3]);
						switch (ii[0]) {
						// A colour entry is read as four bytes, of which only the first three
						// reach ZineColor.
						case 9000:
							// ZineColor
							byte[] b = new byte[4];
							if (in != null) {
								try {
									in.read(b);
								} catch (IOException e) {
									e.printStackTrace();
								}
								ZineColor zc = new ZineColor(b[0], b[1], b[2]);
								zb.setButtonType(9000);
								zb.setBackgroundColor(zc);
							}
							break;
						// A reference entry holds a two-byte resource id; ii is replaced by that
						// id's entry in zine.ht, and its offset and length are then read the same
						// way.
						case 9001:
							// 引用的资源
							byte[] resIdBytes = new byte[2];
							try {
								in.read(resIdBytes);
								// The lookup key is the resource id decoded from the two bytes
								// by getInt2; if the key is absent no background is applied.
								ii = (int[]) zine.ht.get(new Integer(zine.getInt2(resIdBytes)));
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (ii != null && ii[3] > 0) {
								ByteArrayInputStream resourceIn = essa.getArrayByte(essa.readFile(), ii[2], ii[3]);
								switch (ii[0]) {
								case Zine.TYPE_GIFA:
									ZineResource images = new ZineResource();
									if (resourceIn != null) {
										images.setIn(resourceIn);
										zb.setButtonType(2001);
										zb.setBackgroundImg(images);
									}
									zb.setButtonType(2001);
									break;
								case Zine.TYPE_JPEG:
								case Zine.TYPE_PNG:
									ZineResource images_right = new ZineResource();
									if (resourceIn != null) {
										images_right.setIn(resourceIn);
										zb.setButtonType(2002);
										zb.setBackgroundImg(images_right);
									}
									zb.setButtonType(2004);
									break;
								case Zine.TYPE_JP2:
								case Zine.TYPE_Flash:
								case Zine.TYPE_FlashC:
									zb.setButtonType(-1);
									break;
								case Zine.TYPE_JPEG2:
									zb.setButtonType(-1);
									break;
								}
							}
							break;
						}
						// The stream from the outer entry is closed here; resourceIn, opened for a
						// referenced resource, is not closed in this method.
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					zb.setDraw(true);
				} else {
					zb.setBackgroundColor(null);
					zb.setBackgroundImg(null);
					zb.setBackgroundMusic(null);
					zb.setDraw(false);
				}
				veZine.setElementAt(zb, i);
				count++;
				break;
			}
		}
	}

	/**
	 * Counts buttons the same way setButtonType does; returns null when veZine is null or index is
	 * past the last button. The local buttonIndex hides the field.
	 */
	public ZineButton getButton(int index) {
		if (veZine == null) {
			return null;
		}
		int buttonIndex = 0;
		for (int i = 0; i < veZine.size(); i++) {
			ZineFather zf = (ZineFather) veZine.elementAt(i);
			switch (zf.getType()) {
			case Zine.TYPE_Button:// 按钮控件
				ZineButton zb = (ZineButton) zf;
				if (buttonIndex == index) {
					return zb;
				}
				buttonIndex++;
				break;
			}
		}
		return null;
	}

	/**
	 * Ignored while isLo is set; only an active picture control receives the released key.
	 */
	public void keyReleased(int releasedKey) {
		if (isLo) {
			return;
		}
		keyCode = 0;
		if (!isAction || fther == null) {
			return;
		}
		switch (fther.getType()) {
		case AC_PICTURE:// 图片播放控件
			ZineImage zi = (ZineImage) fther;
			zi.keyReleased(releasedKey);
			break;
		}
	}

	public void pointRelease(int x, int y) {
		if (isLo) {
			return;
		}
		F.out("isAction" + isAction);
		if (!isAction) {
			if (zine == null || zine.getButtonSize() <= 0) {
				return;
			}
			for (int i = 0; i < zine.buttonRect.size(); i++) {
				int[] ii = (int[]) zine.buttonRect.elementAt(i);
				// The comparisons are strict, so edges miss: with rect {10, 20, 110, 60}, a tap at
				// (10, 30) is outside and one at (11, 30) is inside.
				if (x > ii[0] && x < ii[2] && y > ii[1]
						&& y < ii[3]) {
					// Tapping the already focused button starts its action; tapping another only
					// moves focus and reloads button backgrounds.
					if (buttonIndex == i) {
						isAction = true;
						start();
					} else {
						buttonIndex = i;
						setButtonType(buttonIndex);
					}
					return;
				}
			}
			return;
		}
		if (!isAction || fther == null) {
			return;
		}

		switch (fther.getType()) {
		case AC_TEXT:// 文本控件
			break;
		case AC_PICTURE:// 图片播放控件
			break;
		}
	}

	/**
	 * Every path returns false, including an active text control.
	 */
	public boolean outRect(int x, int y) {
		if (!isAction || fther == null) {
			return false;
		}
		switch (fther.getType()) {
		case AC_TEXT:// 文本控件
			break;
		}
		return false;
	}

	/**
	 * Two passes draw every type 9003 control first so the rest paint over it; an exception aborts
	 * the remainder of that frame silently.
	 */
	public void paint1(Canvas canvas) {
		System.out.println("-----");
		Vector vec = veZine;
		try {
			if (vec != null) {
				for (int i = 0; i < veZine.size(); i++) {
					fther = (ZineFather) veZine.elementAt(i);
					if (fther.getType() == 9003) {
						fther.paint(canvas);
					}
				}
				for (int i = 0; i < veZine.size(); i++) {
					fther = (ZineFather) veZine.elementAt(i);
					if (fther.getType() != 9003) {
						fther.paint(canvas);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	public void start() {
	}

	// 播放操作
	public void actionButton(ZineButton zb) {
		// A null button cancels any action instead of throwing.
		if (zb == null) {
			isAction = false;
			return;
		}
		int action = zb.getActionCmd();
		switch (action) {
		case AC_TEXT:// 8001=阅读文本
			// The table entry's [1] selects the command resource and its [0] selects the text
			// kind; the whole resource is read into one byte array sized by getSize.
			int[] ii = (int[]) zine.getHashtable().get(
					new Integer(zb.getActionResId()));
			ZineResource zr = zine.getZineCommandR(ii[1],
					zine.getHashtable(), filePath, true);
			if (zr != null) {
				byte[] c = new byte[(int) zr.getSize()];
				try {
					zr.getIn().read(c);
				} catch (IOException e) {
					System.out.println("actionButtonErr===" + e.toString());
				}
				switch (ii[0]) {
				// This kind and TYPE_TextUtf8 are decoded as UTF-8 and handed to MagText under the
				// key "textC"; the other text kinds only clear isAction.
				case Zine.TYPE_Text: // 文本 打开MagText
					isAction = false;
					Intent intent = new Intent(vmag.cont, MagText.class);
					try {
						intent.putExtra("textC", new String(c, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					vmag.cont.startActivity(intent);
					break;
				case Zine.TYPE_TextUtf16:
					isAction = false;
					break;
				case Zine.TYPE_TextUtf16G:
					isAction = false;
					break;
				case Zine.TYPE_TextUtf8: // 文本 打开MagText ---2
					isAction = false;
					Intent intent12 = new Intent(vmag.cont, MagText.class);
					try {
						intent12.putExtra("textC", new String(c, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					vmag.cont.startActivity(intent12);
					break;
				case Zine.TYPE_TextEng:
					isAction = false;
					break;
				case Zine.TYPE_TextEngG:
					isAction = false;
					break;
				}
			}
			break;
		// Replaces the whole control list with a single image and leaves isAction set, so after
		// the next paint fther is that image and key releases reach it.
		case AC_PICTURE:// 8002=图片控件
			if (veZine != null) {
				veZine.removeAllElements();
				veZine = null;
			}
			veZine = new Vector();
			System.out.println("Action ====Morry==" + Runtime.getRuntime().freeMemory() / 1024);
			ZineResource actionImage = zine.getZineCommandR_A(
					zb.getActionResId(), zine.getHashtable(), filePath, true);
			if (actionImage != null) {
				ZineImage image = new ZineImage();
				image.setType(AC_PICTURE);
				image.setImg(actionImage.getByte());
				System.gc();
				veZine.addElement(image);
			}

			break;
		case AC_VIDEO:// 8003=视频控件
			ii = (int[]) zine.getHashtable().get(
					new Integer(zb.getActionResId()));
			zr = zine.getZineCommandR(ii[1], zine.getHashtable(), filePath,
					false);
			ZineVideo video = null;
			if (zr != null) {
				switch (ii[0]) {
				case Zine.TYPE_3GP:
					System.out.println("zineOFF===---===" + zr.getOffset());// 获取偏移量
					System.out.println("zineR===---===" + zr.getSize());// 获取视频长度
					// The video plays straight from the magazine file using the resource's offset
					// and size, with a MIME type chosen by kind.
					video = new ZineVideo(this, filePath, zr.getOffset(), zr.getSize(),
							"video/3gpp");
					break;
				case Zine.TYPE_MP4:
					video = new ZineVideo(this, filePath, zr.getOffset(), zr.getSize(),
							"video/mpeg");
					break;
				// RealMedia is not played: the action ends and veZine is left unchanged.
				case Zine.TYPE_RM:
					isAction = false;
					return;
				}
				veZine = null;
				veZine = new Vector();

				veZine.addElement(video);

				start();
			}

			break;
		case AC_AUDIO: // 8004=音频
			ii = (int[]) zine.getHashtable().get(new Integer(zb.getActionResId()));
			zr = zine.getZineCommandR(ii[1], zine.getHashtable(), filePath,	true);
			if (zr != null) {
				switch (ii[0]) {
				case Zine.TYPE_MP3:
					// Only MP3s longer than zero and under 102400 bytes are loaded into memory and
					// passed through the static MusicPlayer.isMusic; a file of exactly 102400
					// bytes is skipped.
					if (ii[3] > 0 && ii[3] < (1024 * 100)) {
						ByteArrayInputStream in = essa.getArrayByte(
								essa.readFilePath(), ii[2], ii[3]);
						MusicPlayer.isMusic = in;
						ZineMusic play = new ZineMusic();
						play.run();
						isMusic = true;
					}
					break;
				}
				isAction = false;
			}
			break;
		case AC_CALL:// 8021
			isAction = false;
			break;
		case AC_VIVACALL:
			isAction = false;
			break;

		// The resource holds a two-byte page id decoded by getInt2; focus returns to the first
		// button before start runs.
		case AC_JUMP:// 8101=跳转到其他页面
			buttonIndex = 0x00;
			byte[] pageIdBytes = new byte[2];
			try {
				zr = zine.getZineCommandR(zb.getActionResId(),
						zine.getHashtable(), filePath, true);
				if (zr != null) {
					zr.getIn().read(pageIdBytes);
					noncePage = zine.getInt2(pageIdBytes);
					isAction = false;
					start();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		// Codes with no case here, such as AC_URL, AC_HTTP_GET, AC_UP and AC_DOWN, end the action
		// without doing anything.
		default:
			isAction = false;
			return;
		}
	}

	String fileName;

	String filePath;

	boolean isInitOk = false;

	private MediaPlayer player = null;

	public Vmag1 vmag = null;

	/**
	 * While true, keyReleased and pointRelease return at once; both constructors set it.
	 */
	boolean isLo = true;
	
	public Thread thread = null;
	
	int pageN = 0;
	
	private ZineListener zineLitener = null;
	
	public int skipPageType = 0;
	
	/**
	 * Opens the file engine on the given path and clears the static isPageRL for every Page.
	 */
	public Page(String fp, Vmag1 vmag) {
		filePath = fp;
		this.vmag = vmag;
		isPageRL = false;
		essa = new ESSAFileEngine(filePath);
		isLo = true;
	}
	
	public Page(String fp, Vmag1 vmag, int pageN) {
		this.pageN = pageN;
		filePath = fp;
		this.vmag = vmag;
		isPageRL = false;
		essa = new ESSAFileEngine(filePath);
		isLo = true;
	}
	
	/**
	 * Storing a listener immediately calls start.
	 */
	public void setZineLitener(ZineListener zineLitener) {
		this.zineLitener = zineLitener;
		start();
	}

	public void setMusic(ZineMusic zineMusic) {
		this.iBackgroundMusic = zineMusic;
	}
	
	public void setBackgroundColor(ZineColor zineColor) {
		this.iBackgroundColor = zineColor;
	}
	
	public void setPrevPage(int index) {
		iPrevPage = index;
	}
	
	public void setNextPage(int index) {
		iNextPage = index;
	}
	
	public void setResource(ZineResource zineRes) {
		this.iBackground = zineRes;
	}

	public boolean getAction() {
		return isAction;
	}

	/**
	 * True only when the current control is a text control.
	 */
	public boolean getShowText () {
		if (fther != null) {
			switch (fther.getType()) {
				case AC_TEXT:// 文本控件
					return true;
					
				case AC_PICTURE: // 图片控件
					break;
			}
		}
		
		return false;
	}
}
