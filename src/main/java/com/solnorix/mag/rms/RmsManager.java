/*
 * Declares the RmsManager class, which has no fields or methods.
 */
package com.solnorix.mag.rms;

public class RmsManager
{
}
