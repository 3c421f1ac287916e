/*
 * Debounces quantity changes on a cart list row. Each change marks the row's item selected and
 * queues message 1, carrying the position and the picker, on a QuantityChangeHandler for delivery
 * after 1000 ms. The gap since the last change, kept in the activity's lastResumeTime, decides
 * whether a pending message is removed first.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.txcf.model.CardContent3;

import java.util.ArrayList;

final class QuantityChangeListener implements OnValueChangeListener {
	private Handler handler ;
	int position;
	ArrayList items;
	final ShoppingCartListAdapter adapter;
	public QuantityChangeListener(ShoppingCartListAdapter adapter,ArrayList items, int position) {
		this.adapter = adapter;
		handler = new QuantityChangeHandler(this);
		this.position = position;
		this.items = items;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        ((CardContent3)items.get
				(position < items.size() 
							? position : (items.size()-1))).selected = true;
        long currentMillis = System.currentTimeMillis();
        // The handler resets lastResumeTime to 0 on delivery, so a change after that counts as
        // interval 0. Example: changes 300 ms apart keep replacing the pending message, so one
        // request goes out 1000 ms after the last change.
        long interval = (adapter.activity.lastResumeTime == 0) ? 0 : (currentMillis - adapter.activity.lastResumeTime);
        adapter.activity.lastResumeTime = currentMillis;
        // The update is sent after a delay; quick successive changes replace the pending one.
        if ((interval <= 800) && (interval != 0)) {
		    	handler.removeMessages(1);
		        Message msg = new Message();
		    	msg.what = 1;
		    	msg.arg2 = position;
		    	msg.obj = picker;
		    	handler.sendMessageDelayed(msg, 1000);
        } else if ((interval <= 1000) && (interval > 800)) {
            handler.removeMessages(1);
            Message msg = new Message();
            msg.what = 1;
            msg.arg2 = position;
            msg.obj = picker;
            handler.sendMessageDelayed(msg, 1000);
        } else {
            Message msg = new Message();
        	msg.what = 1;
        	msg.arg2 = position;
        	msg.obj = picker;
        	handler.sendMessageDelayed(msg, 1000);
        }
	}
}
