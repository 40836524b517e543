package cn.braverex.gridgis.controls;

/**
 * How the labels of one feature type are drawn. width is the marker size the label keeps clear
 * of; a positive priority labels the type before the others.
 */
final class LabelStyle {
	int type;
	int size;
	int color;
	int width;
	int priority;

	LabelStyle(MapControl mapControl, int type, int size, int color, int width, int priority) {
		this.type = type;
		this.size = size;
		this.color = color;
		this.width = width;
		this.priority = priority;
	}

	LabelStyle(MapControl mapControl, int size, int color) {
		this.size = size;
		this.color = color;
	}
}
