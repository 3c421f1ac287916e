package com.renvilia.reader.myspace;

/**
 * The delivery address under the name that the recipient page uses.
 */
class AddressInfo extends AddressItem {
}
