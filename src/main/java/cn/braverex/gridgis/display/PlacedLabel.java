package cn.braverex.gridgis.display;

import java.util.Vector;

/**
 * A label the display has drawn, kept so that it can be shifted and drawn again after a pan. An
 * along-line label keeps one position per character as alternating Integers.
 */
final class PlacedLabel {
	int x, y, size, descent, color;
	String text, text2;
	boolean alongLine;
	boolean perChar;
	Vector positions;
	double angle;

	PlacedLabel(Display display, int x, int y, String text, int size, int color) {
		this.x = x;
		this.y = y;
		this.text = text;
		this.size = size;
		this.color = color;
	}

	PlacedLabel(Display display, int x, int y, String text, String text2, int size, int descent,
			int color) {
		this(display, x, y, text, size, color);
		this.text2 = text2;
		this.descent = descent;
	}

	PlacedLabel(Display display, Vector positions, boolean perChar, double angle, String text,
			int size, int color) {
		this.alongLine = true;
		this.positions = positions;
		this.perChar = perChar;
		this.angle = angle;
		this.text = text;
		this.size = size;
		this.color = color;
	}
}
