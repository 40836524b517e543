/*
 * A map layer that keeps no feature data of its own: queries, edits, attribute loads, exports and
 * index work are forwarded to the ShapeStore singleton under the layer's name. The static methods
 * act on the store as a whole: write sessions, undo logging and closing. Drawing runs in two
 * steps. draw selects features for the visible bounds when the zoom is in range and passes them to
 * the renderer, then finalDraw replaces the cached feature class with the store's flushed result.
 * Layers are made by the constructor or by create, which first asks the store to create the layer.
 */
package cn.braverex.gridgis.shapefile;

import android.database.sqlite.SQLiteDatabase;

import cn.braverex.gridgis.display.DisplayTransformation;
import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.display.IFeatureRenderer;
import cn.braverex.gridgis.display.UniqueValueRenderer;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.mapLayer.IFeatureLayer;
import cn.braverex.gridgis.mapLayer.Layer;

import java.util.Vector;

public class ShapefileLayer extends Layer implements IFeatureLayer, IShapefileLayer {
	protected IFeatureClass featureClass;
	protected IFeatureRenderer renderer;

	private short layerId;
	private boolean selectable;
	/**
	 * Set by draw: it is true only when the last draw found the layer visible and the zoom within
	 * range. finalDraw skips its flush when it is false.
	 */
	private boolean visibleInScale;

	public ShapefileLayer(short layerId, String layerName, float min,
			float max, boolean visible, boolean editable,
			IFeatureRenderer renderer) {
		super(layerName, min, max, visible, editable);
		this.layerId = layerId;
		setRenderer(renderer);
		selectable = true;
		visibleInScale = false;
	}

	@Override
	public void setRenderer(IFeatureRenderer renderer) {
		// A unique value renderer's field index is passed to the store as this layer's display
		// field; other renderers leave the store untouched. The constructor calls this method, so
		// the store is told from the start.
		this.renderer = renderer;
		if (renderer instanceof UniqueValueRenderer){
			UniqueValueRenderer uniqueValueRenderer = (UniqueValueRenderer)renderer;
			ShapeStore.getInstance().setDisplayField(name, uniqueValueRenderer.getFieldIndex());
		}
	}

	@Override
	public void setMaxMemory(int maxMemory) {
		// The limit is set on the shared store, not on this layer, so it affects every layer that
		// uses the store.
		ShapeStore.getInstance().setMemoryLimit(maxMemory);
	}
	
	public static boolean canRedo() {
		return ShapeStore.getInstance().canRedo();
	}
	
	public static boolean canUndo() {
		return ShapeStore.getInstance().canUndo();
	}
	
	/**
	 * Calls saveEditLog on the shared store; endAddUndo, its counterpart by name, calls
	 * flushEditLog.
	 */
	public static void beginAddUndo() {
		ShapeStore.getInstance().saveEditLog();
	}
	
	public static void beginEdit() {
		ShapeStore.getInstance().beginWrite();
	}
	
	/**
	 * Reads the instance field directly instead of calling getInstance, so close does nothing when
	 * no store exists.
	 */
	public static void close() {
		if (ShapeStore.instance != null)
			ShapeStore.instance.close();
	}
	
	public static void closeUndoRedo() {
		ShapeStore.getInstance().disableEditLog();
	}
	
	/**
	 * The four create overloads differ only in field decimals and code page: without decimals null
	 * is passed, and without a code page "GBK" is used. Each returns null if the store's
	 * createLayer fails; otherwise it builds the layer with the given id, scale range, flags and
	 * renderer.
	 */
	public static ShapefileLayer create(short layerId, String layerName,
			float min, float max, boolean visible, boolean editable,
			IFeatureRenderer renderer, String nameField,
			double[] bounds, int shapeType, String[] fieldNames, int[] fieldWidths,
			char[] types) {
		if (!ShapeStore.getInstance().createLayer(layerName, nameField,
				bounds, shapeType, fieldNames, fieldWidths, null, types, "GBK"))
			return null;
		return new ShapefileLayer(layerId, layerName, min, max, visible,
				editable, renderer);
	}
	
	public static ShapefileLayer create(short layerId, String layerName,
			float min, float max, boolean visible, boolean editable,
			IFeatureRenderer renderer, String nameField,
			double[] bounds, int shapeType, String[] fieldNames, int[] fieldWidths,
			char[] types, String codePage) {
		if (!ShapeStore.getInstance().createLayer(layerName, nameField,
				bounds, shapeType, fieldNames, fieldWidths, null, types, codePage))
			return null;
		return new ShapefileLayer(layerId, layerName, min, max, visible,
				editable, renderer);
	}
	
	public static ShapefileLayer create(short layerId, String layerName,
			float min, float max, boolean visible, boolean editable,
			IFeatureRenderer renderer, String nameField,
			double[] bounds, int shapeType, String[] fieldNames, int[] fieldWidths,
			int[] fieldDecimals, char[] types) {
		if (!ShapeStore.getInstance().createLayer(layerName, nameField,
				bounds, shapeType, fieldNames, fieldWidths, fieldDecimals, types, "GBK"))
			return null;
		return new ShapefileLayer(layerId, layerName, min, max, visible,
				editable, renderer);
	}
	
	public static ShapefileLayer create(short layerId, String layerName,
			float min, float max, boolean visible, boolean editable,
			IFeatureRenderer renderer, String nameField,
			double[] bounds, int shapeType, String[] fieldNames, int[] fieldWidths,
			int[] fieldDecimals, char[] types, String codePage) {
		if (!ShapeStore.getInstance().createLayer(layerName, nameField,
				bounds, shapeType, fieldNames, fieldWidths, fieldDecimals, types, codePage))
			return null;
		return new ShapefileLayer(layerId, layerName, min, max, visible,
				editable, renderer);
	}
	
	public static void endAddUndo() {
		ShapeStore.getInstance().flushEditLog();
	}
	
	public static void endEdit() {
		ShapeStore.getInstance().endWrite();
	}
	
	public static void openUndoRedo() {
		ShapeStore.getInstance().enableEditLog();
	}
	
	public static int redo() {
		return ShapeStore.getInstance().getRedoCount();
	}
	
	public static int undo() {
		return ShapeStore.getInstance().getUndoCount();
	}
	
	/**
	 * Uses the logged insert, so the addition goes through the store's edit log like the other
	 * logged edits.
	 */
	public IFeature addFeature(IGeometry geo, String[] attrs) {
		return ShapeStore.getInstance().insertFeatureLogged(this.name, geo, attrs);
	}

	@Override
	public IGeometry byteArrayToGeometry(byte[] bytes) {
		ShapeStore.getInstance();
		// getInstance is called only for its effect; the decoding itself is a static ShapeDatabase
		// call.
		return ShapeDatabase.bytesToGeometry0(bytes);
	}
	
	/**
	 * Deletes by condition through deleteFeatures and returns its int result. Unlike the overload
	 * that takes a feature, it does not use the logged delete.
	 */
	public int deleteFeature(String condition) {
		return ShapeStore.getInstance().deleteFeatures(this.name, condition);
	}

	/**
	 * If the logged delete fails, the feature's bounds are queried through queryFeatures and the
	 * delete is tried once more. The query result is not kept; only its effect on the store
	 * matters. The result of the retry is returned as is.
	 */
	public boolean deleteFeature(IFeature feature) {
		boolean ret = ShapeStore.getInstance().deleteFeatureLogged(this.name, feature);
		if (!ret) {
			IEnvelope bounds = feature.getShape().getEnvelope();
			// A null envelope is treated as a point: the shape is cast to Point and a zero-size
			// envelope at its x and y is used instead.
			if (bounds == null)
			{
				Point pt = (Point)feature.getShape();
				bounds = new Envelope(pt.getX(), pt.getX(), pt.getY(), pt.getY());
			}
			ShapeStore.getInstance().queryFeatures(this.name, bounds);
			ret = ShapeStore.getInstance().deleteFeatureLogged(this.name, feature);
		}
		return ret;
	}
	
	@Override
	public void draw(IDisplay display) {
		float scale = display.getDisplayTransformation().getZoom();
		// Both scale bounds are inclusive.
		if (minimumScale <= scale && scale <= maximumScale && getVisible()) {
			visibleInScale = true;
			DisplayTransformation transformation = (DisplayTransformation)display.getDisplayTransformation();
			// In smooth mode the store is given both the current and the last visible bounds
			// through the incremental query; otherwise only the current visible bounds are
			// queried.
			if (transformation.isSmoothMode())
				featureClass = ShapeStore.getInstance().queryFeaturesIncremental(this.name, transformation.getVisibleBounds(), transformation.getLastVisibleBounds());
			else 
				featureClass = ShapeStore.getInstance().queryFeatures(this.name, transformation.getVisibleBounds());
			
			renderer.draw(featureClass, display);
		} else {
			// When out of range, the cached features are cleared and finalDraw is told to skip its
			// flush.
			visibleInScale = false;
			if (featureClass != null)
				featureClass.clearFeatures();
		}
	}

	@Override
	public void finalDraw() {
		if (visibleInScale)
			featureClass = ShapeStore.getInstance().flushFeatures(this.name);
	}
	
	@Override
	public SQLiteDatabase getDatabase() {
		return ShapeStore.getInstance().getDatabase();
	}

	@Override
	public String getDisplayField() {
		return null;
	}

	@Override
	public IFeatureClass getFeatureClass() {
		// Fetched from the store on first use; draw and finalDraw overwrite it later.
		if (featureClass == null)
			featureClass = ShapeStore.getInstance().getFeatureClass(name);
		return featureClass;
	}

	@Override
	public IEnvelope getFullExtent() {
		IEnvelope ext, ret = null;
		// Returns null when the store has no extent for this name; otherwise the store's envelope
		// is cloned and the clone is expanded.
		if ((ext = ShapeStore.getInstance().getLayerExtent(name)) != null) {
			ret = (IEnvelope) ((Envelope) ext).Clone();
			ret.expand(0.05f, 0.05f, false);
		}
		return ret;
	}
	
	public short getID() {
		return layerId;
	}

	@Override
	public String getNameField() {
		return ShapeStore.getInstance().getNameField(name);
	}

	@Override
	public String getNameField2() {
		return ShapeStore.getInstance().getNameField2(name);
	}

	@Override
	public IFeatureRenderer getRenderer() {
		return renderer;
	}

	@Override
	public boolean getScaleSymbols() {
		return false;
	}

	@Override
	public boolean getSelectable() {
		return selectable;
	}

	@Override
	public int getShapeType() {
		// May fetch the feature class from the store first, through getFeatureClass.
		return this.getFeatureClass().getShapeType();
	}

	@Override
	public void loadFeatureAttribute(IFeature feature) {
		ShapeStore.getInstance().loadFeatureValues(this.name, feature);
	}
	
	@Override
	public void outputToShapefile(String collectionPath) {
		// Exports without an index file.
		ShapeStore.getInstance().exportShapefile(this.name, collectionPath, false);
	}
	
	@Override
	public void outputToShapefile(String collectionPath, boolean createIndexFile) {
		ShapeStore.getInstance().exportShapefile(this.name, collectionPath, createIndexFile);
	}
	
	public void rebuildIndex() {
		ShapeStore.getInstance().rebuildIndex(this.name);
	}
	
	@Override
	public IFeature selectFeature(IDisplayTransformation displayTransformation,
			int x, int y, int tolerance) {
		return ShapeStore.getInstance().hitTest(this.name, displayTransformation, x, y, tolerance);
	}

	@Override
	public Vector selectFeature(IEnvelope envelope) {
		return ShapeStore.getInstance().collectFeatures(this.name, envelope);
	}

	/**
	 * This setter and the two below keep nothing: the display field reaches the store through
	 * setRenderer, and the feature class is filled from the store.
	 */
	@Override
	public void setDisplayField(String displayField) {
	}

	@Override
	public void setFeatureClass(IFeatureClass featureClass) {
	}

	@Override
	public void setScaleSymbols(boolean scaleSymbols) {
	}

	@Override
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public int update() {
		// Runs the store's importLayer for this name and returns its int result.
		return ShapeStore.getInstance().importLayer(name);
	}
	
	public boolean updateDbfHeader() {
		return ShapeStore.getInstance().updateDbfHeader(name);
	}
	
	/**
	 * Forwards the old and new features to the store's updateFeature. The overload below goes to
	 * modifyFeature instead, with an envelope in place of an old feature.
	 */
	public boolean updateFeature(IFeature oldFeature, IFeature newFeature, boolean modifyShape, boolean modifyValue) {
		return ShapeStore.getInstance().updateFeature(name, oldFeature, newFeature, modifyShape, modifyValue);
	}
	
	public boolean updateFeature(IFeature feature, IEnvelope envelope, boolean modifyShape, boolean modifyValue) {
		return ShapeStore.getInstance().modifyFeature(name, feature, envelope, modifyShape, modifyValue);
	}
	
	public boolean updateFeatureValue(int valIndex, String newValue, String condition) {
		return ShapeStore.getInstance().updateFieldValue(name, valIndex, newValue, condition);
	}
}
