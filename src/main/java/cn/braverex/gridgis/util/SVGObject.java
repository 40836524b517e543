/*
 * Plain holder for one geometric primitive's drawing style: paint type, colour, stroke width, cap,
 * join and dash pattern. The numbered constructor turns integer cap and join codes into Paint
 * enums. A code outside 0–2 leaves that field null.
 */
package cn.braverex.gridgis.util;

import android.graphics.Paint;

/**
 * 代表一个矢量图中的几何对象，如直线、曲线、圆等。这个类中封装了一个几何图形的常见属性，包括描边、填充等。
 */
public class SVGObject {
	/** 存放图元的绘制方式 */
	public int paintType;
	/** 存放图元的绘制颜色 */
	public int color;
	/** 存放图元的绘制的画笔宽度值 */
	public float strokeWidth;
	/**
	 * 线条线头样式<br>
	 * 0：平直<br>
	 * 1：带圆头<br>
	 * 2：带方头
	 */
	public Paint.Cap strokeCap;
	/**
	 * 点线连接样式<br>
	 * 0：斜切<br>
	 * 1：尖头 <br>
	 * 2：圆角
	 */
	public Paint.Join strokeJoin;
	/** 图元画笔的虚线数据 */
	public float[] dash;

	public SVGObject() {

	}

	/**
	 * 创建几何对象
	 * 
	 * @param strokeCap
	 *            线头样式编号
	 * @param strokeJoin
	 *            连接样式编号
	 */
	public SVGObject(int paintType, int color, float strokeWidth,
			int strokeCap, int strokeJoin, float[] dash) {
		this.paintType = paintType;
		this.color = color;
		this.strokeWidth = strokeWidth;
		switch (strokeCap) {
		case 0:
			this.strokeCap = Paint.Cap.BUTT;
			break;
		case 1:
			this.strokeCap = Paint.Cap.ROUND;
			break;
		case 2:
			this.strokeCap = Paint.Cap.SQUARE;
			break;
		}
		switch (strokeJoin) {
		case 0:
			this.strokeJoin = Paint.Join.BEVEL;
			break;
		case 1:
			this.strokeJoin = Paint.Join.MITER;
			break;
		case 2:
			this.strokeJoin = Paint.Join.ROUND;
			break;
		}
		// The dash array is stored by reference, so later changes by the caller show through.
		this.dash = dash;
	}
}
