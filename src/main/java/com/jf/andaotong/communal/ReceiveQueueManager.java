/*
 * FIFO queue of received Receiver messages; each addLast also broadcasts an Intent with action
 * GlobalVar.COMM_RECEIVE_ACTION and extra Type 2 so listeners can drain it with removeFirst, which
 * throws NoSuchElementException when the queue is empty.
 */
package com.jf.andaotong.communal;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.LinkedList;

public class ReceiveQueueManager extends ContextWrapper {
	private LinkedList queue;
	private Context context;

	public ReceiveQueueManager(Context base) {
		super(base);
		context = base;
		queue = new LinkedList();
	}
	
	// 在尾部加入信息
	public void addLast(Receiver rec) {
		queue.addLast(rec);
		// 使用广播通知
		Intent intent = new Intent();
		intent.putExtra("Type", 2);
		intent.setAction(GlobalVar.COMM_RECEIVE_ACTION);
		context.sendBroadcast(intent);
	}

	// 删除第一个数据项
	public Receiver removeFirst() {
		return (Receiver) queue.removeFirst();
	}

	// 获取当前信息条目数
	public int size() {
		return queue.size();
	}
}
