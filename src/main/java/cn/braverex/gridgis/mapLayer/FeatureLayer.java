/*
 * Draws one map layer: when visible it gathers this layer's features from the grid nodes of the
 * shared data provider, hands them to the feature class with setFeatures and has the renderer draw
 * that class. When hidden it clears the class instead, and the renderer still runs. The
 * constructor resolves column indices for the display field, OID and ORDER once, so it needs a
 * non-null feature class.
 */
package cn.braverex.gridgis.mapLayer;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IFeatureRenderer;
import cn.braverex.gridgis.geodatabase.DataProvider;
import cn.braverex.gridgis.geodatabase.IDataProvider;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.indexing.GridNode;
import cn.braverex.gridgis.indexing.IGridNode;

import java.util.Vector;

public class FeatureLayer extends Layer implements IFeatureLayer{

	protected short id;
	private String displayField;
	private boolean selectable;
	private boolean scaleSymbols;
	protected IFeatureRenderer renderer;
	protected IFeatureClass featureClass;
	protected byte displayFieldIndex;
	protected byte oidIndex;
	protected byte orderIndex;

	public FeatureLayer(short id, String name, float minScale,
			float maxScale, boolean visible, boolean inToc, 
			String displayField, boolean selectable, boolean scaleSymbols, 
			IFeatureClass featureClass, IFeatureRenderer renderer){		
		super(name, minScale, maxScale, visible, inToc);
		this.id = id;
		this.displayField = displayField;
		this.selectable = selectable;
		this.scaleSymbols = scaleSymbols;
		this.renderer = renderer;
		this.featureClass = featureClass;
		// These indices are computed only here; setDisplayField and setFeatureClass leave them
		// unchanged.
		displayFieldIndex = featureClass.findField(displayField);
		oidIndex = featureClass.findField("OID");
		orderIndex = featureClass.findField("ORDER");
	}

	public void draw(IDisplay display) {
		try {
			if (getVisible()) {
				Vector v = new Vector(100);
				IDataProvider dataProvider = DataProvider.getDataProvider();
				IEnvelope visibleBounds = display.getDisplayTransformation().getVisibleBounds();
				for (int i = 0; i < dataProvider.getNodeCount(); i++) {
					IGridNode node = dataProvider.getNode(i);
						if (node.isEdge()) {
							// edge nodes may hold features outside the view, so test each one
							byte inIndex = node.getInnerIndexByLayerId(id);
							// -1 means the node has no feature slot for this layer id.
							if (inIndex != -1) {
								Object[] features = ((GridNode)node).features[inIndex];
								if (features != null) {
									int length = features.length;
									for (int j = 0; j < length; j++) {
										IFeature feature = (IFeature) features[j];
										if (feature != null) {
											IEnvelope env = feature.getShape().getEnvelope();
											if (env != null) {
												// The overlap test is strict, so a feature whose
												// envelope only touches the view edge is not
												// collected.
												if ((env.getXMax() > visibleBounds
														.getXMin())
														&& (env.getXMin() < visibleBounds
																.getXMax())
														&& (env.getYMax() > visibleBounds
																.getYMin())
														&& (env.getYMin() < visibleBounds
																.getYMax()))
													v.addElement(feature);
											} else {
												// A null envelope is taken to mean a point shape, so
												// the shape is cast to IPoint and must lie strictly
												// inside the view.
												IPoint point = (IPoint) feature
														.getShape();
                                                if(point.getX() > visibleBounds.getXMin() && 
                                                		point.getX() < visibleBounds.getXMax()  &&
                                                		point.getY() > visibleBounds.getYMin() &&
                                                		point.getY() < visibleBounds.getYMax() )
                                                v.addElement(feature);
											}
										}
									}
								}
							}
						} else {
							// Non-edge nodes skip the bounds test: every entry of the slot is
							// added, null entries included.
							byte inIndex = node.getInnerIndexByLayerId(id);
							if (inIndex != -1) {
								Object[] features = ((GridNode)node).features[inIndex];
								if (features != null) {
									int length = features.length;
									for (int j = 0; j < length; j++) {
										v.addElement(features[j]);
									}
								}
							}
							
						}
				}
				// The renderer draws from the feature class, so the collected features reach the
				// screen only through this call.
				featureClass.setFeatures(v);
			} else {
				featureClass.clearFeatures();
			}
			renderer.draw(featureClass, display);
		}
		catch(Exception e)
		{
			// Any failure is only printed; if it happens before setFeatures, this call leaves the
			// feature class unchanged and the renderer is not called.
			e.printStackTrace();
		}
	}

	public String getDisplayField() {
		return displayField;
	}

	public IFeatureClass getFeatureClass() {
		return featureClass;
	}

	public IFeatureRenderer getRenderer() {
		return renderer;
	}

	public boolean getScaleSymbols() {
		return scaleSymbols;
	}

	public boolean getSelectable() {
		return selectable;
	}

	/**
	 * Returns 0 when no feature class is set.
	 */
	public int getShapeType(){
		if(featureClass != null)
			return featureClass.getShapeType();
		else 
			return 0;
	}

	public void setDisplayField(String displayField) {
		this.displayField = displayField;		
	}

	public void setFeatureClass(IFeatureClass featureClass) {
		if(this.featureClass != null)		
		this.featureClass = null;
		this.featureClass = featureClass;
	}

	public void setRenderer(IFeatureRenderer renderer) {
		this.renderer = renderer;
	}

	public void setScaleSymbols(boolean scaleSymbols) {		
		this.scaleSymbols = scaleSymbols;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}
	
	public void finalDraw(){
		
	}

}
