/*
 * Declares an empty public class with no fields or methods.
 */
package com.renvilia.reader.service.cache;

public class AirplaneMode
{

}
