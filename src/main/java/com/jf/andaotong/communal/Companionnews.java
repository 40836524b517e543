/*
 * Holds one message record: id, cornet number, nickname, time text, info text and a read marker
 * kept as an int. The no-argument constructor sets every string to "" and every int to 0, so
 * getters return non-null strings until a setter or the full constructor stores a null.
 */
package com.jf.andaotong.communal;

public class Companionnews {
	private int id;
	private int cornet;
	private String nickname; 
	private String time;    
	private String info;
	private int read;
	
	public Companionnews(){
		id = 0;
		nickname = "";		
		cornet = 0;		
		time = "";				
	    info = "";    
	    read = 0;
	}
	
	/**
	 * Parameters come in the order id, nickname, cornet, not in field declaration order, so
	 * callers passing positional values must put the nickname before the cornet number.
	 */
	public Companionnews(int id,String nickname,int cornet,String time,String info,int read){
		this.id = id;
		this.nickname = nickname;		
		this.cornet = cornet;
		this.time = time;		    
		this.info = info;    
		this.read = read;
	}
	
	public int getCornet() {
		return cornet;
	}
	
	public int getId() {
		return id;
	}
	
	public String getInfo() {
		return info;
	}
	
	public String getNickname() {
		return nickname;
	}

	
	public int getRead() {
		return read;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setCornet(int cornet) {
		this.cornet = cornet;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setInfo(String info) {
		this.info = info;
	}
	
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public void setRead(int read) {
		this.read = read;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	/**
	 * Lists all six fields in one bracketed line.
	 */
	@Override
	public String toString() {	
		return "Companionnews [id=" + id + ", nickname=" + nickname + ", cornet="
		+ cornet + ", time=" + time + ", info=" + info + ", read=" + read
		+ "]";
	}

	
	
	
}
