package cn.braverex.topology;

import cn.braverex.gridgis.geometry.IPoint;

/**
 * A road segment of the topology: its id, name and points.
 */
public class Arc {
  public int id;
  public String name;
  public int ptsCount;
  public IPoint[] pts;

  public Arc(int id) {
    this.id = id;
  }
}
