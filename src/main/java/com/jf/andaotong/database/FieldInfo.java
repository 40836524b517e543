/*
 * Pairs a field name with its type string; both are set in the constructor and can later be
 * replaced through the setters.
 */
package com.jf.andaotong.database;

public class FieldInfo {
	private String name = null;
	private String type = null;
	
	public FieldInfo(String name, String type) {
		this.name = name;
		this.type = type;
	}
	
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setType(String type) {
		this.type = type;
	}
}
