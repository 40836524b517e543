/*
 * Wraps a whole SVG image as one cosmetic item. It keeps the raw SVG bytes so the item can be
 * written out and rebuilt, and it holds the parsed SVGImage for drawing. Each constructor and
 * fromBinary parses the bytes into svgImage and then derives both the envelope and the drawing
 * bounds from the image size at (x, y); setPosition keeps those two in step. split offers the
 * alternative path of breaking an SVG stream into separate editable items. The item exposes no
 * control points and has no real hit testing.
 */
package cn.braverex.cosmetic;

import android.graphics.RectF;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.util.Converter;
import cn.braverex.gridgis.util.SVGCircle;
import cn.braverex.gridgis.util.SVGEllipse;
import cn.braverex.gridgis.util.SVGImage;
import cn.braverex.gridgis.util.SVGLine;
import cn.braverex.gridgis.util.SVGObject;
import cn.braverex.gridgis.util.SVGPath;
import cn.braverex.gridgis.util.SVGRect;
import cn.braverex.gridgis.util.SVGText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CosmeticItemSvg extends CosmeticItem {
	/**
	 * Destination rectangle handed to drawPicture; it must match the envelope, which setPosition
	 * maintains.
	 */
	private RectF bounds;
	private SVGImage svgImage;
	/**
	 * Raw SVG source bytes, kept only so toBinary can embed them for fromBinary to parse again.
	 */
	private byte[] data;

	public CosmeticItemSvg() {
		super(0, 0);
		this.type = 6;
	}

	public CosmeticItemSvg(float x, float y, InputStream data, float rateX, float rateY, float angle,
			int originalColor, int replaceColor) {
		super(x, y);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int len;
			// Copies the whole stream into memory in 4096-byte chunks until read returns -1.
			while ((len = data.read(chunk)) != -1) {
				buf.write(chunk, 0, len);
			}
			this.data = buf.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.type = 6;
		ByteArrayInputStream bais = new ByteArrayInputStream(this.data);
		// SVGImage takes rateX, rateY, angle and the two colors, and toBinary reads them back from
		// it.
		svgImage = new SVGImage(bais, rateX, rateY, angle, originalColor, replaceColor);
		envelope = new Envelope(x, x + svgImage.getWidth(), y, y + svgImage.getHeight());
		bounds = new RectF(x, y, x + svgImage.getWidth(), y + svgImage.getHeight());
	}

	public CosmeticItemSvg(float x, float y, String path, float rateX, float rateY, float angle, int originalColor,
			int replaceColor) {
		super(x, y);
		try {
			// The buffer is sized from the file length, and a single read call fills it.
			int len = (int) new File(path).length();
			FileInputStream in = new FileInputStream(path);
			this.data = new byte[len];
			in.read(this.data);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.type = 6;
		// The image is parsed from the file path again rather than from the bytes just read.
		svgImage = new SVGImage(path, rateX, rateY, angle, originalColor, replaceColor);
		envelope = new Envelope(x, x + svgImage.getWidth(), y, y + svgImage.getHeight());
		bounds = new RectF(x, y, x + svgImage.getWidth(), y + svgImage.getHeight());
	}

	/**
	 * Maps each parsed SVG shape to the matching editable cosmetic item in the same order. A shape
	 * of any other kind leaves a null slot, and an empty or failed parse returns null instead of
	 * an empty array.
	 */
	public static CosmeticItem[] split(InputStream inputStream, int originalColor, int replaceColor) {
		SVGObject[] svgObjects = SVGImage.getSVGObjects(inputStream, originalColor, replaceColor);
		if (svgObjects == null || svgObjects.length == 0) {
			return null;
		} else {
			int len = svgObjects.length;
			CosmeticItem[] items = new CosmeticItem[len];
			for (int i = 0; i < len; i++) {
				SVGObject obj = svgObjects[i];
				if (obj instanceof SVGRect) {
					items[i] = new CosmeticItemRect((SVGRect) obj);
				} else if (obj instanceof SVGLine) {
					items[i] = new CosmeticItemLine((SVGLine) obj);
				} else if (obj instanceof SVGCircle) {
					items[i] = new CosmeticItemCircle((SVGCircle) obj);
				} else if (obj instanceof SVGEllipse) {
					items[i] = new CosmeticItemEllipse((SVGEllipse) obj);
				} else if (obj instanceof SVGPath) {
					items[i] = new CosmeticItemPath((SVGPath) obj);
				} else if (obj instanceof SVGText) {
					items[i] = new CosmeticItemText((SVGText) obj);
				}
			}
			return items;
		}
	}

	public void draw(IDisplay display) {
		// drawPicture scales the picture to fill bounds.
		display.getCanvas().drawPicture(svgImage.getPicture(), bounds);
	}

	/**
	 * Record layout: envelope (4 floats), x, y, rateX, rateY, angle (floats), originalColor,
	 * replaceColor (ints), data length (int), then the SVG bytes.
	 */
	public int fromBinary(byte[] binary, int offset) {
		envelope.setXMin(Converter.bytesToFloatLittleEndian(binary, offset));
		offset += 4;
		envelope.setYMin(Converter.bytesToFloatLittleEndian(binary, offset));
		offset += 4;
		envelope.setXMax(Converter.bytesToFloatLittleEndian(binary, offset));
		offset += 4;
		envelope.setYMax(Converter.bytesToFloatLittleEndian(binary, offset));
		offset += 4;
		x = Converter.bytesToFloatLittleEndian(binary, offset);
		offset += 4;
		y = Converter.bytesToFloatLittleEndian(binary, offset);
		offset += 4;
		float rateX = Converter.bytesToFloatLittleEndian(binary, offset);
		offset += 4;
		float rateY = Converter.bytesToFloatLittleEndian(binary, offset);
		offset += 4;
		float angle = Converter.bytesToFloatLittleEndian(binary, offset);
		offset += 4;
		int originalColor = Converter.bytesToIntLittleEndian(binary, offset);
		offset += 4;
		int replaceColor = Converter.bytesToIntLittleEndian(binary, offset);
		offset += 4;
		int dataLen = Converter.bytesToIntLittleEndian(binary, offset);
		offset += 4;
		data = new byte[dataLen];
		System.arraycopy(binary, offset, data, 0, dataLen);
		ByteArrayInputStream bais = new ByteArrayInputStream(data, 0, dataLen);
		svgImage = new SVGImage(bais, rateX, rateY, angle, originalColor, replaceColor);
		// The stored envelope values just read are replaced by one recomputed from the freshly
		// parsed image size.
		envelope = new Envelope(x, x + svgImage.getWidth(), y, y + svgImage.getHeight());
		bounds = new RectF(x, y, x + svgImage.getWidth(), y + svgImage.getHeight());
		try {
			bais.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The fixed part is 12 four-byte values = 48 bytes, so a 1000-byte SVG yields 1048.
		return dataLen + 48;
	}

	public double[] getControlPoint(IDisplayTransformation transformation) {
		// No control points are exposed, so callers must handle null.
		return null;
	}

	public SVGImage getSVGImage() {
		return svgImage;
	}

	public double hitTest(IDisplayTransformation transformation, float x, float y) {
		// Always reports a fixed distance of 1000, whatever the point.
		return 1000;
	}

	public void move(float dx, float dy) {
		x += dx;
		y += dy;
		setPosition(x, y);
	}

	/**
	 * Ignored: this item has no control points.
	 */
	public void setControlPoint(IDisplayTransformation transformation, int index, float x, float y) {
	}

	/**
	 * bounds and envelope are both rebuilt so drawing and extent follow the new position.
	 */
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		bounds.set(x, y, x + svgImage.getWidth(), y + svgImage.getHeight());
		envelope.putCoords(x, y, x + svgImage.getWidth(), y + svgImage.getHeight());
	}

	/**
	 * Writes the scale, angle and colors read back from svgImage, followed by the length-prefixed
	 * raw bytes, in the order fromBinary expects.
	 */
	public byte[] toBinary() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = null;
		try {
			bos.write(Converter.floatToBytes((float) envelope.getXMin()));
			bos.write(Converter.floatToBytes((float) envelope.getYMin()));
			bos.write(Converter.floatToBytes((float) envelope.getXMax()));
			bos.write(Converter.floatToBytes((float) envelope.getYMax()));
			bos.write(Converter.floatToBytes(x));
			bos.write(Converter.floatToBytes(y));
			bos.write(Converter.floatToBytes(svgImage.getRateX()));
			bos.write(Converter.floatToBytes(svgImage.getRateY()));
			bos.write(Converter.floatToBytes(svgImage.getAngle()));
			bos.write(Converter.intToBytes(svgImage.getOriginalColor()));
			bos.write(Converter.intToBytes(svgImage.getReplaceColor()));
			int len = data.length;
			bos.write(Converter.intToBytes(len));
			bos.write(data);
			b = bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

}
