// Stand-in for the Baidu transit line of a plan: its title.
package com.baidu.mapapi.search;

public class MKLine {
	private final String title;

	MKLine(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
