/*
 * A route edge with its type, fee, lengths, stations, footpath, and named start and end points
 * with their indices.
 */
package com.jf.andaotong.map;

import cn.braverex.topology.Path;

import java.util.ArrayList;

//关于路网上walk和矢量路网上的walkpath，应该两个同时存在吗？

public class path_arc {
	public int ID;//edgeID号
	public String name;
	public int type;// 类型，0为walk，1为lrt
	public double fee;
	public double GreenCarlength;
	public ArrayList myStations;
	public double walklength;
	public Path walkpath;//walk类型才有的人行道路段
	public String Pointstartname;
	public String Pointendname;
	public int indexstart;
	public int indexend;
	public Point Pointstart;
	public Point Pointend;

	//构造函数，对数据赋初值，非常必要
	public path_arc() {
		// The list, the path and both end points are created non-null; the ID, names and indices
		// keep Java defaults.
		this.type=0;
		this.fee=0;
		this.myStations=new ArrayList();
		this.walklength=0;
		this.walkpath=new Path();
		this.Pointstart=new Point();
		this.Pointend=new Point();
	}

}
