/*
 * Public-field data holder for one green-car line: its stations, fee, shape and arc lengths, with
 * no logic.
 */
package com.jf.andaotong.map;

public class GreenCarLineInfo {
	public int id;

	public String name;

	public String startStation;

	public String endStation;

	public int type;

	public double fee;

	public int Stationcount;

	public GreenCarStationInfo myStations[];

	public double shape[];

	public double arcslength[];
}
