/*
 * Holds a name and a phone string; the no-argument constructor leaves both null, while the
 * two-argument constructor sets both.
 */
package com.jf.andaotong.communal;

//投诉电话
public class Complainphone {
	private String name;
	private String phone;
	
	public Complainphone(){
		
	}
	
	public Complainphone(String name,String phone){
		this.name = name;
		this.phone = phone;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPhone() {
		return phone;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String toString() {
		return "Complainphone [name=" + name + ", phone=" + phone + "]";
	}
	

}
