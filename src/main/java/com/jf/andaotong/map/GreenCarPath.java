/*
 * Mutable result holder for a green-car route: untyped name and path lists, a fee, and walking and
 * riding lengths.
 */
package com.jf.andaotong.map;

import java.util.ArrayList;

public class GreenCarPath {
	public ArrayList name;

	public double fee;

	public ArrayList w_b_path;

	public double walklength;

	public double GreenCarlength;

	/**
	 * The lists start empty rather than null, so callers can add to them straight away.
	 */
	public GreenCarPath() {
		name = new ArrayList();
		fee = 0.0;
		w_b_path = new ArrayList();
		walklength = 0.0;
		GreenCarlength = 0.0;
	}
}
