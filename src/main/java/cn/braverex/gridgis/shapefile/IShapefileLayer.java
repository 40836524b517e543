package cn.braverex.gridgis.shapefile;

import android.database.sqlite.SQLiteDatabase;

import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;

import java.util.Vector;

/**
 * A layer stored in the map database, ShapefileLayer or FixedShapefileLayer.
 */
public interface IShapefileLayer {
	IGeometry byteArrayToGeometry(byte[] bytes);

	SQLiteDatabase getDatabase();

	String getNameField();

	String getNameField2();

	void loadFeatureAttribute(IFeature feature);

	void outputToShapefile(String folder);

	void outputToShapefile(String folder, boolean exportGeometry);

	/**
	 * The feature under device point (x, y) within tolerance pixels, or null.
	 */
	IFeature selectFeature(IDisplayTransformation transformation, int x, int y, int tolerance);

	Vector selectFeature(IEnvelope envelope);

	void setMaxMemory(int limit);

	/**
	 * Imports the layer's .dat file; 1 when done, 0 otherwise.
	 */
	int update();
}
