/*
 * Lists the kinds of request body content; only XML is defined.
 */
package com.renvilia.reader.midlayer.http2;

public enum ContentType {
	APPLICATION_XML;

}
