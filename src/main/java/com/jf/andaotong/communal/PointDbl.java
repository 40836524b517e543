/*
 * Mutable pair of double coordinates X and Y, defaulting to (0, 0).
 */
package com.jf.andaotong.communal;

/*绝对坐标点类*/
public class PointDbl {
	public double X;
	public double Y;
	
	public PointDbl(){
		X=0;
		Y=0;
	}
	
	public PointDbl(double x,double y){
		X=x;
		Y=y;
	}
}
