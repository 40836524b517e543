/*
 * A grid geometry point with an int type, which is 0 after either constructor.
 */
package com.jf.andaotong.map;

public class myPoint extends cn.braverex.gridgis.geometry.Point {

	private static final long serialVersionUID = 1L;
	public int type;
	
	public myPoint(){
		super();
	}
	
	public myPoint(double x,double y){
		super(x,y);
		this.type=0;
	}
	
}
