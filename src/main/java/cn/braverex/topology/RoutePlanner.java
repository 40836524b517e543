/*
 * Plans a route between two points over an ArcNetwork. findRoute picks the nearest unfiltered arc
 * around each point and decides which end link of each arc to leave from and to reach. searchPath
 * then runs a best-first search over links, scoring each node by accumulated link length plus
 * straight-line distance to the target, with a penalty added per step. The visited table and open
 * heap are fields that are cleared after each search, so one planner runs one search at a time.
 * The result is a Vector of arc ids in travel order, or null when no arc or path is found.
 */
package cn.braverex.topology;

import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.Point;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class RoutePlanner {
  public Link startLink;
  public Link endLink;
  public Link nearestStartLink;
  public Link nearestEndLink;
  public Arc startArc;
  public Arc endArc;
  
  /**
   * Set by computeArcOffsets: the length along the arc from its first vertex to the point's
   * projection, and the remaining length to its last vertex.
   */
  private double startDistance;
  private double endDistance;
  private java.util.Hashtable visited;
  private PriorityHeap openSet;

  public RoutePlanner(int size) {
  	this.visited = new Hashtable();
  	this.openSet = new PriorityHeap(40000);
  }

  /**
   * Truncates to int, so (0, 0) to (3, 4) gives 5 and (0, 0) to (1, 1) gives 1.
   */
  private static int pointDistance(float fromX, float fromY, float toX, float toY) {
    return (int)Math.sqrt((toX - fromX) * (toX - fromX) + (toY - fromY) * (toY - fromY));
  }

  /**
   * The root node has parent and arc -1 and zero accumulated cost. A later node adds the link's
   * length() to its parent's cost, and its heuristic is the straight-line distance from the link
   * to the target.
   */
  private SearchNode createSearchNode(SearchNode parent, Link from, float toX, float toY) {
    if (parent != null) {
      int gCost = parent.gCost() + from.length();
      int hCost = pointDistance(from.x(), from.y(), toX, toY);
      return new SearchNode(from.linkId(), parent.linkId(), from.arcId(), gCost, hCost);
    } else {
      int hCost = pointDistance(from.x(), from.y(), toX, toY);
      return new SearchNode(from.linkId(), -1, -1, 0, hCost);
    }
  }

  /**
   * Both distances stay 0 when no nearest point is found. When the nearest point falls between
   * vertices, the vertex after the reported position is overwritten by that point, so the prefix
   * length ends exactly there. At the last position, the whole length counts as startDistance.
   */
  private void computeArcOffsets(Arc arc, float x, float y) {
    startDistance = 0;
    endDistance = 0;
    
    int count = arc.ptsCount;
    double[] coords = new double[count << 1];
    for (int i = 0; i < count; i++) {
      coords[i * 2] = arc.pts[i].getX();
      coords[i * 2 + 1] = arc.pts[i].getY();
    }
    IPoint pt = Arithmetic.GetNearestPoint(x, y, new LineString(coords));
    if (pt != null) {
      int position = Arithmetic.getLastPos();
      if (((Point)pt).equals(arc.pts[position])) {
        startDistance = Arithmetic.getDistance(coords, position + 1);
        endDistance = Arithmetic.getDistance(coords, count) - startDistance;
      } else {
        if (position < count - 1) {
          coords[(position + 1) << 1] = pt.getX();
          coords[((position + 1) << 1) + 1] = pt.getY();
          startDistance = Arithmetic.getDistance(coords, position + 2);
          endDistance = Arithmetic.getDistance(coords, count) - startDistance;
        } else {
          startDistance = Arithmetic.getDistance(coords, count);
          endDistance = 0;
        }
      }
    }
  }
  
  public Vector findRoute(ArcNetwork network, float x1, float y1, float x2, float y2, float penalty) {
    network.locate(x1, y1, x2, y2);
    IPoint p = new Point(x1, y1);
    int[] startCandidateIds = network.getStartArcIds();
    Hashtable sets = new Hashtable();
    int i, j, k;
    // Maps each arc reached from a start candidate back to that candidate. Repeated arcs collapse
    // into one key, and an arc reached from two candidates keeps the later one.
    for (i = 0; i < startCandidateIds.length; i++) {
	    Link[] links = network.getArcLinks(startCandidateIds[i]);
	    for (j = 0, k = links.length; j < k; j++) {
	      sets.put(links[j].arcId(), startCandidateIds[i]);
	    }
	  }
    k = sets.size();
    int[] startNeighbourArcIds = new int[k];
    Enumeration enumeration = sets.keys();
    j = 0;
    while (enumeration.hasMoreElements()) {
    	startNeighbourArcIds[j] = (Integer)enumeration.nextElement();
    	j++;
    }
    
    // Only unfiltered arcs compete, and the arc whose points lie nearest the start point wins. If
    // every arc is filtered, there is no route.
    Path path = ArcCoordProvider.buildPath(startNeighbourArcIds, k);
    if (path != null) {
	    int count = path.arcCount;
	    double min = Double.MAX_VALUE;
	    startArc = null;
	    double distance;
	    for (i = 0; i < count; i++) {
	    	if (network.isFiltered(path.arcs[i].id) == 1) {
	    		continue;
	    	}
	      distance = Arithmetic.GetNearest(p, path.arcs[i].pts);
	      if (min > distance) {
	        startArc = path.arcs[i];
	        min = distance;
	      }
	    }
	    if (startArc == null) return null;
	    // The candidate that reached the chosen arc is one end link; the neighbour record naming
	    // the arc gives the other end.
	    i = (Integer)sets.get(startArc.id);
	    Link[] items = network.getArcLinks(i);
	    startLink = network.getLink(i);
	    j = items.length;
	    endLink = null;
	    for (i = 0; i < j; i++) {
	      if (items[i].arcId() == startArc.id) {
	        endLink = network.getLink(items[i].linkId());
	        break;
	      }
	    }
	    p.setX(x2);
	    p.setY(y2);
	    
	    int[] endCandidateIds = network.getEndArcIds();
	    sets.clear();
	    for (int m = 0; m < endCandidateIds.length; m++) {
		    Link[] links = network.getArcLinks(endCandidateIds[m]);
		    for (int n = 0; n < links.length; n++) {
		      sets.put(links[n].arcId(), endCandidateIds[m]);
		    }
		  }
	    k = sets.size();
	    int[] endNeighbourArcIds = new int[k];
	    enumeration = sets.keys();
	    j = 0;
	    while (enumeration.hasMoreElements()) {
	    	endNeighbourArcIds[j] = (Integer)enumeration.nextElement();
	    	j++;
	    }
	    path = ArcCoordProvider.buildPath(endNeighbourArcIds, k);
	    if (path == null) return null;
	    
	    count = path.arcCount;
	    min = Double.MAX_VALUE;
	    endArc = null;
	    for (i = 0; i < count; i++) {
	    	if (network.isFiltered(path.arcs[i].id) == 1) {
	    		continue;
	    	}
	      distance = Arithmetic.GetNearest(p, path.arcs[i].pts);
	      if (min > distance) {
	        endArc = path.arcs[i];
	        min = distance;
	      }
	    }
	    if (endArc == null) return null;
	    i = (Integer)sets.get(endArc.id);
	    items = network.getArcLinks(i);
	    this.nearestStartLink = network.getLink(i);
	    j = items.length;
	    nearestEndLink = null;
	    // With no break, the last record naming the arc sets nearestEndLink.
	    for (i = 0; i < j; i++) {
	      if (items[i].arcId() == endArc.id) {
	        nearestEndLink = network.getLink(items[i].linkId());
	      }
	    }
	    if (startArc.id == endArc.id) {
	      Vector r = new Vector(1);
	      r.addElement(startArc.id);
	      return r;
	    }
	    
	    computeArcOffsets(startArc, x1, y1);
	    double l1 = 0;
	    double l2 = 0;
	    // Compares the two ways out of the start arc: the length along the arc to a link plus that
	    // link's straight-line distance to the destination. For example, with startLink on the
	    // first vertex, startDistance 30, endDistance 70 and straight distances 200 and 150, l1 is
	    // 230 and l2 is 220. The links then swap, and the former endLink becomes the start node.
	    if (startLink.x() == startArc.pts[0].getX() &&
        startLink.y() == startArc.pts[0].getY()) {
      l1 = startDistance + Arithmetic.Distance(startLink.x(), startLink.y(), x2, y2);
      l2 = endDistance + Arithmetic.Distance(endLink.x(), endLink.y(), x2, y2);
	    } else {
	      l1 = endDistance + Arithmetic.Distance(startLink.x(), startLink.y(), x2, y2);
	      l2 = startDistance + Arithmetic.Distance(endLink.x(), endLink.y(), x2, y2);
	    }
	    if (l1 < l2) {
	      // keep startLink as start node.
	    } else { // pick endLink as start node.
	      Link temp = endLink;
	      endLink = startLink;
	      startLink = temp;
	    }
	    
	    computeArcOffsets(endArc, x2, y2);
	    l1 = 0;
	    l2 = 0;
	    if (nearestStartLink.x() == endArc.pts[0].getX() &&
	        nearestStartLink.y() == endArc.pts[0].getY()) {
	      l1 = startDistance + Arithmetic.Distance(nearestStartLink.x(), nearestStartLink.y(), x1, y1);
	      l2 = endDistance + Arithmetic.Distance(nearestEndLink.x(), nearestEndLink.y(), x1, y1);
	    } else {
	      l1 = endDistance + Arithmetic.Distance(nearestStartLink.x(), nearestStartLink.y(), x1, y1);
	      l2 = startDistance + Arithmetic.Distance(nearestEndLink.x(), nearestEndLink.y(), x1, y1);
	    }
	    if (l1 < l2) {
	      // keep nearestStartLink as end node.
	    } else { // pick nearestEndLink as end node.
	      Link temp = nearestEndLink;
	      nearestEndLink = nearestStartLink;
	      nearestStartLink = temp;
	    }
	    
	    return searchPath(network, startArc, endArc, startLink, nearestStartLink, penalty);
    }
    return null;
  }

  /**
   * Both links must be present. The goal test runs on poll, before the visited test, so the target
   * is accepted the first time it surfaces. Every other link is expanded at most once, recording
   * its parent and arc for the walk back. Inserts past the heap's 40000 slots are dropped.
   */
  public Vector searchPath(ArcNetwork network, Arc startArc, Arc endArc, Link fromLink, Link toLink, float penalty) {
    if (fromLink == null || toLink == null) {
      return null;
    }
    
    SearchNode node = createSearchNode(null, fromLink, toLink.x(), toLink.y());
    openSet.insert(node);
    
    Vector reversePath = null;
    SearchNode goal = null;
    boolean found = false;
    while (found == false && openSet.isEmpty() == false) {
      node = (SearchNode)openSet.poll();
      if (node.linkId() == toLink.linkId()) {
        goal = node;
        found = true;
        continue;
      }
      if (visited.get(node.linkId()) == null) {
        visited.put(node.linkId(), new BackLink(node.parentLinkId(), node.arcId()));
      } else {
      	continue;
      }
      Link[] links = network.getArcLinks(node.linkId());
      if (links == null) {
        continue;
      }
      for (int i = 0, j = links.length; i < j; i++) {
        if (visited.get(links[i].linkId()) == null) {
          node.arcId();
          links[i].arcId();
          SearchNode nextNode = createSearchNode(node, links[i], toLink.x(), toLink.y());
          // add the penalty for each traversed link
          if (true) {
            // Each step adds penalty to the node's cost field, so with a positive penalty, paths
            // with more links cost more.
            nextNode.cost += (int)(1.0f * penalty);
          }
          openSet.insert(nextNode);
        }
      }
    }
    if (found) {
      // Built backwards from the goal: endArc first when the goal's arc differs from it, then the
      // arc of each ancestor. The root's record carries arc -1, which is the last element and is
      // removed below. startArc is appended if missing, and the list is then reversed into travel
      // order.
      reversePath = new Vector();
      int id = goal.arcId();
			if (id != endArc.id) {
				reversePath.addElement(endArc.id);
			}
      reversePath.addElement(id);
      BackLink back;
      for (int i = goal.parentLinkId(); i != -1; i = back.parentLinkId()) {
        back = (BackLink)visited.get(i);
        reversePath.addElement(back.arcId());
      }
      reversePath.remove(reversePath.size() - 1);
			if (reversePath.size() > 0) {
				if (((Integer)reversePath.get(reversePath.size() - 1)).intValue() != startArc.id) {
					reversePath.addElement(startArc.id);
				}
      }
      Collections.reverse(reversePath);
    }
    // Clearing both fields lets the next search start empty, even when this one stopped with nodes
    // still queued.
    visited.clear();
    openSet.clear();
    
    return reversePath;
  }
}
