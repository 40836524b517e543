/*
 * Holds one server address as an IP string, a port and a domain name, with plain getters and
 * setters.
 */
package com.jf.andaotong.dadatables;

public class ConfigIPPort {
	private String ip = "";
	
	/**
	 * With the no-argument constructor the port is 8001 and ip and domain are empty strings, never
	 * null.
	 */
	private int port = 8001;
	
	private String domain = "";
	
	public ConfigIPPort() {}
	
	public ConfigIPPort(String ip, int port, String domain) {
		this.ip = ip;
		this.port = port;
		this.domain = domain;
	}
	
	public String getDomain() {
		return domain;
	}
	
	public String getIP() {
		return ip;
	}
	
	public int getPort() {
		return port;
	}
	
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	public void setIP(String ip) {
		this.ip = ip;
	}
	
	public void setPort(int port) {
		this.port = port;
	}	
}
