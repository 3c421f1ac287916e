/*
 * Parses an authentication response file in one pass during construction, handing each recognised
 * top-level element to a private sub-parser. Each sub-parser reads until its own closing tag. Most
 * fill fields that callers read through the getters (user info, tickets, login image, pages,
 * bookmarks). Client update info goes straight into ReaderPreferences2, and catalogs are saved
 * through CatalogDao. Catalogs are replaced only when the server timestamp or the app version
 * differs from what preferences hold, and the old catalog and channel rows are deleted first.
 * Preferences are loaded before parsing because the catalog step compares against them and the
 * sub-parsers write into them.
 */
package com.renvilia.reader.txcf.login;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Xml;

import com.renvilia.reader.data.CatalogContract;
import com.renvilia.reader.data.CatalogDao;
import com.renvilia.reader.data.ChannelContract;
import com.renvilia.reader.data.ReaderPreferences2;
import com.renvilia.reader.data.model.CatalogInfo;
import com.renvilia.reader.data.model.ExtendedItem;
import com.renvilia.reader.data.model.ItemList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.myspace.Logger;
import com.renvilia.reader.txcf.common.PriceFormatter;
import com.renvilia.reader.txcf.block.BlockItemInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AuthenticateXmlParser {
	private String userId;
	private String changePasswordFlag;
	private String pageId;
	private String msisdn;
	/**
	 * After parseWelcomeInfo, a non-blank ticket holds the server value divided by 100 with two
	 * decimals, e.g. "1234" becomes "12.34". A null or blank value is kept as read.
	 */
	public String ticket;
	public String purchaseTicket;
	private String loginImage;
	/**
	 * A fresh ItemList replaces this each time a GetSystemBookmarkRsp element is parsed. It is
	 * null before that and after clear().
	 */
	private ItemList bookmarks;
	/**
	 * Set before parseClientInfo runs, so it is true even if that parse then throws.
	 */
	private boolean clientInfoParsed = false;
	private Context context;
	/**
	 * Every PageList element appends to this same list, so repeated PageList elements accumulate
	 * their pages.
	 */
	private ArrayList pages = new ArrayList();
	
	/**
	 * The whole file at xmlPath is parsed here. Each sub-parser returns on its own end tag or
	 * earlier, and next() then moves on. Unrecognised tags, including children left over when a
	 * sub-parser returned early, pass through this loop untouched.
	 */
	public AuthenticateXmlParser(Context context, String xmlPath) {
		XmlPullParser pullParser = Xml.newPullParser();
		FileInputStream fis = null;
		InputStreamReader xmlReader = null;
		int event = -1;
		String foo;

		this.context = context;
		// Must run before parsing, since parseCatalogs reads the stored timestamp and client
		// version, and other sub-parsers write preferences.
		ReaderPreferences2.loadPreferences(this.context);
		try {
			fis = new FileInputStream(xmlPath);
			xmlReader = new InputStreamReader(fis);
			pullParser.setInput(xmlReader);
			event = pullParser.getEventType();
			while (event != pullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					foo = pullParser.getName();
					if (foo.equals("ClientInfo")) {
						clientInfoParsed = true;
						parseClientInfo(pullParser);
					} else if (foo.equals("UserInfo"))
						parseUserInfo(pullParser);
					else if (foo.equals("WelcomeInfo"))
						parseWelcomeInfo(pullParser);
					else if (foo.equals("GetCatalogList"))
						parseCatalogs(pullParser);
					else if (foo.equals("GetLoginPage"))
						parseLoginPage(pullParser);
					else if (foo.equals("GetSystemBookmarkRsp"))
						parseBookmarkRsp(pullParser);
					else if (foo.equals("PageList"))
						parsePageList(pullParser);
					break;
				default:
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			// Nothing is rethrown, so a malformed file or a failing sub-parser leaves only the
			// fields filled before the failure.
			e.printStackTrace();
		} finally {
			// Both streams are closed whether parsing finished or failed.
			try {
				if (fis != null) {
					fis.close();
				}
				if (xmlReader != null) {
					xmlReader.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns a flat list of the CatalogInfo entries up to the closing CatalogList or
	 * ChildCatalogList tag. A ChildCatalogList is parsed recursively, with the parent's catalogId
	 * as the channelId, and its entries are appended where that element appears. Example: A (with
	 * children B and C), then D under channel ch gives [A(ch,0), B(A,0), C(A,1), D(ch,1)].
	 */
	private List parseCatalogList(XmlPullParser parser, String channelId)
			throws IOException, XmlPullParserException {
		String foo;
		CatalogInfo catalogInfo = null;
		int event;
		int index = 0;
		List catalogList = new ArrayList();
		
		// nextTag skips whitespace to the first child. It throws if non-whitespace text comes
		// next.
		parser.nextTag();
		event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				foo = parser.getName();
				if (foo.equals("CatalogInfo")) {
					catalogInfo = new CatalogInfo();
					catalogInfo.channelId = channelId;
					// The index counts entries in this call only and starts at 0, so a recursive
					// call restarts its own numbering.
					catalogInfo.index = index++;
					catalogList.add(catalogInfo);
				} else if (foo.equals("catalogID")) {
					catalogInfo.catalogId = parser.nextText();
				} else if (foo.equals("catalogName")) {
					catalogInfo.catalogName = parser.nextText();
				} else if (foo.equals("isRecommend")) {
					foo = parser.nextText();
					// Only a case-insensitive "true" sets recommend to 1. Any other text leaves
					// the CatalogInfo default; hasChildCatalog below works the same way.
					if (foo != null && "true".equalsIgnoreCase(foo))
						catalogInfo.recommend = 1;
				} else if (foo.equals("catalogType")) {
					foo = parser.nextText();
					catalogInfo.catalogType = PriceFormatter.toInt(foo);
				} else if (foo.equals("hasChildCatalog")) {
					foo = parser.nextText();
					if (foo != null && "true".equalsIgnoreCase(foo))
						catalogInfo.hasChildCatalog = 1;
				} else if (foo.equals("image"))
					catalogInfo.image = parser.nextText();
				else if (foo.equals("catalogUrl")) {
					catalogInfo.catalogUrl = parser.nextText();
				} else if (foo.equals("ChildCatalogList")) {
					// Recursion happens only if hasChildCatalog was read as true before this tag.
					// Otherwise the children are read by this same loop, and the closing
					// ChildCatalogList tag ends this call.
					if (catalogInfo.hasChildCatalog == 1) {
						List childList = parseCatalogList(parser,
								catalogInfo.catalogId);
						catalogList.addAll(childList);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				foo = parser.getName();
				// The recursive call stops on its own ChildCatalogList end tag, so the parent
				// resumes with the next sibling.
				if (foo.equals("CatalogList")) {
					return catalogList;
				} else if (foo.equals("ChildCatalogList")) {
					return catalogList;
				}
				break;
			default:
				break;
			}
			// Advancing with nextTag means stray non-whitespace text between tags throws, which
			// ends the whole parse in the constructor.
			event = parser.nextTag();
		}
		return catalogList;
	}

	/**
	 * Copies the update version, URL, forced-update flag and message into ReaderPreferences2 until
	 * the ClientInfo end tag. Nothing is committed in this method.
	 */
	private void parseClientInfo(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		String foo;
		int event;
		
		parser.nextTag();
		event = parser.getEventType();
		while (event != parser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				foo = parser.getName();
				if (foo.equals("updateVersion"))
					ReaderPreferences2.setUpdateVersion(parser
							.nextText());
				else if (foo.equals("updateURL"))
					ReaderPreferences2.setUpdateUrl(parser.nextText());
				else if (foo.equals("mustUpdate")) {
					foo = parser.nextText();
					// Boolean.parseBoolean is true only for a case-insensitive "true", so any
					// other text stores false.
					if (foo != null)
						ReaderPreferences2.setUpdateMust(Boolean
								.parseBoolean(foo));
				} else if (foo.equals("updateMessage"))
					ReaderPreferences2.setUpdateMessage(parser
							.nextText());
				break;
			case XmlPullParser.END_TAG:
				foo = parser.getName();
				if (foo.equals("ClientInfo"))
					return;
			}
			event = parser.next();
		}
	}

	/**
	 * Fills userId, changePasswordFlag, pageId and msisdn from their tags. A tag missing from the
	 * response leaves its field null.
	 */
	private void parseUserInfo(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		String foo;
		int event;
		parser.nextTag();
		event = parser.getEventType();
		while (event != parser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				foo = parser.getName();
				if (foo.equals("userID"))
					userId = parser.nextText();
				else if (foo.equals("changePasswordFlag"))
					changePasswordFlag = parser.nextText();
				else if (foo.equals("pageID"))
					pageId = parser.nextText();
				else if (foo.equals("msisdn"))
					msisdn = parser.nextText();
				break;
			case XmlPullParser.END_TAG:
				foo = parser.getName();
				if (foo.equals("UserInfo"))
					return;
			}
			event = parser.next();
		}
	}

	private void parseWelcomeInfo(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		String foo;
		int event;
		// "0.00" always gives two decimals, e.g. 5 hundredths becomes "0.05".
		DecimalFormat fmt = new DecimalFormat("0.00");
		
		parser.nextTag();
		event = parser.getEventType();
		while (event != parser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				foo = parser.getName();
				if (foo.equals("ticketInfo")) {
					ticket = parser.nextText();
					// The value is treated as hundredths: it is divided by 100 before formatting.
					if (ticket != null && ticket.trim().length() != 0) {
						double val = PriceFormatter.toDouble(ticket, 0);
						ticket = fmt.format(val / 100);
					}
				} else if (foo.equals("purchaseTicket")) {
					purchaseTicket = parser.nextText();
					if (purchaseTicket != null && purchaseTicket.trim().length() != 0) {
						double val = PriceFormatter.toDouble(purchaseTicket, 0);
						purchaseTicket = fmt.format(val / 100);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				foo = parser.getName();
				if (foo.equals("WelcomeInfo"))
					return;
			}
			event = parser.next();
		}
	}

	/**
	 * Collects all CatalogList entries under GetCatalogList and, at its end tag, decides whether
	 * to replace the stored catalog.
	 */
	private void parseCatalogs(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		String foo;
		int event;
		List catalogList = new ArrayList();
		String timestamp = null;
		String channelId = null;

		parser.nextTag();
		event = parser.getEventType();
		// The stored values are read once, before any child, and used by both checks below.
		String catalogTimestamp = ReaderPreferences2.getTimestamp();
		String catalogVersion = ReaderPreferences2.getClientVersion();
		while (event != parser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				foo = parser.getName();
				if (foo.equals("timestamp")) {
					timestamp = parser.nextText();
					// If both the timestamp (ignoring case) and the current app version match what
					// is stored, the catalog has not changed. Parsing of this element stops and
					// the database is not touched.
					if (timestamp.equalsIgnoreCase(catalogTimestamp)
							&& CM_Utility.getAppVersion().equals(
									catalogVersion)) {
						Logger.logVerbose("AuthenticateXmlParser",
								"not update catalog table");
						return;
					}
				} else if (foo.equals("channelID")) {
					// channelID must come before CatalogList for the catalogs to carry it;
					// otherwise their channelId is null.
					channelId = parser.nextText();
				} else if (foo.equals("CatalogList")) {
					List childList = parseCatalogList(parser, channelId);
					catalogList.addAll(childList);
				}
				break;
			case XmlPullParser.END_TAG:
				foo = parser.getName();
				if (foo.equals("GetCatalogList")) {
					if (catalogList != null && catalogList.size() > 0) {
						// A new timestamp, or the same timestamp with a different app version,
						// clears the old rows before saving. The same timestamp and version
						// discards the list. Example: stored T1 with version V1, response T1 on
						// app version V2, gives clear and save.
						if (!timestamp.equalsIgnoreCase(catalogTimestamp)) {
							clearCatalogAndBookmarks();
						} else if (CM_Utility.getAppVersion().equals(
								catalogVersion)) {
							catalogList.clear();
							return;
						} else {
							clearCatalogAndBookmarks();
						}
						boolean bl = CatalogDao.getInstance(context)
								.saveCatalog(catalogList);
						// The timestamp is stored and committed only after a successful save, so a
						// failed save keeps the old timestamp and a later response with this
						// timestamp is not skipped at the check above.
						if (bl) {
							ReaderPreferences2.setTimestamp(timestamp);
							ReaderPreferences2.commitReader();
						}
						catalogList.clear();
					}
					// An empty catalog list changes nothing, not even the stored timestamp.
					return;
				}
				break;
			}
			event = parser.next();
		}
	}

	/**
	 * Creates a BlockItemInfo at each pageID and adds it to pages only when its pageName is read,
	 * so a page without pageName is not added.
	 */
	private void parsePageList(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		String foo;
		int event;
		BlockItemInfo page = null;
		
		parser.nextTag();
		event = parser.getEventType();
		while (event != parser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				foo = parser.getName();
				if (foo.equals("pageID")) {
					page = new BlockItemInfo();
					page.pageId = parser.nextText();
				} else if (foo.equals("pageName")) {
					page.pageName = parser.nextText();
					pages.add(page);
				}
				break;
			case XmlPullParser.END_TAG:
				foo = parser.getName();
				if (foo.equals("PageList"))
					return;
			}
			event = parser.next();
		}
	}

	/**
	 * Keeps only the first image text and returns at once. The rest of GetLoginPage is skipped by
	 * the constructor's loop.
	 */
	private void parseLoginPage(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		String foo;
		int event;
		parser.nextTag();
		event = parser.getEventType();
		while (event != parser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				foo = parser.getName();
				if (foo.equals("image")) {
					loginImage = parser.nextText();
					return;
				}
				break;
			case XmlPullParser.END_TAG:
				foo = parser.getName();
				if (foo.equals("GetLoginPage"))
					return;
			}
			event = parser.next();
		}
	}

	private void parseBookmarkRsp(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		String foo;
		int event;
		ExtendedItem item = null;
		
		// count is set from totalRecordCount, separately from the number of items added.
		bookmarks = new ItemList();
		parser.nextTag();
		event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				foo = parser.getName();
				if (foo.equals("totalRecordCount"))
					bookmarks.count = PriceFormatter.toInt(parser
							.nextText());
				else if (foo.equals("ContentInfo")) {
					// Each item goes into the list as soon as its ContentInfo starts. The later
					// child tags fill that same object, with contentID stored in title and
					// contentName in subtitle.
					item = new ExtendedItem();
					bookmarks.addItem(item);
				} else if (foo.equals("contentID"))
					item.title = parser.nextText();
				else if (foo.equals("contentName"))
					item.subtitle = parser.nextText();
				else if (foo.equals("bookmarkID"))
					item.info.bookmarkId = parser.nextText();
				else if (foo.equals("position"))
					item.info.position = PriceFormatter.toInt(parser
							.nextText());
				else if (foo.equals("chapterName"))
					item.info.chapterName = parser.nextText();
				else if (foo.equals("chapterID"))
					item.info.chapterId = parser.nextText();
				else if (foo.equals("contentType"))
					item.type = PriceFormatter.toInt(parser.nextText());
				else if (foo.equals("time")) {
				    //直接用字符串保存
					item.info.time = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				foo = parser.getName();
				if (foo.equals("ContentInfo")) {
					// Clearing the reference ends the item, so the child tags that follow belong
					// to the next ContentInfo.
					item = null;
				} else if (foo.equals("GetSystemBookmarkRsp"))
					return;
			}
			// As in parseCatalogList, nextTag throws on stray text between tags.
			event = parser.nextTag();
		}
	}

	/**
	 * 清除目录表和频道表
	 */
	private void clearCatalogAndBookmarks() {
		// Deletes every row behind the catalog and channel URIs. Each table is queried first so
		// that delete runs only when it has rows.
		ContentResolver resolver = context.getContentResolver();
		String selection = null;
		String[] selectionArgs = null;
		Cursor cursor = resolver.query(CatalogContract.catalogUri, null,
				selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.getCount() > 0)
				resolver.delete(CatalogContract.catalogUri, null, null);
		}
		if (cursor != null)
			cursor.close();
		cursor = resolver.query(ChannelContract.channelUri, null, selection,
				selectionArgs, null);
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				resolver.delete(ChannelContract.channelUri, null, null);
				// The paper timestamp is set to empty only when channel rows existed and were
				// deleted.
				ReaderPreferences2.setPaperTimestamp("");
			}
		}
		if (cursor != null)
			cursor.close();
	}

	public String getUserId() {
		return userId;
	}

	public String getChangePasswordFlag() {
		return changePasswordFlag;
	}

	public String getPageId() {
		return pageId;
	}

	/**
	 * 认证手机号码
	 * 
	 * @return
	 */
	public String getMsisdn() {
		return msisdn;
	}

	public String getLoginImage() {
		return loginImage;
	}

	/**
	 * After this, getPages returns an empty list and getBookmarks returns null. Read the results
	 * before calling it.
	 */
	public void clear() {
		context = null;
		pages.clear();
		bookmarks = null;
	}
	
	public boolean isClientInfoParsed() {
		return clientInfoParsed;
	}
	
	/**
	 * @return the pages
	 */
	public ArrayList getPages() {
		// This is the live list rather than a copy, so clear() empties what callers hold.
		return pages;
	}

	/**
	 * 书签
	 * @return
	 */
	public ItemList getBookmarks() {
		return bookmarks;
	}
}
