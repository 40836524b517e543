package cn.braverex.topology;

import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point;

/**
 * A planned route: its arcs in travel order.
 */
public class Path implements Cloneable {
  public int arcCount;
  public Arc[] arcs;

  /**
   * Deep copy: the arcs and their point arrays are new.
   */
  @Override
  public Path clone() {
    Path copy = new Path();
    copy.arcCount = arcCount;
    copy.arcs = new Arc[arcs.length];
    for (int i = 0; i < arcs.length; i++) {
      Arc arc = arcs[i];
      copy.arcs[i] = new Arc(arc.id);
      copy.arcs[i].name = arc.name;
      copy.arcs[i].ptsCount = arc.ptsCount;
      if (arc.pts != null) {
        copy.arcs[i].pts = new IPoint[arc.pts.length];
        for (int k = 0; k < arc.pts.length; k++)
          copy.arcs[i].pts[k] = new Point(arc.pts[k].getX(), arc.pts[k].getY());
      }
    }
    return copy;
  }
}
