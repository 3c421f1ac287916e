/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.renvilia.reader.fetch;

class MebPlaceholder {}
