/*
 * A Receiver for a guide file notice that holds a subtype (default 2), a file name and a start
 * time; parseString fills them from a comma-separated message.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GuideStandardNotice extends Receiver {

	private int subtype = 2;
	private String fileName = "";
	private Calendar startTime = null;

	public GuideStandardNotice() {
		super();
	}

	public GuideStandardNotice(int majorType, int minorType) {
		super(majorType, minorType);
	}

	public GuideStandardNotice(int majorType, int minorType, int subtype,
			String fileName, Calendar startTime) {
		super(majorType, minorType);
		this.subtype = subtype;
		this.fileName = fileName;
		this.startTime = startTime;
	}

	public GuideStandardNotice(int subtype, String fileName, Calendar startTime) {
		this.subtype = subtype;
		this.fileName = fileName;
		this.startTime = startTime;
	}

	public String getFileName() {
		return fileName;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public int getSubtype() {
		return subtype;
	}

	@Override
	public boolean parseString(String messageContent) {
		// Needs at least 3 fields: subtype, file name, and a start time in yyyy-MM-dd HH:mm; extra
		// fields are ignored.
		int splitNum = 2;//以","为分隔符，至少3个值
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.getDefault());
		if (messageContent.length() > 0) {
			String[] str = messageContent.split(",");
			if (str.length > splitNum) {
				// A non-integer subtype leaves the current value unchanged.
				if (Utilities.isInteger(str[0].trim())) {
					subtype = Integer.parseInt(str[0].trim());
				}
				// 获取到文件名称了；
				String curfileName = str[1].trim();
				if (!curfileName.isEmpty()) {
					// The device language number is inserted before the last dot, so "intro.mp3"
					// with language number 1 becomes "intro1.mp3"; a name with no dot, or a dot
					// only at position 0, stays as it is.
					int index = curfileName.lastIndexOf('.');
					if (index > 0) {
						curfileName = curfileName.substring(0, index)
								+ GlobalVar.handDevice.getLanguageNo()
								+ curfileName.substring(index);
					}
				}
				this.fileName = curfileName;
				Calendar curCalendar = Calendar.getInstance();
				// Subtype and file name are already stored when the time fails to parse, so a
				// false result can leave them changed.
				try {
					//获取开始时间，如果不正常就返回false
					curCalendar.setTime(formatter.parse(str[2].trim()));
					this.startTime = curCalendar;
					return true;
				} catch (ParseException e) {
					e.printStackTrace();
					return false;
				}
			} else
				return false;
		} else
			return false;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Builds a new Calendar rather than changing one passed to the other setter.
	 */
	public void setStartTime(long timeInMillis) {
		this.startTime = Calendar.getInstance();
		this.startTime.setTimeInMillis(timeInMillis);
	}

	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

}
