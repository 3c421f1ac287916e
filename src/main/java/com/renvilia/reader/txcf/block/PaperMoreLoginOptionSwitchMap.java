/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.renvilia.reader.txcf.block;

class PaperMoreLoginOptionSwitchMap {
}
