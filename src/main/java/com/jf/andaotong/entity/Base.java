package com.jf.andaotong.entity;

import java.io.Serializable;

/**
 * Common base of the route entities, which are cached and handed on serialized.
 */
public class Base implements Serializable {
	private static final long serialVersionUID = 8066606857931479866L;

	private int id = 0;

	public Base() {
	}

	public int getId() {
		return id;
	}
}
