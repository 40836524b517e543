/*
 * Geometry helpers for map code: signed turning angles along a polyline of myPoint values, and
 * great-circle distances in metres between longitude/latitude pairs on a sphere of the WGS84
 * equatorial radius. sum_angle adds the turn that zuoyou_angle finds at each interior vertex.
 * snapToLine projects a point onto a segment in plain x/y terms, clamps the result to the
 * segment's ends and writes it into the caller's newPoint. It then measures the distance with
 * getDistance, so its inputs must be in degrees for the metre result to hold.
 */
package com.jf.andaotong.map;

import cn.braverex.gridgis.geometry.IPoint;

/**
 * 地图計算工具类
 */
public class GeographyHelper {
	public final static double RADIUS = 6378137.0;          //该常数表示地球半径量,按照WGS84
	
	/**获取从pt1依次到pt2.....ptN中途的角度之和
	 * @param pt
	 * @return
	 */
	public static int sum_angle(myPoint[] pt){
		int ANGLE_SUM = 0;
		// Only interior vertices have a turn, so an array of fewer than three points sums to 0; a
		// straight path also sums to 0.
		for(int i=1; i<pt.length-1;i++){
			ANGLE_SUM += zuoyou_angle(pt[i-1], pt[i], pt[i+1]);
		}
		return ANGLE_SUM;
	}
	
	/**
	 * 计算两线之间的角度,取逆时针为右边;取顺时针为左边
	 * 以pt为心，pt1在其左手边;取pt1-pt之间的向量为0度，angle为顺时针计算
	 * 判断z的值，若大于0，说明pt2在U型的路线的右侧；若小于0，说明pt2在U型路线的左侧。若z等于0，说明三点共线。
	 * 这个U型尖点在上面
	 * @param pt1
	 * @param pt
	 * @param pt2
	 * @return
	 */
	public static int  zuoyou_angle(myPoint pt1 ,myPoint pt, myPoint pt2){
		int angle = 0;
	    double x1_ = pt1.getX() - pt.getX(), y1_ = pt1.getY() - pt.getY(),
	    x2_ = pt2.getX() - pt.getX(), y2_ = pt2.getY() - pt.getY();
	    double d1 = Math.sqrt(x1_*x1_+ y1_*y1_);
	    double d2 = Math.sqrt(x2_*x2_ + y2_*y2_);
	    double i = d1 * d2;
	    double dot = (x1_ * x2_ + y1_ * y2_);
	    // Angle between the two arms meeting at pt, in whole degrees truncated by the int cast; a
	    // zero-length arm swaps the divisor for a tiny value so the division never uses zero.
	    // Example: pt1=(0,1), pt=(0,0), pt2=(1,0) gives dot 0, so 90 degrees.
	    angle = (int)(Math.acos(dot/ ((0 == i) ? 0.000000001 : i))*180.0 / 3.1415926535897);
	    // Cross product of (pt - pt1) and (pt2 - pt1); its sign tells which side of the line from
	    // pt1 to pt2 the vertex pt lies on.
	    double z = (pt.getX() - pt1.getX())*(pt2.getY() - pt1.getY()) - (pt2.getX() - pt1.getX())*(pt.getY() - pt1.getY());
	    // The result is 180 minus the arm angle, which is how far the path bends from straight,
	    // and a positive z makes it negative. In the example above z = 0*(-1) - 1*(-1) = 1 > 0, so
	    // the turn is -(180-90) = -90.
	    if(z > 0) 
	    {
	         angle = 0 - (180 - angle);
	    } 
	    else if(z== 0) 
	         angle =180 - angle;
	    else if(z< 0) 
	         angle = 180 - angle;
	    return angle;
	}
	
	/**
	 * 给定两点，计算目地经纬度距起始经纬度的距离(米)
	 * 给出的经纬度均以度为单位
	 * @param sLon
	 * @param sLat
	 * @param dLon
	 * @param dLat
	 * @return
	 */
	public static double getDistance(double sLon,double sLat,double dLon,double dLat){
		//localPoint1与localPoint2距离的计算原理：
		//1、如果两点的经纬度值相同，那么两者距离为0；否则，继续做下面的运算。
		//2、如果两点的经度相同，则运用较简单公式
		//3、否则运用球面余弦公式
		double radLo1 =sLon / 180. * Math.PI;
		double radLa1 =sLat / 180. *Math.PI;
		double radLo2=dLon/ 180. * Math.PI;
		double radLa2=dLat / 180. * Math.PI;
		// When the longitudes differ, the spherical law of cosines is used; the cosine is clamped
		// to [-1, 1] because rounding can push it just outside, where acos returns NaN.
		double distance =0;
		// With equal longitudes the distance is the arc along the meridian, the radius times the
		// latitude difference in radians; identical points give 0.
		if (radLo1==radLo2)//经度相等，就简单了
		{
			if (radLa2 == radLa1)
				distance= 0;
			else distance= RADIUS * Math.abs(radLa1-radLa2);
		}
		else
			distance =  RADIUS * Math.acos(Math.max(-1.0, Math.min(1.0, Math.sin(radLa1) * Math.sin(radLa2) + Math.cos(radLa1) * Math.cos(radLa2) * Math.cos(radLo1 - radLo2))));
		return distance;
	}
	
	/**
	 * 给定两点，计算目地经纬度距起始经纬度的距离（米）
	 * 需要注意的是这里的pt1和pt2使用的都是经纬度
	 * @param pt1
	 * @param pt2
	 * @return 单位为米
	 */
	public static double getDistance(IPoint pt1,IPoint pt2) {
		// X is read as longitude and Y as latitude, both in degrees.
		return getDistance(pt1.getX(),pt1.getY(),pt2.getX(),pt2.getY());
	}
	
	/**
	 * 求点在线段上的最近点,以及点到该最近点的距离
	 * @param point 点
	 * @param line1 线段起点
	 * @param line2 线段终点
	 * @param newPoint 可以把得到的最近点放到这里
	 * @return 返回单位是米
	 */
	public static double snapToLine(IPoint point, IPoint line1, IPoint line2, IPoint newPoint){
        double x=point.getX();
        double y=point.getY();
        double startx=line1.getX();
        double starty=line1.getY();
        double endx=line2.getX();
        double endy=line2.getY();
        // r1..r2 is the segment's x-range, used to clamp the projected point in the horizontal and
        // general cases.
        double r1=Math.min(startx, endx);
        double r2=Math.max(startx, endx);
        // If both ends are the same point, that point is the nearest one.
        if (startx==endx && starty==endy){
            newPoint.setX(startx);
            newPoint.setY(starty);
        }else if(startx==endx){
            // Vertical segment: keep the line's x and clamp the point's y into the segment's
            // y-range.
            newPoint.setX(startx);
            double r3=Math.min(starty, endy);
            double r4=Math.max(starty, endy);
            if(y>=r4){newPoint.setY(r4);}
            else if(y>=r3){newPoint.setY(y);}
            else{newPoint.setY(r3);}
            System.out.println("Y");
        }else if(starty==endy){
            // Horizontal segment: keep the line's y and clamp the point's x into the x-range.
            newPoint.setY(starty);
            if(x>=r2){newPoint.setX(r2);}
            else if(x>=r1){newPoint.setX(x);}
            else{newPoint.setX(r1);}
        }else{
            // General case: the segment lies on y = b*x + a, and the perpendicular through the
            // point has slope k3 = -(dx/dy).
            double a,b,k1,k2,k3,k4;
            k1=(0.0==(endy-starty))?0.000000001:(endy-starty);
            k2=startx-endx;
            k3 = k2/k1;//垂线斜率
            k4=(0.0==(endx-startx))?0.000000001:(endx-startx);
            b=(endy-starty)/(k4);
            a=starty-b*startx;//线段所在直线公式为：y=bx+a
            // Intersection from b*x + a = k3*x + (y - k3*x0). Example: segment (0,0)-(2,2) and
            // point (2,0) give b=1, a=0, k3=-1, and newX = (0-2)/(-1-1) = 1, so the foot is (1,1).
            double newX=(a-(y-k3*x))/((k3-b==0?0.000000001:(k3-b)));
            double newY=newX*b+a;
            // A foot beyond either end is moved to that end by x, with y recomputed on the line.
            if(newX>=r2){newPoint.setX(r2);newPoint.setY(b*r2+a);}
            else if(newX>r1){newPoint.setX(newX);newPoint.setY(newY);}
            else{newPoint.setX(r1);newPoint.setY(b*r1+a);}
        }
        // x/y are passed as longitude/latitude degrees, so the returned metres hold only for
        // geographic inputs.
        return getDistance(x, y, newPoint.getX(), newPoint.getY());
	}
}
