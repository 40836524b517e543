package cn.braverex.arrow;

import java.util.ArrayList;

/**
 * A curve given as a list of ArrowPoint.
 */
interface CurvePoints {
	ArrayList getPoints();
}
