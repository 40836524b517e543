/*
 * Exposes one named layer of the shared ShapeStore as a map layer, and nearly every method
 * forwards to ShapeStore.getInstance() with the name inherited from Layer. draw() queries the
 * visible features, incrementally in smooth mode, and hands them to the renderer. finalDraw() then
 * replaces featureClass with the store's flushed features, but only when the last draw() was
 * inside the scale range. Outside that range draw() clears the cached features instead.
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
import cn.braverex.gridgis.mapLayer.IFeatureLayer;
import cn.braverex.gridgis.mapLayer.Layer;

import java.util.Vector;

/**
 * 图层类
 *
 */
public class FixedShapefileLayer extends Layer implements IFeatureLayer, IShapefileLayer {
	/**
	 * Latest query result, replaced by draw(), finalDraw() and the first getFeatureClass() call.
	 */
	protected IFeatureClass featureClass;
	protected IFeatureRenderer renderer;
	private short layerId;
	private boolean selectable;
	/**
	 * Set when draw() actually drew, so finalDraw() flushes only after a real draw.
	 */
	private boolean inDraw;
	
	/**
	 * 构造函数
	 * @param slayerID 图层标识
	 * @param slayerName 图层名称
	 * @param sMinScale 图层最大可见比例尺
	 * @param sMaxScale 图层最小可见比例尺
	 * @param sVisible 图层可见性
	 * @param sScaleSymbols true表示显示符号随着比例尺缩放，false表示符号大小不变
	 * @param featureRenderer 渲染器
	 */
	public FixedShapefileLayer(short slayerID, String slayerName, float sMinScale, float sMaxScale,
			boolean sVisible, boolean sScaleSymbols, IFeatureRenderer featureRenderer)
	{
		super(slayerName, sMinScale, sMaxScale, sVisible, sScaleSymbols);
		layerId = slayerID;
		// Runs after super() has stored the name, which setRenderer() passes to the store for a
		// unique-value field.
		setRenderer(featureRenderer);
		selectable = true;
		inDraw = false;
	}
	
	public static void close()
	{
		// Uses the static instance directly, so closing never goes through getInstance().
		if(ShapeStore.instance != null)
			ShapeStore.instance.close();
	}
	
	/**
	 * 获得数据库实例
	 */
	public static SQLiteDatabase getDB()
	{
		return ShapeStore.getInstance().getDatabase();
	}

	public static void prepareData(IEnvelope extent) {
		ShapeStore store = ShapeStore.getInstance();
		store.releaseMemoryIfNeeded(extent);
	}

	@Override
	public IGeometry byteArrayToGeometry(byte[] b) {
    	ShapeStore store = ShapeStore.getInstance();
    	// Decoding is done by the static ShapeDatabase helper.
    	return ShapeDatabase.bytesToGeometry0(b);
	}

	/**
	 * 绘制图层要素
	 */
	@Override
	public void draw(IDisplay display) {
		float zoom = display.getDisplayTransformation().getZoom();
		// Both bounds are exclusive, so a zoom equal to minimumScale or maximumScale hides the
		// layer.
		if(minimumScale < zoom && zoom < maximumScale && getVisible())
		{
			inDraw = true;
			// The cast requires a DisplayTransformation, which supplies the previous visible
			// bounds for the smooth-mode query.
			DisplayTransformation dt = (DisplayTransformation)display.getDisplayTransformation();
			if(dt.isSmoothMode())
				featureClass = ShapeStore.getInstance().queryFeatureClassIncremental(name, dt.getVisibleBounds(), dt.getLastVisibleBounds());
			else
				featureClass = ShapeStore.getInstance().queryFeatureClass(name, dt.getVisibleBounds());
			renderer.draw(featureClass, display);
		}
		else
		{
			inDraw = false;
			// Clears the cached features while the layer is out of range or hidden.
			if(featureClass != null)
				featureClass.clearFeatures();
		}
	}
	
	@Override
	public void finalDraw() {
		if(inDraw)
			featureClass = ShapeStore.getInstance().flushFeatures(name);
	}

	/**
	 * 返回地理数据库实例
	 */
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
		// Fetched from the store when no draw has set it yet.
		if(featureClass == null)
			featureClass = ShapeStore.getInstance().getFeatureClass(name);
		return featureClass;
	}

	@Override
	public IEnvelope getFullExtent() {
		IEnvelope extent = ShapeStore.getInstance().getLayerExtent(name);
		IEnvelope rect = null;
		if(extent != null)
		{
			Envelope ext = (Envelope)extent;
			// Expands a Clone() rather than the store's envelope; returns null when the store has
			// no extent for this name.
			rect = (IEnvelope)ext.Clone();
			rect.expand(0.05f, 0.05f, false);
		}
		return rect;
	}
	
	public short getID()
	{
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
		// Always false, whatever the constructor received; setScaleSymbols() does nothing.
		return false;
	}

	@Override
	public boolean getSelectable() {
		return selectable;
	}

	@Override
	public int getShapeType() {
		return getFeatureClass().getShapeType();
	}

	@Override
	public void loadFeatureAttribute(IFeature ft) {
		ShapeStore.getInstance().loadFeatureValues(name, ft);
	}

	@Override
	public void outputToShapefile(String path) {
		ShapeStore.getInstance().exportShapefile(name, path, false);
	}

	@Override
	public void outputToShapefile(String path, boolean appendField) {
		ShapeStore.getInstance().exportShapefile(name, path, appendField);
	}

	@Override
	public IFeature selectFeature(IDisplayTransformation dt, int x, int y, int pickRadius) {
		return ShapeStore.getInstance().hitTest(name, dt, x, y, pickRadius);
	}

	@Override
	public Vector selectFeature(IEnvelope bounds) {
		return ShapeStore.getInstance().collectFeatures(name, bounds);
	}

	/**
	 * No-op; the store's display field is set through setRenderer() instead.
	 */
	@Override
	public void setDisplayField(String fieldName) {
	}

	/**
	 * No-op; featureClass is only ever taken from the store.
	 */
	@Override
	public void setFeatureClass(IFeatureClass fc) {
	}
	
	/**
	 * 设置最大可用内存
	 * @param limit 内存上限
	 */
	@Override
	public void setMaxMemory(int limit) {
		ShapeStore.getInstance().setMemoryLimit(limit);
	}

	@Override
	public void setRenderer(IFeatureRenderer featureRenderer) {
		this.renderer = featureRenderer;
		// Only a UniqueValueRenderer updates the store's display field, using its field index;
		// other renderers leave it unchanged.
		if(renderer instanceof UniqueValueRenderer)
			ShapeStore.getInstance().setDisplayField(name, ((UniqueValueRenderer)renderer).getFieldIndex());
	}

	@Override
	public void setScaleSymbols(boolean scale) {
	}

	@Override
	public void setSelectable(boolean select) {
		selectable = select;
	}
	
	@Override
	public int update()
	{
		ShapeStore store = ShapeStore.getInstance();
		// Returns the store's importLayer() result for this layer's name.
		return store.importLayer(name);
	}
}
