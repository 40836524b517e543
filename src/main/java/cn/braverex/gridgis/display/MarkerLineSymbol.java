package cn.braverex.gridgis.display;

/**
 * Places a marker every interval pixels along a line, starting offset pixels in. The marker is a
 * picture marker, a marker, or a multi-layer symbol of markers. As a plain line it is as wide as
 * a simple marker and has its colour.
 */
public class MarkerLineSymbol extends LineSymbol {
	private ISymbol marker;
	private float interval;
	private float offset;
	private boolean rotateMarker;

	public MarkerLineSymbol(ISymbol marker, float interval, float offset, boolean rotateMarker) {
		super(1, 0);
		this.marker = marker;
		this.interval = interval;
		this.offset = offset;
		this.rotateMarker = rotateMarker;
		if (marker instanceof IMarkerSymbol) {
			setWidth(((IMarkerSymbol) marker).getSize());
			setColor(((IMarkerSymbol) marker).getColor());
		}
	}

	public ISymbol getMarker() {
		return marker;
	}

	public float getInterval() {
		return interval;
	}

	public float getOffset() {
		return offset;
	}

	public boolean getRotateMarker() {
		return rotateMarker;
	}
}
