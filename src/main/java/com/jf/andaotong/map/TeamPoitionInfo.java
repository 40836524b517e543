/*
 * Holds an address, a name and x, y coordinates in public fields.
 */
package com.jf.andaotong.map;

public class TeamPoitionInfo
{
  public String address;
  public String name;
  public double x;
  public double y;

  public TeamPoitionInfo(String paramString, double paramDouble1, double paramDouble2)
  {
  }
}
