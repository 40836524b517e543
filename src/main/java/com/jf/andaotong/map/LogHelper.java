/*
 * Appends diagnostics to per-day files under GlobalVar.sdcardroot: exceptions as plain text to
 * exception<yyyyMMdd>.log, and tagged messages as JSON to maplog<yyyyMMdd>.log. Both methods take
 * the event time in epoch milliseconds and use it for the file name and for the time stamp. Any
 * I/O failure is caught and only printed.
 */
package com.jf.andaotong.map;

import com.jf.andaotong.communal.GlobalVar;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 日志工具类
 */
public class LogHelper {
	/**
	 * 记录错误信息
	 * @param time
	 * @param info
	 * @param ex
	 */
	public static void writeException(long time,String info,Throwable ex){
		try {
			Date date = new Date(time);
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
			String fileName = GlobalVar.sdcardroot+ "/exception"+formatDate.format(date)+".log";
			File file = new File(fileName);
			if (file.exists() == false)
				file.createNewFile();
			FileOutputStream fop = new FileOutputStream(fileName,true);
			try {
				SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
				// Entry layout: the time, the info text, the exception text, then one stack frame
				// per line, each line ending in CRLF.
				String content = formatTime.format(date)+"\r\n"+info+"\r\n"+ex.toString()+"\r\n";
				for(int i=0;i<ex.getStackTrace().length;i++){
					content += ex.getStackTrace()[i].toString()+"\r\n";
				}
				fop.write(content.getBytes(Charset.forName("UTF-8")));
			} finally {
				// Closing in finally releases the stream even if the write throws.
				fop.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 记录日志信息
	 * @param time
	 * @param tag 标记
	 * @param content
	 */
	public static void writeLog(long time,String tag,String content){
		try{
			Date date = new Date(time);
			SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd", Locale.SIMPLIFIED_CHINESE);
			String fn = GlobalVar.sdcardroot+ "/maplog"+formatDate.format(date)+".log";
			FileOutputStream fop = new FileOutputStream(fn,true);
			try {
				JSONObject json = new JSONObject();
				SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
				json.put("DateTime", formatTime.format(date));
				json.put("TAG", tag);
				json.put("Content", content);
				// Each JSON object is written with no separator after it, so entries run on after
				// one another in the file.
				fop.write(json.toString().getBytes(Charset.forName("UTF-8")));
			} finally {
				fop.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
