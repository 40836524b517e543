package cn.braverex.gridgis.display;

import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.gridMap.Map;

/**
 * Base of the symbol classes.
 */
public abstract class Symbol implements ISymbol {
	/**
	 * Symbol files of a map lie in the lib folder beside its map.ini. map.ini names them without
	 * a folder, and they are written back the same way.
	 */
	static String libPath(String name) {
		String path = ((Map) MapControl.getMapControl().getMap()).getIniPathName();
		return path.substring(0, path.lastIndexOf('/') + 1) + "lib/" + name;
	}
}
