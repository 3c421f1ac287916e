/*
 * A plain holder that pairs a string key with a string value.
 */
package com.renvilia.reader.myspace;

class RankNameValuePair {
    String key;
    String value;
}
