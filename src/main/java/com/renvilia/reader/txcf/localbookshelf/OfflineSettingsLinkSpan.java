/*
 * Clickable text span used in a dialog. A click dismisses the NoContextAlertDialog and then opens
 * a system settings screen. It draws its text in the offline dialog link colour without an
 * underline.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.component.NoContextAlertDialog;

class OfflineSettingsLinkSpan extends ClickableSpan {
    final LocalLoginUtil host;

    OfflineSettingsLinkSpan(LocalLoginUtil loginUtil) {
        super();
        this.host = loginUtil;
    }

    @Override
    public void onClick(View view) {
        NoContextAlertDialog.dismiss();
        Intent intent;
        // A click on the view with id alert_offline_text opens airplane mode settings. A click
        // from any other view opens wireless settings.
        if (view.getId() == R.id.alert_offline_text) {
            intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
            host.context.startActivity(intent);
        } else {
            intent = new Intent("android.settings.WIRELESS_SETTINGS");
            host.context.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(host.context.getResources().getColor(R.color.offline_dns_dialog_link_color));
        textPaint.setUnderlineText(false);
    }
}
