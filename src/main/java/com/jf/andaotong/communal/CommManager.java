/*
 * Runs a background thread that holds one non-blocking TCP connection to the server given to
 * setIPAndPort. ConnectToServer opens a SocketChannel and Selector, starts the connect and wakes
 * run, which otherwise sleeps on waitLock while no selector exists. run then selects in 1-second
 * slices, completes the connect, stores incoming bytes in a ReceiveSocketBuffer and broadcasts
 * COMM_RECEIVE_ACTION. It drains the static SendSocketQueue whenever senddata or a new connection
 * sets sendPending. A connection idle for 15 s is closed, which nulls the selector and sends run
 * back to waiting.
 */
package com.jf.andaotong.communal;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

public class CommManager extends Thread 
{
	private String ip;
	private int port;
	/**
	 * Loop flag for run, cleared by exit or setRunFlag.
	 */
	private volatile Boolean running;
	private byte[] receiveBytes;	 //输入数据
	private ReceiveSocketBuffer receiveBuffer;
	/**
	 * Time in ms of the last connect, read or successful send; closeIfTimedOut measures idleness
	 * from it.
	 */
	private long lastActivity;
	/**
	 * Guards socketChannel across connect, send, close and state checks. waitLock is separate and
	 * only parks or wakes the run thread.
	 */
	private Object connectionLock;
	private SocketChannel socketChannel;
	private Selector 	 selector;
	private ByteBuffer   readByteBuffer;
	/**
	 * Set by senddata or a completed connect; run clears it before flushing.
	 */
	private volatile boolean sendPending;
	/**
	 * Start of the 120 s window after which flushSendQueue resends timed-out elements.
	 */
	public  long lastCheckTimeout;
	private Context context;
	private Object waitLock;
	/**
	 * Shared by all instances, and each constructor replaces it with a new empty queue.
	 */
	public static SendSocketQueue sendSocketQueue=null;

	public CommManager(Context context) 
	{
		super();
		this.ip = "";
		this.port = 0;
		this.running = true;
		this.receiveBytes = new byte[1350];
		this.receiveBuffer = new ReceiveSocketBuffer();
		this.lastActivity = 0; //上次激活时间

		connectionLock = new Object();
		socketChannel = null;
		selector = null;
		readByteBuffer = ByteBuffer.allocate(1500);
		sendPending = false;
		this.context = context;     //消息处理函数上下文
		waitLock =new Object();
		sendSocketQueue = new SendSocketQueue();
		
	}

	/**
	 * Example: if the last activity was 16 s ago, both channels are closed and true is returned.
	 * Without a connected channel, false is returned and nothing is checked.
	 */
	private synchronized boolean closeIfTimedOut() //超时关闭连接
	{
		boolean ret = false;
		synchronized (connectionLock) 
		{
			try 
			{
				if ((socketChannel!= null) && socketChannel.isConnected()) 
				{
					long timeSinceActivity = System.currentTimeMillis() - lastActivity;
					if(timeSinceActivity >= 15*1000)       //超时15秒
					{
						closeChannels();
						ret = true;
					}
				}
			}
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * A non-blocking write may take only part of the buffer, so this loops until all length bytes
	 * are out. Success counts as activity. Returns false when not connected or on IOException.
	 */
	private synchronized boolean sendBytes(byte[]sendBytes, int length)  //发送数据流
	{
		boolean ret = false;
		synchronized (connectionLock) 
		{
			try 
		    {
				if ((socketChannel != null) && socketChannel.isConnected()) 
				{
					ByteBuffer buf = ByteBuffer.wrap(sendBytes, 0,length);
					while (buf.hasRemaining())
						socketChannel.write(buf);
					lastActivity = System.currentTimeMillis();  //设置激活时间 
					ret = true;
				}
			}
		    catch (IOException e) 
		    {
		    	e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Nulling the selector makes run park on waitLock again. It does not take connectionLock
	 * itself; its callers in this class already hold it.
	 */
	private synchronized boolean closeChannels()   //关闭socket和selector
	{
		boolean ret = false;
		try 
		{
			if (selector != null) 
			{
				if (selector.isOpen()) 
				{
					selector.close();
					selector = null;
				}
			}
			if (socketChannel != null) 
			{
				socketChannel.close();
				socketChannel = null;
			}
			ret = true;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return ret;
	}
	/**
	 * Sends every respond entry before any ordinary entry, re-checking the respond count on each
	 * pass. An entry is removed or skipped past only after it was sent, so a failed send leaves it
	 * queued, shuts the socket and stops draining. Each pass ends with a 20 ms pause.
	 */
	private  synchronized void flushSendQueue() 
	{
		
	    byte[] data = new byte[1350];
	
		while ((sendSocketQueue.getRespondCount() > 0) || (!sendSocketQueue.IsEmpty())) 
		{   			
			try 
			{
				////发送应答消息
				if (sendSocketQueue.getRespondCount() > 0) 
				{
					byte[] byRespond = sendSocketQueue.peekRespondBytes(); //数据
					if (byRespond.length  > 0) 
					{
						if (!sendBytes(byRespond, byRespond.length)) 
						{
							SocketShutDown();
							break;
						}
						sendSocketQueue.removeRespondBytes();
					}
				}
				else //发送普通消息
				{
					// Takes up to 1024 bytes of the front element; MoveNext then advances by the
					// bytes sent.
					int len = sendSocketQueue.PeekElement(data, 1024);
					if(len >0){
						if (!sendBytes(data, len)) {   //失败关闭连接
							SocketShutDown();
							break;
						}
						 sendSocketQueue.MoveNext(len); //发送完成后  
					}
				} 
			  }
			  catch (Exception ex) 
			  {
			    //记录异常
			    ex.printStackTrace();
			  }
			  			  
			  //降低发送频率
			  try 
			  {
				Thread.sleep(20);
			  } 
			  catch (InterruptedException e) 
			  {
				e.printStackTrace();
			  }
			}
		//处理发送超时的消息
		if((System.currentTimeMillis()-lastCheckTimeout) >= 120*1000){
			
			try{
				int len =0;
				int timeStamp=0;
				while((timeStamp =sendSocketQueue.CheckElementTimeout()) >=0) 
				{
					len=sendSocketQueue.ReadElementTimeout(data, 1200,timeStamp);
					if(len>0){
						if (!sendBytes(data, len)) 
						{
							SocketShutDown();
							return;
						}
					}else return;
				    try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				}
				lastCheckTimeout =System.currentTimeMillis();
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	/**
	 * True once timeout ms have passed since lastCheckTimeout; for example, 120000 is reached
	 * after two minutes.
	 */
	public boolean CheckTimeoutOflastSend(long timeout){	
	     return (System.currentTimeMillis()-lastCheckTimeout) >= timeout;
	}

	/**
	 * Needs setIPAndPort first, and is a no-op with an empty ip, port 0 or an already connected
	 * channel. A fresh attempt goes non-blocking, opens a selector, starts connect, registers
	 * OP_CONNECT and notifies waitLock so run begins selecting. Any exception closes both the
	 * channel and the selector.
	 */
	public synchronized  void ConnectToServer()  //连接服务器
	{
		if (!ip.isEmpty() && port > 0) 
		{
			synchronized (connectionLock) 
			{
				try 
				{
					if(socketChannel==null)
				        socketChannel = SocketChannel.open();
				    if (socketChannel.isOpen()) 
					{
						if (!socketChannel.isConnected()) //未连接
						{
							if (socketChannel.isConnectionPending()) // 正在连接的 SocketChannel
							{ 
								synchronized (waitLock) {
									waitLock.notify();
								}
								socketChannel.finishConnect();
							}
							else 
							{
								socketChannel.configureBlocking(false);	    	 		
								selector = Selector.open();
								socketChannel.connect(new InetSocketAddress(ip,port));						
								socketChannel.register(selector, SelectionKey.OP_CONNECT);
								synchronized (waitLock) {
									waitLock.notify();
								}
							}
						}
					}
				}
					catch (Exception e) 
				{
					e.printStackTrace();
					closeChannels();
				}
			}
		}
	}
	
	public int GetPacket(byte[] packet) 
	{
		return receiveBuffer.GetPacket(packet);
	}
	public boolean IsEmptyOfSocketBuffer() 
	{
		return receiveBuffer.IsEmpty();
	}
	public boolean ParseDataPacket(byte[] data , int length, int[]index) 
	{
	     return receiveBuffer.ParseDataPacket(data, length,index);
	}
	
	/**
	 * Closes the selector, then the channel, and nulls both under connectionLock; when both are
	 * already gone it just returns true.
	 */
	public synchronized boolean SocketShutDown() 
	{
		boolean ret = false;
		synchronized (connectionLock) 
		{
			try 
			{
				if (selector != null) 
				{
					if (selector.isOpen()) 
					{
						selector.close();
						selector = null;
					}
				}
				if (socketChannel != null) 
				{
					socketChannel.close();
					socketChannel = null;
				}
				ret= true;
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
		}
		return ret;
	}
	/**
	 * Clearing the flag inside waitLock before notify means a run thread about to wait sees
	 * running as false and does not park.
	 */
	public void exit()
	{
		synchronized (waitLock) {
			this.running = false;
			waitLock.notify();
		}
	}
	
	/**
	 * Same check as getStateOfConnected, but without taking connectionLock.
	 */
	public boolean getConneting() 
	{
		boolean ret =false;
		try
		{
			if ((socketChannel != null) && socketChannel.isConnected()) 
			{
				ret = true;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return ret;
	}
	
	public boolean getStateOfConnected()
	{
		boolean ret =false;
		synchronized (connectionLock) 
		{
			try
			{
				if ((socketChannel != null) && socketChannel.isConnected()) 
				{
					ret = true;
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return ret;
	}
	
	@Override
	public void run() 
	{
		// 记录收到数据的时刻，以便断开不活动的连接
		lastActivity = System.currentTimeMillis();  //激活时间
		boolean bReceive =false;
		while (running) 
		{

			if (selector == null)
			{
				synchronized (waitLock) {
				    try {
						  // Re-checking both conditions under the lock avoids parking after a
						  // notify has already happened.
						  if (selector == null && running) waitLock.wait();
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			}else
			{
				if (closeIfTimedOut() == false) // false 表示未超时
				{
				try {
					if(selector.isOpen()){
						// Blocks up to 1000 ms or until senddata calls wakeup.
						selector.select(1000); 
						Iterator<SelectionKey> it = selector.selectedKeys().iterator();					
						while (it.hasNext()) 
						{
							SelectionKey selectKey = (SelectionKey) it.next();
							// The key must leave the selected set, or the next select would report
							// it again.
							it.remove();
							if (selectKey.isConnectable()) 
							{
								// 处理连接
								socketChannel = (SocketChannel) selectKey.channel();
								if (socketChannel.isConnectionPending()) 
								{ 
									socketChannel.finishConnect();
								}
								socketChannel.configureBlocking(false);	
								// Registering again on the same selector changes this key's
								// interest from connect to read.
								socketChannel.register(selector,SelectionKey.OP_READ);
								lastActivity = System.currentTimeMillis();
								// Queued messages go out right after the connection comes up.
								sendPending = true;
							} 
							else if (selectKey.isReadable()) 
							{
								// 读取数据 
								readByteBuffer.clear();
								int nBytesRead = socketChannel.read(readByteBuffer);
								if (nBytesRead < 0)
								{
									// A return of -1 means the peer closed, so the socket is shut
									// and the rest of this pass's keys are skipped.
									SocketShutDown();
									break;
								}
								// A return of 0 is ignored here.
								if (nBytesRead > 0) 
								{
									
									receiveBytes = readByteBuffer.array();
									// Only the first nBytesRead bytes of the shared array are new.
									receiveBuffer.Append(receiveBytes,nBytesRead); //缓存数据
									lastActivity = System.currentTimeMillis();
									bReceive = true;
									
								}
							}
						}
						// One broadcast is sent per select pass, however many reads it covered.
						if (bReceive) 
						{
							bReceive = false;
							Intent intent =new Intent();
							intent.putExtra("Type", 2);
							intent.setAction(GlobalVar.COMM_RECEIVE_ACTION);
							context.sendBroadcast(intent);
						}
					}
							
					// 写数据
					if (sendPending && (socketChannel != null) && socketChannel.isConnected()) 
					{
						sendPending = false;
						flushSendQueue();
					}
				} 
				catch (Exception ex) 
				{
					ex.printStackTrace();
					// Any error in a pass drops the connection, and ConnectToServer must run again
					// to resume.
					SocketShutDown();
				}
				}
				// The 50 ms pause limits the loop rate even when select returns at once.
				try {Thread.sleep(50);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
			}		
		}
		SocketShutDown();
		super.run();
	}
	
	public void senddata(){
		// The queue is flushed on the next loop pass in run(); wakeup ends a waiting select.
		sendPending = true;
		// The field is read once so that a close on another thread that nulls it cannot break the
		// check-then-call.
		Selector s = selector;
		if (s != null)
			s.wakeup();
	}
	
	public void setIPAndPort(String address,int port) 
	{
		ip = address;
		this.port = port;
		// Restarts the 120 s resend window.
		lastCheckTimeout = System.currentTimeMillis();
	}
	
	public void setLastCheckTimeout(long lastCheckTimeout)
	{
		this.lastCheckTimeout = lastCheckTimeout;
	}
	
	/**
	 * Unlike exit, this does not notify waitLock, so a parked run thread keeps waiting.
	 */
	public void setRunFlag(boolean flag) 
	{
		this.running = flag;  
	}
}
