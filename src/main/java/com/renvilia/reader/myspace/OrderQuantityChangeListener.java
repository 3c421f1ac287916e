/*
 * Debounces quantity changes on an order row. Each change marks the row's item selected and queues
 * message 1, carrying the row position and the picker, on a PickerHandler for delivery after 1000
 * ms. The time since the last change, shared through the detail's lastActionTime, decides whether
 * a pending message is removed first.
 */
package com.renvilia.reader.myspace;

import android.os.Handler;
import android.os.Message;

import com.renvilia.reader.txcf.model.CardContent3;

import java.util.ArrayList;

final class OrderQuantityChangeListener implements OnValueChangeListener {
	private final Handler handler;
	int position;
	ArrayList items;
	final OrderItemsAdapter adapter;
	public OrderQuantityChangeListener(OrderItemsAdapter adapter,ArrayList items, int position) {
		this.adapter = adapter;
		handler = new PickerHandler(this);
		this.position = position;
		this.items = items;
	}
	
	
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        ((CardContent3)items.get
								(position < items.size() 
								? position : (items.size()-1))).selected = true;
        long currentMillis = System.currentTimeMillis();
        // A lastActionTime of 0 gives interval 0, which takes the last branch. Example: with
        // lastActionTime at 0, a change at time t queues a message; a second change 500 ms later
        // removes it and queues one due at t + 1500 ms.
        long interval = (adapter.detail.lastActionTime == 0) 
									? 0 : (currentMillis - adapter.detail.lastActionTime);
        adapter.detail.lastActionTime = currentMillis;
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
            // For interval 0 or over 1000 ms, any earlier message is left queued, so both may be
            // delivered.
            Message msg = new Message();
        	msg.what = 1;
        	msg.arg2 = position;
        	msg.obj = picker;
        	handler.sendMessageDelayed(msg, 1000);
        }
	}
}
