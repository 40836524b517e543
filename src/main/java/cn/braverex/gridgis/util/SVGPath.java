package cn.braverex.gridgis.util;

import java.util.Vector;

/**
 * Path as SVGControlPoint commands.
 */
public class SVGPath extends SVGObject {
	public Vector points = new Vector();
}
