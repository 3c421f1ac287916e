/*
 * Dialog button handler that opens the BuyMonthticket screen for the reader's current content,
 * passing its content id, ticket name and ticket description.
 */
package com.renvilia.reader.txcf.book;

import android.content.DialogInterface;
import android.content.Intent;

import com.renvilia.reader.myspace.BuyMonthticket;

class BuyMonthticketLauncher implements android.content.DialogInterface.OnClickListener {

    BuyMonthticketLauncher(BookReader bookReader) {
        reader = bookReader;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent(reader.mContext, BuyMonthticket.class);
        intent.putExtra("CONTENT_ID_TAG", reader.contentId);
        intent.putExtra("TICKETCODE", reader.ticketName);
        intent.putExtra("PRICEDESC", reader.ticketDesc);
        // Android hands request code 527 back to the reader's result callback when the started
        // screen returns.
        reader.startActivityForResult(intent, 527);
    }

    final BookReader reader;
}
