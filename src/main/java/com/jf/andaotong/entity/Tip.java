/*
 * Serializable pair of a long id, which is -1 until set, and content text, which is null until
 * set.
 */
package com.jf.andaotong.entity;

import java.io.Serializable;

public class Tip implements Serializable {
	private static final long serialVersionUID = 80361060156665978L;

	private long id = -1;
	private String content = null;

	public String getContent() {

		return content;
	}

	public long getId() {

		return id;
	}

	public void setContent(String content) {

		this.content = content;
	}

	public void setId(long id) {

		this.id = id;
	}
}
