/*
 * Parses a received notice into a subtype number and a list of Cornetnickname pairs. parseString
 * appends to cornetList without clearing it, so reusing one instance for a second message needs
 * clearList first or the old pairs remain ahead of the new ones.
 */
package com.jf.andaotong.communal;

import com.jf.andaotong.util.Utilities;

import java.util.Vector;

public class CornetAllocNotice extends Receiver  {
	
	private int subtype = 1;
	private Vector cornetList = new Vector();

	public CornetAllocNotice() {
		super();
	}

	public CornetAllocNotice(int messageType, int messageID) {
		super(messageType, messageID);
	}

	/**
	 * The nickname comes first, then the cornet, matching the Cornetnickname constructor.
	 */
	public void addCornetnickname(String nickname, String cornet) {
		cornetList.add( new Cornetnickname(nickname, cornet) );
	}
	
	public void clearList() {
		if ( null != cornetList ) {
			cornetList.clear();
		}
	}
	
	public Vector getCornetList() {
		return cornetList;
	}
	
	/**
	 * Returns null rather than throwing when index is past the end of the list.
	 */
	public Cornetnickname getCornetnickname(int index) {
		Cornetnickname cp = null;
		if ( cornetList.size() > index ) {
			cp = (Cornetnickname)cornetList.get(index);
		}
		return cp;
	}
	
	public int getSubtype() {
		return subtype;
	}

	// 格式: subtype,昵称,短号,昵称,短号,...
	@Override
	public boolean parseString(String valuePart) {
		// Any non-empty text returns true, even when the first field is not an integer (subtype
		// keeps its earlier value) or no pair is found.
		boolean rt = false;
		if ( valuePart.length( ) > 0 ) {
			rt = true;
			
			String[] valueList = valuePart.split(",");
			if ( Utilities.isInteger(valueList[0]) ) {
				subtype = Integer.parseInt( valueList[0].trim() );
			}
			
			int count = valueList.length;
			if ( count > 2) {
				// Walks odd indexes while a following field exists: "2,Tom,601,Ann,602" has count
				// 5, so index 1 and 3 give (Tom,601) and (Ann,602); "2,Tom,601,Ann" has count 4,
				// stops after index 1 and drops Ann.
				for (int index = 1; index <= (count - 2); index +=2 ) {
					String nickname = valueList[index].trim();
					String cornet   = valueList[index+1].trim();
					cornetList.add( new Cornetnickname(nickname, cornet) );
				}
			}
		}
		
		return rt;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}
}
