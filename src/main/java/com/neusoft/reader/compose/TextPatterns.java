package com.neusoft.reader.compose;

/**
 * Regular expressions used when composing text and HTML content.
 *
 */
public class TextPatterns {
	/**
	 * Regex that splits text into units of leading punctuation, content and trailing punctuation
	 */
	public static String paragraphRegex = "(([\u201C\u300C\uFF08{\u3010\u2018\u300A\u3008\uFF5B(\\x0a\\x0d\\x20\\xa0\\u3000\\ue004\\x00-\\x1f\\x80-\\x9f\\x7f]*)((([\u2026\u2500]{2})|([\\x21-\\x7e]+)|(.))?)([\uFF0C\u3002\u3001\uFF1B\uFF1A\uFF1F\uFF01\uFF09}\u3011\u300D" +
			"\u2026\uFF5E\u2014\u2019\u300B\u201D,.;:?!\uFF0E)\u3009\uFF5D>\uFF3D]*))\n?";
	/**
	 * Regex for trailing punctuation
	 */
	public static String trailingPunctuation = "[\uFF0C\u3002\u3001\uFF1B\uFF1A\uFF1F\uFF01\uFF09}\u3011\u2026\uFF5E\u2014\u2019\u300B\u201D,.;:?!\uFF0E)\u3009\uFF5D\uFF3D\u300D]";
	/**
	 * Regex for leading punctuation
	 */
	public static String leadingPunctuation = "[\u201C\uFF08{\u3010\u2018\u300A\u3008\u300C\uFF5B(]";
	/**
	 * Regex for visible ASCII characters
	 */
	public static String visibleChar = "[\\x21-\\x7e]";
	/**
	 * Regex for a letter
	 */
	public static String letter = "[a-zA-Z]";
	/**
	 * Regex for control characters
	 */
	public static String controlChar = "[\\x00-\\x1f\\x80-\\x9f\\x7f]";
	/**
	 * Regex for space characters
	 */
	public static String spaceChar = "[\\xa0\\x20\\u3000\\ue004]";
	/**
	 * Regex for a dash or ellipsis
	 */
	public static String dashOrEllipsis = "[\u2026\u2014]";
	/**
	 * The tab character
	 */
	public static String tab = "\t";
	/**
	 * Regex for whitespace, line break and control characters
	 */
	public static String whitespace = "[\\x0a\\x0d\\x20\\xa0\\u3000\\ue004\\x00-\\x1f\\x80-\\x9f\\x7f]";
	/**
	 * Regex for whitespace, line break and control characters at the end of the text
	 */
	public static String trailingWhitespace = "[\\x0a\\x0d\\x20\\xa0\\u3000\\ue004\\x00-\\x1f\\x80-\\x9f\\x7f]+$";
	/**
	 * Regex for the IMG tag
	 */
	public static String imgTag = "(<img.*?/>)";
	/**
	 * Regex for style tags
	 */
	public static String styleTag = "(<strong>.*?</strong>)|(<span.*?>.*?</span>)";
	/**
	 * Regex for ignorable characters
	 */
	public static String ignorableChar = "[\\x00-\\x1f\\x80-\\x9f\\x7f\\ue004]";
	/**
	 * Regex for HTML tags that open or close a block
	 */
	public static String blockTagPattern = "(<img)|(<p)|(</p>)|(<div)|(</div>)|(<!--)|(-->)|(<h1)|(</h1>)|" +
			"(<h2)|(</h2>)|(<h3)|(</h3>)|(<h4)|(</h4>)|(<h5)|(</h5>)|(<h6)|(</h6>)|(<li>)|(</li>)|(<dt>)|(<dd>)";
	/**
	 * Regex for HTML tags and comments
	 */
	public static String htmlTagPattern = "(<p></p>)|(<p>)|(<p\\s+?.*?>)|(<!--.*?-->)|(<br\\s*?/>)|((<b>)|(</b>))" +
			"|(<div>)|(<div\\s+?.*?>)|(<h\\d>)|(<h\\d\\s+?.*?>)|(<li>)|(<li\\s+?.*?>)|(<dt>)|(<dt\\s+?.*?>)|(<dd>)" +
			"|(<dd\\s+?.*?>)|(<span>)|(<span\\s+?.*?>)|(</span>)|(<strong>)|(<strong\\s+?.*?>)|(</strong>)" +
			"|(<small>)|(<small\\s+?.*?>)|(</small>)";
	/**
	 * Regex for HTML line breaks
	 */
	public static String lineBreakPattern = "(</p>\n|</p>)|(<br>)|(<br */>)|(</div>\n|</div>)|(</h\\d>\n|</h\\d>)|(</li>\n|</li>)|(</dt>\n|</dt>)|(</dd>\n|</dd>)";

	/**
	 * Regex for the paragraph body
	 */
	public static String paragraphBody = "<p.*?>(.*?)</p>";
	/**
	* Regex for the IMG src attribute
	*/
	public static String imgSrcPattern = "<img.*?src\\s*?=\\s*?[\"'](.*?)[\"'](.*?)>";
}
