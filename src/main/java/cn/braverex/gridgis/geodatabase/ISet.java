/*
 * Contract for a collection that can be emptied in one call.
 */
package cn.braverex.gridgis.geodatabase;

public interface ISet {
	void removeAll();
}
