package cn.braverex.gridgis.display;

/**
 * Styles: 0 Road, 1 Railway, 2 DashDot, 3 Dash, 4 CarStorageBracket, 5 TrafficBarrier, 6
 * FloodControlWall. The second colour is the road border.
 */
public interface ISimpleLineSymbol extends ILineSymbol {
	int getStyle();

	int getColor2();

	void setColor2(int color2);
}
