/*
 * Keeps outgoing Sender objects in a FIFO list and announces each addition with a broadcast, so a
 * receiver of that action can drain the list through isEmpty and pollFirst.
 */
package com.jf.andaotong.communal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.LinkedList;

public class SendQueueManager extends ContextWrapper {
	private LinkedList queue;
	private Context context;
	
	public SendQueueManager(Context base) {
		super(base);
		
		context = base;

		queue = new LinkedList();
	}
	
	/**
	 * After queuing the sender, broadcasts an Intent with extra "Type" = 1 through the Context
	 * given to the constructor.
	 */
	public synchronized void add(Sender sender) {
		queue.add(sender);
		
        Intent intent= new Intent();
        intent.putExtra("Type", 1);
        intent.setAction(GlobalVar.COMM_RECEIVE_ACTION);
        context.sendBroadcast(intent);
	}
	
	public boolean isEmpty() {
		return queue.isEmpty();
	}

	/**
	 * Returns null when the list is empty.
	 */
	public Sender pollFirst() {
		return (Sender)queue.pollFirst();
	}
}
