/*
 * An empty class in the block package, with no fields or methods.
 */
package com.renvilia.reader.service.block;

public class ContentParam {

}
