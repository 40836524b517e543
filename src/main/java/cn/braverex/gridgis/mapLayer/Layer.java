package cn.braverex.gridgis.mapLayer;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.geometry.IEnvelope;

/**
 * Base of the map layers. A layer draws only while the zoom lies between minimumScale and
 * maximumScale.
 */
public abstract class Layer implements ILayer {
	protected String name;
	protected float minimumScale;
	protected float maximumScale;
	protected boolean valid;
	protected boolean visible;

	public Layer(String name, float minimumScale, float maximumScale, boolean valid, boolean visible) {
		this.name = name;
		this.minimumScale = minimumScale;
		this.maximumScale = maximumScale;
		this.valid = valid;
		this.visible = visible;
	}

	@Override
	public abstract void draw(IDisplay display);

	@Override
	public void finalDraw() {
	}

	/**
	 * Null unless the layer knows its extent.
	 */
	public IEnvelope getFullExtent() {
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean getVisible() {
		return visible;
	}

	public float getMinimumScale() {
		return minimumScale;
	}

	public float getMaximumScale() {
		return maximumScale;
	}
}
