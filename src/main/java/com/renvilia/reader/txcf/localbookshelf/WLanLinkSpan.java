/*
 * Clickable text span whose action depends on the link type given to it. Every click first
 * dismisses the NoContextAlertDialog. Type 1 opens the WLanLogin screen, type 2 opens the
 * WLanRegister screen, and any other type does nothing more. The text is drawn in the offline
 * dialog link colour without an underline.
 */
package com.renvilia.reader.txcf.localbookshelf;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renvilia.reader.myspace.R;
import com.renvilia.reader.myspace.WLanRegister;
import com.renvilia.reader.txcf.component.NoContextAlertDialog;
import com.renvilia.reader.txcf.login.WLanLogin;

class WLanLinkSpan extends ClickableSpan {
    final LocalLoginUtil host;
    private int linkType;

    public WLanLinkSpan(LocalLoginUtil loginUtil, int type) {
        super();
        // The -1 default is overwritten at once by the type argument, so the value passed in
        // always decides the behaviour.
        this.linkType = -1;
        this.host = loginUtil;
        this.linkType = type;
    }

    @Override
    public void onClick(View view) {
        NoContextAlertDialog.dismiss();
        Intent intent;
        switch (linkType) {
            case 1:
                intent = new Intent(host.context, WLanLogin.class);
                // The clearEditText extra is sent as true. The host's alertDialog is then
                // dismissed only if it exists, so a null dialog is skipped.
                intent.putExtra("clearEditText", true);
                host.context.startActivity(intent);
                if (host.alertDialog != null) {
                    host.alertDialog.dismiss();
                    return;
                }
                return;
            case 2:
                intent = new Intent(host.context, WLanRegister.class);
                host.context.startActivity(intent);
                return;
            default:
                return;
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setColor(host.context.getResources().getColor(R.color.offline_dns_dialog_link_color));
        textPaint.setUnderlineText(false);
    }
}
