/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.renvilia.reader.myspace;

class EmptyMarker {
}
