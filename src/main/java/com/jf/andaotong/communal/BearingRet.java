/*
 * Pairs an integer bearing value with its text form, which start as 0 and empty.
 */
package com.jf.andaotong.communal;

public class BearingRet 
{
	public int bearingVal;
	public String bearingStr;
	
	public BearingRet()
	{
		bearingVal = 0;
		bearingStr = "";
	}
}
