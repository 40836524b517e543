/*
 * Parses a received comma-separated message into ScenicDownload entries and appends them to the
 * list this object holds.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.util.ArrayList;
import java.util.List;

public class ScenicDownloadList extends Receiver {
	private List scenicDownloadList;
	
	public ScenicDownloadList() {
		scenicDownloadList = new ArrayList();
	}

	public ScenicDownloadList(int _messageType, int _channel) {
		super(_messageType, _channel);
		scenicDownloadList = new ArrayList();
	}

	public ScenicDownloadList(int _messageType, int _channel, List _scenicDownloadList) {
		super(_messageType, _channel);
		scenicDownloadList = _scenicDownloadList;
	}
	
	public ScenicDownloadList(List _scenicDownloadList) {
		scenicDownloadList = _scenicDownloadList;
	}
	
	public List getScenicDownloadList() {
		return scenicDownloadList;
	}
	
	public boolean parseString(String messageContent) {
	    boolean isContentOK = false;
		int scenicCount;
		if (messageContent.length() > 0) {
	    
		    String[] content = messageContent.split(",");
		    
		    if (content.length > 1) {
		    	// Field 0 is skipped, and each following group of three is spot id, URL and size.
		    	// Example: "5,a,u1,1.2,b,u2,x" has 7 fields, giving (7-1)/3 = 2 entries, the
		    	// second with size 0.0 because "x" is not a number. An incomplete trailing group
		    	// is ignored.
		    	scenicCount = (content.length - 1) / 3;
		    	
		    	// 执行报文的内容解析
				for (int i = 0; i < scenicCount; i++) {
					ScenicDownload scenicDownload = new ScenicDownload();
		    		scenicDownload.setSpotId(content[i * 3 + 1].trim());
		    		scenicDownload.setUrlDownload(content[i * 3 + 2].trim());
		    		if (Utilities.isDouble(content[i * 3 + 3]))
		    			scenicDownload.setPacketSize(Double.parseDouble(content[i * 3 + 3].trim()));
					
					scenicDownloadList.add(scenicDownload);
				}
		    }
		    
			// Returns true for any non-empty content, even when no entry was added; entries
			// accumulate across calls, and a null argument throws.
			isContentOK = true;
		}
		
		return isContentOK;
	}
	
	public void setScenicDownloadList(List _scenicDownloadList) {
		scenicDownloadList = _scenicDownloadList;
	}
}
