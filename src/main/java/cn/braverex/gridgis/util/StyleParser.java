/*
 * Splits a style string on ';' and then at the first ':' of each declaration, trimming both sides.
 * Declarations without a name before the colon are dropped, and a repeated name keeps its last
 * value.
 */
package cn.braverex.gridgis.util;

import java.util.HashMap;

/**
 * The declarations of a style attribute, "name:value;name:value".
 */
final class StyleParser {
	private HashMap<String, String> styles = new HashMap<String, String>();

	StyleParser(String style) {
		String[] declarations = style.split(";");
		for (int i = 0; i < declarations.length; i++) {
			int colon = declarations[i].indexOf(':');
			if (colon > 0)
				styles.put(declarations[i].substring(0, colon).trim(), declarations[i].substring(colon + 1).trim());
		}
	}

	String getStyle(String name) {
		// Null when the name was not declared.
		return styles.get(name);
	}
}
