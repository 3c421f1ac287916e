package com.renvilia.reader.midlayer.http2;

/**
 * Only OK and 404 are distinguished as statuses.
 */
public enum HttpStatus {
    HTTP_OK,  //HTTP 状态OK
    HTTP_404; // HTTP 状态404
}
