/*
 * Subclass that adds only a second reference to the same host, so it behaves exactly like
 * OfflineSettingsLinkSpan.
 */
package com.renvilia.reader.txcf.localbookshelf;

class OfflineSettingsLinkSpanSub extends OfflineSettingsLinkSpan {
    final LocalLoginUtil host2;

    OfflineSettingsLinkSpanSub(LocalLoginUtil loginUtil) {
        super(loginUtil);
        this.host2 = loginUtil;
    }
}
