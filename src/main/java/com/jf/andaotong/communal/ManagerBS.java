/*
 * Registry of base-station configurations that tracks visit flags per station and per spot.
 * Stations are indexed by id, grouped under their spot id, and given a separate exit-visited flag.
 * Put and Remove keep the three maps in step, and the visit checks and setters answer for a whole
 * spot by walking its group of station ids.
 */
package com.jf.andaotong.communal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class ManagerBS {
	private HashMap	configById	= new HashMap();	// BasestationId -- ConfigBS
	private HashMap	idsBySpot	= new HashMap();	// SpotId -- Vector<BasestationId>
	private HashMap	visitedOut	= new HashMap();	// BasestationId -- boolean
	
	// 依据基站是否访问过,判断所属景点是否访问过
	public boolean CheckBSVisited(ConfigBS configBS) {
		if (null == configBS)
			return false;
		if (configBS.getVisited())
			return true;
		// A station with an empty spot id belongs to no group, so only its own flag counts.
		String spotId = configBS.getSpotId();
		if (spotId.isEmpty())
			return false;
		Vector idVector = (Vector) idsBySpot.get(spotId);
		if (null == idVector)
			return false;
		Iterator idIterator = idVector.iterator();
		while (idIterator.hasNext()) {
			String basestationId = (String) idIterator.next();
			ConfigBS spotConfigBS = (ConfigBS) configById.get(basestationId);
			if (null == spotConfigBS)
				continue;
			if (spotConfigBS.getVisited())
				return true;
		}
		return false;
	}
	
	// 检查景点定位基站是否访问过
	public boolean CheckSpotVisited() {
		// Entry, exit and combined entry-exit stations are skipped, so the result is true only
		// when some other kind of station has been visited.
		Iterator bsIterator = configById.values().iterator();
		while (bsIterator.hasNext()) {
			ConfigBS configBS = (ConfigBS) bsIterator.next();
			String type = configBS.getBsType();

			if (type.equals("入口") || type.equals("出口") || type.equals("出入口")) {
				continue;
			} else if (configBS.getVisited()) {
				return true;
			}
		}
		return false;
	}
	
	// 依据基站ID,判断基站所属景点是否访问过
	public boolean CheckVisited(String basestationId) {
		return CheckBSVisited((ConfigBS) configById.get(basestationId));
	}
	
	// 判断基站出口是否访问
	public boolean CheckVisitedOut(String basestationId) {
		// Unknown ids read as false instead of unboxing a null value.
		return visitedOut.containsKey(basestationId) ? (Boolean) visitedOut.get(basestationId) : false;
	}
	
	// 清空
	public void Clear() {
		configById.clear();
		idsBySpot.clear();
		visitedOut.clear();
	}
	
	// 根据ID 获取配置项
	public ConfigBS GetConfigBS(String basestationId) {
		return (ConfigBS) configById.get(basestationId);
	}
	
	// 增加配置项
	public void Put(ConfigBS configBS) {
		// A duplicate id is ignored entirely, so the first registered configuration stays and its
		// id is not added to the group twice.
		if (!configById.containsKey(configBS.getBasestationId())) {
			configById.put(configBS.getBasestationId(), configBS);
			visitedOut.put(configBS.getBasestationId(), false);
			String spotId = configBS.getSpotId();
			if (!spotId.isEmpty()) {
				Vector idVector = (Vector) idsBySpot.get(spotId);
				if (null == idVector) {
					idVector = new Vector();
				}
				idVector.add(configBS.getBasestationId());
				idsBySpot.put(spotId, idVector);
			}
		}
	}
	
	// 删除基站
	public void Remove(String basestationId) {
		ConfigBS configBS = (ConfigBS) configById.get(basestationId);
		if (null != configBS) {
			configById.remove(basestationId);
			visitedOut.remove(basestationId);
			String spotId = configBS.getSpotId();
			if (!spotId.isEmpty()) {
				Vector idVector = (Vector) idsBySpot.get(spotId);
				if (null != idVector) {
					idVector.remove(basestationId);
					// Empty groups are dropped, so idsBySpot holds only spots with at least one
					// station.
					if (idVector.isEmpty()) {
						idsBySpot.remove(spotId);
					}
				}
			}
		}
	}
	
	// 设置基站访问标志
	public void SetBSVisitedGroup(ConfigBS configBS, boolean visited) {
		if (null != configBS) {
			String spotId = configBS.getSpotId();
			if (!spotId.isEmpty()) {
				Vector idVector = (Vector) idsBySpot.get(spotId);
				if (null != idVector) {
					Iterator idIterator = idVector.iterator();
					while (idIterator.hasNext()) {
						String id = (String) idIterator.next();
						ConfigBS config = (ConfigBS) configById.get(id);
						if (null != config) {
							// Only stations not yet visited are written, so passing false leaves
							// every flag as it was; clearStatusVisited is the way to reset. When
							// the spot has a group, the passed station is marked only if its id is
							// registered there.
							if (!config.getVisited())
								config.setVisited(visited);
						}
					}
				}
			} else {
				configBS.setVisited(visited);
			}
		}
	}
	
	// 设置基站与其所在景点其他基站标志
	public void SetVisitedGroup(String basestationId, boolean visited) {
		ConfigBS configBS = (ConfigBS) configById.get(basestationId);
		if (null != configBS) {
			SetBSVisitedGroup(configBS, visited);
		}
	}
	
	// 设置基站出口是否访问
	public void SetVisitedOut(String basestationId, boolean visited) {
		// Adds the id even when no configuration is registered for it.
		visitedOut.put(basestationId, visited);
	}
	
	// 清空访问标志
	public void clearStatusVisited() {
		for (Iterator it = configById.values().iterator(); it.hasNext();) {
			ConfigBS configBS = (ConfigBS) it.next();
			configBS.setVisited(false);
		}
		for (Iterator it = visitedOut.keySet().iterator(); it.hasNext();) {
			// Replacing the value of an existing key is not a structural change, so this put does
			// not break the running keySet iterator.
			visitedOut.put(it.next(), false);
		}
	}
}
