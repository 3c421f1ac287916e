/*
 * Clickable text span for the login screen. A click on the message link view opens the airplane
 * mode settings, and a click on any other view opens the radio info settings screen if the device
 * has one. The span is drawn in the link color without an underline.
 */
package com.renvilia.reader.myspace;

import android.content.Intent;
import android.provider.Settings;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class LinkSpan extends ClickableSpan {
    final WLanRapidLogin login;

    LinkSpan(WLanRapidLogin that) {
        login = that;
    }

    @Override
    public void onClick(View widget) {
        if (widget.getId() == R.id.cmwap_TextViewLink_Message_ID) {
            login.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
            return;
        }
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.RadioInfo");
        // resolveActivity returns null when no activity matches, so on devices without this screen
        // the click does nothing instead of throwing ActivityNotFoundException.
        if (login.getPackageManager().resolveActivity(intent, 0) != null) {
            login.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(login.getResources().getColor(R.color.offline_dns_dialog_link_color));
        ds.setUnderlineText(false);
    }
}
