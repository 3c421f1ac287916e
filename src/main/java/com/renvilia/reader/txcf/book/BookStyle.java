/*
 * Line-spacing presets the style dialog can highlight, plus SETTING_STYLE_OHTERS, which highlights
 * none.
 */
package com.renvilia.reader.txcf.book;

public enum BookStyle {
    SETTING_STYLE_COMPACT,
    SETTING_STYLE_STANDARD,
    SETTING_STYLE_LOOSE,
    SETTING_STYLE_OHTERS
}
