/*
 * Holds one companion's identifiers, names, map coordinates, color id and group id as a plain
 * mutable object, and toString lists all eight fields.
 */
package com.jf.andaotong.communal;

public class Companion 
{
	private  int cornet;
	private  String imeid;
	private  String name;
	private  String beizhuname;
	private  double locationX;
	private  double locationY;
	private  int colorid;
	private  String   groupId;

	/**
	 * groupId is left null here, while the other strings start empty.
	 */
	public Companion()
	{
		cornet= 0;
		imeid = "";
		colorid = 0;
		locationX = 0;
		locationY = 0;
		name="";
		beizhuname="";
	}
	/**
	 * colorid and beizhuname are not parameters: they start as 0 and empty and are set later
	 * through their setters.
	 */
	public Companion(int cornet, String imeid, String name,	double locationX, double locationY, String groupId) 
	{
		super();
		this.cornet = cornet;
		this.imeid = imeid;
		this.name = name;
		this.locationX = locationX;
		this.locationY = locationY;
		this.colorid = 0;
		this.beizhuname="";
		this.groupId 		=groupId;
	}
	public String getBeizhuname() {
		return beizhuname;
	}
	public int getColorid() {
		return colorid;
	}
	
	public int getCornet() {
		return cornet;
	}
	public String getGroupId() {
		return groupId;
	}
	public String getImeid() {
		return imeid;
	}
	public double getLocationX() {
		return locationX;
	}
	public double getLocationY() {
		return locationY;
	}
	public String getName() {
		return name;
	}
	public void setBeizhuname(String beizhuname) {
		this.beizhuname = beizhuname;
	}
	public void setColorid(int colorid) 
	{
		this.colorid = colorid;
	}
	
	public void setCornet(int cornet) {
		this.cornet = cornet;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setImeid(String imeid) {
		this.imeid = imeid;
	}
	public void setLocationX(double locationX) {
		this.locationX = locationX;
	}
	public void setLocationY(double locationY) {
		this.locationY = locationY;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String toString() {
		return "Companion [cornet=" + cornet + ", imeid=" + imeid + ", name="
				+ name + ", beizhuname=" + beizhuname + ", locationX="
				+ locationX + ", locationY=" + locationY + ", colorid="
				+ colorid + ", groupId=" + groupId + "]";
	}

	
}
