package com.renvilia.reader.service.http;

/**
 * Parser states, cycled in order: boundary, then header lines, then the body.
 */
enum HttpUtils$MultipartInputStreamParse$OPERATION_TYPE {
	 PARSE_BOUNDARY, 
	 PARSE_HEADS,
	 PARSE_DATA;
}
