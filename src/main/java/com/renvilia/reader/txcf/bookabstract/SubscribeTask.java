/*
 * Login callback run for the abstract block's reserve action. When offline it shows a long error
 * toast. Otherwise a subscribe status of "0" opens a confirmation dialog built from the product's
 * confirm message, whose confirm button sends the subscribe request through
 * SubscribeConfirmListener. Any other status opens ProductPaperList for the product. A null status
 * or a missing dialog view raises NullPointerException, which is caught and printed.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renvilia.reader.myspace.ProductPaperList;
import com.renvilia.reader.myspace.R;
import com.renvilia.reader.txcf.common.NetworkUtil;
import com.renvilia.reader.txcf.login.LoginCallback;

class SubscribeTask extends LoginCallback {

    final MnAbstractBlock block;

    SubscribeTask(MnAbstractBlock block) {
        this.block = block;
    }

    @Override
    public void execute() {
        try {
            if (!NetworkUtil.isNetworkAvailable(block.context)) {
                Toast.makeText(
                        block.context,
                        block.context.getString(R.string.sendRequest_Error),
                        Toast.LENGTH_LONG).show();
            } else {
                // equals is case-sensitive and is called on the status, so a null status goes
                // straight to the NullPointerException handler.
                if (block.productInfo.getSubscribeStatus().equals("0")) {
                    // The dialog layout is inflated without a parent so it can be handed to
                    // AlertDialog.Builder.setView.
                    LayoutInflater factory =
                            LayoutInflater
                                    .from(block.context);
                    View view =
                            factory.inflate(
                                    R.layout.subscribe_confirm_alert_dialog,
                                    null);
                    TextView text =
                            (TextView) view.findViewById(R.id.alert_text);
                    text.setText(block.productInfo
                            .getConfirmMessage());
                    // Cancelling uses SubscribeCancelListener, whose handler has an empty body, so
                    // only confirming continues the flow.
                    new AlertDialog.Builder(block.context)
                            .setView(view)
                            .setPositiveButton(
                                    R.string.button_confirm,
                                    new SubscribeConfirmListener(this))
                            .setNegativeButton(R.string.button_cancel,
                                    new SubscribeCancelListener(this))
                            .show();
                } else {
                    Intent intent =
                            new Intent(block.context,
                                    ProductPaperList.class);
                    if (intent != null) {
                        // ProductPaperList receives the product id and name under the keys
                        // ProductId and ProductName.
                        intent.putExtra("ProductId",
                                block.productInfo.getProductId());
                        intent.putExtra("ProductName",
                                block.productInfo.getProductName());
                        block.context.startActivity(intent);
                    }
                    return;
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
