/*
 * A Receiver for a text guide notice with a subtype (default 1), play mode, title and text, filled
 * by parseString from a comma-separated message.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

public class GuideTextNotice extends Receiver {

	private int subtype = 1;
	private String title = "";
	private String messageContent = "";
	private int playMode = 0;

	public GuideTextNotice() {
		super();
	}

	public GuideTextNotice(int majorType, int minorType) {
		super(majorType, minorType);
	}

	public GuideTextNotice(int majorType, int minorType, int subtype,
			int playMode, String title, String messageContent) {
		super(majorType, minorType);
		this.subtype = subtype;
		this.playMode = playMode;
		this.title = title;
		this.messageContent = messageContent;
	}

	public GuideTextNotice(int subtype, int playMode, String title,
			String messageContent) {
		this.subtype = subtype;
		this.playMode = playMode;
		this.title = title;
		this.messageContent = messageContent;
	}

	public String getMessageContent() {
		return messageContent;
	}

	public int getPlayMode() {
		return playMode;
	}

	public int getSubtype() {
		return subtype;
	}

	public String getTitle() {
		return title;
	}
	
	@Override
	public boolean parseString(String messageContent) {
		// Needs at least 4 fields. Example: "1,0,Title,Hello" gives subtype 1, play mode 0, title
		// Title and text Hello; a non-integer subtype or play mode keeps its old value.
		int splitNum = 4;//以","为分隔符，至少4个值
		if (messageContent.length() > 0) {
			String[] str = messageContent.split(",");
			if (str.length > splitNum-1) {
				if (Utilities.isInteger(str[0].trim())) {
					this.subtype = Integer.parseInt(str[0].trim());
				}
				if (Utilities.isInteger(str[1].trim())) {
					this.playMode = Integer.parseInt(str[1].trim());
				}
				this.title = str[2].trim();
				// The parameter shadows the field, so this. is needed; only the fourth field is
				// kept, so any text after a further comma is dropped.
				this.messageContent = str[3].trim();
			} else {
			return false;
			}
		} else {
		return false;
		}
		// Returns false only for empty content or too few fields.
		return true;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setplayMode(int playMode){
		this.playMode = playMode;
	}

}
