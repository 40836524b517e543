/*
 * Holds a map's ordered layer array, its units, scale, label colour, zoom factors and feature
 * selection, and can build them from a line-oriented key=value map file. load records the path and
 * calls loadMapFile, which reads the global settings, configures the shared DataProvider, reads
 * the extent and then one block per layer, calling readSymbol (recursively for nested symbols) to
 * build each renderer's symbols. The layer array is the central shared state: addLayer, addLayers,
 * deleteLayer and moveLayer rewrite or replace it, and getFullExtent unions the layers' extents
 * into the stored fullExtent. A null array counts as zero layers throughout.
 */
package cn.braverex.gridgis.gridMap;

import android.graphics.Color;

import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.FeatureRenderer;
import cn.braverex.gridgis.display.FillSymbol;
import cn.braverex.gridgis.display.IFillSymbol;
import cn.braverex.gridgis.display.ILineSymbol;
import cn.braverex.gridgis.display.IMarkerSymbol;
import cn.braverex.gridgis.display.ISimpleLineSymbol;
import cn.braverex.gridgis.display.ISymbol;
import cn.braverex.gridgis.display.LineSymbol;
import cn.braverex.gridgis.display.MarkerLineSymbol;
import cn.braverex.gridgis.display.MarkerSymbol;
import cn.braverex.gridgis.display.MultiLayerSymbol;
import cn.braverex.gridgis.display.PictureMarkerSymbol;
import cn.braverex.gridgis.display.SVGFillSymbol;
import cn.braverex.gridgis.display.SVGLineSymbol;
import cn.braverex.gridgis.display.SVGMarkerSymbol;
import cn.braverex.gridgis.display.SimpleLineSymbol;
import cn.braverex.gridgis.display.SimpleRenderer;
import cn.braverex.gridgis.display.UniqueValueRenderer;
import cn.braverex.gridgis.geodatabase.DataProvider;
import cn.braverex.gridgis.geodatabase.IDataProvider;
import cn.braverex.gridgis.geodatabase.ISet;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IClone;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.mapLayer.ILayer;
import cn.braverex.gridgis.shapefile.FixedShapefileLayer;
import cn.braverex.gridgis.shapefile.IShapefileLayer;
import cn.braverex.gridgis.shapefile.ShapefileLayer;
import cn.braverex.gridgis.util.BufferedReader;
import cn.braverex.gridgis.util.Image;
import cn.braverex.ucmap.OpenSourceMapLayer;
import cn.braverex.ucmap.RasterLayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Map state is plain mutable fields with no synchronisation, so loading and layer edits should
 * come from one thread at a time.
 */
public final class Map implements IMap {
	private String name;
	/**
	 * Draw order is array order; null means no layers, and getLayerCount reports 0 for it.
	 */
	private ILayer[] layers;
	private float mapScale;
	private int distanceUnits;
	private int mapUnits;
	/**
	 * Stays null until setFeatureSelection is called, so clearSelection must not run before that.
	 */
	private ISet featureSelection;
	private int labelColor;
	/**
	 * eagleZoom, eagleSizeGene, defaultZoom, dicSize and dicIndSize are only assigned by the
	 * eagleZoom branch of loadMapFile and otherwise keep Java's default 0.
	 */
	private float eagleZoom;
	private float eagleSizeGene;
	private float defaultZoom;
	private int dicSize;
	private int dicIndSize;
	/**
	 * Either copied by init, taken from the data file header during loading, or lazily created by
	 * getFullExtent; getFullExtent unions layer extents into it in place.
	 */
	private IEnvelope fullExtent;
	/**
	 * Set by both load overloads before parsing starts, so it holds the path even when loading
	 * fails.
	 */
	private String iniPathName;
	/**
	 * Only load(String, int) with originUnit 1 sets this, and nothing resets it, so it stays on
	 * for later loads on the same Map.
	 */
	private boolean firstLayerEnabled = false;
	/**
	 * Filled only while loading, and only from layer index 0 when firstLayerEnabled is on;
	 * otherwise stays null.
	 */
	private ILayer firstLayer;
	
	public Map()
	{
	}
	
	public Map(String name, ILayer[] layers, float mapScale,
			int distanceUnits, int mapUnits) {
		this.name = name;
		this.layers = layers;
		this.mapScale = mapScale;
		this.distanceUnits = distanceUnits;
		this.mapUnits = mapUnits;
	}

	/**
	 * Reads one symbol block: a bracketed header line followed by a fixed, type-specific sequence
	 * of key=value lines, so the caller's reader is left just past the block. MultiLayerSymbol and
	 * MarkerLineSymbol call this method again for their nested symbols, which follow directly in
	 * the stream. Any header not matched below is read as a FillSymbol. A malformed number or a
	 * missing comma throws, and the exception reaches loadMapFile's catch.
	 */
	private ISymbol readSymbol(BufferedReader br, String dir) throws IOException {
		ISymbol symb = null;
		// 符号头
		String line = br.readLine();
		
		// MarkerSymbol
		if(line.equalsIgnoreCase("[MarkerSymbol]"))
		{
			// Size
			line = br.readLine();
			// Keeps the text after the first '='; with no '=' the index is -1 and the whole line
			// is kept. Example: "Size=6.5" gives 6.5.
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float size = Float.parseFloat(line);
			
			// Angle
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float angle = Float.parseFloat(line);
			
			// color
			int color = 255 << 24;
			// Colour lines default to full alpha 255; a key like "Color_128=..." carries an
			// explicit alpha between '_' and '='.
			line = br.readLine();
			// With "_128" present the colour starts as 128 << 24 instead of 255 << 24, replacing
			// the default alpha.
			int x = line.indexOf(0x5f); // (_)
			if (x != -1) {
				int a = line.indexOf(0x3d); // (=)
				int alpha = Integer.parseInt(line
						.substring(x + 1, a));
				color = alpha << 24;
			}
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			// The first and last commas split "r,g,b". With only one comma both indexes are equal,
			// the green substring is empty and parseInt throws.
			int r = line.indexOf(0x2c);
			int g = line.lastIndexOf(0x2c);
			int red = Integer.parseInt(line.substring(0, r));
			int green = Integer.parseInt(line.substring(r + 1, g));
			int blue = Integer.parseInt(line.substring(g + 1, line
					.length()));
			// Packs ARGB. Example: "Color=255,128,0" gives 0xFF000000 | 0xFF0000 | 0x8000 | 0 =
			// 0xFFFF8000.
			color = color | (red << 16) | (green << 8) | blue;
			
			//x y
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float xOffset = Float.parseFloat(line);
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float yOffset = Float.parseFloat(line);
			
			// The third argument is fixed at 0 for every marker read here; only size, angle and
			// the two offsets come from the file.
			symb = new MarkerSymbol(size,angle,0,xOffset,yOffset);
			((IMarkerSymbol)symb).setColor(color);		
		}
		// PictureMarkerSymbol
		else if(line.equalsIgnoreCase("[PictureMarkerSymbol]"))
		{
			
			// Size
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float size = Float.parseFloat(line);
			
			// Angle
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float angle = Float.parseFloat(line);
			
			// color
			int color = 255 << 24;
			line = br.readLine();
			int x = line.indexOf(0x5f); // (_)
			if (x != -1) {
				int a = line.indexOf(0x3d); // (=)
				int alpha = Integer.parseInt(line
						.substring(x + 1, a));
				color = alpha << 24;
			}
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			int r = line.indexOf(0x2c);
			int g = line.lastIndexOf(0x2c);
			int red = Integer.parseInt(line.substring(0, r));
			int green = Integer.parseInt(line.substring(r + 1, g));
			int blue = Integer.parseInt(line.substring(g + 1, line
					.length()));
			color = color | (red << 16) | (green << 8) | blue;
			
			//x y
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float xOffset = Float.parseFloat(line);
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float yOffset = Float.parseFloat(line);
			
			//picture
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			// Pictures are looked up in a "lib" folder under the map file's directory. Example:
			// dir "/sdcard/map/" and "pin.png" give "/sdcard/map/lib/pin.png".
			String pictureName = String.format("%slib/%s",dir,line);
			Image img = new Image(pictureName,-1);

			// The colour is set through the r,g,b overload, so the alpha parsed above is not
			// passed on for picture markers.
			symb = new PictureMarkerSymbol(size,angle,0,xOffset,yOffset,img);
			((IMarkerSymbol)symb).setColor(red, green, blue);
		}	
		// SVGMarkerSymbol
		else if(line.equalsIgnoreCase("[SVGMarkerSymbol]"))
		{
			

			// Size
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float size = Float.parseFloat(line);

			// Angle
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float angle = Float.parseFloat(line);

			// third value passed to createFromLib
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float strokeWidth = Float.parseFloat(line);
			
			//OffsetX
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float offsetX = Float.parseFloat(line);
			
			//OffsetY
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float offsetY = Float.parseFloat(line);

			// color
			int color = 255 << 24;
			line = br.readLine();
			int x = line.indexOf(0x5f); // (_)
			if (x != -1) {
				int a = line.indexOf(0x3d); // (=)
				int alpha = Integer.parseInt(line
						.substring(x + 1, a));
				color = alpha << 24;
			}
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			int r = line.indexOf(0x2c);
			int g = line.lastIndexOf(0x2c);
			int red = Integer.parseInt(line.substring(0, r));
			int green = Integer.parseInt(line.substring(r + 1, g));
			int blue = Integer.parseInt(line.substring(g + 1, line
					.length()));
			color = color | (red << 16) | (green << 8) | blue;

			// outColor
			int outColor = 255 << 24;
			line = br.readLine();
			x = line.indexOf(0x5f); // (_)
			if (x != -1) {
				int a = line.indexOf(0x3d); // (=)
				int alpha = Integer.parseInt(line
						.substring(x + 1, a));
				outColor = alpha << 24;
			}
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			r = line.indexOf(0x2c);
			g = line.lastIndexOf(0x2c);
			red = Integer.parseInt(line.substring(0, r));
			green = Integer.parseInt(line.substring(r + 1, g));
			blue = Integer.parseInt(line.substring(g + 1, line
					.length()));
			outColor = outColor | (red << 16) | (green << 8) | blue;

			// Path
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1, line
					.length());
			// The Path line is the last line of this block; size, angle, stroke width and both
			// colours go into the factory call.
			SVGMarkerSymbol svgMarkerSymbol = SVGMarkerSymbol.createFromLib(line,
					size, angle, strokeWidth, color, outColor);
			symb = svgMarkerSymbol;
			// Offsets are applied after creation because the factory call takes no offset
			// arguments.
			svgMarkerSymbol.setXOffset(offsetX);
			svgMarkerSymbol.setYOffset(offsetY);
		}
		// LineSymbol
		else if(line.equalsIgnoreCase("[LineSymbol]"))
		{
			// Size
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float size = Float.parseFloat(line);
			
			//Color
			int color = 255 << 24;
			line = br.readLine();
			int x = line.indexOf(0x5f); // (_)
			if (x != -1) {
				int a = line.indexOf(0x3d); // (=)
				int alpha = Integer.parseInt(line
						.substring(x + 1, a));
				color = alpha << 24;
			}
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			int r = line.indexOf(0x2c);
			int g = line.lastIndexOf(0x2c);
			int red = Integer.parseInt(line.substring(0, r));
			int green = Integer.parseInt(line.substring(r + 1, g));
			int blue = Integer.parseInt(line.substring(g + 1, line
					.length()));
			color = color | (red << 16) | (green << 8) | blue;
			
			// The second constructor argument is 0 and the parsed ARGB colour is applied
			// afterwards with setColor.
			symb = new LineSymbol(size,0);
			((ILineSymbol)symb).setColor(color);
		}
		// SVGLineSymbol
		else if(line.equalsIgnoreCase("[SVGLineSymbol]"))
		{

			// Color
			int color = 255 << 24;
			line = br.readLine();
			int x = line.indexOf(0x5f); // (_)
			if (x != -1) {
				int a = line.indexOf(0x3d); // (=)
				int alpha = Integer.parseInt(line
						.substring(x + 1, a));
				color = alpha << 24;
			}
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			int r = line.indexOf(0x2c);
			int g = line.lastIndexOf(0x2c);
			int red = Integer.parseInt(line.substring(0, r));
			int green = Integer.parseInt(line.substring(r + 1, g));
			int blue = Integer.parseInt(line.substring(g + 1, line
					.length()));
			color = color | (red << 16) | (green << 8) | blue;

			// OutColor
			int outColor = 255 << 24;
			line = br.readLine();
			x = line.indexOf(0x5f); // (_)
			if (x != -1) {
				int a = line.indexOf(0x3d); // (=)
				int alpha = Integer.parseInt(line
						.substring(x + 1, a));
				outColor = alpha << 24;
			}
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			r = line.indexOf(0x2c);
			g = line.lastIndexOf(0x2c);
			red = Integer.parseInt(line.substring(0, r));
			green = Integer.parseInt(line.substring(r + 1, g));
			blue = Integer.parseInt(line.substring(g + 1, line
					.length()));
			outColor = outColor | (red << 16) | (green << 8) | blue;
			
			// Path
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1, line
					.length());
			// An SVG line block reads exactly three lines, Color, OutColor and Path, and has no
			// width line.
			symb = SVGLineSymbol.createFromLib(line, color, outColor);
		}
		// SVGFillSymbol
		else if(line.equalsIgnoreCase("[SVGFillSymbol]"))
		{
			// Size
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float size = Float.parseFloat(line);

			// Angle
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float angle = Float.parseFloat(line);

			// third value passed to createFromLib
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float strokeWidth = Float.parseFloat(line);

			// Color
			int color = 255 << 24;
			line = br.readLine();
			int x = line.indexOf(0x5f); // (_)
			if (x != -1) {
				int a = line.indexOf(0x3d); // (=)
				int alpha = Integer.parseInt(line
						.substring(x + 1, a));
				color = alpha << 24;
			}
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			int r = line.indexOf(0x2c);
			int g = line.lastIndexOf(0x2c);
			int red = Integer.parseInt(line.substring(0, r));
			int green = Integer.parseInt(line.substring(r + 1, g));
			int blue = Integer.parseInt(line.substring(g + 1, line
					.length()));
			color = color | (red << 16) | (green << 8) | blue;

			// OutColor
			int outColor = 255 << 24;
			line = br.readLine();
			x = line.indexOf(0x5f); // (_)
			if (x != -1) {
				int a = line.indexOf(0x3d); // (=)
				int alpha = Integer.parseInt(line
						.substring(x + 1, a));
				outColor = alpha << 24;
			}
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			r = line.indexOf(0x2c);
			g = line.lastIndexOf(0x2c);
			red = Integer.parseInt(line.substring(0, r));
			green = Integer.parseInt(line.substring(r + 1, g));
			blue = Integer.parseInt(line.substring(g + 1, line
					.length()));
			outColor = outColor | (red << 16) | (green << 8) | blue;

			// Outline width
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float outlineWidth = Float.parseFloat(line);

			// Outline color
			int outlineColor = 255 << 24;
			line = br.readLine();
			x = line.indexOf(0x5f); // (_)
			if (x != -1) {
				int a = line.indexOf(0x3d); // (=)
				int alpha = Integer.parseInt(line
						.substring(x + 1, a));
				outlineColor = alpha << 24;
			}
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			r = line.indexOf(0x2c);
			g = line.lastIndexOf(0x2c);
			red = Integer.parseInt(line.substring(0, r));
			green = Integer.parseInt(line.substring(r + 1, g));
			blue = Integer.parseInt(line.substring(g + 1, line
					.length()));
			outlineColor = outlineColor | (red << 16) | (green << 8) | blue;

			// Path
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1, line
					.length());
			// The outline width and colour are wrapped in a new LineSymbol passed to the factory,
			// unlike the plain fill branch, which fixes its outline colour afterwards.
			symb = SVGFillSymbol.createFromLib(line, size, angle, strokeWidth,
					color, outColor, new LineSymbol(outlineWidth, outlineColor));
		}
		// SimpleLineSymbol
		else if(line.equalsIgnoreCase("[SimpleLineSymbol]"))
		{
			// Size
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float size = Float.parseFloat(line);
			
			// Color
			int color = 255 << 24;
			line = br.readLine();
			int x = line.indexOf(0x5f); // (_)
			if (x != -1) {
				int a = line.indexOf(0x3d); // (=)
				int alpha = Integer.parseInt(line
						.substring(x + 1, a));
				color = alpha << 24;
			}
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			int r = line.indexOf(0x2c);
			int g = line.lastIndexOf(0x2c);
			int red = Integer.parseInt(line.substring(0, r));
			int green = Integer.parseInt(line.substring(r + 1, g));
			int blue = Integer.parseInt(line.substring(g + 1, line
					.length()));
			color = color | (red << 16) | (green << 8) | blue;
			
			// Style
			byte style = 0;
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1, line
					.length());
			// Names are matched case-insensitively and map to codes 0 to 6 in this order: Road,
			// Railway, DashDot, Dash, CarStorageBracket, TrafficBarrier, FloodControlWall.
			if (line.equalsIgnoreCase("Road")) {
				style = 0;
			} 
			else if (line.equalsIgnoreCase("Railway")) {
				style = 1;
			}
			else if (line.equalsIgnoreCase("DashDot")) {
				style = 2;
			} 
			else if (line.equalsIgnoreCase("Dash")) {
				style = 3;
			}
			else if (line.equalsIgnoreCase("CarStorageBracket")) {
				style = 4;
			} 
			else if (line.equalsIgnoreCase("TrafficBarrier")) {
				style = 5;
			}
			else if (line.equalsIgnoreCase("FloodControlWall")) {
				style = 6;
			}
			else {
				// An unrecognised style name skips the OutColor line and returns null.
				System.out.println("不支持的SimpleLineStyle");
				br.readLine();
				return null;
			}
			
			// The symbol is built before OutColor is read, so the secondary colour is applied with
			// setColor2 once that last line is parsed.
			symb = new SimpleLineSymbol(size, 0, style, 0);
			((ILineSymbol)symb).setColor(color);
			
			// OutColor
			int outColor = 255 << 24;
			line = br.readLine();
			x = line.indexOf(0x5f); // (_)
			if (x != -1) {
				int a = line.indexOf(0x3d); // (=)
				int alpha = Integer.parseInt(line
						.substring(x + 1, a));
				outColor = alpha << 24;
			}
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			r = line.indexOf(0x2c);
			g = line.lastIndexOf(0x2c);
			red = Integer.parseInt(line.substring(0, r));
			green = Integer.parseInt(line.substring(r + 1, g));
			blue = Integer.parseInt(line.substring(g + 1, line
					.length()));
			outColor = outColor | (red << 16) | (green << 8) | blue;
			
			((ISimpleLineSymbol)symb).setColor2(outColor);
		}
		// MultiLayerSymbol
		else if(line.equalsIgnoreCase("[MultiLayerSymbol]"))
		{
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			// The integer count is stored in a float, but the loop only compares it against idx,
			// so counts such as 3 behave as expected.
			float count = Integer.parseInt(line);
			
			symb = new MultiLayerSymbol();
			// Each nested symbol is read recursively from the same reader, so the sub-blocks must
			// follow in order straight after the count line.
			for(int idx=0;idx<count;idx++)
			{
				((MultiLayerSymbol)symb).addLayer(readSymbol(br,dir));
			}
		}
		// MarkerLineSymbol
		else if(line.equalsIgnoreCase("[MarkerLineSymbol]"))
		{
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1, line
					.length());
			float size = Float.parseFloat(line);
			
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1, line
					.length());
			float interval = Float.parseFloat(line);
			
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1, line
					.length());
			// parseBoolean yields true only for "true" in any case; "1" or "yes" give false.
			boolean rotate = Boolean.parseBoolean(line);
			
			// The marker drawn along the line is the next full symbol block, read after the size,
			// interval and rotate lines.
			ISymbol markSymbol = readSymbol(br,dir);
			symb = new MarkerLineSymbol(markSymbol,size,interval,rotate);
		}	
		// FillSymbol (any other header)
		else
		{
			// Color
			int color = 255 << 24;
			// Reached for "[FillSymbol]" and for any unrecognised header, which is then read as
			// three lines: fill Color, outline width, outline Color.
			line = br.readLine();
			int x = line.indexOf(0x5f); // (_)
			if (x != -1) {
				int a = line.indexOf(0x3d); // (=)
				int alpha = Integer.parseInt(line
						.substring(x + 1, a));
				color = alpha << 24;
			}
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			int r = line.indexOf(0x2c);
			int g = line.lastIndexOf(0x2c);
			int red = Integer.parseInt(line.substring(0, r));
			int green = Integer.parseInt(line.substring(r + 1, g));
			int blue = Integer.parseInt(line.substring(g + 1, line
					.length()));
			color = color | (red << 16) | (green << 8) | blue;

			// Outline width
			line = br.readLine();
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			float outlineWidth = Float.parseFloat(line);

			// The outline starts with colour 0 and gets its real colour from the third line once
			// that line is parsed.
			symb = new FillSymbol(0, new LineSymbol(outlineWidth, 0));
			((IFillSymbol)symb).setColor(color);

			// Outline color
			int outColor = 255 << 24;
			line = br.readLine();
			x = line.indexOf(0x5f); // (_)
			if (x != -1) {
				int a = line.indexOf(0x3d); // (=)
				int alpha = Integer.parseInt(line
						.substring(x + 1, a));
				outColor = alpha << 24;
			}
			line = line.substring(line.indexOf(0x3d) + 1,
					line.length());
			r = line.indexOf(0x2c);
			g = line.lastIndexOf(0x2c);
			red = Integer.parseInt(line.substring(0, r));
			green = Integer.parseInt(line.substring(r + 1, g));
			blue = Integer.parseInt(line.substring(g + 1, line
					.length()));
			outColor = outColor | (red << 16) | (green << 8) | blue;

			((IFillSymbol)symb).getOutline().setColor(outColor);
		}
		
		return symb;
	}
	
	/**
	 * Parses the map file in a fixed order: one skipped line, labelColor, then either the
	 * grid-data settings or the label-style list, then the four extent values, the layer count and
	 * one block per layer. Returns the extent read from the file, or null when the file is
	 * missing, the data provider fails to initialise, or any exception occurs. Fields set before a
	 * failure keep their new values.
	 */
	private final IEnvelope loadMapFile(String pathName, int mapOriginUnit) {
		IEnvelope ext = null;
		FileInputStream fis = null;

		try {
			File file = new File(pathName);
			if (file.exists()) {
				// Directory part including the trailing '/'; layer paths and symbol pictures are
				// resolved against it. Example: "/sdcard/map/a.ini" gives "/sdcard/map/".
				String path = pathName.substring(0, pathName.lastIndexOf('/') + 1);

				fis = new FileInputStream(file);
				InputStreamReader isr;
				isr = new InputStreamReader(fis);
				// The buffer size equals the file length, so the whole file fits in one buffer.
				BufferedReader br = new BufferedReader(isr, (int) file.length());
				
				// The first line is read and discarded; parsing starts on the second line.
				String line = br.readLine();
				// labelColor
				line = br.readLine();
				String sColor = line.substring(line.indexOf(0x3d) + 1, line
						.length());
				int r = sColor.indexOf(0x2c);
				int g = sColor.lastIndexOf(0x2c);
				int red = Integer.parseInt(sColor.substring(0, r));
				int green = Integer.parseInt(sColor.substring(r + 1, g));
				int blue = Integer.parseInt(sColor.substring(g + 1, sColor
						.length()));
				// Only r,g,b are parsed here, and Color.rgb makes the label colour fully opaque.
				labelColor = Color.rgb(red, green, blue);
				// eagleZoom or labelNum
				line = br.readLine();
				// The third line selects the format: "eagleZoom=" starts the grid-data settings;
				// any other key is taken as the count of label-style lines that follow.
				if (line.startsWith("eagleZoom=")) {
					eagleZoom = Float.parseFloat(line.substring(line
							.lastIndexOf(0x3d) + 1, line.length()));
					// eagleSizeGene
					line = br.readLine();
					eagleSizeGene = Float.parseFloat(line.substring(line
							.lastIndexOf(0x3d) + 1, line.length()));
					// defaultZoom
					line = br.readLine();
					defaultZoom = Float.parseFloat(line.substring(line
							.lastIndexOf(0x3d) + 1, line.length()));
					// dataFormat
					line = br.readLine();
					int dataFormat = Integer.parseInt(line.substring(line
							.lastIndexOf(0x3d) + 1, line.length()));
					// 网格数据格式1的字典大小
					line = br.readLine();
					// Dictionary and index sizes are only stored here and returned by
					// getDicSizePerFile and getDicIndSizePerFile.
					dicSize = Integer.parseInt(line.substring(line.lastIndexOf(0x3d) + 1, line.length()));
					// 网格数据格式1的索引大小
					line = br.readLine();
					dicIndSize = Integer.parseInt(line.substring(line.lastIndexOf(0x3d) + 1, line.length()));
					// datasource
					IDataProvider dataProvider = DataProvider.getDataProvider();
					line = br.readLine();
					// The datasource value is relative to the map file's directory. Example:
					// "/sdcard/map/" and "data.dat" give "/sdcard/map/data.dat".
					String dataSource = pathName.substring(0, pathName
							.lastIndexOf(0x2f) + 1)
							+ line.substring(line.indexOf(0x3d) + 1, line
									.length());
					dataProvider.setDataSource(dataSource, dataFormat);
					// gridIndexNum
					line = br.readLine();
					int gridIndexNum = Integer.parseInt(line.substring(line
							.lastIndexOf(0x3d) + 1, line.length()));
					float[] vmin = new float[gridIndexNum];
					float[] vmax = new float[gridIndexNum];
					String[] indexNames = new String[gridIndexNum];
					
					// Each index line holds "vmin;vmax;file" after the '='. Example:
					// "Index1=0;10;idx/a.idx" gives vmin 0, vmax 10 and the file "<dir>idx/a.idx".
					for (int i = 0; i < gridIndexNum; i++) {
						// indexName
						line = br.readLine();
						line = line.substring(line
								.indexOf(0x3d) + 1, line.length());
						// vmin
						int x = line.indexOf(0x3b);
						int y = line.lastIndexOf(0x3b);
						vmin[i] = Float.parseFloat(line.substring(0, x));
						
						// vmax
						vmax[i] = Float.parseFloat(line.substring(x+1,y));
						
						// indexFileName
						indexNames[i] = pathName.substring(0, pathName.lastIndexOf(0x2f) + 1)
								+ line.substring(y+1,line.length());
					}
					
					dataProvider.setGridIndexs(indexNames,vmin,vmax);

					// The provider is initialised only when at least one index exists; its header
					// then overrides fullExtent, name and distanceUnits.
					if (gridIndexNum > 0) {
						if(!dataProvider.init())
						{
							// Returning here still runs the finally block, which closes the file
							// stream.
							return null;
						}
						DataProvider.FileHeader fh = dataProvider.getFileHeader();
						fullExtent = fh.fullExtent;
						name = fh.mapName;
						distanceUnits = fh.distanceUnit;
					}
					// 配置地图文件及其它图层数据
				} else {
					// datasource
					IDataProvider dataProvider = DataProvider.getDataProvider();
					// Without grid settings the provider is pointed at "main.map" beside the map
					// file, with format code 1000.
					dataProvider.setDataSource(pathName.substring(0, pathName
							.lastIndexOf(0x2f) + 1)
							+ "main.map",1000);

					// The count comes from the line already read for the eagleZoom test.
					int count = Integer.parseInt(line.substring(line
							.lastIndexOf(0x3d) + 1, line.length()));
					
					MapControl ctrl = MapControl.getMapControl();
					for (int i = 0; i < count; i++) {
						line = br.readLine();
						// Each label-style line holds "minZoom,maxZoom,r,g,b". Example:
						// "Style1=5,12,255,0,0" registers red labels for zoom levels 5 through 12
						// on the shared MapControl.
						String sContent = line.substring(line.lastIndexOf(0x3d) + 1, line.length());
						String[] as = sContent.split(",");
						int minZoomLevel = Integer.parseInt(as[0]);
						int maxZoomLevel = Integer.parseInt(as[1]);
						int tc = Color.rgb(Integer.parseInt(as[2]),
								Integer.parseInt(as[3]),
								Integer.parseInt(as[4]));
						ctrl.addLabelStyle(minZoomLevel, maxZoomLevel, tc);
					}
				}

				// FullExtent
				ext = new Envelope();
				// XMin
				line = br.readLine();
				// The four extent lines are read in the order XMin, YMin, XMax, YMax, each as the
				// text after the first '='.
				ext.setXMin(Float.parseFloat(line
						.substring(line.indexOf(0x3d) + 1, line.length())));
				// YMin
				line = br.readLine();
				ext.setYMin(Float.parseFloat(line
						.substring(line.indexOf(0x3d) + 1, line.length())));
				// XMax
				line = br.readLine();
				ext.setXMax(Float.parseFloat(line
						.substring(line.indexOf(0x3d) + 1, line.length())));
				// YMax
				line = br.readLine();
				ext.setYMax(Float.parseFloat(line
						.substring(line.indexOf(0x3d) + 1, line.length())));

				line = br.readLine();
				// The layer array is replaced by a fresh one of this size, so layers from an
				// earlier load or addLayer are dropped.
				int layerCount = Integer.parseInt(line
						.substring(line.lastIndexOf(0x3d) + 1, line
								.length()));
				layers = new ILayer[layerCount];
				
				for (int i = 0; i < layerCount; i++) {
					// Layer information
					line = br.readLine();
					// A raster block is just its header and one relative-path line; scale, flags
					// and renderer lines are not read for it.
					if (line.startsWith("[RasterLayer]")) {
						// relative path name
						line = br.readLine();
						String relativPathName = line.substring(line
						.lastIndexOf(0x3d) + 1, line.length());
						// The absolute path is the map directory plus the relative name, which is
						// also passed as the layer's name; the remaining arguments are fixed.
						layers[i] = new RasterLayer(path + relativPathName,relativPathName,100000f,0,true,true);
						if (i == 0 && firstLayerEnabled) {
							firstLayer = layers[i];
						}
					}
					else
					{
						float minScale = 0f;
						float maxScale = 0f;
						int layType = 0;
						// Only the two shapefile headers read min/max scale lines; any other
						// header skips them, and the layer switch below then leaves layers[i]
						// null.
						if(line.startsWith("[ShapefileLayer]"))
						{
							layType = 1;
						}	
						else if(line.startsWith("[FixedShapefileLayer]"))
						{
							layType = 3;
						}
						// minScale
						if (layType == 1 || layType ==3) {
							// minscale
							line = br.readLine();
							minScale = Float
									.parseFloat(line.substring(line.lastIndexOf(0x3d) + 1,
											line.length()));
							// maxscale
							line = br.readLine();
							maxScale = Float
									.parseFloat(line.substring(line.lastIndexOf(0x3d) + 1,
											line.length()));
						} 
						// selectable
						line = br.readLine();
						// A flag is true only when its line ends in '1'; "selectable=0" or an
						// empty value after '=' gives false.
						boolean selectable = line.charAt(line.length() - 1) == '1' ? true
								: false;
						//scaleable
						line = br.readLine();
						boolean sacleable = line.charAt(line.length() - 1) == '1' ? true
						: false;
						// caption
						line = br.readLine();
						String caption = line.substring(line.indexOf(0x3d) + 1, line
								.length());
						// necessary
						line = br.readLine();
						// fileLocked
						line = br.readLine();
						// Renderer
						line = br.readLine();
						// The necessary and fileLocked lines above are read only to advance the
						// reader. A renderer header other than the two named ones gives a null
						// renderer and reads no symbol lines.
						int rdnType = 0;
						if (line.equalsIgnoreCase("[SimpleRenderer]")) {
							rdnType = 1;
						}
						else if (line.equalsIgnoreCase("[UniqueValueRenderer]")) {
							rdnType = 2;
						}
						FeatureRenderer featureRenderer = null;
						switch (rdnType) {
						case 1:
							// SimpleRenderer
							ISymbol symbol = readSymbol(br, path);
							featureRenderer = new SimpleRenderer("",
									"", symbol);
							break;
						case 2:
							// UniqueValueRenderer
							featureRenderer = new UniqueValueRenderer(null,
									null);
							UniqueValueRenderer uvr = (UniqueValueRenderer) featureRenderer;
							
							// values num
							int values_count = 0;
							line = br.readLine();
							// The UniqueValueRenderer block is a value count, a field index, then
							// per value a value line followed by one full symbol block.
							values_count = Integer
									.parseInt(line.substring(line.lastIndexOf(0x3d) + 1,
											line.length()));
							// FieldIndex
							line = br.readLine();
							uvr.setFieldIndex(Integer.parseInt(line.substring(line.lastIndexOf(0x3d) + 1,line.length())));
							
							// setSymbol is called once per value line; how repeated values are
							// stored is up to UniqueValueRenderer.
							for (int j = 0; j < values_count; j++) {
								// value
								line = br.readLine();
								String value = line.substring(line.lastIndexOf(0x3d) + 1,
										line.length());
								// symbol
								ISymbol sym = readSymbol(br, path);
								uvr.setSymbol(value, sym);
							}
							break;
						}
						// Scale arguments are passed in the order maxScale, minScale, and the loop
						// index becomes the layer's short id.
						switch(layType)
						{
							case 1:
								layers[i] = new ShapefileLayer((short)i,caption,maxScale,minScale,selectable,sacleable,featureRenderer);
								break;
							case 3:
								layers[i] = new FixedShapefileLayer((short)i,caption,maxScale,minScale,selectable,sacleable,featureRenderer);
								break;
						}
						if (i == 0 && firstLayerEnabled) {
							firstLayer = layers[i];
						}
						// The unique-value renderer is linked back to its layer only after the
						// layer object exists.
						if(featureRenderer instanceof UniqueValueRenderer)
						{
							((UniqueValueRenderer)featureRenderer).setLayer((IShapefileLayer)layers[i]);
						}
					}
				}

				br.close();
				isr.close();
				fis.close();
				
				// If the extent's centre lies within longitude/latitude ranges, both unit codes
				// are set to 1. Example: X 100..120 and Y 20..40 give centre (110, 30), so the
				// units become 1.
				double xCenter = (ext.getXMin()+ext.getXMax())/2;
				double yCenter = (ext.getYMin()+ext.getYMax())/2;
				if(-180.0<=xCenter && xCenter<=180.0 && -90.0<=yCenter && yCenter<=90.0)
				{
					distanceUnits = 1;
					mapUnits = 1;
				}
			}
		} catch (Exception e) {
			// Any parse or I/O error ends up here, and the method returns null.
			e.printStackTrace();
			ext = null;
		} finally {
			// Closes the file stream on every path that opened it, including the early return and
			// exceptions.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return ext;
	}

	@Override
	public final void addLayer(ILayer layer) {
		// Works on a null array too, since getLayerCount then returns 0 and the new array holds
		// only the added layer.
		int count = getLayerCount();
		ILayer[] lys = new ILayer[count + 1];
		for (int i = 0; i < count; i++) {
			lys[i] = layers[i];
		}
		lys[count] = layer;
		layers = null;
		layers = lys;
	}

	@Override
	public final void addLayers(ILayer[] layers) {
		// With no current layers the caller's own array is adopted, so later changes through
		// either reference show in both.
		if (this.layers == null) {
			this.layers = layers;
		} else {
			ILayer[] lys = new ILayer[this.layers.length + layers.length];
			System.arraycopy(this.layers, 0, lys, 0, this.layers.length);
			System.arraycopy(layers, 0, lys, this.layers.length, layers.length);
			this.layers = null;
			this.layers = lys;
		}
	}

	@Override
	public final void clearLayers() {
		// The entries are cleared in place, so an array obtained earlier from getLayers is also
		// left full of nulls.
		if (layers != null) {
			for (int i = 0; i < layers.length; i++) {
				if (layers[i] != null) {
					layers[i] = null;
				}
			}
			layers = null;
		}
	}

	@Override
	public final void clearSelection() {
		// Throws NullPointerException when no selection has been set yet.
		featureSelection.removeAll();
	}

	@Override
	public final void deleteLayer(ILayer layer) {
		// Vector.remove uses equals and drops only the first match; the array is rebuilt only when
		// a match was found.
		if (getLayerCount() == 0) {
			return;
		}

		Vector v = new Vector();

		for (int i = 0; i < layers.length; i++) {
			v.addElement(layers[i]);
		}

		if (v.remove(layer)) {
			layers = null;
			layers = new ILayer[v.size()];
			v.copyInto(layers);
		}
	}

	@Override
	public final float getDefaultZoom() {
		return defaultZoom;
	}

	@Override
	public int getDicIndSizePerFile() {
		return dicIndSize;
	}

	@Override
	public int getDicSizePerFile() {
		return dicSize;
	}

	@Override
	public final int getDistanceUnits() {
		return distanceUnits;
	}

	@Override
	public float getEagleSizeGene() {
		return eagleSizeGene;
	}

	@Override
	public float getEagleZoom() {
		return eagleZoom;
	}

	@Override
	public final ISet getFeatureSelection() {
		return featureSelection;
	}

	public ILayer getFirstLayer() {
		return firstLayer;
	}

	@Override
	public final IEnvelope getFullExtent() {
		// With no layer array the extent is null, even if init or loading set fullExtent.
		if(layers == null)
		{
			return null;
		}
		
		IEnvelope env;
		if (fullExtent == null) {
			// Starts from extreme Double.MAX_VALUE bounds when no extent is stored, and the result
			// is kept for later calls.
			fullExtent = Envelope.createEnvelope(Double.MAX_VALUE,
					-Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE);
		}

		int layerCount;
		layerCount = layers.length;
		if (layerCount > 0) {
			for (int idx = 0; idx < layerCount; idx++) {
				ILayer layer = layers[idx];
				// A map that contains any OpenSourceMapLayer has no computed extent; unions made
				// for earlier layers stay in fullExtent.
				if(layer instanceof OpenSourceMapLayer)
				{
					return null;
				}
				if (layer instanceof ShapefileLayer) {
					fullExtent.union(((ShapefileLayer) layer).getFullExtent());
				}
				else if (layer instanceof FixedShapefileLayer) {
					fullExtent.union(((FixedShapefileLayer) layer).getFullExtent());
				}
				else if (layer instanceof RasterLayer)
				{
					env = ((RasterLayer)layer).getFullExtent();
					fullExtent.union(env);
				}
				
			}

			// Unions accumulate into the stored fullExtent across calls; the caller gets the
			// result of Clone rather than the field itself.
			env = (IEnvelope) ((Envelope) fullExtent).Clone();
			return env;
		} else if (layerCount == 0) {
			env = null;
			return env;
		}

		env = null;
		return env;
	}

	public String getIniPathName()
	{		
		return iniPathName;
	}
	
	@Override
	public int getLabelColor() {
		return labelColor;
	}

	@Override
	public final ILayer getLayer(int index) {
		// No range check: a bad index throws ArrayIndexOutOfBoundsException, and a null array
		// throws NullPointerException.
		return layers[index];
	}

	@Override
	public final ILayer getLayer(String layerName) {
		ILayer layer;

		layer = null;
		if (layers != null) {
			int count = layers.length;
			for (int i = 0; i < count; i++) {
				// The match ignores case and the first match wins; layers with a null name are
				// skipped.
				if (layers[i].getName() != null
						&& layers[i].getName().equalsIgnoreCase(layerName)) {
					layer = layers[i];
					return layer;
				}
			}
		}

		return layer;
	}

	@Override
	public final int getLayerCount() {
		return layers == null ? 0 : layers.length;
	}

	@Override
	public final ILayer[] getLayers() {
		// Returns the internal array itself, so edits to its elements, and moveLayer's in-place
		// reordering, are seen by both sides.
		return layers;
	}

	@Override
	public final float getMapScale() {
		return mapScale;
	}

	@Override
	public final int getMapUnits() {
		return mapUnits;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public byte getStartZoomIndex() {
		return 0;		
	}

	@Override
	public float[] getZooms() {
		return null;
	}

	@Override
	public void init(IEnvelope fullExtent) {
		// The argument must implement IClone or the cast throws; the map then holds its own Clone
		// result, not the caller's object.
		this.fullExtent = (IEnvelope)((IClone)fullExtent).Clone();
	}

	@Override
	public final IEnvelope load(String pathName) {
		iniPathName = pathName;
		return loadMapFile(pathName, 0);		
	}

	@Override
	public final IEnvelope load(String pathName, int originUnit) {
		iniPathName = pathName;
		// originUnit 1 turns on first-layer capture; in both overloads loadMapFile is called with
		// 0 as its second argument.
		if (originUnit == 1) {
			firstLayerEnabled = true;
		}
		return loadMapFile(pathName, 0);
	}

	@Override
	public final void moveLayer(ILayer layer, int newIndex) {
		if (layers != null) {
			// The layer is found by reference identity; an unknown layer or an unchanged index
			// leaves the array untouched.
			int idx = -1;
			int count = layers.length;
			for (int i = 0; i < layers.length; i++) {
				if (layers[i] == layer) {
					idx = i;
					break;
				}
			}

			if (idx != -1 && idx != newIndex) {
				ILayer[] newLayers = new ILayer[count];
				// Moving toward the front shifts the skipped layers back by one. Example:
				// [A,B,C,D] moving D from 3 to 1 copies A, places D, then B and C, giving
				// [A,D,B,C].
				if (idx > newIndex) {
					int i = 0;
					for (; i < newIndex; i++) {
						newLayers[i] = layers[i];
					}

					newLayers[i++] = layers[idx];

					for (; i < idx + 1; i++) {
						newLayers[i] = layers[i - 1];
					}

					for (; i < count; i++) {
						newLayers[i] = layers[i];
					}
				} else {
					// Moving toward the back shifts the skipped layers forward by one. Example:
					// [A,B,C,D] moving A from 0 to 2 gives [B,C,A,D]. newIndex must be within
					// 0..count-1.
					int i = 0;
					for (; i < idx; i++) {
						newLayers[i] = layers[i];
					}

					for (; i < newIndex; i++) {
						newLayers[i] = layers[i + 1];
					}

					newLayers[i++] = layers[idx];

					for (; i < count; i++) {
						newLayers[i] = layers[i];
					}
				}

				// Copying back into the existing array, instead of replacing it, keeps references
				// from getLayers in step with the new order.
				for (int i = 0; i < count; i++) {
					layers[i] = newLayers[i];
				}
			}
		}
	}

	@Override
	public final void setDistanceUnits(int units) {
		distanceUnits = units;
	}

	@Override
	public final void setFeatureSelection(ISet selection) {
		// The previous set is emptied before being dropped; passing the current set again empties
		// it and then keeps it.
		if (featureSelection != null) {
			featureSelection.removeAll();
			featureSelection = null;
		}
		featureSelection = selection;
	}

	@Override
	public final void setMapScale(float scale) {
		mapScale = scale;
	}

	@Override
	public final void setMapUnits(int units) {
		mapUnits = units;
	}

	@Override
	public final void setName(String name) {
		this.name = name;
	}
}
