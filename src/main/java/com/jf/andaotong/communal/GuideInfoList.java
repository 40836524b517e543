/*
 * A Receiver that parses a comma-separated message into a list of LocalDownDoc entries, each
 * giving a spot id, a local URL and an SSID.
 */
package com.jf.andaotong.communal;

import java.util.ArrayList;
import java.util.List;

public class GuideInfoList extends Receiver {

	private List guideInfos;

	public GuideInfoList() {
		super();
		guideInfos = new ArrayList();
	}

	public GuideInfoList(int majorType, int minorType) {
		super(majorType, minorType);
		guideInfos = new ArrayList();
	}

	public GuideInfoList(int majorType, int minorType, List guideInfos) {
		super(majorType, minorType);
		this.guideInfos = guideInfos;
	}

	public GuideInfoList(List guideInfos) {
		this.guideInfos = guideInfos;
	}

	public List getGuideInfoList() {
		return guideInfos;
	}

	@Override
	public boolean parseString(String messageContent) {
		// The first field is skipped and the rest is read in groups of three. Example:
		// "x,s1,u1,w1,s2,u2" splits into 6 fields, giving (6-1)/3 = 1 entry, and the incomplete
		// second group is dropped.
		int splitNum = 3;//以","为分隔符3个值一组
		boolean ret = false;
		// Any non-empty content returns true even if no entry is built; entries are appended to
		// the list, not replacing earlier ones.
		if (messageContent.length() > 0) {
			String[] str = messageContent.split(",");
			if (str.length > 1) {
				int counter = (str.length - 1) / splitNum;
				for (int i = 0; i < counter; i++) {
					LocalDownDoc guideInfo = new LocalDownDoc();
					guideInfo.setSpotId(str[i * splitNum + 1].trim());
					guideInfo.setLocalUrl(str[i * splitNum + 2].trim());
					guideInfo.setSsid(str[i * splitNum + 3].trim());
					guideInfos.add(guideInfo);
				}
			}
			ret = true;
		}
		return ret;
	}

	public void setGuideInfoList(List guideInfoList) {
		this.guideInfos = guideInfoList;
	}

}
