/*
 * Base subtype wrapping one raw List, empty at first. The getter returns the live list, and the
 * setter replaces it, accepting null.
 */
package com.jf.andaotong.entity;

import java.util.ArrayList;
import java.util.List;

public class RoutesDetailItemListEntity extends Base {
	private static final long serialVersionUID = -1583595502741848528L;
	private List routesItems = new ArrayList();

	public List getRoutesItems() {
		return routesItems;
	}

	public void setRoutesItems(List routesItems) {
		this.routesItems = routesItems;
	}
}
