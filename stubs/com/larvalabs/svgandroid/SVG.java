// Stand-in for svg-android's SVG: the picture that androidsvg renders from the document.
package com.larvalabs.svgandroid;

import android.graphics.Picture;

public class SVG {
	private final Picture picture;

	SVG(Picture picture) {
		this.picture = picture;
	}

	public Picture getPicture() {
		return picture;
	}
}
