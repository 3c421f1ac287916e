/*
 * Names the two request methods, GET and POST, that HttpConnection.sendRequest accepts.
 */
package com.renvilia.reader.midlayer.http2;

public enum HttpMethod {
	HTTP_GET, HTTP_POST;
}
