// Stand-in for svg-android's SVGParser: androidsvg (com.caverock) parses and renders the document.
package com.larvalabs.svgandroid;

import java.io.InputStream;

public class SVGParser {
	public static SVG getSVGFromInputStream(InputStream in) {
		try {
			return new SVG(com.caverock.androidsvg.SVG.getFromInputStream(in).renderToPicture());
		} catch (com.caverock.androidsvg.SVGParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
