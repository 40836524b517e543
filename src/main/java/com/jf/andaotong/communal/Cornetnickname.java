/*
 * Pairs a nickname with a cornet string; the no-argument constructor starts both as "", and
 * CornetAllocNotice creates one per parsed pair.
 */
package com.jf.andaotong.communal;

public class Cornetnickname {
	private String nickname;
	private String cornet;
	
	public Cornetnickname() {
		nickname = "";
		cornet = "";
	}

	public Cornetnickname(String nickname, String cornet) {
		this.nickname = nickname;
		this.cornet = cornet;
	}

	public String getCornet() {
		return cornet;
	}

	public String getNickname() {
		return nickname;
	}

	public void setCornet(String cornet) {
		this.cornet = cornet;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
