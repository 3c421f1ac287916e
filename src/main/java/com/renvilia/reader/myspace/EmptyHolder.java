/*
 * Declares a package-private class with no fields, constructors or methods.
 */
package com.renvilia.reader.myspace;

class EmptyHolder {
}
