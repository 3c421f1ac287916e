/*
 * Dialog button listener that opens the BuyMonthticket screen for the current book. It passes the
 * book's content ID plus the owner's monthly ticket title and price description.
 */
package com.renvilia.reader.txcf.bookabstract;

import android.content.DialogInterface;
import android.content.Intent;

import com.renvilia.reader.myspace.BuyMonthticket;

class BuyMonthticketClickListener implements DialogInterface.OnClickListener {
    final BookAbstract owner;

    BuyMonthticketClickListener(BookAbstract owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 启动月票购买界面
        Intent intent = new Intent(owner.context, BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", owner.book.getContentId());
        intent.putExtra("TICKETCODE", owner.monthlyTicketTitle);
        intent.putExtra("PRICEDESC", owner.monthlyTicketPrice);
        // Started for result with request code 0x20f, so the result returns to the owner's
        // onActivityResult under that same code.
        owner.startActivityForResult(intent, 0x20f);
    }
}
