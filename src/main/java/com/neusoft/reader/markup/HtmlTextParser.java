/*
 * Turns paragraph text into TextSegment lists for layout and reads image tags into ImageInfo
 * objects. parseSegments refreshes the style tables through initStyles, then keeps each paragraph
 * whole for the txt format or otherwise cuts it around image tags in splitText. The CSS text is
 * scanned on each parse into alignMap, mapping class names to alignment bytes that lookupAlign
 * serves to parseImage. All state sits in static fields shared by every caller.
 */
package com.neusoft.reader.markup;

import android.graphics.BitmapFactory;

import com.neusoft.reader.compose.ParagraphEntry;
import com.neusoft.reader.compose.TextPatterns;
import com.renvilia.reader.service.util.NLog;
import com.renvilia.reader.service.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTML标签解析类分割段落
 */
public class HtmlTextParser {
	/**
	 * 文件路径
	 */
	private static String sourcePath = null;
	/**
	 * 图片匹配
	 */
	private static Matcher imageMatcher;
	/**
	 * 样式表格
	 */
	private static HashMap<String, Byte> alignMap = new HashMap<String, Byte>();
	/**
	 * 样式表映射
	 */
	private static HashMap<String, TagPair> styleMap;
	/**
	 * 图片解析的模式
	 */
	public static String IMAGE_META = "ImageMetaString";
	/**
	 * 强调文本解析模式
	 */
	public static String CSS_STRONG = "CssStrongString";
	/**
	 * 内联文本解析模式
	 */
	public static String CSS_SPAN = "CssSpanString";
	/**
	 * 段落文本解析模式
	 */
	public static String CSS_P = "CssPString";
	/**
	 * 样式表源码
	 */
	private static String cssSource;
	/**
	 * 标签模式匹配
	 */
	private static Pattern tagPattern = Pattern.compile(TextPatterns.imgTag, 2);

	/**
	 * 解析图片样式
	 * 
	 * @param image
	 *            图片
	 * @return 解析的图片
	 */
	public static ImageInfo parseImage(String image) {
		// Patterns here use flag 2, Pattern.CASE_INSENSITIVE. Without a src attribute null is
		// returned; otherwise the path is the src value up to the first quote or whitespace.
		ImageInfo imageInfo = null;
		// 匹配图片路径
		Pattern pattern = Pattern.compile("src\\s*=\\s*[\"']?\\s*([^\\s\"']*)", 2);

		Matcher matcher = pattern.matcher(image);
		if (matcher.find()) {
			imageInfo = new ImageInfo(matcher.group(1));

			pattern = Pattern.compile("class\\s*=\\s*[\"']? *([^\\s\"']*)", 2);
			// usePattern keeps the matcher's position, so each later search (class, style, width,
			// height) resumes after the previous match and sees only attributes further along the
			// tag.
			matcher.usePattern(pattern);
			if (matcher.find()) {
				imageInfo.setAlign(lookupAlign(matcher.group(1)));
			} else {
				// With no class, an inline style is searched for its text-align part. Example:
				// style="text-align:center" captures text-align:center, no ';' follows, so the
				// whole string is looked up and matches the built-in class of that name, giving 3.
				pattern = Pattern.compile("style\\s*=\\s*[\"']? *([^\\s\"']*)", 2);
				matcher.usePattern(pattern);
				if (matcher.find()) {
					String style = matcher.group(1);
					int i = style.indexOf("text-align");
					if (i != -1) {
						int j = style.indexOf(";", i);
						if (j == -1) {
							j = style.length();
						}
						String alignClass = style.substring(i, j);
						imageInfo.setAlign(lookupAlign(alignClass));
					}
				}
			}

			// A missing or non-numeric width or height stays 0.
			int width = 0;
			int height = 0;
			pattern = Pattern.compile("width\\s*=\\s*[\"']?\\s*(\\d+)", 2);
			matcher.usePattern(pattern);
			if (matcher.find()) {
				try {
					width = Integer.parseInt(matcher.group(1));
				} catch (NumberFormatException ignored) {
				}
			}

			pattern = Pattern.compile("height\\s*=\\s*[\"']?\\s*(\\d+)", 2);
			matcher.usePattern(pattern);
			if (matcher.find()) {
				try {
					height = Integer.parseInt(matcher.group(1));
				} catch (NumberFormatException ignored) {
				}
			}

			// If either size is missing, both are replaced by the file's own dimensions, read with
			// inJustDecodeBounds so only the header is decoded and no pixels are allocated.
			if ((width <= 0.0F) || (height <= 0.0F)) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageInfo.getPath(), options);
				width = options.outWidth;
				height = options.outHeight;
			}

			imageInfo.setSize(width, height);
			NLog.info("StringProcessor", "StringProcessor imgInfo path=" + imageInfo.getPath());
			NLog.info("StringProcessor", "StringProcessor imgInfo style=" + imageInfo.getAlign());
			NLog.info("StringProcessor", "StringProcessor imgInfo width=" + imageInfo.getWidth());
			NLog.info("StringProcessor", "StringProcessor imgInfo height=" + imageInfo.getHeight());

		}

		return imageInfo;

	}

	/**
	 * 分割段落
	 * 
	 * @param paragraphs
	 *            段落文本
	 * @param fileformat
	 *            格式
	 * @return 分割的段落
	 */
	public static ArrayList parseSegments(ArrayList<ParagraphEntry> paragraphs, String fileformat) {
		// A null paragraph list gives null, an empty one an empty list; initStyles runs first so
		// lookupAlign sees a freshly built table.
		ArrayList result = null;
		ArrayList segments = new ArrayList();

		initStyles();

		if (paragraphs != null) {
			for (ParagraphEntry paragraph : paragraphs) {
				// For txt, compared ignoring case, each paragraph becomes one TEXT segment at
				// level 0 with a null tag and its own break flags, with no markup scan.
				if ((fileformat != null) && (fileformat.equalsIgnoreCase("txt"))) {
					String content = paragraph.getContent();
					TextSegment textSegment = new TextSegment(content, BlockType.TEXT, null, 0, null);
					textSegment.setLeadingBreak(paragraph.isFromParaHead());
					textSegment.setTrailingBreak(paragraph.isToParaEnd());
					segments.add(textSegment);
				} else {
					List splitSegments = splitText(paragraph, 0);
					segments.addAll(splitSegments);
				}
			}
			result = segments;
		}

		return result;
	}

	/**
	 * 分割文本段落
	 * 
	 * @param paragraphEntry
	 *            段落文本
	 * @param level
	 *            文本段的嵌套层级
	 * @return 分割的文本
	 */
	private static List splitText(ParagraphEntry paragraphEntry, int level) {
		List segmentList = new ArrayList();
		String content = paragraphEntry.getContent();
		boolean fromParaHead = paragraphEntry.isFromParaHead();
		boolean toParaEnd = paragraphEntry.isToParaEnd();
		// Image tags found by tagPattern become IMAGE segments and the text between them TEXT
		// segments. Example: ab<img src='x'/>cd with both paragraph flags set yields TEXT ab with
		// a leading break, an IMAGE segment for the tag, and TEXT cd with a trailing break.
		if (hasMarkup(content)) {
			// 捕获内部匹配
			imageMatcher = tagPattern.matcher(content);
			int lastEnd = 0;
			boolean exception = false;
			String trimmed = content.trim();

			// 如果找到符合条件的图片符号
			while (imageMatcher.find()) {
				int mStart = imageMatcher.start();
				int mEnd = imageMatcher.end();
				String imgMark = imageMatcher.group();
				// When the trimmed paragraph is exactly one image tag, one IMAGE segment holding
				// the untrimmed content is emitted and the loop stops; exception then suppresses
				// trailing text, and neither break flag is set.
				if (imgMark.equals(trimmed)) {
					segmentList.add(new TextSegment(content, BlockType.IMAGE, null, 0, imgMark));
					exception = true;
					break;
				} else if (lastEnd != mStart) {
					TextSegment textSegment = new TextSegment(content.substring(lastEnd, mStart), BlockType.TEXT,
							null, level, "");
					// Only the first text segment of a paragraph carries its leading break.
					if (fromParaHead) {
						textSegment.setLeadingBreak(true);
						fromParaHead = false;
					} else {
						textSegment.setLeadingBreak(false);
					}
					segmentList.add(textSegment);
				}
				segmentList.add(new TextSegment(imgMark, BlockType.IMAGE, null, 0, imgMark));
				lastEnd = mEnd;

			}
			// Trailing text gets a leading break only if no tag came before it, and it alone
			// carries the paragraph's end break, so a paragraph ending in an image tag sets no end
			// break.
			if (lastEnd < content.length() && !exception) {
				TextSegment textSegment = new TextSegment(content.substring(lastEnd), BlockType.TEXT, null,
						level, "");
				if (fromParaHead && lastEnd == 0) {
					textSegment.setLeadingBreak(true);
				} else {
					textSegment.setLeadingBreak(false);
				}
				textSegment.setTrailingBreak(toParaEnd);
				segmentList.add(textSegment);
			}

		} else {
			// Text without markup keeps the whole content as both its text and its tag.
			TextSegment textSegment = new TextSegment(content, BlockType.TEXT, null, level, content);
			textSegment.setLeadingBreak(fromParaHead);
			textSegment.setTrailingBreak(toParaEnd);
			segmentList.add(textSegment);
		}
		return segmentList;

	}

	/**
	 * 初始化样式表
	 */
	public static synchronized void initStyles() {
		// The tag table is built once; the stylesheet is reloaded and alignMap rebuilt on every
		// call.
		if (styleMap == null) {
			styleMap = new HashMap<String, TagPair>();
			TagPair imageTag = new TagPair("<img", "/>");
			styleMap.put(IMAGE_META, imageTag);
			TagPair strongTag = new TagPair("<strong", "</strong>");
			styleMap.put(CSS_STRONG, strongTag);
			TagPair spanTag = new TagPair("<span", "</span>");
			styleMap.put(CSS_SPAN, spanTag);
			TagPair paragraphTag = new TagPair("<p>", "</p>");
			styleMap.put(CSS_P, paragraphTag);
		}

		loadStyleSheet("");
		parseCssClasses(cssSource);
	}

	/**
	 * 载入样式表
	 * 
	 * @param styleSheet
	 *            原始数据
	 */
	public static void loadStyleSheet(String styleSheet) {
		// When StringUtil.isEmpty accepts the argument the built-in sheet below is used;
		// parseCssClasses turns its classes into alignment bytes.
		if (StringUtil.isEmpty(styleSheet))
			cssSource = ".blockleft{ display:block }.blockcenter{ display:block;text-align:center }.inlineimg{ display:inline }.floatright{ float:right }.floatleft{ float:left }.text-align:center{display:block;text-align:center}.text-align:left{display:block;text-align:left}.text-align:right{display:block;text-align:right}";
		else
			cssSource = styleSheet;

	}

	/**
	 * 提取HTML标签里的内容
	 * 
	 * @param html
	 * @return 标签里的内容
	 */
	public static String extractTagContent(String html) {
		// The text between the last '>' before the first "</" and that "</" is returned; for
		// <p>abc</p> the cut gives <p>abc and then abc. Without any "</" the substring call throws
		// StringIndexOutOfBoundsException.
		String extracted = html.substring(0, html.indexOf("</", 0));
		int contentEnd = extracted.length();
		String finalContent = extracted.substring(extracted.lastIndexOf(">", contentEnd) + 1,
				contentEnd);
		return finalContent;
	}

	/**
	 * 判断标签是否合法
	 * 
	 * @param content
	 * @return true/false
	 */
	public static boolean hasMarkup(String content) {
		// The two characters may appear anywhere and in any order.
		return content.contains("<") && content.contains(">");
	}

	/**
	 * 设置文件路径
	 * 
	 * @param path
	 *            文件路径
	 */
	public static void setSource(String path) {
		sourcePath = path;
	}

	/**
	 * 分析样式表
	 * 
	 * @param source
	 *            原始数据
	 */
	private static void parseCssClasses(String source) {
		if (!alignMap.isEmpty())
			alignMap.clear();
		// 将所有大写转化为小写
		source = source.toLowerCase();

		// 46, 123 and 125 are the char codes of '.', '{' and '}': the class name lies between '.'
		// and '{', and the declaration runs from '{' up to '}'. Scanning resumes after the '{' and
		// stops when no '.' remains; a '.' with no later '{' makes substring throw.
		byte b = 1;
		int endP = 0;
		int startC = 0;
		int endC = 0;
		while (true) {
			startC = source.indexOf(46, endC);
			if (startC == -1)
				return;
			endC = source.indexOf(123, startC);
			String className = source.substring(startC + 1, endC);
			endP = source.indexOf(125, endC);
			String declaration = source.substring(endC, endP);

			// Only the declaration is tested, not the class name. With the built-in sheet,
			// blockcenter has block and center, giving 3; blockleft has only block, giving 1;
			// floatright has float and right, giving 6; inlineimg gives 4. Because block is tested
			// first, a declaration holding both block and float ends in 1, 2 or 3.
			if (declaration.indexOf("block") != -1) {
				if (declaration.indexOf("center") != -1)
					b = 3;
				else if (declaration.indexOf("right") != -1)
					b = 2;
				else
					b = 1;
			} else {
				if (declaration.indexOf("inline") != -1) {
					b = 4;
				} else if (declaration.indexOf("float") != -1) {
					if (declaration.indexOf("right") != -1)
						b = 6;
					else
						b = 5;
				} else {
					b = 1;
				}
			}
			Byte alignValue = Byte.valueOf(b);
			// A repeated class name overwrites the earlier entry.
			alignMap.put(className, alignValue);
		}
	}

	/**
	 * 查询对齐方式
	 * 
	 * @param className
	 *            查询关键字
	 * @return 对齐方式
	 */
	private static byte lookupAlign(String className) {
		byte b;
		// A name missing from the table, or an empty table, gives 3.
		if (!alignMap.isEmpty()) {
			Byte alignValue = alignMap.get(className);
			if (alignValue == null)
				b = 3;
			else
				b = alignValue.byteValue();
		} else {
			b = 3;
		}
		return b;
	}
}
