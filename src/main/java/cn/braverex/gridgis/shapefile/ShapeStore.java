/*
 * Keeps one store of map layers in the SQLite database map.dat. Editable layers are attribute
 * tables, each with an idx_<table>_node quadtree table; fixed layers go through ShapeDatabase and
 * map.idx. getInstance opens the database, runs a license check, and loads layer metadata, field
 * lists and quadtrees into layers. Envelope queries gather index nodes, fill the shared vectors of
 * empty nodes, queue those vectors in releaseQueue for releaseMemoryIfNeeded and close, then clip
 * features into the layer's feature class. Edits rewrite the attribute row and the node oid lists
 * through updateNodeData, which writes to currentTable's index, so each edit path sets
 * currentTable first; in edit mode edits are also logged for undo and redo.
 */
package cn.braverex.gridgis.shapefile;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.braverex.cosmetic.CosmeticLayer;
import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geodatabase.DataProvider;
import cn.braverex.gridgis.geodatabase.Feature;
import cn.braverex.gridgis.geodatabase.FeatureClass;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IClone;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.ILineString;
import cn.braverex.gridgis.geometry.IMultiLineString;
import cn.braverex.gridgis.geometry.IMultiPoint;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.IPolygon;
import cn.braverex.gridgis.geometry.ISpatialRelation;
import cn.braverex.gridgis.geometry.IWrappedGeometry;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.MultiLineString;
import cn.braverex.gridgis.geometry.MultiPoint;
import cn.braverex.gridgis.geometry.MultiPolygon;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;
import cn.braverex.gridgis.util.Converter;
import cn.braverex.gridgis.util.FileReader;
import cn.braverex.gridgis.util.FileWriter;
import cn.braverex.gridgis.util.Queue;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class ShapeStore {
	/**
	 * The one shared store. getInstance creates and fills it on first use, and close sets it back
	 * to null so that the next getInstance builds a fresh one.
	 */
	static ShapeStore instance;
	/**
	 * Connection to map.dat in dirPath. Layer metadata (layer_params, fixed_layer_params), field
	 * layouts, attribute tables and the idx_<table>_node quadtree tables all live in this one
	 * database.
	 */
	SQLiteDatabase database;
	/**
	 * Maps a table name to its layer. Entries from layer_params and createLayer are ShapefileInfo;
	 * entries from fixed_layer_params are ShapefileDataset, which several methods tell apart with
	 * instanceof.
	 */
	Hashtable layers;
	/**
	 * Names the layer whose idx_<table>_node table updateNodeData and saveIndexNode write to.
	 * Neither takes a table argument, so each editing method sets this before touching a node;
	 * with a stale value the node rows land in another layer's index.
	 */
	private String currentTable;
	/**
	 * Holds feature vectors that queries filled, so releaseMemoryIfNeeded can empty half of them
	 * and close can empty all. The queued vectors are the same objects held by nodes and row
	 * caches, so clearing one makes its node look unloaded and it reloads on the next query.
	 */
	private Queue releaseQueue;
	/**
	 * Running total of features loaded by queries; this class only ever adds to it.
	 */
	private int loadedFeatureCount;
	/**
	 * Directory part of the dictionary path, ending in the separator. It prefixes map.dat,
	 * map.idx, shp.ix2, shp.idx and the import files.
	 */
	private String dirPath;
	private UndoManager editLog = new UndoManager(this);
	/**
	 * Result vector reused by collectFeatures. Each call clears it, so a caller that keeps the
	 * returned vector sees it change on the next call.
	 */
	private Vector tempFeatures = new Vector();
	/**
	 * When true, the default, fixed-layer and editable queries load through ShapeDatabase
	 * (loadFeatureClass, loadNodesWithParts). When false they use the BoundsQuadTree and batched
	 * SQL paths of this class.
	 */
	boolean indexFileMode = true;
	/**
	 * Orders BoundsNode lists before loadFixedNodeList reads them.
	 */
	private Comparator nodeComparator;
	private Runtime runtime = Runtime.getRuntime();
	/**
	 * Threshold in megabytes for releaseMemoryIfNeeded. getInstance replaces this default with 80
	 * percent of the device memory class; a class of 64 gives 51.
	 */
	private int memoryLimitMb = 52;
	/**
	 * activeNodes, rangeBounds and pendingNodes are scratch lists shared by the two fixed-layer
	 * queries. Each query clears all three before returning, so the next one starts empty.
	 */
	private Vector activeNodes = new Vector();
	private Vector rangeBounds = new Vector();
	private Vector pendingNodes = new Vector();
	/**
	 * Region of the previous extent, as xmin, ymin, xmax, ymax, with the open sides set to plus or
	 * minus Float.MAX_VALUE. Only the incremental queries write and read it, passing it to the
	 * index query.
	 */
	private double[] queryBounds = new double[4];
	private IEnvelope cachedExtent = null;
	private boolean extentChanged = false;
	/**
	 * Maps a row id to the node that listed it, for the SQL loading path of queryFeatures and
	 * queryFeaturesIncremental, so each loaded row goes into the right node's vector. It is
	 * cleared at the start of each such query.
	 */
	private Hashtable nodeByOid;
	/**
	 * Reused for bracketed table names and "rowid in" clauses across queries.
	 */
	private StringBuffer sqlBuilder;
	private double[] envelopeBuf = new double[4];
	/**
	 * The conversion helpers return these arrays themselves, not copies, so each result must be
	 * written out before the next call overwrites it. intToBytesLittle and intToBytesBig share
	 * intBuf.
	 */
	private final byte[] doubleBuf = new byte[8];
	private final byte[] intBuf = new byte[4];
	private final byte[] shortBuf = new byte[2];
	private boolean initialized = false;
	/**
	 * When true, inserts, updates and deletes are recorded in editLog, and undo and redo are
	 * allowed. enableEditLog and disableEditLog switch it.
	 */
	private boolean editMode = false;

	/**
	 * Private, so the only way to get a store is getInstance, which does the setup left out here.
	 * 40000 and 1000 are first capacities for the oid map and the SQL builder.
	 */
	private ShapeStore() {
		this.nodeComparator = new NodeComparator(this);
		this.nodeByOid = new Hashtable(40000);
		this.sqlBuilder = new StringBuffer(1000);
	}

	/**
	 * Returns the rows with start < rowid <= end; start 0 and end 1000 give rowids 1 to 1000. The
	 * index loaders page through node tables with it in blocks of 1000.
	 */
	private static Cursor queryRowRange(SQLiteDatabase db, String table, int start, int end) {
		String selection = String.format("rowid>%d and rowid<=%d", start, end);
		return db.query(table, null, selection, null, null, null, null);
	}

	// Header values are read at fixed positions; coordinates are read relative to offset.
	private static IGeometry bytesToGeometry(byte[] bytes, int offset){
		// Decodes one shapefile record's content into a geometry, using the shapefile codes 1
		// point, 3 polyline, 5 polygon and 8 multipoint; any other code yields null. The bounds
		// and counts are little-endian at fixed positions 4 to 43.
		IGeometry geom = null;
		int gt = Converter.bytesToIntLittleEndian(bytes, 0);
		// s counts the bytes consumed, starting after the four-byte type code. Parts and points
		// are read at offset + s.
		int s = 4;
		double xmin,xmax,ymin,ymax;
		int totalVertex;
		IEnvelope envelope;

		switch(gt){
		case 1:
			geom = new Point();
			((Point)geom).setX(Converter.bytesToDoubleLittleEndian(bytes, 4));
			((Point)geom).setY(Converter.bytesToDoubleLittleEndian(bytes, 12));
			break;
		case 3:
			xmin = Converter.bytesToDoubleLittleEndian(bytes, 4);
			ymin = Converter.bytesToDoubleLittleEndian(bytes, 12);
			xmax = Converter.bytesToDoubleLittleEndian(bytes, 20);
			ymax = Converter.bytesToDoubleLittleEndian(bytes, 28);
			envelope = new Envelope();
			envelope.setXMin(xmin);
			envelope.setYMin(ymin);
			envelope.setXMax(xmax);
			envelope.setYMax(ymax);
			s += 8 + 8 + 8 + 8;
			// The part count is at 36 and the vertex count at 40, then one start index per part.
			// For two parts of 3 and 2 points, partIndex ends as {0, 3, 5}, and with offset 0 the
			// points begin at byte 52.
			int numparts = Converter.bytesToIntLittleEndian(bytes, 36); s += 4;
			totalVertex = Converter.bytesToIntLittleEndian(bytes, 40); s += 4;
			int partIndex[] = new int[numparts + 1];
			for(int k =0; k < numparts; k++)
			{
				partIndex[k] = Converter.bytesToIntLittleEndian(bytes, offset + s);
				s += 4;
			}
			// This sentinel lets each part's length be partIndex[j+1] - partIndex[j], the last
			// part included.
			partIndex[numparts] = totalVertex;
			MultiLineString major = new MultiLineString(numparts, envelope);
			for (int j = 0; j < numparts; j++)
			{
				LineString minor= new LineString((partIndex[j+1]-partIndex[j]),envelope);
				int v = 0;
				for (int i = partIndex[j]; i < partIndex[j+1]; i++)
				{
					IPoint point = new Point();
					point.setX(Converter.bytesToDoubleLittleEndian(bytes, offset + s)); s+= 8;
					point.setY(Converter.bytesToDoubleLittleEndian(bytes, offset + s)); s+= 8;
					minor.setPoint(v++, point);
				}
				major.setGeometry(j, minor);
			}
			// A one-part polyline comes back as a plain LineString instead of a MultiLineString of
			// one.
			if (major.getNumGeometries() == 1)
			{
				geom = major.getGeometry(0);
			}
			else
			{
				geom = major;
			}
			break;
		case 5:
			xmin = Converter.bytesToDoubleLittleEndian(bytes, 4);
			ymin = Converter.bytesToDoubleLittleEndian(bytes, 12);
			xmax = Converter.bytesToDoubleLittleEndian(bytes, 20);
			ymax = Converter.bytesToDoubleLittleEndian(bytes, 28);
			envelope = new Envelope();
			envelope.setXMin(xmin);
			envelope.setYMin(ymin);
			envelope.setXMax(xmax);
			envelope.setYMax(ymax);
			s += 8 + 8 + 8 + 8;
			int numberPart = Converter.bytesToIntLittleEndian(bytes, 36); s += 4;
			totalVertex = Converter.bytesToIntLittleEndian(bytes, 40); s += 4;
			int ringStart[] = new int[numberPart + 1];
			for(int k =0; k < numberPart; k++)
			{
				ringStart[k] = Converter.bytesToIntLittleEndian(bytes, offset + s);
				s += 4;
			}
			// Same sentinel as for polylines: ring j spans ringStart[j] up to ringStart[j+1].
			ringStart[numberPart] = totalVertex;
			LinearRing[] rings = new LinearRing[numberPart];
			for (int j = 0; j < numberPart; j++)
			{
				LinearRing minor= new LinearRing((ringStart[j+1]-ringStart[j]),envelope);
				int v = 0;
				for (int i = ringStart[j]; i < ringStart[j + 1]; i++)
				{
					IPoint point = new Point();
					point.setX(Converter.bytesToDoubleLittleEndian(bytes, offset + s)); s+= 8;
					point.setY(Converter.bytesToDoubleLittleEndian(bytes, offset + s)); s+= 8;
					minor.setPoint(v++, point);
				}
				rings[j] = minor;
			}

			// clockwise rings start a new exterior, counter-clockwise rings are holes
			boolean[] isCCW = new boolean[numberPart];
			// Ring 0 opens the first polygon: its isCCW entry stays false and exteriorCount starts
			// at 1. Each later clockwise ring opens another polygon; each counter-clockwise ring
			// adds a hole to the latest one. Rings CW, CCW, CW, CCW give exteriorCount 2 and
			// interiorCount {1, 1, 0, 0}.
			int[] interiorCount = new int[numberPart];
			int exteriorCount = 1;
			for (int i = 1; i < numberPart; i++)
			{
				isCCW[i] = rings[i].isCCW();
				if (!isCCW[i])
				{
					exteriorCount++;
				}
				else
				{
					if (exteriorCount > 0) interiorCount[exteriorCount - 1]++;
				}
			}

			// With one exterior, every other ring was counter-clockwise, so all of them become
			// holes of ring 0.
			if (exteriorCount == 1)
			{
				if (numberPart > 1)
				{
					Polygon polygon = new Polygon(rings[0], numberPart - 1);
					for (int i = 1; i < numberPart; i++)
					{
						polygon.setInteriorRing(i - 1, rings[i]);
					}
					geom = polygon;
				}
				else
				{
					geom = new Polygon(rings[0]);
				}
			}
			else
			{
				// Walks the rings again. A clockwise ring stores the open polygon at slot order -
				// 1 and opens a new one sized by its hole count from the first pass; a
				// counter-clockwise ring fills the next hole slot of the open polygon.
				Polygon current = null;
				MultiPolygon multi = new MultiPolygon(exteriorCount, envelope);
				int order = 0;
				int interior = 0;
				for (int i = 0; i < numberPart; i++)
				{
					if (!isCCW[i])
					{
						if (current != null)
						{
							multi.setGeometry(order - 1, current);
						}
						current = new Polygon(rings[i], interiorCount[order]);
						interior = 0;
						order++;
					}
					else
					{
						current.setInteriorRing(interior, rings[i]);
						interior++;
					}
				}

				// The last open polygon is stored only here, after the loop.
				multi.setGeometry(order - 1, current);
				geom = multi;
			}
			break;
		case 8:
			xmin = Converter.bytesToDoubleLittleEndian(bytes, 4);
			ymin = Converter.bytesToDoubleLittleEndian(bytes, 12);
			xmax = Converter.bytesToDoubleLittleEndian(bytes, 20);
			ymax = Converter.bytesToDoubleLittleEndian(bytes, 28);
			envelope = new Envelope();
			envelope.setXMin(xmin);
			envelope.setYMin(ymin);
			envelope.setXMax(xmax);
			envelope.setYMax(ymax);
			s += 8 + 8 + 8 + 8;
			// Multipoint: the point count is at 36 and the coordinates follow from byte 40 as x, y
			// pairs.
			totalVertex = Converter.bytesToIntLittleEndian(bytes, 36); s += 4;
			// A count of one or less is decoded as a single Point from bytes 40 and 48.
			if (totalVertex > 1)
			{
				geom = new MultiPoint(totalVertex,envelope);
				for (int i = 0; i < totalVertex; i++)
				{
					Point point = new Point();
					point.setX(Converter.bytesToDoubleLittleEndian(bytes, offset + s)); s+= 8;
					point.setY(Converter.bytesToDoubleLittleEndian(bytes, offset + s)); s+= 8;
					((MultiPoint)geom).setGeometry(i, point);
				}
			}
			else
			{
				geom = new Point();
				((Point)geom).setX(Converter.bytesToDoubleLittleEndian(bytes, 40));
				((Point)geom).setY(Converter.bytesToDoubleLittleEndian(bytes, 48));
			}
			break;
		default:
			geom = null;
			break;
		}

		return geom;
	}

	/**
	 * On the first call, builds the store, runs the license check, loads layer metadata and
	 * quadtrees, then loads fixed layers; later calls return the existing store untouched. When
	 * the check refuses, the returned store has its database open but no layers loaded.
	 */
	static ShapeStore getInstance() {
		if (instance == null) {
			instance = new ShapeStore();

			if (!instance.initialized) {
				instance.releaseQueue = new Queue(10000);
				instance.loadedFeatureCount = 0;
				instance.initialized = true;

				// getMemoryClass gives the per-app heap size in megabytes.
				ActivityManager am = (ActivityManager) App.getInstance().getSystemService("activity");
				int limit = am.getMemoryClass();
				instance.memoryLimitMb = (int)(limit * 0.8);

				instance.layers = new Hashtable();

				// Keeps the dictionary path up to and including its last separator; "/a/b/dic.dat"
				// gives "/a/b/".
				String dicPath = DataProvider.getDataProvider().getDicPath();
				int end = dicPath.lastIndexOf(File.separatorChar);
				instance.dirPath = dicPath.substring(0, end + 1);

				String databaseName = instance.dirPath + "map.dat";
				instance.database = SQLiteDatabase.openOrCreateDatabase(databaseName, null);
				// countRows returns 0 when layer_params is missing or empty. A new database
				// therefore skips the license check and layer loading and goes straight on to
				// ShapeDatabase.init and the fixed layers.
				int rowNumber = instance.countRows("layer_params");
				if (rowNumber > 0){
					// License data is looked up in this order: the file at getLicensePath; then
					// <value of cxzvasf>.sn beside it; then the first file in that folder whose
					// path contains the value of oyjhnd and ends in .sn. Whatever is read is
					// passed to rewhnsgg.
					try{
						TelephonyManager manager = (TelephonyManager)App.getInstance().getSystemService("phone");
						//读取证书
						byte[] licenseData = FileReader.readAll(App.getInstance().getLicensePath());
						if(licenseData == null)
						{
							String serialNumber = DataProvider.cxzvasf(manager,App.getInstance().getPackageName());
							// A value of "-1" posts message 0x102 with the permission text and
							// arg1 1, then returns the store with no layers loaded.
							if(serialNumber.equalsIgnoreCase("-1"))
							{
								Message msg = new Message();
								msg.what = 0x102;
								Bundle data = new Bundle();
								data.putString("string", "请在AndroidManifest.xml文件中增加一行声明<uses-permission android:name=\"android.permission.CHANGE_WIFI_STATE\" />");
								msg.setData(data);
								msg.arg1 = 1;
								App.getInstance().getMessageHandler().sendMessage(msg);
								return instance;
							}
							String licensePath = App.getInstance().getLicensePath();
							int slashIndex = licensePath.lastIndexOf('/');
							String newPath = licensePath.substring(0, slashIndex);

							licenseData = FileReader.readAll(newPath + "/" + serialNumber + ".sn");
							if (licenseData == null)
							{
								// If no file matches, licensePath keeps its first value, whose
								// read already returned null, so rewhnsgg receives null.
								String identify = DataProvider.oyjhnd(manager,App.getInstance().getPackageName());
								File folder = new File(newPath);
								File[] files = folder.listFiles();
								for (int i = 0; i < files.length; i++) {
									File file = files[i];
									if (file.isDirectory()) continue;
									String fullName = file.getAbsolutePath();
									int pos = fullName.indexOf(identify);
									if (pos != -1 && fullName.endsWith(".sn")) {
										licensePath = file.getAbsolutePath();
										break;
									}
								}
								licenseData = FileReader.readAll(licensePath);
							}
						}
						// Only a result of 1 lets loading go on. A result of -1 posts message
						// 0x102; any other value posts 0x101 carrying the serial and writes it to
						// a file. Both return with no layers loaded.
						int result = DataProvider.rewhnsgg(licenseData, manager,App.getInstance().getPackageName(),1);
						if(result == -1){
							Message msg = new Message();
							msg.what = 0x102;
							Bundle data = new Bundle();
							data.putString("string", "请在AndroidManifest.xml文件中增加一行声明<uses-permission android:name=\"android.permission.CHANGE_WIFI_STATE\" />");
							msg.setData(data);
							msg.arg1 = 1;
							App.getInstance().getMessageHandler().sendMessage(msg);

							return instance;
						}
						if (result != 1){
							String serialNumber = DataProvider.cxzvasf(manager,App.getInstance().getPackageName());

							Message msg = new Message();
							msg.what = 0x101;
							Bundle data = new Bundle();
							data.putString("key", serialNumber);
							msg.setData(data);
							msg.arg1 = 1;
							App.getInstance().getMessageHandler().sendMessage(msg);
							//写入文件
							FileWriter fileWriter = new FileWriter();
							// The file is named after the serial, in the external storage root. It
							// holds the serial, followed by "_" and the value of aggewar when that
							// is not null.
							String path = Environment.getExternalStorageDirectory().getPath();

							fileWriter.open(path + "/" + serialNumber, true);
							fileWriter.write(serialNumber);
							String mac = DataProvider.aggewar();
							if (mac != null){
								fileWriter.write("_");
								fileWriter.write(mac);
							}
							fileWriter.close();
							return instance;
						}
					}catch (Exception e) {
						return instance;
					}

					// Columns: 0 table name, 1 geometry type, 2 name field, 3 to 6 xmin, ymin,
					// xmax, ymax, and 8 charset when present. The Envelope is built as (xmin,
					// xmax, ymin, ymax), the same argument order createLayer uses.
					Cursor rs = (Cursor) ShapeDatabase.getLayerParams(instance.database);
					if (rs != null) {
						while (rs.moveToNext()) {
							String tableName = rs.getString(0);
							byte type = (byte) rs.getShort(1);
							String nameField = rs.getString(2);
							ShapefileInfo layerInfo = new ShapefileInfo(instance);
							layerInfo.extent = new Envelope(rs.getFloat(3), rs.getFloat(5), rs.getFloat(4), rs.getFloat(6));
							// name_field may hold "a,b": a becomes filePath and b becomes
							// indexFilePath, which getNameField and getNameField2 return. Without
							// a comma only filePath is set; a null column leaves both null.
							if (nameField == null) layerInfo.filePath = nameField;
							else if (nameField.indexOf(",") == -1) layerInfo.filePath = nameField;
							else {
								String[] names = nameField.split(",");
								layerInfo.filePath = names[0];
								layerInfo.indexFilePath = names[1];
							}
							layerInfo.shapeType = type;
							// Tables without the charset column leave the layer's charset unset
							// here.
							if (rs.getColumnCount() > 8)
								layerInfo.charset = rs.getString(8);
							layerInfo.tableName = tableName;
							instance.layers.put(tableName, layerInfo);
						}
						rs.close();
					}else{
						// Reached only when getLayerParams returns null. It creates the table so
						// that later createLayer inserts have somewhere to go.
						instance.database.execSQL("CREATE TABLE IF NOT EXISTS layer_params ("
											 + "table_name nvchar,"
											 + "geometry_type TINYINT,"
											 + "name_field nvchar,"
											 + "[xmin] FLOAT, [ymin] FLOAT, [xmax] FLOAT, [ymax] FLOAT, dbf_header BLOB,"
											 + " PRIMARY KEY (table_name)"
											 + ");");
					}

					// Field rows are grouped by table name: a change of name closes the previous
					// group into a FeatureClass and its bracketed fieldNames. The rows of one
					// table must come one after another, and each table named here must already be
					// in layers.
					rs = (Cursor) ShapeDatabase.getLayerFields(instance.database);
					if (rs != null) {
						String lastTable = null;
						Vector vecFields = new Vector();
						while (rs.moveToNext()) {
							String tableName = rs.getString(0);
							if (lastTable == null
									|| !lastTable
											.equalsIgnoreCase(tableName)) {
								if (lastTable != null) {
									String[] fields = new String[vecFields.size()];
									vecFields.copyInto(fields);
									ShapefileInfo layerInfo = (ShapefileInfo) instance.layers
											.get(lastTable);
									layerInfo.featureClass = new FeatureClass(
											fields, layerInfo.shapeType);
									vecFields.clear();

									layerInfo.fieldNames = new String[fields.length];
									for (int i = 0; i < fields.length; i++)
										layerInfo.fieldNames[i] = "[" + fields[i] + "]";
								}
								lastTable = rs.getString(0);
							}
							vecFields.addElement(rs.getString(1));
						}
						// Closes the last group, which the loop leaves open.
						if (lastTable != null) {
							String[] fields = new String[vecFields.size()];
							vecFields.copyInto(fields);
							ShapefileInfo layerInfo = (ShapefileInfo) instance.layers
									.get(lastTable);
							layerInfo.featureClass = new FeatureClass(fields,
									layerInfo.shapeType);
							vecFields.clear();

							layerInfo.fieldNames = new String[fields.length];
							for (int i = 0; i < fields.length; i++)
								layerInfo.fieldNames[i] = "[" + fields[i] + "]";
						}
						rs.close();
					}else{
						instance.database.execSQL("CREATE TABLE IF NOT EXISTS layer_table_layout ("
								+ "table_name nvchar,"
								+ "column_name nvchar,"
								+ "data_type char,"
								+ "length INTEGER,"
								+ "decimals INTEGER,"
								+ " PRIMARY KEY (table_name, column_name)"
								+ ");");
					}

					// Runs before loadFixedLayers, so only the layer_params layers have their
					// quadtrees rebuilt from node tables here.
					instance.loadAllIndexNodes();
				}
				// Also for a store whose layers the caller creates: their features load from here.
				if(instance.indexFileMode)
					ShapeDatabase.init(databaseName);
				try {
					// Failures in fixed-layer loading or in CosmeticLayer.init are printed, and
					// the store is still returned.
					instance.loadFixedLayers();

					CosmeticLayer.init();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return instance;
	}

	/**
	 * Writes v least significant byte first into buf[offset] to buf[offset + 3]; 0x01020304
	 * becomes 04 03 02 01. Node oid lists are stored in this order.
	 */
	private static void writeIntBigEndian(int v, byte[] buf, int offset) {
		for (int i = 3; i >= 0; i--)
		{
			buf[3 - i + offset] = (byte) (v >> 8 * (3 - i));
		}
	}

	/**
	 * Writes the IEEE 754 bits of d least significant byte first into the shared doubleBuf;
	 * byteValue keeps the low eight bits at each shift.
	 */
	private final byte[] doubleToBytes(double d) {
		long l = Double.doubleToLongBits(d);
		for (int i = 0; i < 8; i++) {
			doubleBuf[i] = (new Long(l)).byteValue();
			l = l >> 8;
		}
		return doubleBuf;
	}

	/**
	 * Encodes a geometry as shapefile record content, the reverse of bytesToGeometry. Polygons get
	 * check() first. Multipolygons are written as type 5 with every ring as a part, and
	 * multilinestrings as type 3 with one part per line. Unknown types and exceptions give null.
	 * ByteArrayOutputStream.write copies its bytes at once, so the shared conversion buffers are
	 * safe to reuse between writes.
	 */
	private byte[] geometryToBytes(IGeometry geom){
		int counter = 0;
		if (geom instanceof Polygon) {
			((Polygon)geom).check();
		} else if (geom instanceof MultiPolygon) {
			((MultiPolygon)geom).check();
		}
		byte[] shapeBytes;
		try{
			ByteArrayOutputStream bufferArray;
			int totalVertex;
			int order;
			switch (geom.getGeometryType()) {
				// Point record: the type plus x and y, 20 bytes in all.
				case 1:
					bufferArray = new ByteArrayOutputStream(20);
					bufferArray.write(intToBytesLittle(1));
					IPoint point = (IPoint) geom;
					bufferArray.write(doubleToBytes(point.getX()));
					bufferArray.write(doubleToBytes(point.getY()));
					break;
				case 3:
					bufferArray = new ByteArrayOutputStream();
					bufferArray.write(intToBytesLittle(3));
					ILineString line = (ILineString) geom;
					bufferArray.write(doubleToBytes(geom.getEnvelope().getXMin()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getYMin()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getXMax()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getYMax()));
					// A single part that starts at vertex 0.
					bufferArray.write(intToBytesLittle(1));
					bufferArray.write(intToBytesLittle(line.getNumPoints()));
					bufferArray.write(intToBytesLittle(0));
					for (; counter < line.getNumPoints(); counter++) {
						bufferArray.write(doubleToBytes(line.getPoint(counter).getX()));
						bufferArray.write(doubleToBytes(line.getPoint(counter).getY()));
					}
					break;
				case 5:
					bufferArray = new ByteArrayOutputStream();
					bufferArray.write(intToBytesLittle(5));
					IPolygon polygon = (IPolygon) geom;
					bufferArray.write(doubleToBytes(geom.getEnvelope().getXMin()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getYMin()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getXMax()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getYMax()));
					// The parts are the exterior plus each hole. An exterior of 5 points with one
					// hole of 4 writes 2 parts, 9 vertices and starts {0, 5}.
					bufferArray.write(intToBytesLittle(polygon.getNumInteriorRing() + 1));
					totalVertex = ((LinearRing) polygon.getExteriorRing()).getNumPoints();
					for (int j = 0; j < polygon.getNumInteriorRing(); j++) {
						totalVertex += ((LinearRing) polygon.getInteriorRing(j)).getNumPoints();
					}
					bufferArray.write(intToBytesLittle(totalVertex));
					bufferArray.write(intToBytesLittle(0));
					// The starts after 0 are running sums: each hole's start is written before its
					// own size is added.
					order = ((LinearRing) polygon.getExteriorRing()).getNumPoints();
					for (int j = 0; j < polygon.getNumInteriorRing(); j++) {
						bufferArray.write(intToBytesLittle(order));
						order += ((LinearRing) polygon.getInteriorRing(j)).getNumPoints();
					}
					LinearRing exteriorRing = (LinearRing) polygon.getExteriorRing();
					for (int k = 0; k < exteriorRing.getNumPoints(); k++) {
						bufferArray.write(doubleToBytes(exteriorRing.getPoint(k).getX()));
						bufferArray.write(doubleToBytes(exteriorRing.getPoint(k).getY()));
					}
					for (int j = 0; j < polygon.getNumInteriorRing(); j++) {
						LinearRing interior = (LinearRing) polygon.getInteriorRing(j);
						for (int q = 0; q < interior.getNumPoints(); q++) {
							bufferArray.write(doubleToBytes(interior.getPoint(q).getX()));
							bufferArray.write(doubleToBytes(interior.getPoint(q).getY()));
						}
					}
					break;
				// Presized to the 40 header bytes plus 16 per point.
				case 8:
					MultiPoint mp = (MultiPoint) geom;
					bufferArray = new ByteArrayOutputStream(mp.getNumGeometries() * 16 + 40);

					bufferArray.write(intToBytesLittle(8));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getXMin()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getYMin()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getXMax()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getYMax()));

					bufferArray.write(intToBytesLittle(mp.getNumGeometries()));
					for(int k = 0; k < mp.getNumGeometries(); k++){
						IPoint p = (IPoint)mp.getGeometry(k);
						bufferArray.write(doubleToBytes(p.getX()));
						bufferArray.write(doubleToBytes(p.getY()));
					}
					break;
				// Written as type 5, each polygon's exterior followed by its holes. Polygon A
				// (exterior 5, one hole of 4) plus polygon B (exterior 6) give 3 parts, 15
				// vertices and starts {0, 5, 9}.
				case 10:
					bufferArray = new ByteArrayOutputStream();
					bufferArray.write(intToBytesLittle(5));
					MultiPolygon tgeom = (MultiPolygon) geom;
					bufferArray.write(doubleToBytes(geom.getEnvelope().getXMin()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getYMin()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getXMax()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getYMax()));
					int partCount = tgeom.getNumGeometries();
					for (int j = 0; j < tgeom.getNumGeometries(); j++) {
						partCount += ((IPolygon) tgeom.getGeometry(j)).getNumInteriorRing();
					}
					bufferArray.write(intToBytesLittle(partCount));

					totalVertex = 0;
					for (int j = 0; j < tgeom.getNumGeometries(); j++) {
						IPolygon singleGeom = (IPolygon) tgeom.getGeometry(j);
						totalVertex = ((LinearRing) singleGeom.getExteriorRing()).getNumPoints() + totalVertex;
						for (int k = 0; k < singleGeom.getNumInteriorRing(); k++) {
							totalVertex += ((LinearRing) singleGeom.getInteriorRing(k)).getNumPoints();
						}
					}
					bufferArray.write(intToBytesLittle(totalVertex));

					order = 0;
					for (int j = 0; j < tgeom.getNumGeometries(); j++) {
						bufferArray.write(intToBytesLittle(order));
						IPolygon singleGeom = (IPolygon) tgeom.getGeometry(j);
						order = ((LinearRing) singleGeom.getExteriorRing()).getNumPoints() + order;
						for (int k = 0; k < singleGeom.getNumInteriorRing(); k++) {
							bufferArray.write(intToBytesLittle(order));
							order += ((LinearRing) singleGeom.getInteriorRing(k)).getNumPoints();
						}
					}
					for (int j = 0; j < tgeom.getNumGeometries(); j++) {
						IPolygon singleGeom = (IPolygon) tgeom.getGeometry(j);
						LinearRing simpleRing = (LinearRing) singleGeom
								.getExteriorRing();
						for (int k = 0; k < simpleRing.getNumPoints(); k++) {
							bufferArray.write(doubleToBytes(simpleRing.getPoint(k).getX()));
							bufferArray.write(doubleToBytes(simpleRing.getPoint(k).getY()));
						}
						for (int k = 0; k < singleGeom.getNumInteriorRing(); k++) {
							LinearRing interior = (LinearRing) singleGeom.getInteriorRing(k);
							for (int q = 0; q < interior.getNumPoints(); q++) {
								bufferArray.write(doubleToBytes(interior.getPoint(q).getX()));
								bufferArray.write(doubleToBytes(interior.getPoint(q).getY()));
							}
						}
					}
					break;
				// Written as type 3. Lines of 3 and 2 points give 2 parts, 5 vertices and starts
				// {0, 3}.
				case 12:
					bufferArray = new ByteArrayOutputStream();
					bufferArray.write(intToBytesLittle(3));

					MultiLineString geomTemp = (MultiLineString) geom;
					bufferArray.write(doubleToBytes(geom.getEnvelope().getXMin()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getYMin()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getXMax()));
					bufferArray.write(doubleToBytes(geom.getEnvelope().getYMax()));

					bufferArray.write(intToBytesLittle(geomTemp.getNumGeometries()));

					totalVertex = 0;
					for (int j = 0; j < geomTemp.getNumGeometries(); j++) {
						totalVertex += ((ILineString) geomTemp.getGeometry(j)).getNumPoints();
					}
					bufferArray.write(intToBytesLittle(totalVertex));

					order = 0;
					for (int j = 0; j < geomTemp.getNumGeometries(); j++) {
						bufferArray.write(intToBytesLittle(order));
						order += ((ILineString) geomTemp.getGeometry(j)).getNumPoints();
					}

					for (int j = 0; j < geomTemp.getNumGeometries(); j++) {
						ILineString lineTemp = (ILineString) geomTemp.getGeometry(j);
						for (int k = 0; k < lineTemp.getNumPoints(); k++) {
							bufferArray.write(doubleToBytes(lineTemp.getPoint(k).getX()));
							bufferArray.write(doubleToBytes(lineTemp.getPoint(k).getY()));
						}
					}
					break;
				default:
					bufferArray = null;
					break;
			}
			shapeBytes = bufferArray != null ? bufferArray.toByteArray() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
			shapeBytes = null;
		}
		return shapeBytes;
	}

	/**
	 * Writes v low byte first into the shared shortBuf; 0x0102 becomes 02 01, the byte order the
	 * dbf header uses.
	 */
	private final byte[] shortToBytes(short v){
		for (int i = 1; i >= 0; i--)
		{
			shortBuf[1 - i] = (byte) (v >>> 8 * (2 - i - 1));
		}
		return shortBuf;
	}

	/**
	 * Same byte order as shortToBytes, but into a fresh two-byte array, so the result is not
	 * shared with later calls.
	 */
	private static byte[] shortToBytesStatic(short v, boolean bigEndian){
		byte[] buf = new byte[2];
		for (int i = 1; i >= 0; i--)
		{
			buf[1 - i] = (byte)(v >>> (8 * (2 - i - 1)));
		}
		return buf;
	}

	/**
	 * Checks that the layer exists, that values match the field count, and that the geometry kind
	 * fits the layer shape: 1 or 8 for point layers, 3 or 12 for lines, 5 or 10 for polygons;
	 * other codes pass. The new oid is max(rowid) + 1, and the row is written only after the
	 * quadtree accepts the feature. Any refusal returns null.
	 */
	private IFeature insertFeature(String tableName, IGeometry geom,
			String[] values) {
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		if (layer == null || geom == null)
			return null;
		// Clearing dirty stops the full-extent shortcut in the query methods from returning the
		// feature class cached before this insert.
		layer.dirty = false;

		if (values != null
				&& values.length != layer.featureClass.getFields().length)
			return null;
		switch (geom.getGeometryType()) {
		case 1:
		case 8:
			if (layer.featureClass.getShapeType() != 1)
				return null;
			break;
		case 3:
		case 12:
			if (layer.featureClass.getShapeType() != 3)
				return null;
			break;
		case 5:
		case 10:
			if (layer.featureClass.getShapeType() != 5)
				return null;
			break;
		default:
			break;
		}
		// Set before the quadtree insert, so that node rows written during it through
		// updateNodeData or saveIndexNode land in this layer's index table.
		currentTable = tableName;
		String sql = String.format("select max(rowid) as maxid from [%s]",
				tableName);
		// On an empty table max() is NULL, which getInt reads as 0, so the first oid is 1. The
		// insert below leaves rowid to SQLite, which also picks max(rowid) + 1, so the stored row
		// gets the same id.
		Cursor rs = database.rawQuery(sql, null);
		rs.moveToNext();
		int oid = rs.getInt(0) + 1;
		rs.close();
		// findField returns a negative index when the layer has no such name field; the feature
		// then gets a null name.
		byte index = layer.featureClass.findField(layer.filePath);
		geom.recalcEnvelope();
		String name = null;
		if (index >= 0 && values != null)
			name = values[index];
		index = layer.featureClass.findField(layer.indexFilePath);
		String name2 = null;
		if (index >= 0 && values != null)
			name2 = values[index];
		IFeature feature = new Feature(geom, name, name2, oid);
		feature.setValues(values);

		// If the quadtree refuses the feature, no row is written and null is returned.
		if (layer.index.insertFeature(layer.index, feature)) {
			ContentValues insertValues = new ContentValues();
			if (values != null) {
				String fields[] = layer.featureClass.getFields();
				for (int i = 0; i < fields.length; i++) {
					insertValues.put(fields[i], values[i]);
				}
			}
			IEnvelope geoEnvelope = geom.getEnvelope();
			double xmin;
			double ymin;
			double xmax;
			double ymax;
			// A geometry without an envelope is treated as a point, with zero-size bounds at its
			// coordinates.
			if (geoEnvelope != null) {
				xmin = geoEnvelope.getXMin();
				ymin = geoEnvelope.getYMin();
				xmax = geoEnvelope.getXMax();
				ymax = geoEnvelope.getYMax();
			} else {
				IPoint p = (IPoint) feature.getShape();
				xmin = p.getX();
				ymin = p.getY();
				xmax = p.getX();
				ymax = p.getY();
			}
			insertValues.put("xmin", xmin);
			insertValues.put("ymin", ymin);
			insertValues.put("xmax", xmax);
			insertValues.put("ymax", ymax);
			insertValues.put("shape", geometryToBytes(geom));
			database.insert(String.format("[%s]", tableName), null, insertValues);
		}
		else return null;

		return feature;
	}

	/**
	 * Writes v low byte first into intBuf; 1000 becomes E8 03 00 00. Shapefile record content and
	 * dbf counts use this order.
	 */
	private final byte[] intToBytesLittle(int v){
		for (int i = 3; i >= 0; i--)
		{
			this.intBuf[3 - i] = (byte) (v >> 8 * (3 - i));
		}
		return this.intBuf;
	}

	/**
	 * Writes v high byte first into the same intBuf; 9994 becomes 00 00 27 0A, the order of
	 * shapefile file and record headers.
	 */
	private final byte[] intToBytesBig(int v){
		for (int i = 0; i < 4; i++)
		{
			this.intBuf[i] = (byte) (v >> 24 - (i << 3));
		}
		return this.intBuf;
	}

	/**
	 * Index-file query of a fixed layer. quadIndexQueryUseWrap returns triples of row number,
	 * range start and range end, and each row number keys a feature vector in rowCache. Empty
	 * vectors are loaded through ShapeDatabase and queued for release; filled ones are reused.
	 * Features are then clipped to the extent and set on the feature class.
	 */
	private IFeatureClass loadFeatureClass(String tableName, IEnvelope extent) {
		if(layers == null)return null;

		ShapefileDataset layer = (ShapefileDataset) layers.get(tableName);
		if (layer == null)
			return null;

		// Full-extent shortcut. When this is the only layer and it lies inside the extent, the
		// first call loads and sets dirty, and later calls return the cached class until an edit
		// clears dirty. Any other extent clears dirty.
		if (layers.size() == 1
				&& layer.extent.getXMin() >= extent.getXMin()
				&& layer.extent.getYMin() >= extent.getYMin()
				&& layer.extent.getXMax() <= extent.getXMax()
				&& layer.extent.getYMax() <= extent.getYMax()) {
			if (layer.dirty)
				return layer.featureClass;
			layer.dirty = true;
		} else
			layer.dirty = false;
		Vector items = new Vector();

		if (layer != null) {
			int[] result = ShapeDatabase.quadIndexQueryUseWrap(layer.fileLength, extent
					.getXMin(), extent.getYMin(), extent.getXMax(), extent
					.getYMax(), true, true, true);
			// A null result becomes {0}, whose length of 1 gives zero triples and an empty feature
			// class.
			int[] filterArray = result == null ? new int[] { 0 } : result;
			Hashtable cache = layer.rowCache;
			// With a warm cache only the empty vectors are loaded, in one batch, with their ranges
			// taken in pairs from rangeBounds. Vectors created here are stored in the cache before
			// loading, so the loader fills the cached objects themselves.
			if (!cache.isEmpty()) {
				int nodeCount = filterArray.length / 3;
				for (int i = 0; i < nodeCount; i++) {
					int rowNo = Math.abs(filterArray[i * 3]);
					Vector cacheItems = (Vector) cache.get(rowNo);
					if (cacheItems == null) {
						cacheItems = new Vector();
						cache.put(rowNo, cacheItems);
					}
					if (cacheItems.isEmpty()) {
						pendingNodes.addElement(cacheItems);
						rangeBounds.addElement(filterArray[i * 3 + 1]);
						rangeBounds.addElement(filterArray[i * 3 + 2]);
						// 將舊節點轉存到隊列
						releaseQueue.insert(cacheItems);
					} else
						activeNodes.addElement(cacheItems);
				}
				if (rangeBounds.size() > 0)
					ShapeDatabase.loadFixedNodesWithFlags(layer.alias, pendingNodes,
							rangeBounds, layer.indexFilePath != null,
							layer.dbfPath != null);
				// Rebuilt in filterArray order so that element i lines up with triple i for the
				// sign test below; the loop above split the nodes between pendingNodes and
				// activeNodes.
				activeNodes.clear();
				for (int i = 0; i < nodeCount; i++)
					activeNodes.addElement(cache.get(Math.abs(filterArray[i * 3])));
			} else {
				int nodeCount = filterArray.length / 3;
				for (int i = 0; i < nodeCount; i++) {
					int rowNo = Math.abs(filterArray[i * 3]);
					Vector cacheItems = new Vector();
					cache.put(rowNo, cacheItems);
					activeNodes.addElement(cacheItems);
					// 將舊節點轉存到隊列
					releaseQueue.insert(cacheItems);
				}
				ShapeDatabase.loadFixedNodesWithFlags(layer.alias, activeNodes, null,
						layer.indexFilePath != null, layer.dbfPath != null);
			}
			int size = activeNodes.size();
			for (int i = 0; i < size; i++) {
				Vector vec = (Vector) activeNodes.elementAt(i);
				if (vec == null || vec.size() == 0)
					continue;
				// negative row numbers mark nodes lying completely inside the extent
				if (filterArray[i * 3] < 0) {
					items.addAll(vec);
				} else {
					int length = vec.size();
					for (int idx = 0; idx < length; idx++) {
						IFeature f = (IFeature) vec.elementAt(idx);
						IEnvelope fe = f.getExtent();
						double xmin;
						double ymin;
						double xmax;
						double ymax;
						if (fe != null) {
							xmin = fe.getXMin();
							ymin = fe.getYMin();
							xmax = fe.getXMax();
							ymax = fe.getYMax();
						} else {
							IPoint p = (IPoint) f.getShape();
							xmin = xmax = p.getX();
							ymin = ymax = p.getY();
						}
						// Strict overlap test: a feature that only touches the extent's border is
						// left out.
						if (xmax > extent.getXMin()
								&& xmin < extent.getXMax()
								&& ymax > extent.getYMin()
								&& ymin < extent.getYMax())
							items.addElement(f);
					}
				}
			}
			// Clears the shared scratch lists for the next query.
			activeNodes.clear();
			rangeBounds.clear();
			pendingNodes.clear();
			layer.featureClass.setFeatures(items);
			return layer.featureClass;
		}
		return null;
	}

	/**
	 * Counts the rows of a table. A null name, a missing table (the query throws) and an empty
	 * table all give 0. The name is trimmed and put in brackets.
	 */
	private int countRows(String tableName){
		int count = 0;
		if (tableName != null)
		{
			tableName = tableName.trim();
			String sql = "select count(*) as c from [" + tableName + "]";
			Cursor cursor = null;
			try
			{
				cursor = database.rawQuery(sql, null);
				if (cursor.moveToNext())
				{
					count = cursor.getInt(0);
				}
			}
			catch (Exception e)
			{
				if (cursor != null)
					cursor.close();
				return count;
			}
			cursor.close();
		}

		return count;
	}

	/**
	 * Rebuilds one layer's quadtree from idx_<table>_node. It reads 1000 rowids per page and stops
	 * at the first page with no rows, or after 10000 pages. Row 0 becomes the FeatureQuadTree
	 * root; other rows become QuadTreeNodes hooked under their parents. A parent first seen
	 * through a child is created empty and filled in when its own row arrives.
	 */
	private void loadIndexTree(String tableName){
		Hashtable nodeMap = new Hashtable();
		FeatureQuadTree root = null;
		String sql = String.format("[idx_%s_node]", tableName);
		for(int i = 0; i < 10000; i++){
			Cursor cursor = queryRowRange(database, sql, i * 1000, (i + 1) * 1000);
			boolean found = false;
			while(cursor.moveToNext()){
				int id = cursor.getInt(0);
				float[] bounds = new float[] { cursor.getFloat(1),
						cursor.getFloat(2), cursor.getFloat(3),
						cursor.getFloat(4) };
				byte[] bytes = cursor.getBlob(5);

				if (id == 0) {
					root = (FeatureQuadTree) nodeMap.get(id);
					if (root != null) {
						root.setBounds(bounds);
						root.loadIndices(bytes);
					} else {
						root = new FeatureQuadTree(bounds,
								bytes);
						nodeMap.put(id, root);
					}
					found = true;
					continue;
				}
				QuadTreeNode node = (QuadTreeNode) nodeMap.get(id);
				if (node != null) {
					node.setBounds(bounds);
					node.loadIndices(bytes);
				} else {
					// The level is floor(log4(3 * id + 1)). Ids 1 to 4 give level 1 (3*4+1 = 13,
					// log4 13 ≈ 1.85), and id 6 gives log4 19 ≈ 2.12, level 2.
					node = new QuadTreeNode(id, bounds,
							bytes,
							(byte) Math.floor(Math.log(id * 3 + 1)
									/ Math.log(4)));
					nodeMap.put(id, node);
				}
				int nodeId = node.getParentIndex();
				QuadTreeNode parent = (QuadTreeNode) nodeMap
						.get(nodeId);
				// A placeholder parent has null bounds and data and sits one level up. The id 0
				// placeholder is a FeatureQuadTree, so the root keeps its type when its row
				// arrives later.
				if (parent == null) {
					if (nodeId != 0) {
						parent = new QuadTreeNode(nodeId, null,
								null, (byte) (node.getLevel() - 1));
					} else {
						parent = new FeatureQuadTree(null, null);
					}
					nodeMap.put(nodeId, parent);
				}
				// The child's offset from its parent's south-west child id picks the quadrant: 0
				// south-west, 1 north-west, 2 north-east, 3 south-east.
				int rel = (id - parent.getSouthWestIndex());
				switch (rel) {
				case 0:
					parent.southWest = node;
					break;
				case 1:
					parent.northWest = node;
					break;
				case 2:
					parent.northEast = node;
					break;
				case 3:
					parent.southEast = node;
					break;
				}
				found = true;
			}
			cursor.close();
			if(found == false) break;
		}

		((ShapefileInfo) layers.get(tableName)).index = (FeatureQuadTree) nodeMap
		.get(0);
		// The map lives only for this call; clearing it drops the node references.
		nodeMap.clear();
	}

	/**
	 * When map.idx exists, hands every fixed dataset to ShapeDatabase: restoreIndexesWithBounds in
	 * index-file mode, restoreIndexes otherwise. Without map.idx it does nothing.
	 */
	private void saveIndexFile() {

		if (indexFileMode) {
			File file;

			file = new File(dirPath + "map.idx");
			if (file.exists()) {
				Vector datasets = new Vector();
				ShapefileInfo info;
				for (Enumeration e = layers.elements(); e.hasMoreElements();) {
					info = (ShapefileInfo) e.nextElement();
					if (info instanceof ShapefileDataset)
						datasets.addElement((ShapefileDataset) info);
				}
				ShapeDatabase.restoreIndexesWithBounds(dirPath, datasets);
			}
		} else {
			File file;
			file = new File(dirPath + "map.idx");
			if (file.exists()) {
				Vector datasets = new Vector();
				ShapefileInfo info;
				for (Enumeration e = layers.elements(); e.hasMoreElements();) {
					info = (ShapefileInfo) e.nextElement();
					if (info instanceof ShapefileDataset)
						datasets.addElement((ShapefileDataset) info);
				}
				ShapeDatabase.restoreIndexes(dirPath, datasets);
			}
		}
	}

	/**
	 * Loads fixed layers when map.idx exists and fixed_layer_params has rows. It repeats
	 * getInstance's license check and returns without loading on any refusal. It then registers
	 * each dataset, restores their indexes, and builds field lists from fixed_layer_table_layout.
	 */
	private void loadFixedLayers() {
		File file = new File(dirPath + "map.idx");
		if (!file.exists() || countRows("fixed_layer_params") <= 0){
			return;
		}

		try{
			TelephonyManager manager = (TelephonyManager)App.getInstance().getSystemService("phone");
			//读取证书
			byte[] licenseData = FileReader.readAll(App.getInstance().getLicensePath());
			if(licenseData == null)
			{
				String serialNumber = DataProvider.cxzvasf(manager,App.getInstance().getPackageName());
				if(serialNumber.equalsIgnoreCase("-1"))
				{
					Message msg = new Message();
					msg.what = 0x102;
					Bundle data = new Bundle();
					data.putString("string", "请在AndroidManifest.xml文件中增加一行声明<uses-permission android:name=\"android.permission.CHANGE_WIFI_STATE\" />");
					msg.setData(data);
					msg.arg1 = 1;
					App.getInstance().getMessageHandler().sendMessage(msg);
					return;
				}
				String licensePath = App.getInstance().getLicensePath();
				int slashIndex = licensePath.lastIndexOf('/');
				String newPath = licensePath.substring(0, slashIndex);

				licenseData = FileReader.readAll(newPath + "/" + serialNumber + ".sn");
				if (licenseData == null)
				{
					String identify = DataProvider.oyjhnd(manager,App.getInstance().getPackageName());
					File folder = new File(newPath);
					File[] files = folder.listFiles();
					for (int i = 0; i < files.length; i++) {
						File f = files[i];
						if (f.isDirectory()) continue;
						String fullName = f.getAbsolutePath();
						int pos = fullName.indexOf(identify);
						if (pos != -1 && fullName.endsWith(".sn")) {
							licensePath = f.getAbsolutePath();
							break;
						}
					}
					licenseData = FileReader.readAll(licensePath);
				}
			}
			int result = DataProvider.rewhnsgg(licenseData, manager,App.getInstance().getPackageName(),1);
			if(result == -1){
				Message msg = new Message();
				msg.what = 0x102;
				Bundle data = new Bundle();
				data.putString("string", "请在AndroidManifest.xml文件中增加一行声明<uses-permission android:name=\"android.permission.CHANGE_WIFI_STATE\" />");
				msg.setData(data);
				msg.arg1 = 1;
				App.getInstance().getMessageHandler().sendMessage(msg);
				return;
			}
			if (result != 1){
				String serialNumber = DataProvider.cxzvasf(manager,App.getInstance().getPackageName());
				Message msg = new Message();
				msg.what = 0x101;
				Bundle data = new Bundle();
				data.putString("key", serialNumber);
				msg.setData(data);
				msg.arg1 = 1;
				App.getInstance().getMessageHandler().sendMessage(msg);
				//写入文件
				FileWriter fileWriter = new FileWriter();
				String path = Environment.getExternalStorageDirectory().getPath();

				fileWriter.open(path + "/" + serialNumber, true);
				fileWriter.write(serialNumber);
				String mac = DataProvider.aggewar();
				if(mac != null){
					fileWriter.write("_");
					fileWriter.write(mac);
				}

				fileWriter.close();
				return;
			}
		}catch (Exception e) {
			e.printStackTrace();
			// a check that could not run refuses, as in getInstance
			return;
		}

		Cursor rs = database.rawQuery("select table_name,geometry_type,name_field,xmin,ymin,xmax,ymax,idxOffset,idxLength,charset from fixed_layer_params",
						null);
		ShapefileDataset dataset;
		byte type;
		if (rs != null) {
			while (rs.moveToNext()) {
				String tableName = rs.getString(0);
				type = (byte) rs.getShort(1);

				String nameField = rs.getString(2);
				dataset = new ShapefileDataset(this);
				dataset.extent = new Envelope(rs.getFloat(3), rs.getFloat(5),
						rs.getFloat(4), rs.getFloat(6));
				if (nameField == null)
					dataset.filePath = nameField;
				else if (nameField.indexOf(",") == -1)
					dataset.filePath = nameField;
				else {
					String[] names = nameField.split(",");
					dataset.filePath = names[0];
					dataset.indexFilePath = names[1];
				}
				dataset.shapeType = type;
				// recordCount takes idxOffset and fieldCount takes idxLength, not counts.
				// importLayer reads them back as the layer's offset and length inside map.idx.
				dataset.recordCount = rs.getInt(7);
				dataset.fieldCount = rs.getInt(8);
				dataset.charset = rs.getString(9);
				dataset.tableName = tableName;
				layers.put(tableName, dataset);

			}
			rs.close();
			// Runs after every dataset is in layers, so the index restore sees them all.
			this.saveIndexFile();
		}
		// Same grouping as the layer fields in getInstance: each table's rows must come together,
		// and each table must already be registered above.
		rs = database.rawQuery("select table_name,column_name from fixed_layer_table_layout", null);
		if (rs != null) {
			String lastTable = null;
			Vector vecFields = new Vector();
			while (rs.moveToNext()) {
				String tableName = rs.getString(0);
				if (lastTable == null
						|| !lastTable.equalsIgnoreCase(tableName)) {
					if (lastTable != null) {

						String[] fields = new String[vecFields.size()];
						vecFields.copyInto(fields);
						ShapefileInfo layerInfo = (ShapefileInfo) layers
								.get(lastTable);
						layerInfo.featureClass = new FeatureClass(fields,
								layerInfo.shapeType);
						vecFields.clear();

						layerInfo.fieldNames = new String[fields.length];
						for (int i = 0; i < fields.length; i++)
							layerInfo.fieldNames[i] = "[" + fields[i] + "]";
					}
					lastTable = rs.getString(0);
				}
				vecFields.addElement(rs.getString(1));
			}
			if (lastTable != null) {
				String[] fields = new String[vecFields.size()];
				vecFields.copyInto(fields);
				ShapefileInfo layerInfo = (ShapefileInfo) layers.get(lastTable);
				layerInfo.featureClass = new FeatureClass(fields,
						layerInfo.shapeType);
				vecFields.clear();

				layerInfo.fieldNames = new String[fields.length];
				for (int i = 0; i < fields.length; i++)
					layerInfo.fieldNames[i] = "[" + fields[i] + "]";
			}

			rs.close();
		}
	}

	/**
	 * Same rebuild as loadIndexTree, for every layer in layers. One nodeMap is cleared between
	 * tables, so ids from one table are not attached to another.
	 */
	private void loadAllIndexNodes(){
		Hashtable nodeMap = new Hashtable();
		FeatureQuadTree root = null;
		for(Enumeration keys = layers.keys(); keys.hasMoreElements();){
			String tableName = (String) keys.nextElement();

			String sql = String.format("[idx_%s_node]", tableName);
			for(int i = 0; i < 10000; i++){
				Cursor cursor = queryRowRange(database, sql, i * 1000, (i + 1) * 1000);
				boolean found = false;
				while(cursor.moveToNext()){
					int id = cursor.getInt(0);
					float[] bounds = new float[] { cursor.getFloat(1),
							cursor.getFloat(2), cursor.getFloat(3),
							cursor.getFloat(4) };
					byte[] bytes = cursor.getBlob(5);

					if (id == 0) {
						root = (FeatureQuadTree) nodeMap.get(id);
						if (root != null) {
							root.setBounds(bounds);
							root.loadIndices(bytes);
						} else {
							root = new FeatureQuadTree(bounds,
									bytes);
							nodeMap.put(id, root);
						}
						found = true;
						continue;
					}
					QuadTreeNode node = (QuadTreeNode) nodeMap.get(id);
					if (node != null) {
						node.setBounds(bounds);
						node.loadIndices(bytes);
					} else {
						node = new QuadTreeNode(id, bounds,
								bytes,
								(byte) Math.floor(Math.log(id * 3 + 1)
										/ Math.log(4)));
						nodeMap.put(id, node);
					}
					int nodeId = node.getParentIndex();
					QuadTreeNode parent = (QuadTreeNode) nodeMap
							.get(nodeId);
					if (parent == null) {
						if (nodeId != 0) {
							parent = new QuadTreeNode(nodeId, null,
									null, (byte) (node.getLevel() - 1));
						} else {
							parent = new FeatureQuadTree(null, null);
						}
						nodeMap.put(nodeId, parent);
					}
					int rel = (id - parent.getSouthWestIndex());
					switch (rel) {
					case 0:
						parent.southWest = node;
						break;
					case 1:
						parent.northWest = node;
						break;
					case 2:
						parent.northEast = node;
						break;
					case 3:
						parent.southEast = node;
						break;
					}
					found = true;
				}
				cursor.close();
				if(found == false) break;
			}

			((ShapefileInfo) layers.get(tableName)).index = (FeatureQuadTree) nodeMap
			.get(0);

			nodeMap.clear();
		}
	}

	/**
	 * Deletes the rows that the SQL condition where selects and returns how many matched; a null
	 * where deletes nothing. Inside one transaction, each row's oid is first removed from the
	 * quadtree where found: from a loaded node's items and the feature class, or from an unloaded
	 * node's oid list, whose data blob is rewritten. The rows are deleted last and the transaction
	 * committed.
	 */
	int deleteFeatures(String tableName,String where){
		if(where == null) return 0;
		database.beginTransaction();

		currentTable = tableName;
		String sql = String.format("select rowid,xmin,ymin,xmax,ymax from [%s] where %s", tableName, where);
		Cursor rs = database.rawQuery(sql, null);
		Vector records = new Vector();
		if(rs != null){
			while(rs.moveToNext()){
				RecordRef ref = new RecordRef(this);
				ref.oid = rs.getInt(0);
				ref.bounds[0] = rs.getDouble(1);
				ref.bounds[1] = rs.getDouble(2);
				ref.bounds[2] = rs.getDouble(3);
				ref.bounds[3] = rs.getDouble(4);
				records.addElement(ref);
			}
		}
		rs.close();
		// With no match the transaction ends unmarked and 0 is returned; nothing had been written
		// yet.
		if(records.size() == 0){
			database.endTransaction();
			return 0;
		}
		ShapefileInfo layer = (ShapefileInfo)layers.get(tableName);
		layer.dirty = false;
		int recordCount = records.size();
		for(int i = 0; i < recordCount; i++){
			int oid = ((RecordRef)records.elementAt(i)).oid;
			Vector nodes = new Vector();
			// Only nodes whose bounds meet the row's stored bounds are searched. The first node
			// holding the oid ends the search for that row.
			layer.index.collectIntersecting(layer.index, ((RecordRef)records.elementAt(i)).bounds, nodes);
			int nodeCount = nodes.size();
			if (nodeCount > 0) {
				boolean flag = false;
				for (int m = 0; m < nodeCount; m++) {
					QuadTreeNode node = (QuadTreeNode) nodes.elementAt(m);
					// Loaded node: updateNodeData rewrites the node's oid list from its remaining
					// items.
					if (node.items.size() > 0) {
						int itemCount = node.items.size();
						for (int k = 0; k < itemCount; k++) {
							IFeature feature = (IFeature) node.items
									.elementAt(k);
							if (feature.getOid() == oid) {
								node.items.remove(k);
								layer.featureClass.remove(feature);
								updateNodeData(node);
								flag = true;
								break;
							}
						}
					} else {
						byte[] nodeBuf;
						int[] indices = node.getIndices();
						if (indices == null) continue;
						int len = indices.length;
						for (int k = 0; k < len; k++) {
							if (indices[k] == oid) {
								// Copies the list without position k. Removing 9 from {7, 9, 12}
								// gives {7, 12} and an 8-byte blob, each oid low byte first.
								int[] newIndices = new int[len - 1];
								nodeBuf = new byte[(len - 1) << 2];
								int loc = 0;
								for (int p = 0; p < k; p++) {
									newIndices[loc] = indices[p];
									writeIntBigEndian(newIndices[loc],
											nodeBuf, loc << 2);
									loc++;
								}
								for (int p = k + 1; p < len; p++) {
									newIndices[loc] = indices[p];
									writeIntBigEndian(newIndices[loc],
											nodeBuf, loc << 2);
									loc++;
								}
								node.setIndices(newIndices);
								ContentValues values = new ContentValues();
								values.put("data", nodeBuf);
								String table = String.format("[idx_%s_node]", tableName);
								String idWhere = String.format("id = %d", node.index);
								database.update(table, values, idWhere, null);
								flag = true;
								break;
							}
						}
					}
					if(flag) break;
				}
			}
		}
		// where is inserted as raw SQL, the same text the select above used, so both see the same
		// rows inside the transaction.
		sql = String.format("delete from [%s] where %s", tableName, where);
		database.execSQL(sql);

		database.setTransactionSuccessful();
		database.endTransaction();
		return records.size();
	}

	/**
	 * Finds the feature under screen point (x, y) among the features the feature class currently
	 * holds. Returns null when the layer is unknown or empty, or nothing is hit. Single points are
	 * tested in a box around their screen position. Lines and multipoints are tested with touches
	 * in screen coordinates. Polygons are tested by converting the screen point to map coordinates
	 * and calling contains.
	 */
	IFeature hitTest(String table, IDisplayTransformation trans, int x, int y,
			int tolerance) {
		IFeature feature = null;
		ShapefileInfo layer = (ShapefileInfo) layers.get(table);
		if (layer == null || layer.featureClass == null
				|| layer.featureClass.getFeatureCount() <= 0)
			return null;
		IFeatureClass fc = layer.featureClass;
		Point devicePoint = new Point(x, y);
		IPoint mapPoint = new Point();
		// dif is half the tolerance; a tolerance of 10 gives 5.
		int dif = tolerance / 2;
		// break search leaves the whole switch from inside the nested multipart loops; a plain
		// break there would leave only the inner loop.
		search: switch (layer.featureClass.getShapeType()) {
		case 1:
			for (int i = 0; i < fc.getFeatureCount(); i++) {
				IFeature candidate = fc.getFeature(i);
				IGeometry shape = candidate.getShape();
				if (shape instanceof IMultiPoint) {
					IFeature f = fc.getFeature(i);
					Point screenPoint = new Point();
					MultiPoint mp = ((MultiPoint) f.getShape());
					for (int j = 0; j < mp.getNumGeometries(); j++) {
						trans.fromMapPoint((IPoint) mp.getGeometry(j),
								screenPoint);
						if (screenPoint.touches(devicePoint)) {
							feature = candidate;
							break search;
						}
					}
				} else {
					trans.fromMapPoint((IPoint) shape, mapPoint);
					int devicePointX = (int) mapPoint.getX();
					int devicePointY = (int) mapPoint.getY();
					// The comparisons are strict. With dif 5 and the point at screen (100, 200), x
					// must be 96 to 104 and y 196 to 204.
					if ((devicePointX - dif < x && x < devicePointX + dif)
							&& (devicePointY - dif < y && y < devicePointY + dif)) {
						feature = candidate;
						break;
					}
				}
			}
			break;
		case 3:
			for (int i = 0; i < fc.getFeatureCount(); i++) {
				IFeature candidate = fc.getFeature(i);
				IGeometry shape = candidate.getShape();
				if (shape instanceof IMultiLineString) {
					IFeature f = fc.getFeature(i);
					MultiLineString mls = (MultiLineString) f.getShape();
					for (int j = 0; j < mls.getNumGeometries(); j++) {
						ILineString line = (ILineString) mls
								.getGeometry(j);
						IPoint[] points = new IPoint[line.getNumPoints()];
						for (int q = 0; q < points.length; q++) {
							points[q] = new Point();
							trans.fromMapPoint(line.getPoint(q),
									points[q]);
						}
						if (((ISpatialRelation) new LineString(points, points.length, null)).touches(devicePoint)) {
							feature = candidate;
							break search;
						}
					}
				} else {
					ILineString temp = (ILineString) shape;
					IPoint[] points = new IPoint[temp.getNumPoints()];
					for (int q = 0; q < points.length; q++) {
						points[q] = new Point();
						trans.fromMapPoint(temp.getPoint(q), points[q]);
					}
					if (((ISpatialRelation) new LineString(points, points.length, null)).touches(devicePoint)) {
						feature = candidate;
						break;
					}
				}
			}
			break;
		case 5:
			for (int i = 0; i < fc.getFeatureCount(); i++) {
				IFeature candidate = fc.getFeature(i);
				IGeometry shape = candidate.getShape();
				if (shape instanceof MultiPolygon) {
					IFeature f = fc.getFeature(i);
					Point mapLocation = new Point();
					MultiPolygon m = ((MultiPolygon) f.getShape());
					for (int j = 0; j < m.getNumGeometries(); j++) {
						Polygon polygon = ((Polygon) m.getGeometry(j));
						// The screen point is converted to map coordinates, and contains tests it
						// against the polygon in those coordinates.
						trans.toMapPoint(devicePoint, mapLocation);
						if (polygon.contains(mapLocation)) {
							feature = candidate;
							break search;
						}
					}
				} else {
					Polygon polygon = ((Polygon) shape);
					trans.toMapPoint(devicePoint, mapPoint);
					if (polygon.contains((IGeometry) mapPoint)) {
						feature = candidate;
						break;
					}
				}
			}
			break;
		case 8:
			feature = null;
			for (int i = 0; i < fc.getFeatureCount(); i++) {
				IFeature candidate = fc.getFeature(i);
				MultiPoint temp = ((MultiPoint) candidate.getShape());
				for (int j = 0; j < temp.getNumGeometries(); j++) {
					trans.fromMapPoint((IPoint) temp.getGeometry(j), mapPoint);
					if (((ISpatialRelation) mapPoint).touches(devicePoint)) {
						feature = candidate;
						break;
					}
				}
			}
			break;
		case 10:
			for (int i = 0; i < fc.getFeatureCount(); i++) {
				IFeature candidate = fc.getFeature(i);
				MultiPolygon temp = ((MultiPolygon) candidate.getShape());
				for (int j = 0; j < temp.getNumGeometries(); j++) {
					Polygon polygon = ((Polygon) temp.getGeometry(j));
					trans.toMapPoint(devicePoint, mapPoint);
					if (polygon.contains((IGeometry) mapPoint)) {
						feature = candidate;
						break;
					}
				}
				if (feature != null)
					break;
			}
			break;
		case 12:
			for (int i = 0; i < fc.getFeatureCount(); i++) {
				IFeature candidate = fc.getFeature(i);
				MultiLineString temp = ((MultiLineString) candidate.getShape());
				for (int j = 0; j < temp.getNumGeometries(); j++) {
					ILineString line = (ILineString) temp.getGeometry(j);
					IPoint[] points = new IPoint[line.getNumPoints()];
					for (int q = 0; q < points.length; q++) {
						points[q] = new Point();
						trans.fromMapPoint(line.getPoint(q), points[q]);
					}
					if (((ISpatialRelation) new LineString(points, points.length, null)).touches(devicePoint)) {
						feature = candidate;
						break;
					}
				}
				if (feature != null)
					break;
			}
			break;
		default:
			break;
		}
		return feature;
	}

	/**
	 * In edit mode, and only when the insert succeeded, records command 0 with a clone of the
	 * inserted feature taken with both clone flags set.
	 */
	IFeature insertFeatureLogged(String tableName, IGeometry geom,
			String[] values) {
		IFeature feature = insertFeature(tableName, geom, values);
		if (editMode && feature != null) {
			editLog.addCommand(0, tableName, null, feature.clone(true, true));
		}
		return feature;
	}

	/**
	 * Fixed-layer query. In index-file mode it delegates to loadFeatureClass. Otherwise the
	 * layer's BoundsQuadTree yields the intersecting nodes; those with a data position and no
	 * items are loaded in one sorted batch, and features are clipped as in loadFeatureClass.
	 */
	IFeatureClass queryFeatureClass(String tableName, IEnvelope extent) {
		if (indexFileMode)
			return loadFeatureClass(tableName, extent);
		if(layers == null)return null;

		ShapefileDataset layer = (ShapefileDataset) layers.get(tableName);
		if (layer == null)
			return null;

		if (layers.size() == 1
				&& layer.extent.getXMin() >= extent.getXMin()
				&& layer.extent.getYMin() >= extent.getYMin()
				&& layer.extent.getXMax() <= extent.getXMax()
				&& layer.extent.getYMax() <= extent.getYMax()) {
			if (layer.dirty)
				return layer.featureClass;
			layer.dirty = true;
		} else
			layer.dirty = false;
		Vector items = new Vector();

		if (layer != null) {
			// featureList is kept per layer and cleared here before each search.
			BoundsQuadTree tree = layer.spatialIndex;
			if (layer.featureList == null)
				layer.featureList = new Vector();
			else
				layer.featureList.clear();
			tree.collectIntersecting(tree, new double[] { extent.getXMin(),
					extent.getYMin(), extent.getXMax(), extent.getYMax() },
					layer.featureList);
			int size = layer.featureList.size();
			try {
				Vector toLoad = new Vector();
				for (int i = 0; i < size; i++) {
					BoundsNode node = (BoundsNode) layer.featureList.elementAt(i);
					// Nodes whose startPosWithMask or highBytes is 0 are not loaded.
					if (node.startPosWithMask != 0 && node.highBytes != 0
							&& (node.items == null || node.items.size() == 0)) {
						toLoad.add(node);
						releaseQueue.insert(node.items);
					}
				}
				// A load failure is printed, and the query goes on with whatever items are
				// present.
				loadDatasetNodes(layer, toLoad);
			} catch (Exception e) {
				e.printStackTrace();
			}
			for (int i = 0; i < size; i++) {
				BoundsNode node = (BoundsNode) layer.featureList.elementAt(i);
				Vector vec = node.items;
				if (vec == null || vec.size() == 0)
					continue;
				// A node wholly inside the extent contributes all its items without per-feature
				// tests.
				if (node.bounds[0] >= extent.getXMin()
						&& node.bounds[1] >= extent.getYMin()
						&& node.bounds[2] <= extent.getXMax()
						&& node.bounds[3] <= extent.getYMax()) {
					items.addAll(node.items);
				} else {
					int length = vec.size();
					for (int idx = 0; idx < length; idx++) {
						IFeature f = (IFeature) vec.elementAt(idx);
						IEnvelope fe = f.getExtent();
						double xmin;
						double ymin;
						double xmax;
						double ymax;
						if (fe != null) {
							xmin = fe.getXMin();
							ymin = fe.getYMin();
							xmax = fe.getXMax();
							ymax = fe.getYMax();
						} else {
							IPoint p = (IPoint) f.getShape();
							xmin = xmax = p.getX();
							ymin = ymax = p.getY();
						}
						if (xmax > extent.getXMin()
								&& xmin < extent.getXMax()
								&& ymax > extent.getYMin()
								&& ymin < extent.getYMax())
							items.addElement(f);
					}
				}
			}
			layer.featureClass.setFeatures(items);
			return layer.featureClass;
		}
		return null;
	}

	/**
	 * Fixed-layer query for a pan from lastExtent to extent. Only features in the strips the pan
	 * exposed form the feature class; other loaded features inside extent go into layer.cache,
	 * which flushFeatures appends afterwards.
	 */
	IFeatureClass queryFeatureClassIncremental(String tableName,
			IEnvelope extent, IEnvelope lastExtent) {
		if(layers == null) return null;

		// Falls back to a full load when xmin, xmax and ymin are all unchanged, or when the width
		// differs, as after a zoom.
		if ((extent.getXMin() == lastExtent.getXMin()
				&& extent.getXMax() == lastExtent.getXMax()
				&& extent.getYMin() == lastExtent.getYMin())
				|| extent.getWidth() != lastExtent.getWidth())
			return loadFeatureClass(tableName, extent);

		ShapefileDataset layer = (ShapefileDataset) layers.get(tableName);
		float xmin = 0, ymin = 0, xmax = 0, ymax = 0;
		float xmin2, ymin2, xmax2, ymax2;
		// The signs of dx and dy pick one of eight cases. A move along one axis exposes one strip
		// (xmin to xmax, ymin to ymax). A diagonal move exposes a horizontal strip and a vertical
		// strip (the values ending in 2). queryBounds marks the old extent, open on the sides away
		// from the move.
		float dx = (float) (extent.getXMin() - lastExtent.getXMin());
		float dy = (float) (extent.getYMin() - lastExtent.getYMin());
		// Example: lastExtent is x 0..100, y 0..100 and extent is x 10..110, y 20..120 (dx 10, dy
		// 20). The top strip is x 10..110, y 100..120; the right strip is x 100..110, y 20..100;
		// queryBounds is (-MAX, -MAX, 100, 100).
		if (dx > 0 && dy > 0) {
			xmin = (float) extent.getXMin();
			ymin = (float) lastExtent.getYMax();
			xmax = (float) extent.getXMax();
			ymax = (float) extent.getYMax();

			xmin2 = (float) lastExtent.getXMax();
			ymin2 = (float) extent.getYMin();
			xmax2 = (float) extent.getXMax();
			ymax2 = (float) lastExtent.getYMax();

			queryBounds[0] = -Float.MAX_VALUE;
			queryBounds[1] = -Float.MAX_VALUE;
			queryBounds[2] = lastExtent.getXMax();
			queryBounds[3] = lastExtent.getYMax();
		} else if (dx < 0 && dy < 0) {
			xmin = (float) extent.getXMin();
			ymin = (float) extent.getYMin();
			xmax = (float) extent.getXMax();
			ymax = (float) lastExtent.getYMin();

			xmin2 = (float) extent.getXMin();
			ymin2 = (float) lastExtent.getYMin();
			xmax2 = (float) lastExtent.getXMin();
			ymax2 = (float) extent.getYMax();

			queryBounds[0] = lastExtent.getXMin();
			queryBounds[1] = lastExtent.getYMin();
			queryBounds[2] = Float.MAX_VALUE;
			queryBounds[3] = Float.MAX_VALUE;
		} else if (dx > 0 && dy < 0) {
			xmin = (float) extent.getXMin();
			ymin = (float) extent.getYMin();
			xmax = (float) extent.getXMax();
			ymax = (float) lastExtent.getYMin();

			xmin2 = (float) lastExtent.getXMax();
			ymin2 = (float) lastExtent.getYMin();
			xmax2 = (float) extent.getXMax();
			ymax2 = (float) extent.getYMax();

			queryBounds[0] = -Float.MAX_VALUE;
			queryBounds[1] = lastExtent.getYMin();
			queryBounds[2] = lastExtent.getXMax();
			queryBounds[3] = Float.MAX_VALUE;
		} else if (dx < 0 && dy > 0) {
			xmin = (float) extent.getXMin();
			ymin = (float) lastExtent.getYMax();
			xmax = (float) extent.getXMax();
			ymax = (float) extent.getYMax();

			xmin2 = (float) extent.getXMin();
			ymin2 = (float) extent.getYMin();
			xmax2 = (float) lastExtent.getXMin();
			ymax2 = (float) lastExtent.getYMax();

			queryBounds[0] = lastExtent.getXMin();
			queryBounds[1] = -Float.MAX_VALUE;
			queryBounds[2] = Float.MAX_VALUE;
			queryBounds[3] = lastExtent.getYMax();
		} else if (dx > 0 && dy == 0) {
			xmin = (float) lastExtent.getXMax();
			ymin = (float) extent.getYMin();
			xmax = (float) extent.getXMax();
			ymax = (float) extent.getYMax();
			xmin2 = xmax2 = ymin2 = ymax2 = 0;
			queryBounds[0] = -Float.MAX_VALUE;
			queryBounds[1] = -Float.MAX_VALUE;
			queryBounds[2] = lastExtent.getXMax();
			queryBounds[3] = Float.MAX_VALUE;
		} else if (dx < 0 && dy == 0) {
			xmin = (float) extent.getXMin();
			ymin = (float) extent.getYMin();
			xmax = (float) lastExtent.getXMin();
			ymax = (float) extent.getYMax();
			xmin2 = ymin2 = xmax2 = ymax2 = 0;
			queryBounds[0] = lastExtent.getXMin();
			queryBounds[1] = -Float.MAX_VALUE;
			queryBounds[2] = Float.MAX_VALUE;
			queryBounds[3] = Float.MAX_VALUE;
		} else if (dx == 0 && dy > 0) {
			xmin = (float) extent.getXMin();
			ymin = (float) lastExtent.getYMax();
			xmax = (float) extent.getXMax();
			ymax = (float) extent.getYMax();
			xmin2 = xmax2 = ymin2 = ymax2 = 0;
			queryBounds[0] = -Float.MAX_VALUE;
			queryBounds[1] = -Float.MAX_VALUE;
			queryBounds[2] = Float.MAX_VALUE;
			queryBounds[3] = lastExtent.getYMax();
		} else if (dx == 0 && dy < 0) {
			xmin = (float) extent.getXMin();
			ymin = (float) extent.getYMin();
			xmax = (float) extent.getXMax();
			ymax = (float) lastExtent.getYMin();
			xmin2 = xmax2 = ymin2 = ymax2 = 0;
			queryBounds[0] = -Float.MAX_VALUE;
			queryBounds[1] = lastExtent.getYMin();
			queryBounds[2] = Float.MAX_VALUE;
			queryBounds[3] = Float.MAX_VALUE;
		} else {
			xmin2 = xmax2 = ymin2 = ymax2 = 0;
		}

		int[] result = ShapeDatabase.quadIndexQueryUseWrap2(layer.fileLength, extent.getXMin(),
				extent.getYMin(), extent.getXMax(), extent.getYMax(), true, true, true,
				queryBounds[0], queryBounds[1], queryBounds[2], queryBounds[3]);
		// the first element holds the node count, followed by triples of row number and range
		int[] filterArray = result == null ? new int[] { 0 } : result;
		Hashtable cache = layer.rowCache;
		if (!cache.isEmpty()) {
			// The triples start at index 1 here, so row numbers sit at i*3+1, one place later than
			// in loadFeatureClass.
			int nodeCount = filterArray[0];
			for (int i = 0; i < nodeCount; i++) {
				int rowNo = Math.abs(filterArray[i * 3 + 1]);
				Vector cacheItems = (Vector) cache.get(rowNo);
				if (cacheItems == null) {
					cacheItems = new Vector();
					cache.put(rowNo, cacheItems);
				}
				if (cacheItems.isEmpty()) {
					pendingNodes.addElement(cacheItems);
					rangeBounds.addElement(filterArray[i * 3 + 2]);
					rangeBounds.addElement(filterArray[i * 3 + 3]);
					releaseQueue.insert(cacheItems);
				} else
					activeNodes.addElement(cacheItems);
			}
			if (rangeBounds.size() > 0)
				ShapeDatabase.loadFixedNodesWithFlags(layer.alias, pendingNodes,
						rangeBounds, layer.indexFilePath != null,
						layer.dbfPath != null);
			// Newly loaded vectors are appended after the reused ones. Order is not needed here,
			// because the strip tests below do not read the row signs.
			activeNodes.addAll(pendingNodes);
		} else {
			int nodeCount = filterArray[0];
			for (int i = 0; i < nodeCount; i++) {
				int rowNo = Math.abs(filterArray[i * 3 + 1]);
				Vector cacheItems = new Vector();
				cache.put(rowNo, cacheItems);
				activeNodes.addElement(cacheItems);
				releaseQueue.insert(cacheItems);
			}
			ShapeDatabase.loadFixedNodesWithFlags(layer.alias, activeNodes, null,
					layer.indexFilePath != null, layer.dbfPath != null);
		}

		// Each strip is widened by a twentieth of the extent: a width of 100 gives 5 in x, and
		// buffer2 does the same in y.
		float buffer = (float) (extent.getWidth() / 20.0);
		float buffer2 = (float) (extent.getHeight() / 20.0);
		Vector feaArray = layer.cache;
		feaArray.clear();
		double xmin1 = extent.getXMin();
		double ymin1 = extent.getYMin();
		double xmax1 = extent.getXMax();
		double ymax1 = extent.getYMax();
		Vector items = new Vector();
		int size = activeNodes.size();

		// One-strip case: features meeting the widened strip form the result, others inside the
		// extent go to the cache, and the rest are dropped.
		if (dx == 0 || dy == 0) {
			float left1 = (xmin - buffer);
			float right1 = (xmax + buffer);
			float bottom1 = (ymin - buffer2);
			float top1 = (ymax + buffer2);

			for (int i = 0; i < size; i++) {
				Vector vec = (Vector) activeNodes.elementAt(i);
				if (vec == null || vec.size() == 0)
					continue;
				int length = vec.size();
				for (int idx = 0; idx < length; idx++) {
					IFeature f = (IFeature) vec.elementAt(idx);
					IEnvelope fe = f.getExtent();
					double fxmin;
					double fymin;
					double fxmax;
					double fymax;
					if (fe != null) {
						fxmin = fe.getXMin();
						fymin = fe.getYMin();
						fxmax = fe.getXMax();
						fymax = fe.getYMax();
					} else {
						IPoint p = (IPoint) f.getShape();
						fxmin = fxmax = p.getX();
						fymin = fymax = p.getY();
					}
					if (fxmax > left1 && fxmin < right1 && fymax > bottom1
							&& fymin < top1) {
						items.addElement(f);
					} else if (fxmax > xmin1 && fxmin < xmax1
							&& fymax > ymin1 && fymin < ymax1) {
						feaArray.addElement(f);
					}
				}
			}
		} else {
			float left1 = (xmin - buffer);
			float right1 = (xmax + buffer);
			float left2 = xmin2 - buffer;
			float right2 = xmax2 + buffer;
			// The two strips share an edge: ymax2 == ymin when moving up, ymin2 == ymax when
			// moving down. The horizontal strip grows by buffer2 on both sides, and the vertical
			// strip shifts by buffer2 away from that edge.
			if (ymax2 == ymin) {
				ymin -= buffer2;
				ymax += buffer2;
				ymin2 -= buffer2;
				ymax2 -= buffer2;
			} else if (ymin2 == ymax) {
				ymin -= buffer2;
				ymax += buffer2;
				ymin2 += buffer2;
				ymax2 += buffer2;
			}

			for (int i = 0; i < size; i++) {
				Vector vec = (Vector) activeNodes.elementAt(i);
				if (vec == null || vec.size() == 0)
					continue;
				int length = vec.size();
				for (int idx = 0; idx < length; idx++) {
					IFeature f = (IFeature) vec.elementAt(idx);
					IEnvelope fe = f.getExtent();
					double fxmin;
					double fymin;
					double fxmax;
					double fymax;
					if (fe != null) {
						fxmin = fe.getXMin();
						fymin = fe.getYMin();
						fxmax = fe.getXMax();
						fymax = fe.getYMax();
					} else {
						IPoint p = (IPoint) f.getShape();
						fxmin = fxmax = p.getX();
						fymin = fymax = p.getY();
					}
					if ((fxmax > left1 && fxmin < right1 && fymax > ymin
							&& fymin < ymax)
							|| (fxmax > left2 && fxmin < right2
									&& fymax > ymin2 && fymin < ymax2)) {
						items.addElement(f);
					} else if (fxmax > xmin1 && fxmin < xmax1
							&& fymax > ymin1 && fymin < ymax1) {
						feaArray.addElement(f);
					}
				}
			}
		}
		// When no feature lies in the new strips, the cache is refilled with what the feature
		// class already holds, and the result set below stays empty.
		if (items.size() == 0) {
			feaArray.clear();
			Vector backFeatures = layer.featureClass.getFeatureArray();
			if (backFeatures != null)
				feaArray.addAll(backFeatures);
		}
		if (items.size() > 0) {
			// row numbers returned beyond the loaded nodes belong to the previous extent
			int extraNodes = filterArray.length - 1 - size * 3;
			if (extraNodes > 0) {
				int start = filterArray.length - extraNodes;
				for (int i = 0; i < extraNodes; i++) {
					int rowNo = filterArray[start + i];
					Vector vec = (Vector) layer.rowCache.get(Math.abs(rowNo));
					if (vec == null || vec.size() == 0)
						continue;
					if (rowNo < 0) {
						feaArray.addAll(vec);
					} else {
						int length = vec.size();
						for (int idx = 0; idx < length; idx++) {
							IFeature f = (IFeature) vec.elementAt(idx);
							IEnvelope fe = f.getExtent();
							double fxmin;
							double fymin;
							double fxmax;
							double fymax;
							if (fe != null) {
								fxmin = fe.getXMin();
								fymin = fe.getYMin();
								fxmax = fe.getXMax();
								fymax = fe.getYMax();
							} else {
								IPoint p = (IPoint) f.getShape();
								fxmin = fxmax = p.getX();
								fymin = fymax = p.getY();
							}
							if (fxmax > xmin1 && fxmin < xmax1
									&& fymax > ymin1 && fymin < ymax1)
								feaArray.addElement(f);
						}
					}
				}
			}
		}
		activeNodes.clear();
		rangeBounds.clear();
		pendingNodes.clear();

		layer.featureClass.setFeatures(items);
		return layer.featureClass;
	}

	/**
	 * Reads one record's geometry from a fixed dataset by 1-based oid. The first call finds where
	 * the dataset's offset table starts and keeps it in currentRow. Each table entry is 8 bytes,
	 * record offset then length, little-endian, pointing into the alias file.
	 */
	IGeometry readGeometry(String tableName, int oid) throws IOException {

		ShapefileInfo info = (ShapefileInfo) layers.get(tableName);
		if (info == null || !(info instanceof ShapefileDataset))
			return null;
		ShapefileDataset dataset = (ShapefileDataset) info;
		if (dataset.currentRow == -1) {
			if (dataset.valid) {
				File file = new File(dirPath + "shp.ix2");
				if (!file.exists())
					return null;
				int len = (int) file.length();
				byte[] buffer = new byte[len];
				FileInputStream fis = new FileInputStream(file);
				fis.read(buffer);
				fis.close();
				// each entry holds a 100 byte table name followed by a 4 byte offset
				int step = len / 104;
				int offset = 0;
				for (int i = 0; i < step; i++) {
					int nameLen;
					// The name runs to the first zero byte after its first byte, at most 100
					// bytes, and is matched case-insensitively. A 208-byte file holds two entries.
					for (nameLen = 1; nameLen < 100 && buffer[offset + nameLen] != 0; nameLen++) {
					}
					String readName = new String(buffer, offset, nameLen, "utf-8");
					if (readName.equalsIgnoreCase(tableName)) {
						dataset.currentRow = Converter.bytesToIntLittleEndian(buffer, offset + 100);
						break;
					}
					offset += 104;
				}
				if (dataset.currentRow == -1)
					return null;
			} else {
				// Without shp.ix2 the table sits in the alias file itself, at the little-endian
				// int found at byte 6, plus 18, plus fieldCount.
				BufferedInputStream in = new BufferedInputStream(
						new FileInputStream(dataset.alias));
				byte[] intBuf = new byte[4];
				in.skip(6L);
				in.read(intBuf);
				in.close();
				int start = Converter.bytesToIntLittleEndian(intBuf, 0);
				dataset.currentRow = start + 18 + dataset.fieldCount;
			}
		}

		File file;
		if (dataset.valid)
			file = new File(dirPath + "shp.idx");
		else
			file = new File(dataset.alias);

		if(!file.exists()) return null;
		FileInputStream fis = new FileInputStream(file);
		// With currentRow 1000, the entry for oid 3 is at 1000 + 16 = 1016.
		fis.skip(dataset.currentRow + ((oid - 1) << 3));
		byte[] buffer = new byte[8];
		fis.read(buffer);
		fis.close();

		int offset = Converter.bytesToIntLittleEndian(buffer, 0);
		int total = Converter.bytesToIntLittleEndian(buffer, 4);
		FileInputStream shapeInput = new FileInputStream(dataset.alias);
		shapeInput.skip(offset);

		byte[] geomBytes = new byte[total];
		shapeInput.read(geomBytes);
		shapeInput.close();
		return ShapeDatabase.bytesToGeometry0(geomBytes);
	}

	void setMemoryLimit(int limit) {
		memoryLimitMb = limit;
	}

	/**
	 * Measures used heap plus ShapeDatabase's own usage in megabytes. Above memoryLimitMb it takes
	 * half of the queued vectors off releaseQueue (7 queued gives 3), releases any wrapped
	 * geometries in them, and clears them.
	 */
	void releaseMemoryIfNeeded(IEnvelope envelope) {
		float usedMemeory = (runtime.totalMemory() - runtime.freeMemory()) / 1024.0F / 1024.0F
				+ ShapeDatabase.getUsedMemory() / 1024.0F / 1024.0F;
		if (usedMemeory > memoryLimitMb) {
			int size = releaseQueue.getSize() / 2;
			for (int i = 0; i < size; i++) {
				Vector nodeItems = (Vector) releaseQueue.remove();
				if (!nodeItems.isEmpty()) {
					int count = nodeItems.size();
					for (int k = 0; k < count; k++) {
						IGeometry tempGeom = ((IFeature) nodeItems.get(k)).getShape();
						if (tempGeom instanceof IWrappedGeometry) {
							((IWrappedGeometry) tempGeom).release();
						}
					}
				}
				// Clearing the shared vector is what makes its node reload on the next query. The
				// vector is not queued again until that reload.
				nodeItems.clear();
			}
			System.out.println("usedMemeory="+usedMemeory+" clear up");
		}
	}

	/**
	 * Persists the node's own oid list, then inserts rows for its four children into
	 * currentTable's index table: id, bounds, and the oid list when a child has items. A child
	 * with null items gets a row with no data. Callers must set currentTable first.
	 */
	void saveIndexNode(QuadTreeNode node) {
		int count;
		byte[] bytes;
		updateNodeData(node);

		String tableName = String.format("[idx_%s_node]", currentTable);
		ContentValues values = new ContentValues();
		QuadTreeNode leaf = node.southWest;
		if (leaf.items != null) {
			count = leaf.items.size();
			bytes = new byte[count << 2];
			for (int k = 0; k < count; k++) {
				IFeature f = (IFeature) leaf.items.elementAt(k);
				writeIntBigEndian(f.getOid(), bytes, k << 2);
			}
			values.put("data", bytes);
		}
		values.put("id", leaf.index);
		values.put("xmin", leaf.bounds[0]);
		values.put("ymin", leaf.bounds[1]);
		values.put("xmax", leaf.bounds[2]);
		values.put("ymax", leaf.bounds[3]);
		database.insert(tableName, null, values);

		leaf = node.northWest;
		values = new ContentValues();
		if (leaf.items != null) {
			count = leaf.items.size();
			bytes = new byte[count << 2];
			for (int k = 0; k < count; k++) {
				IFeature f = (IFeature) leaf.items.elementAt(k);
				writeIntBigEndian(f.getOid(), bytes, k << 2);
			}
			values.put("data", bytes);
		}
		values.put("id", leaf.index);
		values.put("xmin", leaf.bounds[0]);
		values.put("ymin", leaf.bounds[1]);
		values.put("xmax", leaf.bounds[2]);
		values.put("ymax", leaf.bounds[3]);
		database.insert(tableName, null, values);

		leaf = node.northEast;
		values = new ContentValues();
		if (leaf.items != null) {
			count = leaf.items.size();
			bytes = new byte[count << 2];
			for (int k = 0; k < count; k++) {
				IFeature f = (IFeature) leaf.items.elementAt(k);
				writeIntBigEndian(f.getOid(), bytes, k << 2);
			}
			values.put("data", bytes);
		}
		values.put("id", leaf.index);
		values.put("xmin", leaf.bounds[0]);
		values.put("ymin", leaf.bounds[1]);
		values.put("xmax", leaf.bounds[2]);
		values.put("ymax", leaf.bounds[3]);
		database.insert(tableName, null, values);

		leaf = node.southEast;
		values = new ContentValues();
		if (leaf.items != null) {
			count = leaf.items.size();
			bytes = new byte[count << 2];
			for (int k = 0; k < count; k++) {
				IFeature f = (IFeature) leaf.items.elementAt(k);
				writeIntBigEndian(f.getOid(), bytes, k << 2);
			}
			values.put("data", bytes);
		}
		values.put("id", leaf.index);
		values.put("xmin", leaf.bounds[0]);
		values.put("ymin", leaf.bounds[1]);
		values.put("xmax", leaf.bounds[2]);
		values.put("ymax", leaf.bounds[3]);
		database.insert(tableName, null, values);
	}

	/**
	 * Sorts the caller's vector in place with nodeComparator before loadFixedNodeList fills the
	 * nodes, then adds their item counts to loadedFeatureCount.
	 */
	void loadDatasetNodes(ShapefileDataset dataset, Vector nodes) {
		int size = nodes.size();
		if (size != 0) {
			Collections.sort(nodes, nodeComparator);
			ShapeDatabase.loadFixedNodeList(dataset.alias, nodes);
			for (int i = 0; i < size; i++) {
				loadedFeatureCount += ((BoundsNode) nodes.get(i)).items.size();
			}
		}
	}

	/**
	 * Reads the feature's attribute row by rowid = oid, using the bracketed field names. If there
	 * is no such row, the feature's values stay as they were.
	 */
	void loadFeatureValues(String tableName, IFeature feature) {
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		String[] fields = layer.fieldNames;
		String table = String.format("[%s]", tableName);
		String where = String.format("rowid=%d", feature.getOid());
		Cursor cursor = database.query(table, fields, where, null, null, null,
				null);
		if (cursor.moveToNext()) {
			String[] values = new String[fields.length];
			for (int i = 0; i < fields.length; i++) {
				values[i] = cursor.getString(i);
			}
			feature.setValues(values);
		}
		cursor.close();
	}

	/**
	 * Exports a layer as .shp, .shx and .dbf in folder, replacing files of the same names. Field
	 * types and lengths come from layer_table_layout, the dbf field descriptors from the stored
	 * dbf_header, and records are read in one pass with attributes, rowid and shape. Errors are
	 * printed and can leave partial files.
	 */
	void exportShapefile(String tableName, String folder,
			boolean exportGeometry) {
		if (folder.charAt(folder.length() - 1) != File.separatorChar) {
			folder = folder + File.separatorChar;
		}
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);

		if (layer.charset == null || layer.charset.equalsIgnoreCase(""))
			layer.charset = "GBK";

		int fieldNumber = layer.featureClass.getFields().length;

		String sql = String
				.format("select column_name,data_type,length from layer_table_layout where table_name='%s'",
						tableName);

		Cursor cursor = database.rawQuery(sql, null);
		char[] types = new char[fieldNumber];
		int[] fieldLengths = new int[fieldNumber];
		// Layout rows may come in any order; findField puts each field's type and length at its
		// position in the feature class. The loop reads as many rows as the class has fields.
		for (int i = 0; i < fieldNumber; i++) {
			cursor.moveToNext();
			byte index = layer.featureClass.findField(cursor.getString(0));
			types[index] = cursor.getString(1).charAt(0);
			fieldLengths[index] = cursor.getInt(2);
		}
		cursor.close();

		sql = String.format("select count(*) as num from [%s]", tableName);
		cursor = database.rawQuery(sql, null);
		cursor.moveToNext();
		int recordNumber = cursor.getInt(0);
		cursor.close();

		sql = String.format("select dbf_header from layer_params where table_name='%s'", tableName);
		cursor = database.rawQuery(sql, null);
		cursor.moveToNext();
		byte[] header = cursor.getBlob(0);
		cursor.close();

		// The blob starts with the dbf record length, as createLayer and updateDbfHeader write it.
		short recLen = Converter.bytesToShortLittleEndian(header, 0);
		short temp = 0;
		for (int k = 0; k < fieldLengths.length; k++) {
			temp += fieldLengths[k];
		}
		BufferedOutputStream shpOutput = null;
		BufferedOutputStream shxOutput = null;
		BufferedOutputStream dbfOutput = null;
		try {
			// Bytes of each record not taken by fields. For a header from createLayer this is 1,
			// the deletion flag, written after each record's fields and serving as the next
			// record's flag.
			int headerDelta = recLen - temp;
			File file = new File(folder + tableName + ".shp");
			File shxFile = new File(folder + tableName + ".shx");
			File dbfFile = new File(folder + tableName + ".dbf");
			if (file.exists())
				file.delete();
			if (shxFile.exists())
				shxFile.delete();
			if (dbfFile.exists())
				dbfFile.delete();
			shpOutput = new BufferedOutputStream(new FileOutputStream(file));
			shxOutput = new BufferedOutputStream(new FileOutputStream(shxFile));
			dbfOutput = new BufferedOutputStream(new FileOutputStream(dbfFile));

			// shp and shx headers
			byte[] content = intToBytesBig(9994);
			shpOutput.write(content);
			shxOutput.write(content);
			// Twenty unused header bytes follow the file code.
			content = new byte[20];
			shpOutput.write(content);
			shxOutput.write(content);
			// File length in 16-bit words at byte 24. The .shp value is a placeholder patched once
			// the records are written. For 10 records the .shx length is (80 + 100) / 2 = 90
			// words.
			shpOutput.write(intToBytesBig(1));
			shxOutput.write(intToBytesBig((recordNumber * 8 + 100) / 2));
			// The version 1000, the shape type and the bounds that follow are little-endian.
			content = intToBytesLittle(1000);
			shpOutput.write(content);
			shxOutput.write(content);
			content = intToBytesLittle(layer.shapeType);
			shpOutput.write(content);
			shxOutput.write(content);
			content = doubleToBytes(layer.extent.getXMin());
			shpOutput.write(content);
			shxOutput.write(content);
			content = doubleToBytes(layer.extent.getYMin());
			shpOutput.write(content);
			shxOutput.write(content);
			content = doubleToBytes(layer.extent.getXMax());
			shpOutput.write(content);
			shxOutput.write(content);
			content = doubleToBytes(layer.extent.getYMax());
			shpOutput.write(content);
			shxOutput.write(content);
			// Thirty-two zero bytes for the z and m ranges complete the 100-byte header.
			content = new byte[32];
			shpOutput.write(content);
			shxOutput.write(content);

			// dbf header
			dbfOutput.write(0x03);
			// dbf date bytes: year minus 1900, month 1 to 12, then day.
			byte timeByte[] = new byte[1];
			Calendar rightNow = Calendar.getInstance();
			timeByte[0] = (byte) (rightNow.get(Calendar.YEAR) - 1900);
			dbfOutput.write(timeByte);
			timeByte[0] = (byte) (rightNow.get(Calendar.MONTH) + 1);
			dbfOutput.write(timeByte);
			timeByte[0] = (byte) (rightNow.get(Calendar.DAY_OF_MONTH));
			dbfOutput.write(timeByte);
			dbfOutput.write(intToBytesLittle(recordNumber));
			// The header length counts the ten bytes written so far plus the blob without its
			// final space byte. That space becomes the first record's deletion flag.
			dbfOutput.write(shortToBytes((short) (header.length + 9)));
			dbfOutput.write(header);

			StringBuilder fieldSQL = new StringBuilder();
			fieldSQL.append("select ");
			String[] fieldNames = layer.featureClass.getFields();
			for (int i = 0; i < fieldNumber; i++) {
				fieldSQL.append("[");
				fieldSQL.append(fieldNames[i]);
				fieldSQL.append("],");
			}

			fieldSQL.append("rowid,[shape] from [").append(tableName).append(
					"]");

			cursor = database.rawQuery(fieldSQL.toString(), null);
			// Offsets and lengths in .shx entries and .shp record headers are in 16-bit words. A
			// 20-byte point record at offset 100 gives the .shx entry (50, 10) and a next offset
			// of 128.
			int offset = 100;
			int shapeColumn = fieldNumber + 1;
			int recID;
			while (cursor.moveToNext()) {
				recID = cursor.getInt(fieldNumber);
				// With exportGeometry the blob is decoded and re-encoded, which runs the polygon
				// check and writes multi types as 3 or 5; otherwise the stored bytes go out as
				// they are.
				if (exportGeometry) {
					content = geometryToBytes(bytesToGeometry(cursor.getBlob(shapeColumn), 0));
				} else {
					content = cursor.getBlob(shapeColumn);
				}
				shxOutput.write(intToBytesBig(offset / 2));
				shxOutput.write(intToBytesBig(content.length / 2));
				// The record number is the row's rowid.
				shpOutput.write(intToBytesBig(recID));
				shpOutput.write(intToBytesBig(content.length / 2));
				shpOutput.write(content);
				offset += content.length + 8;

				for (int k = 0; k < fieldNumber; k++) {
					String str = cursor.getString(k);
					if (str == null)
						str = "";
					byte[] strtoBytes = str.getBytes(layer.charset);
					int strLen;
					// multi-byte text occupies two bytes per character
					if (str.length() > 0 && strtoBytes[0] < 0)
						strLen = fieldLengths[k] / 2;
					else if (strtoBytes.length > 2
							&& strtoBytes[strtoBytes.length - 2] < 0)
						strLen = fieldLengths[k] / 2;
					else
						strLen = fieldLengths[k];
					// Truncates by characters, not bytes: a 10-byte field whose text encodes with
					// a negative first byte keeps at most 5 characters. A field length of 0 keeps
					// the text whole.
					if (str.length() > strLen && fieldLengths[k] > 0) {
						str = str.substring(0, strLen);
					}
					strtoBytes = str.getBytes(layer.charset);
					// A negative countTemp, for text still longer than the field, writes no
					// padding.
					long countTemp = fieldLengths[k] - strtoBytes.length;
					// Numeric fields are right-aligned with leading spaces; all others are
					// left-aligned with trailing spaces.
					switch (types[k]) {
					case 'N':
						for (int ii = 0; ii < countTemp; ii++)
							dbfOutput.write(0x20);
						dbfOutput.write(strtoBytes);
						break;
					default:
						dbfOutput.write(strtoBytes);
						for (int ii = 0; ii < countTemp; ii++)
							dbfOutput.write(0x20);
						break;
					}
				}
				for (int k = 0; k < headerDelta; k++) {
					dbfOutput.write(0x20);
				}
			}
			// 0x1A marks the end of the dbf data.
			dbfOutput.write(0x1a);
			dbfOutput.close();
			shpOutput.close();
			shxOutput.close();
			// the file length in the .shp header, in 16-bit words, once the records are written
			RandomAccessFile shp = new RandomAccessFile(file, "rw");
			shp.seek(24);
			// RandomAccessFile.writeInt writes big-endian, the order this header field needs.
			shp.writeInt((int) (shp.length() / 2));
			shp.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(dbfOutput);
			closeQuietly(shpOutput);
			closeQuietly(shxOutput);
		}
	}

	/**
	 * Closes c and ignores an IOException; null is allowed. The finally block calls it on streams
	 * that may already be closed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Resolves the dataset's offset-table start the same way readGeometry does, without reading a
	 * record. Returns true once it is known. Returns false for unknown or non-fixed layers, a
	 * missing shp.ix2, an unlisted name, or any exception.
	 */
	boolean loadFixedLayerIndex(String tableName) {
		try {
			ShapefileInfo info = (ShapefileInfo) layers.get(tableName);
			if (info == null || !(info instanceof ShapefileDataset))
				return false;
			ShapefileDataset dataset = (ShapefileDataset) info;
			if (dataset.currentRow == -1) {
				if (dataset.valid) {
					File file = new File(dirPath + "shp.ix2");
					if (!file.exists())
						return false;
					int len = (int) file.length();
					byte[] buffer = new byte[len];
					FileInputStream fis = new FileInputStream(file);
					fis.read(buffer);
					fis.close();
					int step = len / 104;
					int offset = 0;
					for (int i = 0; i < step; i++) {
						int nameLen;
						for (nameLen = 1; nameLen < 100 && buffer[offset + nameLen] != 0; nameLen++) {
						}
						String readName = new String(buffer, offset, nameLen, "utf-8");
						if (readName.equalsIgnoreCase(tableName)) {
							dataset.currentRow = Converter.bytesToIntLittleEndian(buffer, offset + 100);
							break;
						}
						offset += 104;
					}
					if (dataset.currentRow == -1)
						return false;
				} else {
					BufferedInputStream in = new BufferedInputStream(
							new FileInputStream(dataset.alias));
					byte[] intBuf = new byte[4];
					in.skip(6L);
					in.read(intBuf);
					in.close();
					int start = Converter.bytesToIntLittleEndian(intBuf, 0);
					dataset.currentRow = start + 18 + dataset.fieldCount;
				}
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Sets one attribute on the row with this oid and on the loaded feature, if the quadtree holds
	 * one. Returns false only for null arguments or an unknown field; otherwise true, even when no
	 * row has this oid.
	 */
	boolean setFieldValue(String tableName, int oid, String field, String value) {
		if (tableName == null || field == null)
			return false;
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		byte index = layer.featureClass.findField(field);
		if (index < 0)
			return false;
		// The feature's position inside the found node comes from getMatchIndex, read right after
		// the search.
		QuadTreeNode node = layer.index.findNodeByOid(oid);
		if (node != null) {
			IFeature feature = (IFeature) node.items.get(layer.index.getMatchIndex());
			if (layer.filePath != null && layer.filePath.equalsIgnoreCase(field))
				feature.setName(value);
			if (layer.indexFilePath != null && layer.indexFilePath.equalsIgnoreCase(field))
				feature.setName2(value);
			// Values are loaded before setValue, so the feature holds a full array to change.
			if (feature.getValues() == null)
				loadFeatureValues(tableName, feature);
			feature.setValue(index, value);
		}
		ContentValues values = new ContentValues();
		values.put(field, value);
		database.update(String.format("[%s]", tableName), values, String.format("rowid=%d", oid), null);
		return true;
	}

	/**
	 * Sets field fieldIndex to value in every row that where selects, loaded features included.
	 */
	boolean updateFieldValue(String tableName, int fieldIndex, String value, String where) {
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		layer.dirty = false;
		String field = layer.featureClass.getFields()[fieldIndex];
		Cursor cursor = database.rawQuery(String.format("select rowid from [%s] where %s", tableName, where), null);
		boolean updated = false;
		// |= keeps the result true once any row was updated; with no matching row it stays false.
		while (cursor.moveToNext())
			updated |= setFieldValue(tableName, cursor.getInt(0), field, value);
		cursor.close();
		return updated;
	}

	/**
	 * True when the fixed layer's attribute table, with its __mbr box column, is in the map
	 * database.
	 */
	boolean isTableIndexed(String tableName) {
		// In LIKE, _ matches any single character, so '%__mbr%' accepts a table whose SQL has mbr
		// after at least two characters. The fixed tables importLayer creates have an __mbr
		// column.
		Cursor cursor = database.rawQuery("select name from sqlite_master where type='table' and name=? and sql like '%__mbr%'",
				new String[] { tableName });
		boolean found = cursor.moveToNext();
		cursor.close();
		return found;
	}

	/**
	 * Applies an update through updateFeatureRecord and, in edit mode, logs it: command 2 for
	 * shape and values, 3 for shape only, 4 for values only. The old feature is cloned before the
	 * update changes it, with the second clone flag false for shape-only changes. Returns whether
	 * the update succeeded.
	 */
	boolean updateFeature(String tableName, IFeature oldFeature,
			IFeature newFeature, boolean modifyShape, boolean modifyValue) {
		IFeature originalFeature = null,
				oldCopy = null;
		if (editMode) {
			if (modifyShape && modifyValue) {
				oldCopy = oldFeature.clone(true, true);
			} else if (modifyShape) {
				oldCopy = oldFeature.clone(true, false);
			} else if (modifyValue) {
				oldCopy = oldFeature.clone(true, true);
			}
		}
		originalFeature = updateFeatureRecord(tableName, oldFeature, newFeature, modifyShape, modifyValue);
		if (editMode && originalFeature != null) {
			if (modifyShape && modifyValue) {
				editLog.addCommand(2, tableName,
						oldCopy, newFeature.clone(true, true));
			} else if (modifyShape) {
				editLog.addCommand(3, tableName,
						oldCopy, newFeature.clone(true, false));
			} else if (modifyValue) {
				editLog.addCommand(4, tableName,
						oldCopy, newFeature.clone(true, true));
			}
		}
		return originalFeature != null;
	}

	/**
	 * Updates a feature in place. With values, its two names are synced and all fields written.
	 * With a shape, it is moved in the quadtree from the node found in envelope and written with
	 * new bounds. Returns true only when a name differed from its field value before syncing. Each
	 * failure also returns false, before the row is written.
	 */
	boolean modifyFeature(String tableName, IFeature feature,
			IEnvelope envelope, boolean modifyShape, boolean modifyValue) {
		if(tableName == null || feature == null){
			return false;
		}
		if (!modifyShape && !modifyValue)
			return false;
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		layer.dirty = false;
		currentTable = tableName;
		ContentValues values = new ContentValues();

		boolean modifyDbf = false;

		// A null name becomes "" so that equalsIgnoreCase can compare it with the field value.
		if (modifyValue) {
			byte index = layer.featureClass.findField(layer.filePath);
			if(feature.getName() == null){
				feature.setName("");
			}
			if (index >= 0 && !feature.getName().equalsIgnoreCase(feature.getValue(index)))
				modifyDbf = true;
			if (index >= 0 && feature.getValues() != null)
				feature.setName(feature.getValues()[index]);
			index = layer.featureClass.findField(layer.indexFilePath);
			if(feature.getName2() == null){
				feature.setName2("");
			}
			if (index >= 0 && !feature.getName2().equalsIgnoreCase(feature.getValue(index)))
				modifyDbf = true;
			if (index >= 0 && feature.getValues() != null)
				feature.setName2(feature.getValues()[index]);

			String[] featureValues = feature.getValues();
			String[] fields = layer.featureClass.getFields();
			for (int i = 0; i < fields.length; i++) {
				values.put(fields[i], featureValues[i]);
			}
		}
		if (modifyShape) {
			int shapType = layer.featureClass.getShapeType();
			switch (feature.getShape().getGeometryType()) {
			case 1:
			case 8:
				if (shapType != 1)
					return false;
				break;
			case 3:
			case 12:
				if (shapType != 3)
					return false;
				break;
			case 5:
			case 10:
				if (shapType != 5)
					return false;
				break;
			default:
				break;
			}
			feature.getShape().recalcEnvelope();
			FeatureQuadTree root = layer.index;
			// A shape outside the root bounds is refused before anything changes.
			if (!root.isWithinBounds(feature)) {
				return false;
			}

			QuadTreeNode node = root.findNodeInEnvelope(envelope, feature
					.getOid());
			if (node == null)
				return false;
			boolean found = false;
			// Removal is tried first by equals, then by oid; only the oid path also removes the
			// feature from the feature class.
			if(node.items.remove(feature)){
				found = true;
			}
			else{
				int len = node.items.size();
				for (int i = 0; i < len; i++) {
					if (((IFeature) node.items.get(i)).getOid() == feature.getOid()) {
						node.items.remove(i);
						layer.featureClass.remove(feature);
						found = true;
						break;
					}
				}
			}
			if (!found)
				return false;
			// The old node's oid list is persisted before reinsertion, which can place the feature
			// in a different node.
			updateNodeData(node);
			if (root.insertFeature(root, feature) == false) {
				return false;
			}
			IEnvelope geoEnvelope = feature.getShape().getEnvelope();
			double xmin;
			double ymin;
			double xmax;
			double ymax;
			if (geoEnvelope != null) {
				xmin = geoEnvelope.getXMin();
				ymin = geoEnvelope.getYMin();
				xmax = geoEnvelope.getXMax();
				ymax = geoEnvelope.getYMax();
			} else {
				IPoint p = (IPoint) feature.getShape();
				xmin = p.getX();
				ymin = p.getY();
				xmax = p.getX();
				ymax = p.getY();
			}
			values.put("xmin", xmin);
			values.put("ymin", ymin);
			values.put("xmax", xmax);
			values.put("ymax", ymax);
			values.put("shape", geometryToBytes(feature.getShape()));

		}
		String table = String.format("[%s]", tableName);
		String where = String.format("rowid=%d", feature.getOid());
		database.update(table, values, where, null);

		return modifyDbf;
	}

	/**
	 * Creates an editable layer. It builds the dbf header blob, records the field layouts, creates
	 * the attribute and index tables, stores layer_params and a root index row with id 0, then
	 * registers an empty layer in memory. Any exception is printed and returns false; statements
	 * already run stay in the database.
	 */
	boolean createLayer(String tableName, String nameField, double[] bounds, int shapeType,
			String[] fieldNames, int[] lengths, int[] decimals, char[] types, String charset) {
		boolean created;
		try {
			// dbf field descriptors, stored as the layer's dbf header
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// a record starts with its deletion flag byte
			short recordLength = 1;
			// Fields of lengths 10 and 8 give a record length of 19.
			for (int i = 0; i < fieldNames.length; i++) {
				recordLength += lengths[i];
			}
			stream.write(shortToBytesStatic(recordLength, false));
			stream.write(new byte[20]);
			byte[] zeros = new byte[15];
			// Each descriptor is 32 bytes: the name padded to 11 bytes, the type, 4 zeros, the
			// length, the decimals and 14 zeros. A name longer than 11 GBK bytes gives a negative
			// write length, which throws, so the layer is not created.
			for (int i = 0; i < fieldNames.length; i++) {
				byte[] bytes = fieldNames[i].getBytes("GBK");
				stream.write(bytes);
				stream.write(zeros, 0, 11 - bytes.length);
				stream.write(types[i]);
				stream.write(zeros, 0, 4);
				// write(int) keeps only the low eight bits, so lengths above 255 wrap.
				stream.write(lengths[i]);
				// Decimals are written only for N fields, and only when decimals is given;
				// otherwise 0 is written.
				if (types[i] == 'N' && decimals != null) {
					stream.write(decimals[i]);
					stream.write(zeros, 0, 14);
				} else {
					stream.write(zeros, 0, 15);
				}
			}
			// 13 ends the descriptors. The following 32 becomes the first record's deletion flag
			// when exportShapefile writes the header.
			stream.write(13);
			stream.write(32);
			byte[] header = stream.toByteArray();

			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE [");
			builder.append(tableName);
			builder.append("] (");
			for (int i = 0; i < fieldNames.length; i++) {
				builder.append("[" + fieldNames[i] + "] nvchar,");
				// One layout row per field; exportShapefile and updateDbfHeader read these back.
				String sql = String.format("insert into layer_table_layout(table_name,column_name,data_type,length,decimals) values('%s','%s','%c',%d,%d)",
						tableName, fieldNames[i], Character.valueOf(types[i]), Integer.valueOf(lengths[i]),
						Integer.valueOf(decimals == null ? 0 : decimals[i]));
				database.execSQL(sql);
			}
			builder.append("[xmin] FLOAT, [ymin] FLOAT, [xmax] FLOAT, [ymax] FLOAT, [shape] BLOB);");
			String indexSql = String.format("CREATE TABLE [idx_%s_node] ([id] INT, [xmin] FLOAT, [ymin] FLOAT, [xmax] FLOAT, [ymax] FLOAT, [data] BLOB, PRIMARY KEY ([id]));",
					tableName);
			database.execSQL(builder.toString());
			database.execSQL(indexSql);

			ContentValues values = new ContentValues();
			values.put("table_name", tableName);
			values.put("geometry_type", Byte.valueOf((byte) shapeType));
			values.put("name_field", nameField);
			values.put("xmin", Float.valueOf((float) bounds[0]));
			values.put("ymin", Float.valueOf((float) bounds[1]));
			values.put("xmax", Float.valueOf((float) bounds[2]));
			values.put("ymax", Float.valueOf((float) bounds[3]));
			values.put("dbf_header", header);
			database.insert("layer_params", null, values);

			// Root row with id 0, the layer bounds and no oids. It matches the in-memory root
			// created below, so loadIndexTree finds a root after a restart.
			ContentValues rootValues = new ContentValues();
			rootValues.putNull("data");
			rootValues.put("id", Integer.valueOf(0));
			rootValues.put("xmin", Float.valueOf((float) bounds[0]));
			rootValues.put("ymin", Float.valueOf((float) bounds[1]));
			rootValues.put("xmax", Float.valueOf((float) bounds[2]));
			rootValues.put("ymax", Float.valueOf((float) bounds[3]));
			database.insert(String.format("[idx_%s_node]", tableName), null, rootValues);

			ShapefileInfo layer = new ShapefileInfo(this);
			layer.extent = new Envelope(bounds[0], bounds[2], bounds[1], bounds[3]);
			if (nameField == null)
				layer.filePath = nameField;
			else if (nameField.indexOf(",") == -1)
				layer.filePath = nameField;
			else {
				String[] names = nameField.split(",");
				layer.filePath = names[0];
				layer.indexFilePath = names[1];
			}
			layer.shapeType = (byte) shapeType;
			layer.charset = charset;
			layer.tableName = tableName;
			layer.featureClass = new FeatureClass(fieldNames, layer.shapeType);
			layer.fieldNames = new String[fieldNames.length];
			for (int i = 0; i < fieldNames.length; i++)
				layer.fieldNames[i] = "[" + fieldNames[i] + "]";
			float[] rootBounds = { (float) bounds[0], (float) bounds[1], (float) bounds[2], (float) bounds[3] };
			layer.index = new FeatureQuadTree(rootBounds, null);
			layers.put(tableName, layer);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			created = false;
		}
		return created;
	}

	/**
	 * Applies newFeature to the row with its oid and to the quadtree, and returns the feature the
	 * tree held before, or null on refusal. A values-only change copies the names and values into
	 * the tree's feature and writes them. A shape change takes the tree's feature out of
	 * oldFeature's node, inserts newFeature instead, and also writes bounds and shape.
	 */
	IFeature updateFeatureRecord(String tableName, IFeature oldFeature,
			IFeature newFeature, boolean modifyShape, boolean modifyValue) {
		if(oldFeature == null || newFeature == null){
			return null;
		}
		if (!modifyShape && !modifyValue)
			return null;
		IFeature originalFeature;
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		layer.dirty = false;
		currentTable = tableName;
		originalFeature = null;
		ContentValues values = new ContentValues();

		if (modifyValue) {
			// The tree keeps its own feature object, found by equals and then by oid, and changes
			// it in place.
			if (!modifyShape) {
				QuadTreeNode node = layer.index.findNodeOfFeature(oldFeature);
				if(node == null) return null;
				int index = node.items.indexOf(newFeature);
				boolean found = false;
				if(index == -1){
					int len = node.items.size();
					for(int i = 0; i < len; i++){
						if(((IFeature)node.items.get(i)).getOid() == newFeature.getOid()){
							found = true;
							originalFeature = (IFeature) node.items.get(i);
							break;
						}
					}
					if (!found)
						return null;
				}
				else originalFeature = (IFeature) node.items.get(index);
				byte fieldIndex = layer.featureClass.findField(layer.filePath);
				if (fieldIndex >= 0 && newFeature.getValues() != null)
					originalFeature.setName(newFeature.getValues()[fieldIndex]);
				fieldIndex = layer.featureClass.findField(layer.indexFilePath);
				if (fieldIndex >= 0 && newFeature.getValues() != null)
					originalFeature.setName2(newFeature.getValues()[fieldIndex]);
				String[] newValues = newFeature.getValues();
				String[] fields = layer.featureClass.getFields();
				for (int i = 0; i < fields.length; i++) {
					originalFeature.setValue(i, newValues[i]);
					values.put(fields[i], newValues[i]);
				}
			} else {
				// With a shape change newFeature replaces the tree's feature, so its names are
				// synced instead.
				byte index = layer.featureClass.findField(layer.filePath);
				if (index >= 0 && newFeature.getValues() != null)
					newFeature.setName(newFeature.getValues()[index]);
				index = layer.featureClass.findField(layer.indexFilePath);
				if (index >= 0 && newFeature.getValues() != null)
					newFeature.setName2(newFeature.getValues()[index]);

				String[] newValues = newFeature.getValues();
				String[] fields = layer.featureClass.getFields();
				for (int i = 0; i < fields.length; i++) {
					values.put(fields[i], newValues[i]);
				}
			}
		}
		if (modifyShape && oldFeature != null) {
			int shapType = layer.featureClass.getShapeType();
			switch (newFeature.getShape().getGeometryType()) {
			case 1:
			case 8:
				if (shapType != 1)
					return null;
				break;
			case 3:
			case 12:
				if (shapType != 3)
					return null;
				break;
			case 5:
			case 10:
				if (shapType != 5)
					return null;
				break;
			default:
				break;
			}
			newFeature.getShape().recalcEnvelope();
			FeatureQuadTree root = layer.index;
			if (!root.isWithinBounds(newFeature)) {
				return null;
			}
			// The node is searched with oldFeature; the item removed from it is matched with
			// newFeature, by equals and then by oid.
			QuadTreeNode node = layer.index.findNodeOfFeature(oldFeature);
			if(node == null) return null;
			int index = node.items.indexOf(newFeature);
			boolean found = false;
			if(index == -1){
				int len = node.items.size();
				for(int i = 0; i < len; i++){
					if(((IFeature)node.items.get(i)).getOid() == newFeature.getOid()){
						found = true;
						originalFeature = (IFeature) node.items.get(i);
						node.items.remove(i);
						break;
					}
				}
				if (!found)
					return null;
			}
			else {
				originalFeature = (IFeature) node.items.get(index);
				node.items.remove(index);
			}
			updateNodeData(node);
			layer.index.insertFeature(layer.index, newFeature);
			IEnvelope geoEnvelope = newFeature.getShape().getEnvelope();
			double xmin;
			double ymin;
			double xmax;
			double ymax;
			if (geoEnvelope != null) {
				xmin = geoEnvelope.getXMin();
				ymin = geoEnvelope.getYMin();
				xmax = geoEnvelope.getXMax();
				ymax = geoEnvelope.getYMax();
			} else {
				Point p = (Point) newFeature.getShape();
				xmin = p.getX();
				ymin = p.getY();
				xmax = p.getX();
				ymax = p.getY();
			}
			values.put("xmin", xmin);
			values.put("ymin", ymin);
			values.put("xmax", xmax);
			values.put("ymax", ymax);
			values.put("shape", geometryToBytes(newFeature.getShape()));
		}
		String table = String.format("[%s]", tableName);
		// The row is chosen by newFeature's oid.
		String where = String.format("rowid=%d", newFeature.getOid());
		database.update(table, values, where, null);

		return originalFeature;
	}

	/**
	 * Appends the features an incremental query set aside in layer.cache to the feature class,
	 * after the strip results. Returns null for an unknown table.
	 */
	IFeatureClass flushFeatures(String tableName) {
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		if (layer == null)
			return null;
		layer.featureClass.addFeatures(layer.cache);
		return layer.featureClass;
	}

	/**
	 * Editable-layer query: collects the quadtree nodes meeting the envelope, loads the features
	 * of nodes that have oids but no items, then clips. In index-file mode
	 * ShapeDatabase.loadNodesWithParts loads them; otherwise rows are read from the attribute
	 * table in batches and routed to their nodes through nodeByOid. It shares loadFeatureClass's
	 * full-extent shortcut.
	 */
	IFeatureClass queryFeatures(String tableName, IEnvelope envelope) {
		if (layers == null)
			return null;
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		if (layers.size() == 1
				&& layer.extent.getXMin() >= envelope.getXMin()
				&& layer.extent.getYMin() >= envelope.getYMin()
				&& layer.extent.getXMax() <= envelope.getXMax()
				&& layer.extent.getYMax() <= envelope.getYMax()) {
			if (layer.dirty)
				return layer.featureClass;
			layer.dirty = true;
		} else
			layer.dirty = false;
		currentTable = tableName;
		Vector items = new Vector();
		FeatureQuadTree root = layer.index;
		// pendingRecords is kept per layer; 4000 is its first capacity.
		if (layer.pendingRecords == null)
			layer.pendingRecords = new Vector(4000);
		else
			layer.pendingRecords.clear();
		envelopeBuf[0] = envelope.getXMin();
		envelopeBuf[1] = envelope.getYMin();
		envelopeBuf[2] = envelope.getXMax();
		envelopeBuf[3] = envelope.getYMax();
		root.collectIntersecting(root, envelopeBuf, layer.pendingRecords);
		int size = layer.pendingRecords.size();
		nodeByOid.clear();
		sqlBuilder.setLength(0);
		sqlBuilder.append("[");
		sqlBuilder.append(tableName);
		sqlBuilder.append("]");
		String tbname = sqlBuilder.toString();

		if (indexFileMode) {
			Vector nodesToLoad = new Vector();
			for (int i = 0; i < size; i++) {
				QuadTreeNode node = (QuadTreeNode) layer.pendingRecords.elementAt(i);
				Vector v = node.items;
				if (v.size() == 0) {
					int[] indices = node.getIndices();
					if (indices == null || indices.length == 0)
						continue;
					nodesToLoad.add(node);
					releaseQueue.insert(v);
					loadedFeatureCount += indices.length;
				}
			}
			ShapeDatabase.loadNodesWithParts(tableName, layer.filePath,
					layer.indexFilePath, layer.dbfPath, nodesToLoad);
		} else {
			for (int i = 0; i < size; i++) {
				QuadTreeNode node = (QuadTreeNode) layer.pendingRecords.elementAt(i);
				Vector v = node.items;
				if (v.size() == 0) {
					int[] indices = node.getIndices();
					if (indices == null)
						continue;
					int len = indices.length;
					if (len == 0)
						continue;
					for (int k = 0; k < len; k++) {
						nodeByOid.put(indices[k], node);
					}
					releaseQueue.insert(v);
					loadedFeatureCount += indices.length;
				}
			}

			// load the missing features in batches of 300 row ids
			Enumeration e = nodeByOid.keys();
			// 650 oids give batches of 300, 300 and 50, each bound through "?" parameters.
			int step = 300;
			String[] ids = new String[step];
			int k;
			while (e.hasMoreElements()) {
				sqlBuilder.setLength(0);
				sqlBuilder.append("rowid in (");
				for (k = 0; k < step && e.hasMoreElements(); k++) {
					int oid = ((Integer) e.nextElement()).intValue();
					sqlBuilder.append('?');
					ids[k] = Integer.toString(oid);
					sqlBuilder.append(",");
				}
				// Drops the trailing comma.
				sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
				sqlBuilder.append(")");
				String where = sqlBuilder.toString();
				String[] sqlArgs = new String[k];
				System.arraycopy(ids, 0, sqlArgs, 0, k);
				// Without a name field, only rowid and shape are read, and features get a null
				// name.
				if (layer.filePath == null) {
					String[] columns = { "rowid", "shape" };
					Cursor cursor = database.query(tbname, columns, where,
							sqlArgs, null, null, null);
					while (cursor.moveToNext()) {
						int oid = cursor.getInt(0);
						((QuadTreeNode) nodeByOid.get(oid)).items.addElement(new Feature(
								ShapeDatabase.bytesToGeometry0(cursor.getBlob(1)), null, oid, 0, 0));
					}
					cursor.close();
					continue;
				}
				String[] columns = { "rowid", "shape", layer.filePath };
				Cursor cursor = database.query(tbname, columns, where,
						sqlArgs, null, null, null);
				while (cursor.moveToNext()) {
					int oid = cursor.getInt(0);
					((QuadTreeNode) nodeByOid.get(oid)).items.addElement(new Feature(
							ShapeDatabase.bytesToGeometry0(cursor.getBlob(1)),
							cursor.getString(2), oid, 0, 0));
				}
				cursor.close();
			}
		}

		// Same clip as loadFeatureClass: a node wholly inside the envelope contributes all its
		// items; the others are tested per feature with strict overlap.
		for (int q = 0; q < size; q++) {
			QuadTreeNode node = (QuadTreeNode) layer.pendingRecords.elementAt(q);
			Vector v = node.items;
			if (v == null || v.size() == 0)
				continue;
			if (node.bounds[0] >= envelope.getXMin()
					&& node.bounds[1] >= envelope.getYMin()
					&& node.bounds[2] <= envelope.getXMax()
					&& node.bounds[3] <= envelope.getYMax()) {
				items.addAll(node.items);
			} else {
				int length = v.size();
				for (int idx = 0; idx < length; idx++) {
					IFeature f = (IFeature) v.elementAt(idx);
					IEnvelope fe = f.getExtent();
					double xmin, ymin, xmax, ymax;
					if (fe != null) {
						xmin = fe.getXMin();
						ymin = fe.getYMin();
						xmax = fe.getXMax();
						ymax = fe.getYMax();
					} else {
						IPoint p = (IPoint) f.getShape();
						xmin = xmax = p.getX();
						ymin = ymax = p.getY();
					}
					if (xmax > envelope.getXMin()
							&& xmin < envelope.getXMax()
							&& ymax > envelope.getYMin()
							&& ymin < envelope.getYMax())
						items.addElement(f);
				}
			}
		}
		layer.featureClass.setFeatures(items);
		return layer.featureClass;
	}

	/**
	 * Editable-layer counterpart of queryFeatureClassIncremental, with the same fallback, strips,
	 * buffers and cache. collectByContainment fills pendingRecords with nodes to examine and
	 * outItems with further nodes. The loaded features of those further nodes are used only when
	 * the strips produced a result.
	 */
	IFeatureClass queryFeaturesIncremental(String tableName, IEnvelope envelope,
			IEnvelope lastExtent) {
		if(layers == null) return null;

		if ((envelope.getXMin() == lastExtent.getXMin()
				&& envelope.getXMax() == lastExtent.getXMax()
				&& envelope.getYMin() == lastExtent.getYMin())
				|| envelope.getWidth() != lastExtent.getWidth())
			return queryFeatures(tableName, envelope);

		float xmin = 0, ymin = 0, xmax = 0, ymax = 0;
		float xmin2, ymin2, xmax2, ymax2;
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		currentTable = tableName;
		float dx = (float) (envelope.getXMin() - lastExtent.getXMin());
		float dy = (float) (envelope.getYMin() - lastExtent.getYMin());
		if (dx > 0 && dy > 0) {
			xmin = (float) envelope.getXMin();
			ymin = (float) lastExtent.getYMax();
			xmax = (float) envelope.getXMax();
			ymax = (float) envelope.getYMax();

			xmin2 = (float) lastExtent.getXMax();
			ymin2 = (float) envelope.getYMin();
			xmax2 = (float) envelope.getXMax();
			ymax2 = (float) lastExtent.getYMax();

			queryBounds[0] = -Float.MAX_VALUE;
			queryBounds[1] = -Float.MAX_VALUE;
			queryBounds[2] = lastExtent.getXMax();
			queryBounds[3] = lastExtent.getYMax();
		} else if (dx < 0 && dy < 0) {
			xmin = (float) envelope.getXMin();
			ymin = (float) envelope.getYMin();
			xmax = (float) envelope.getXMax();
			ymax = (float) lastExtent.getYMin();

			xmin2 = (float) envelope.getXMin();
			ymin2 = (float) lastExtent.getYMin();
			xmax2 = (float) lastExtent.getXMin();
			ymax2 = (float) envelope.getYMax();

			queryBounds[0] = lastExtent.getXMin();
			queryBounds[1] = lastExtent.getYMin();
			queryBounds[2] = Float.MAX_VALUE;
			queryBounds[3] = Float.MAX_VALUE;
		} else if (dx > 0 && dy < 0) {
			xmin = (float) envelope.getXMin();
			ymin = (float) envelope.getYMin();
			xmax = (float) envelope.getXMax();
			ymax = (float) lastExtent.getYMin();

			xmin2 = (float) lastExtent.getXMax();
			ymin2 = (float) lastExtent.getYMin();
			xmax2 = (float) envelope.getXMax();
			ymax2 = (float) envelope.getYMax();

			queryBounds[0] = -Float.MAX_VALUE;
			queryBounds[1] = lastExtent.getYMin();
			queryBounds[2] = lastExtent.getXMax();
			queryBounds[3] = Float.MAX_VALUE;
		} else if (dx < 0 && dy > 0) {
			xmin = (float) envelope.getXMin();
			ymin = (float) lastExtent.getYMax();
			xmax = (float) envelope.getXMax();
			ymax = (float) envelope.getYMax();

			xmin2 = (float) envelope.getXMin();
			ymin2 = (float) envelope.getYMin();
			xmax2 = (float) lastExtent.getXMin();
			ymax2 = (float) lastExtent.getYMax();

			queryBounds[0] = lastExtent.getXMin();
			queryBounds[1] = -Float.MAX_VALUE;
			queryBounds[2] = Float.MAX_VALUE;
			queryBounds[3] = lastExtent.getYMax();
		} else if (dx > 0 && dy == 0) {
			xmin = (float) lastExtent.getXMax();
			ymin = (float) envelope.getYMin();
			xmax = (float) envelope.getXMax();
			ymax = (float) envelope.getYMax();
			xmin2 = xmax2 = ymin2 = ymax2 = 0;
			queryBounds[0] = -Float.MAX_VALUE;
			queryBounds[1] = -Float.MAX_VALUE;
			queryBounds[2] = lastExtent.getXMax();
			queryBounds[3] = Float.MAX_VALUE;
		} else if (dx < 0 && dy == 0) {
			xmin = (float) envelope.getXMin();
			ymin = (float) envelope.getYMin();
			xmax = (float) lastExtent.getXMin();
			ymax = (float) envelope.getYMax();
			xmin2 = ymin2 = xmax2 = ymax2 = 0;
			queryBounds[0] = lastExtent.getXMin();
			queryBounds[1] = -Float.MAX_VALUE;
			queryBounds[2] = Float.MAX_VALUE;
			queryBounds[3] = Float.MAX_VALUE;
		} else if (dx == 0 && dy > 0) {
			xmin = (float) envelope.getXMin();
			ymin = (float) lastExtent.getYMax();
			xmax = (float) envelope.getXMax();
			ymax = (float) envelope.getYMax();
			xmin2 = xmax2 = ymin2 = ymax2 = 0;
			queryBounds[0] = -Float.MAX_VALUE;
			queryBounds[1] = -Float.MAX_VALUE;
			queryBounds[2] = Float.MAX_VALUE;
			queryBounds[3] = lastExtent.getYMax();
		} else if (dx == 0 && dy < 0) {
			xmin = (float) envelope.getXMin();
			ymin = (float) envelope.getYMin();
			xmax = (float) envelope.getXMax();
			ymax = (float) lastExtent.getYMin();
			xmin2 = xmax2 = ymin2 = ymax2 = 0;
			queryBounds[0] = -Float.MAX_VALUE;
			queryBounds[1] = lastExtent.getYMin();
			queryBounds[2] = Float.MAX_VALUE;
			queryBounds[3] = Float.MAX_VALUE;
		} else
			xmin2 = xmax2 = ymin2 = ymax2 = 0;
		FeatureQuadTree root = layer.index;
		if (layer.pendingRecords == null)
			layer.pendingRecords = new Vector(4000);
		else
			layer.pendingRecords.clear();

		envelopeBuf[0] = envelope.getXMin();
		envelopeBuf[1] = envelope.getYMin();
		envelopeBuf[2] = envelope.getXMax();
		envelopeBuf[3] = envelope.getYMax();

		Vector outItems = new Vector();
		// queryBounds describes the old extent here as well.
		root.collectByContainment(root, envelopeBuf,
					layer.pendingRecords, queryBounds, outItems);
		int size = layer.pendingRecords.size();

		nodeByOid.clear();
		sqlBuilder.setLength(0);
		sqlBuilder.append("[");
		sqlBuilder.append(tableName);
		sqlBuilder.append("]");
		String tbname = sqlBuilder.toString();

		if (indexFileMode) {
			Vector nodesToLoad = new Vector();
			for (int i = 0; i < size; i++) {
				QuadTreeNode node = (QuadTreeNode) layer.pendingRecords.elementAt(i);
				Vector v = node.items;
				if (v.size() == 0) {
					int[] indices = node.getIndices();
					if (indices == null || indices.length == 0)
						continue;
					nodesToLoad.add(node);
					releaseQueue.insert(v);
					loadedFeatureCount += indices.length;
				}
			}
			ShapeDatabase.loadNodesWithParts(tableName, layer.filePath,
					layer.indexFilePath, layer.dbfPath, nodesToLoad);
		} else {
			for (int i = 0; i < size; i++) {
				QuadTreeNode node = (QuadTreeNode) layer.pendingRecords.elementAt(i);
				Vector v = node.items;
				if (v.size() == 0) {
					int[] indices = node.getIndices();
					if (indices == null)
						continue;
					int len = indices.length;
					if (len == 0)
						continue;
					for (int k = 0; k < len; k++) {
						nodeByOid.put(indices[k], node);
					}
					releaseQueue.insert(v);
					loadedFeatureCount += indices.length;
				}
			}

			Enumeration e = nodeByOid.keys();
			int step = 300;
			String[] ids = new String[step];
			int k;
			while (e.hasMoreElements()) {
				sqlBuilder.setLength(0);
				sqlBuilder.append("rowid in (");
				for (k = 0; k < step && e.hasMoreElements(); k++) {
					int oid = ((Integer) e.nextElement()).intValue();
					sqlBuilder.append('?');
					ids[k] = Integer.toString(oid);
					sqlBuilder.append(",");
				}
				sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
				sqlBuilder.append(")");
				String where = sqlBuilder.toString();
				String[] sqlArgs = new String[k];
				System.arraycopy(ids, 0, sqlArgs, 0, k);

				if (layer.filePath == null) {
					String[] columns = { "rowid", "shape" };
					Cursor cursor = database.query(tbname, columns, where,
							sqlArgs, null, null, null);
					while (cursor.moveToNext()) {
						int oid = cursor.getInt(0);
						((QuadTreeNode) nodeByOid.get(oid)).items.addElement(new Feature(
								ShapeDatabase.bytesToGeometry0(cursor.getBlob(1)), null, oid, 0, 0));
					}
					cursor.close();
					continue;
				}
				String[] columns = { "rowid", "shape", layer.filePath };
				Cursor cursor = database.query(tbname, columns, where,
						sqlArgs, null, null, null);
				while (cursor.moveToNext()) {
					int oid = cursor.getInt(0);
					((QuadTreeNode) nodeByOid.get(oid)).items.addElement(new Feature(
							ShapeDatabase.bytesToGeometry0(cursor.getBlob(1)),
							cursor.getString(2), oid, 0, 0));
				}
				cursor.close();
			}
		}

		float buffer = (float) (envelope.getWidth() / 20.0);
		float buffer2 = (float) (envelope.getHeight() / 20.0);
		Vector feaArray = layer.cache;
		feaArray.clear();
		double xmin1 = envelope.getXMin();
		double ymin1 = envelope.getYMin();
		double xmax1 = envelope.getXMax();
		double ymax1 = envelope.getYMax();
		Vector items = new Vector();
		if (dx == 0 || dy == 0) {
			float left1 = xmin - buffer;
			float right1 = xmax + buffer;
			float bottom1 = ymin - buffer2;
			float top1 = ymax + buffer2;

			for (int i = 0; i < size; i++) {
				QuadTreeNode node = (QuadTreeNode) layer.pendingRecords.elementAt(i);
				Vector vec = node.items;
				if (vec == null || vec.size() == 0)
					continue;
				// A node wholly inside the widened strip contributes all its items at once.
				if (node.bounds[0] >= left1 && node.bounds[1] >= bottom1
						&& node.bounds[2] <= right1 && node.bounds[3] <= top1) {
					items.addAll(node.items);
				} else {
					int length = vec.size();
					for (int idx = 0; idx < length; idx++) {
						IFeature f = (IFeature) vec.elementAt(idx);
						IEnvelope fe = f.getExtent();
						double fxmin, fymin, fxmax, fymax;
						if (fe != null) {
							fxmin = fe.getXMin();
							fymin = fe.getYMin();
							fxmax = fe.getXMax();
							fymax = fe.getYMax();
						} else {
							IPoint p = (IPoint) f.getShape();
							fxmin = p.getX();
							fymin = p.getY();
							fxmax = p.getX();
							fymax = p.getY();
						}
						if (fxmax > left1 && fxmin < right1 && fymax > bottom1
								&& fymin < top1) {
							items.addElement(f);
						} else if (fxmax > xmin1 && fxmin < xmax1
								&& fymax > ymin1 && fymin < ymax1) {
							feaArray.addElement(f);
						}
					}
				}
			}
		} else {
			float left1 = xmin - buffer;
			float right1 = xmax + buffer;
			float left2 = xmin2 - buffer;
			float right2 = xmax2 + buffer;
			if (ymax2 == ymin) {
				ymin -= buffer2;
				ymax += buffer2;
				ymin2 -= buffer2;
				ymax2 -= buffer2;
			} else if (ymin2 == ymax) {
				ymin -= buffer2;
				ymax += buffer2;
				ymin2 += buffer2;
				ymax2 += buffer2;
			}
			for (int i = 0; i < size; i++) {
				QuadTreeNode node = (QuadTreeNode) layer.pendingRecords.elementAt(i);
				Vector vec = node.items;
				if (vec == null || vec.size() == 0)
					continue;
				// Whole-node shortcut for the diagonal case: the node must lie inside either
				// widened strip.
				if ((node.bounds[0] >= left1 && node.bounds[1] >= ymin
						&& node.bounds[2] <= right1 && node.bounds[3] <= ymax)
						|| (node.bounds[0] >= left2 && node.bounds[1] >= ymin2
								&& node.bounds[2] <= right2 && node.bounds[3] <= ymax2)) {
					items.addAll(node.items);
				} else {
					int length = vec.size();
					for (int idx = 0; idx < length; idx++) {
						IFeature f = (IFeature) vec.elementAt(idx);
						IEnvelope fe = f.getExtent();
						double fxmin, fymin, fxmax, fymax;
						if (fe != null) {
							fxmin = fe.getXMin();
							fymin = fe.getYMin();
							fxmax = fe.getXMax();
							fymax = fe.getYMax();
						} else {
							IPoint p = (IPoint) f.getShape();
							fxmin = p.getX();
							fymin = p.getY();
							fxmax = p.getX();
							fymax = p.getY();
						}
						if ((fxmax > left1 && fxmin < right1 && fymax > ymin && fymin < ymax)
								|| (fxmax > left2 && fxmin < right2
										&& fymax > ymin2 && fymin < ymax2)) {
							items.addElement(f);
						} else if (fxmax > xmin1 && fxmin < xmax1
								&& fymax > ymin1 && fymin < ymax1) {
							feaArray.addElement(f);
						}
					}
				}
			}
		}
		if (items.size() == 0) {
			feaArray.clear();
			Vector backFeatures = layer.featureClass.getFeatureArray();
			if (backFeatures != null)
				feaArray.addAll(backFeatures);
		}
		// Nodes in outItems are not loaded here; only items already in memory count. A node wholly
		// inside the envelope adds all its items to the result; the others add overlapping
		// features to the cache.
		if (items.size() > 0) {
			int outCount = outItems.size();
			if (outCount > 0) {
				for (int i = 0; i < outCount; i++) {
					QuadTreeNode n = (QuadTreeNode) outItems.elementAt(i);
					Vector vec = n.items;
					if (vec == null || vec.size() == 0)
						continue;
					if (n.bounds[0] >= xmin1 && n.bounds[1] >= ymin1
							&& n.bounds[2] <= xmax1 && n.bounds[3] <= ymax1) {
						items.addAll(n.items);
					} else {
						int length = vec.size();
						for (int idx = 0; idx < length; idx++) {
							IFeature f = (IFeature) vec.elementAt(idx);
							IEnvelope fe = f.getExtent();
							double fxmin, fymin, fxmax, fymax;
							if (fe != null) {
								fxmin = fe.getXMin();
								fymin = fe.getYMin();
								fxmax = fe.getXMax();
								fymax = fe.getYMax();
							} else {
								IPoint p = (IPoint) f.getShape();
								fxmin = p.getX();
								fymin = p.getY();
								fxmax = p.getX();
								fymax = p.getY();
							}
							if (fxmax > xmin1 && fxmin < xmax1
									&& fymax > ymin1 && fymin < ymax1) {
								feaArray.addElement(f);
							}
						}
					}
				}
			}
		}
		layer.featureClass.setFeatures(items);
		return layer.featureClass;
	}

	void disableEditLog() {
		editMode = false;
	}

	/**
	 * Rebuilds the node's oid array from its loaded items and writes it as the data blob of row id
	 * = node.index in currentTable's index table. Oids 3 and 258 give the bytes 03 00 00 00 02 01
	 * 00 00. An empty node gets an empty array and blob.
	 */
	void updateNodeData(QuadTreeNode node) {
		int[] indices;
		int n;
		byte[] bytes;
		node.setIndices((int[]) null);
		ContentValues values;

		n = node.items.size();
		indices = new int[n];

		bytes = new byte[n << 2];
		for (int k = 0; k < n; k++) {
			indices[k] = ((IFeature) node.items.elementAt(k)).getOid();
			writeIntBigEndian(indices[k], bytes, k << 2);
		}
		node.setIndices(indices);
		values = new ContentValues();
		values.put("data", bytes);

		String table = String.format("[idx_%s_node]", currentTable);
		String where = String.format("id = %d", node.index);
		database.update(table, values, where, null);
	}

	/**
	 * Stores the chosen field's name in dbfPath; queries pass it to the ShapeDatabase loaders or
	 * test it for null.
	 */
	void setDisplayField(String tableName, int fieldIndex) {
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		if (layer != null)
			layer.dbfPath = layer.featureClass.getFields()[fieldIndex];
	}

	/**
	 * In edit mode, values are loaded before removal so that the logged clone (command 1) carries
	 * the attributes.
	 */
	boolean deleteFeatureLogged(String tableName, IFeature feature) {
		if (editMode && feature.getValues() == null)
			loadFeatureValues(tableName, feature);
		IFeature removed = removeFeature(tableName, feature);
		if (editMode && removed != null) {
			editLog.addCommand(1, tableName, feature.clone(true, true), null);
		}
		return removed != null;
	}

	/**
	 * Removes the feature from its quadtree node (by equals, then by oid), deletes its row, and
	 * persists the node's oid list. Returns the tree's feature, or null when no node holds it. The
	 * feature class is not changed.
	 */
	IFeature removeFeature(String tableName, IFeature feature) {
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		layer.dirty = false;
		FeatureQuadTree root = layer.index;
		QuadTreeNode node = root.findNodeOfFeature(feature);
		IFeature removed = null;
		if(node == null) return null;
		int index = node.items.indexOf(feature);
		if(index == -1){
			int len = node.items.size();
			boolean found = false;
			for(int i = 0; i < len; i++){
				if(((IFeature)node.items.get(i)).getOid() == feature.getOid()){
					found = true;
					removed = (IFeature) node.items.get(i);
					node.items.remove(i);
					break;
				}
			}
			if (!found)
				return null;
		}
		else{
			removed = (IFeature) node.items.get(index);
			node.items.remove(index);
		}
		currentTable = tableName;
		String sql = String.format("delete from [%s] where rowid=%d",
				tableName, feature.getOid());

		database.execSQL(sql);
		updateNodeData(node);
		return removed;
	}

	/**
	 * Returns the features within the envelope from memory only, in the shared tempFeatures;
	 * nothing is loaded. The result is empty when the feature class is null or empty. Editable
	 * layers walk the quadtree; fixed layers read rowCache in index-file mode, or the
	 * BoundsQuadTree otherwise.
	 */
	Vector collectFeatures(String tableName, IEnvelope envelope) {
		tempFeatures.clear();
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);

		if (layer.featureClass == null
				|| layer.featureClass.getFeatureCount() <= 0)
			return tempFeatures;

		envelopeBuf[0] = envelope.getXMin();
		envelopeBuf[1] = envelope.getYMin();
		envelopeBuf[2] = envelope.getXMax();
		envelopeBuf[3] = envelope.getYMax();
		if (!(layer instanceof ShapefileDataset)) {
			QuadTreeNode node;
			FeatureQuadTree root = layer.index;
			// Reuses pendingRecords, which queryFeatures creates on its first call.
			layer.pendingRecords.clear();
			root.collectIntersecting(root, envelopeBuf,
					layer.pendingRecords);
			int size = layer.pendingRecords.size();

			int length;
			int idx;
			for (int q = 0; q < size; q++) {
				node = (QuadTreeNode) layer.pendingRecords.get(q);
				Vector v = node.items;
				if (v.size() == 0)
					continue;
				if (node.bounds[0] >= envelope.getXMin()
						&& node.bounds[1] >= envelope.getYMin()
						&& node.bounds[2] <= envelope.getXMax()
						&& node.bounds[3] <= envelope.getYMax()) {
					tempFeatures.addAll(node.items);
				} else {
					length = v.size();
					for (idx = 0; idx < length; idx++) {
						IFeature f = (IFeature) v.get(idx);
						IEnvelope fe = f.getExtent();
						double xmin, ymin, xmax, ymax;
						if (fe != null) {
							xmin = fe.getXMin();
							ymin = fe.getYMin();
							xmax = fe.getXMax();
							ymax = fe.getYMax();
						} else {
							Point p = (Point) f.getShape();
							xmin = p.getX();
							ymin = p.getY();
							xmax = p.getX();
							ymax = p.getY();
						}
						if (xmax > envelope.getXMin()
								&& xmin < envelope.getXMax()
								&& ymax > envelope.getYMin()
								&& ymin < envelope.getYMax())
							tempFeatures.add(f);
					}
				}
			}
		} else {
			ShapefileDataset dataset = (ShapefileDataset) layer;
			if(indexFileMode){
				// Called with all flags false, this returns a flat list, and each element is used
				// as a rowCache key. Rows not in the cache add nothing, and features are not
				// clipped.
				int[] filterArray = ShapeDatabase.quadIndexQueryUseWrap(dataset.fileLength, envelope
							.getXMin(), envelope.getYMin(), envelope.getXMax(), envelope
							.getYMax(), false, false, false);
				if (filterArray == null)
					return tempFeatures;
				Vector items;
				for (int i = 0, len = filterArray.length; i < len; i++) {
					items = (Vector) dataset.rowCache.get(filterArray[i]);
					if (items != null)
						tempFeatures.addAll(items);
				}
			}
			else{
				dataset.featureList.clear();
				dataset.spatialIndex.collectIntersecting(dataset.spatialIndex,
						envelopeBuf, dataset.featureList);
				int size = dataset.featureList.size();
				int length;
				int idx;
				BoundsNode node;
				for (int i = 0; i < size; i++) {
					node = (BoundsNode) dataset.featureList.get(i);
					Vector v = node.items;
					if (v.size() == 0)
						continue;
					if (node.bounds[0] >= envelope.getXMin()
							&& node.bounds[1] >= envelope.getYMin()
							&& node.bounds[2] <= envelope.getXMax()
							&& node.bounds[3] <= envelope.getYMax()) {
						tempFeatures.addAll(node.items);
					} else {
						length = v.size();
						for (idx = 0; idx < length; idx++) {
							IFeature f = (IFeature) v.get(idx);
							IEnvelope fet = f.getExtent();
							double xmin, ymin, xmax, ymax;
							if (fet != null) {
								xmin = fet.getXMin();
								ymin = fet.getYMin();
								xmax = fet.getXMax();
								ymax = fet.getYMax();
							} else {
								Point p = (Point) f.getShape();
								xmin = p.getX();
								ymin = p.getY();
								xmax = p.getX();
								ymax = p.getY();
							}
							if (xmax > envelope.getXMin()
									&& xmin < envelope.getXMax()
									&& ymax > envelope.getYMin()
									&& ymin < envelope.getYMax())
								tempFeatures.add(f);
						}
					}
				}
			}
		}

		return tempFeatures;
	}

	void enableEditLog() {
		editMode = true;
	}

	/**
	 * Rebuilds a layer's index from scratch. Every row's stored bounds go into a RectQuadTree over
	 * the layer extent, whose nodes replace all rows of the node table in one transaction. The
	 * in-memory tree is then reloaded from that table.
	 */
	void rebuildIndex(String tableName) {
		ShapefileInfo info = (ShapefileInfo) layers.get(tableName);
		double[] bounds = new double[] { info.extent.getXMin(),
				info.extent.getYMin(), info.extent.getXMax(),
				info.extent.getYMax() };
		RectQuadTree rtree = new RectQuadTree(bounds);

		String sql = String.format("select rowid,xmin,ymin,xmax,ymax from [%s]", tableName);
		Cursor rs = database.rawQuery(sql, null);
		while (rs.moveToNext()) {
			rtree.insertEntry(rtree, rs.getInt(0), rs.getFloat(1), rs.getFloat(2),
					rs.getFloat(3), rs.getFloat(4));
		}
		rs.close();

		Vector nodes = new Vector();
		rtree.collectNodes(rtree, nodes);

		String table = String.format("[idx_%s_node]", tableName);
		sql = String.format("delete from %s", table);
		beginWrite();
		database.execSQL(sql);

		byte[] bytes;
		int n = nodes.size();
		for (int k = 0; k < n; k++) {
			NodeBlock entryList = (NodeBlock) nodes.elementAt(k);
			int entryCount = entryList.entries.size();
			bytes = null;
			// A node without entries gets a null data blob.
			if (entryCount > 0) {
				bytes = new byte[entryCount << 2];
				int offset = 0;
				for (int i = 0; i < entryCount; i++) {
					writeIntBigEndian(((EntryRef) entryList.entries.elementAt(i)).oid, bytes, offset);
					offset += 4;
				}
			}

			ContentValues values = new ContentValues();
			values.put("id", entryList.id);
			values.put("xmin", (float) entryList.bounds[0]);
			values.put("ymin", (float) entryList.bounds[1]);
			values.put("xmax", (float) entryList.bounds[2]);
			values.put("ymax", (float) entryList.bounds[3]);
			values.put("data", bytes);
			database.insert(table, null, values);
		}
		endWrite();
		// Cleared before loadIndexTree sets the new root.
		info.index = null;
		loadIndexTree(tableName);
	}

	/**
	 * Inserts a copy under a new oid: the first n values, n being the layer's field count, and a
	 * clone of the shape. values must have at least n entries.
	 */
	IFeature insertFeatureFromValues(String tableName, IFeature feature) {
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		String[] values = feature.getValues();

		int len = layer.featureClass.getFields().length;
		String[] layerValues = new String[len];
		for (int i = 0; i < len; i++) {
			layerValues[i] = values[i];
		}
		return insertFeature(tableName, (IGeometry) ((IClone)feature.getShape()).Clone(), layerValues);
	}

	/**
	 * In edit mode, opens an editLog transaction; flushEditLog closes it.
	 */
	void saveEditLog() {
		if (editMode)
			editLog.beginTransaction();
	}

	/**
	 * Rebuilds the dbf header blob from layer_table_layout as createLayer does, but writes the
	 * stored decimals for every N field, then stores the blob in layer_params. Returns true when a
	 * row was updated.
	 */
	boolean updateDbfHeader(String tableName) {
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		if (layer.charset == null || layer.charset.equalsIgnoreCase(""))
			layer.charset = "GBK";
		int fieldNumber = layer.featureClass.getFields().length;
		String sql = String.format("select column_name,data_type,length,decimals from layer_table_layout where table_name='%s'",
				tableName);
		Cursor cursor = database.rawQuery(sql, null);
		String[] names = new String[fieldNumber];
		char[] types = new char[fieldNumber];
		int[] lengths = new int[fieldNumber];
		int[] decimals = new int[fieldNumber];
		for (int i = 0; i < fieldNumber; i++) {
			cursor.moveToNext();
			byte index = layer.featureClass.findField(cursor.getString(0));
			names[index] = cursor.getString(0);
			types[index] = cursor.getString(1).charAt(0);
			lengths[index] = cursor.getInt(2);
			decimals[index] = cursor.getInt(3);
		}
		cursor.close();
		boolean updated;
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			short recordLength = 1;
			for (int i = 0; i < names.length; i++) {
				recordLength += lengths[i];
			}
			stream.write(shortToBytesStatic(recordLength, false));
			stream.write(new byte[20]);
			byte[] zeros = new byte[15];
			for (int i = 0; i < names.length; i++) {
				byte[] bytes = names[i].getBytes("GBK");
				stream.write(bytes);
				stream.write(zeros, 0, 11 - bytes.length);
				stream.write(types[i]);
				stream.write(zeros, 0, 4);
				stream.write(lengths[i]);
				if (types[i] == 'N') {
					stream.write(decimals[i]);
					stream.write(zeros, 0, 14);
				} else {
					stream.write(zeros, 0, 15);
				}
			}
			stream.write(13);
			stream.write(32);
			byte[] header = stream.toByteArray();
			ContentValues values = new ContentValues();
			values.put("dbf_header", header);
			return database.update("layer_params", values, String.format("table_name='%s'", tableName), null) > 0;
		} catch (Exception e) {
			e.printStackTrace();
			updated = false;
		}
		return updated;
	}

	IFeatureClass getFeatureClass(String tableName) {
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		return layer != null ? layer.featureClass : null;
	}

	void flushEditLog() {
		if (editMode)
			editLog.endTransaction();
	}

	/**
	 * Performs one undo step inside a write transaction and returns what editLog.undo reports;
	 * returns 0 outside edit mode.
	 */
	int getUndoCount() {
		if (!editMode)
			return 0;
		this.beginWrite();
		int undoCount = editLog.undo();
		this.endWrite();
		return undoCount;
	}

	/**
	 * The first of the comma-separated name fields.
	 */
	String getNameField(String tableName) {
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		if (layer != null)
			return layer.filePath;
		return null;
	}

	/**
	 * Performs one redo step inside a write transaction and returns what editLog.redo reports;
	 * returns 0 outside edit mode.
	 */
	int getRedoCount() {
		if (!editMode)
			return 0;
		this.beginWrite();
		int redoCount = editLog.redo();
		this.endWrite();
		return redoCount;
	}

	/**
	 * The second name field, or null when only one was given.
	 */
	String getNameField2(String tableName) {
		ShapefileInfo layer = (ShapefileInfo) layers.get(tableName);
		if (layer != null)
			return layer.indexFilePath;
		return null;
	}

	IEnvelope getLayerExtent(String tableName) {
		ShapefileInfo shapefileWithIndex = (ShapefileInfo) layers
				.get(tableName);
		if (shapefileWithIndex != null)
			return shapefileWithIndex.extent;
		else
			return null;
	}

	boolean canUndo() {
		if (!editMode)
			return false;
		return editLog.canUndo();
	}

	/**
	 * Replaces a layer's contents with those of <dirPath><layerName>.dat, a separate SQLite
	 * database opened read-only. Returns 1 on success, and 0 when the file is missing or a step
	 * fails. A fixed layer gets its params, layout and __mbr table copied and map.idx rebuilt; an
	 * editable layer gets its params, layout, table and node table copied. A successful import
	 * deletes the .dat file.
	 */
	public int importLayer(String layerName) {
		String dataPath = String.format("%s%s.dat", dirPath, layerName);
		File source = new File(dataPath);
		if (!source.exists())
			return 0;

		ShapefileInfo info = (ShapefileInfo) layers.get(layerName);
		if (info instanceof ShapefileDataset) {
			ShapefileDataset dataset = (ShapefileDataset) info;
			// For a fixed layer, the shape data is then read from <table>.bin beside map.dat.
			dataset.alias = String.format("%s%s.bin", dirPath,
					info.tableName);
			SQLiteDatabase db = null;
			try {
				beginWrite();
				// beginWrite opens the transaction that endWrite commits on success; on failure
				// the catch ends it unmarked, rolling it back.
				db = SQLiteDatabase.openDatabase(dataPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				String sql = String.format("delete from fixed_layer_params where table_name='%s'", info.tableName);
				database.execSQL(sql);
				sql = String.format("select table_name,geometry_type,name_field,idxOffset,idxLength,xmin,ymin,xmax,ymax,dbf_header,charset from fixed_layer_params where table_name='%s'", info.tableName);
				Cursor cursor = db.rawQuery(sql, null);
				cursor.moveToNext();
				ContentValues values = new ContentValues();
				values.put("table_name", cursor.getString(0));
				values.put("geometry_type", cursor.getInt(1));
				values.put("name_field", cursor.getString(2));
				values.put("idxOffset", cursor.getInt(3));
				values.put("idxLength", cursor.getInt(4));
				values.put("xmin", cursor.getFloat(5));
				values.put("ymin", cursor.getFloat(6));
				values.put("xmax", cursor.getFloat(7));
				values.put("ymax", cursor.getFloat(8));
				values.put("dbf_header", cursor.getBlob(9));
				values.put("charset", cursor.getString(10));
				database.insert("fixed_layer_params", null, values);
				cursor.close();
				sql = String.format("delete from fixed_layer_table_layout where table_name='%s'", info.tableName);
				database.execSQL(sql);
				String name;

				Vector vecFieldNames = new Vector();

				// Scans every layout row of the source and keeps those whose table name matches,
				// case-insensitively.
				cursor = db.rawQuery("select * from fixed_layer_table_layout", null);
				while(cursor.moveToNext()){
					name = cursor.getString(0);
					if(name.equalsIgnoreCase(info.tableName) == true){
						String field = cursor.getString(1);
						vecFieldNames.addElement(field);
						sql = String.format("insert into [fixed_layer_table_layout] (table_name,column_name,data_type,length,decimals) values('%s','%s','%c',%d,%d)"
								, info.tableName
								, field
								, cursor.getString(2).charAt(0)
								, cursor.getInt(3)
								, cursor.getInt(4));
						database.execSQL(sql);
					}
				}
				cursor.close();
				sql = String.format("drop table [%s]", info.tableName);
				database.execSQL(sql);

				int n = vecFieldNames.size();

				StringBuilder builder = new StringBuilder();
				builder.append("CREATE TABLE IF NOT EXISTS [");
				builder.append(info.tableName);
				builder.append("] (");
				for (int i = 0; i < n; i++) {
					builder.append("[" + (String) vecFieldNames.get(i) + "] nvchar,");
				}
				builder.append("__mbr BLOB);");
				database.execSQL(builder.toString());

				builder = new StringBuilder();
				builder.append("insert into ");
				builder.append("[" + info.tableName + "]");
				builder.append(" values (");
				for (int ii = 0, len = n + 1; ii < len; ii++)
					builder.append("?,");
				builder.deleteCharAt(builder.length() - 1);
				String insertSQL = builder.append(");").toString();
				Object[] insertValues = new Object[n + 1];
				sql = String.format("[%s]", info.tableName);
				int start = 0;
				// Copies in pages of 300 rowids and stops at the first page with fewer rows. 650
				// rows give pages of 300, 300 and 50; exactly 600 rows end with an empty third
				// page.
				while (true) {
					cursor = db.rawQuery(String.format("select * from %s where rowid>%d and rowid<=%d", sql, start, start + 300), null);
					int count = 0;
					while (cursor.moveToNext()) {
						for (int k = 0; k < n; k++) {
							insertValues[k] = cursor.getString(k);
						}
						insertValues[n] = cursor.getBlob(n);
						database.execSQL(insertSQL, insertValues);
						count++;
					}
					if (count != 300) {
						cursor.close();
						db.close();
						new File(dirPath + info.tableName + ".dat").delete();

						// rebuild map.idx with the imported layer's index taken from its .bin file
						File file = new File(dirPath + "__map.idx");
						if (file.exists())
							file.delete();
						BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file, true));
						File indexFile = new File(dirPath + "map.idx");
						BufferedInputStream in = new BufferedInputStream(new FileInputStream(indexFile));
						// The first 6 bytes of the old map.idx head the new file. Each fixed
						// layer's index bytes follow, in fixed_layer_params row order.
						byte[] head = new byte[6];
						in.read(head);
						in.close();
						out.write(head);
						Cursor rs = database.rawQuery("select table_name,idxOffset,idxLength from fixed_layer_params",
								null);
						int position = 6;
						while (rs.moveToNext()) {
							ShapefileInfo layer = (ShapefileInfo) layers.get(rs.getString(0));
							if (layer instanceof ShapefileDataset) {
								ShapefileDataset fixedLayer = (ShapefileDataset) layer;
								int idxOffset = rs.getInt(1);
								int idxLength = rs.getInt(2);
								fixedLayer.fieldCount = idxLength;
								byte[] data = new byte[idxLength];
								String sourcePath;
								// The imported layer's index is read from its .bin file, at the
								// offset just copied from the source; the other layers' indexes
								// come from the old map.idx.
								if (!layer.tableName.equalsIgnoreCase(layerName))
									sourcePath = dirPath + "map.idx";
								else
									sourcePath = dirPath + layer.tableName + ".bin";
								BufferedInputStream dataIn = new BufferedInputStream(new FileInputStream(sourcePath));
								dataIn.skip(idxOffset);
								dataIn.read(data);
								dataIn.close();
								out.write(data);
								// The new offset and length are kept in recordCount and fieldCount
								// and written back to fixed_layer_params below. The first layer
								// starts at offset 6.
								fixedLayer.recordCount = position;
								position += idxLength;
							}
						}
						out.close();
						Enumeration e = layers.elements();
						while (e.hasMoreElements()) {
							ShapefileInfo layer = (ShapefileInfo) e.nextElement();
							if (layer instanceof ShapefileDataset) {
								ShapefileDataset fixedLayer = (ShapefileDataset) layer;
								sql = String.format("update fixed_layer_params set idxOffset=%d,idxLength=%d where table_name='%s'",
										fixedLayer.recordCount, fixedLayer.fieldCount, layer.tableName);
								database.execSQL(sql);
							}
						}
						// Commits before map.idx is replaced by __map.idx.
						endWrite();
						indexFile.delete();
						file.renameTo(indexFile);
						return 1;
					}
					cursor.close();
					start += 300;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (db != null && db.isOpen())
					db.close();
				if (database.inTransaction())
					database.endTransaction();
			}
		} else {
			SQLiteDatabase db = null;
			try {
				beginWrite();
				db = SQLiteDatabase.openDatabase(dataPath, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				String sql = String.format("delete from layer_params where table_name='%s'", info.tableName);
				database.execSQL(sql);
				sql = String.format("select * from layer_params where table_name='%s'", info.tableName);
				Cursor cursor = db.rawQuery(sql, null);
				cursor.moveToNext();
				ContentValues values = new ContentValues();
				values.put("table_name", cursor.getString(0));
				values.put("geometry_type", cursor.getInt(1));
				values.put("name_field", cursor.getString(2));
				values.put("xmin", cursor.getFloat(3));
				values.put("ymin", cursor.getFloat(4));
				values.put("xmax", cursor.getFloat(5));
				values.put("ymax", cursor.getFloat(6));
				values.put("dbf_header", cursor.getBlob(7));
				// Only source tables that have a charset column return more than 8 columns.
				if (cursor.getColumnCount() > 8)
					values.put("charset", cursor.getString(8));
				database.insert("layer_params", null, values);
				cursor.close();
				String name;

				Vector vecFieldNames = new Vector();
				sql = String.format("delete from layer_table_layout where table_name='%s'", info.tableName);
				database.execSQL(sql);
				cursor = db.rawQuery("select * from layer_table_layout", null);
				while(cursor.moveToNext()){
					name = cursor.getString(0);
					if(name.equalsIgnoreCase(info.tableName) == true){
						String field = cursor.getString(1);
						vecFieldNames.addElement(field);
						sql = String.format("insert into [layer_table_layout] (table_name,column_name,data_type,length,decimals) values('%s','%s','%c',%d,%d)"
								, info.tableName
								, field
								, cursor.getString(2).charAt(0)
								, cursor.getInt(3)
								, cursor.getInt(4));
						database.execSQL(sql);
					}
				}
				cursor.close();

				sql = String.format("drop table [%s]", info.tableName);
				database.execSQL(sql);

				int n = vecFieldNames.size();

				StringBuilder builder = new StringBuilder();
				builder.append("CREATE TABLE IF NOT EXISTS [");
				builder.append(info.tableName);
				builder.append("] (");
				for (int i = 0; i < n; i++) {
					builder.append("[" + (String) vecFieldNames.get(i) + "] nvchar,");
				}
				builder.append("[xmin] FLOAT, [ymin] FLOAT, [xmax] FLOAT, [ymax] FLOAT, [shape] BLOB);");
				database.execSQL(builder.toString());

				builder = new StringBuilder();
				builder.append("insert into ");
				builder.append("[" + info.tableName + "]");
				builder.append(" values (");
				// n field values, then the four bounds and the shape.
				for (int ii = 0, len = n + 5; ii < len; ii++)
					builder.append("?,");
				builder.deleteCharAt(builder.length() - 1);
				String insertSQL = builder.append(");").toString();

				Object[] insertValues = new Object[n + 5];
				sql = String.format("[%s]", info.tableName);
				int start = 0;
				while (true) {
					cursor = db.rawQuery(String.format("select * from %s where rowid>%d and rowid<=%d", sql, start, start + 300), null);
					int count = 0;
					while (cursor.moveToNext()) {
						for (int k = 0; k < n; k++) {
							insertValues[k] = cursor.getString(k);
						}
						insertValues[n] = cursor.getFloat(n);
						insertValues[n + 1] = cursor.getFloat(n + 1);
						insertValues[n + 2] = cursor.getFloat(n + 2);
						insertValues[n + 3] = cursor.getFloat(n + 3);
						insertValues[n + 4] = cursor.getBlob(n + 4);
						database.execSQL(insertSQL, insertValues);
						count++;
					}
					if (count != 300) {
						cursor.close();
						// The node table is replaced with the source's, copied in the same pages
						// of 300.
						database.execSQL(String.format("drop table [idx_%s_node]", info.tableName));
						sql = String.format("CREATE TABLE IF NOT EXISTS [idx_%s_node] ([id] INT, [xmin] FLOAT, [ymin] FLOAT, [xmax] FLOAT, [ymax] FLOAT, [data] BLOB, PRIMARY KEY ([id]));", info.tableName);
						database.execSQL(sql);
						String indexInsertSQL = String.format("insert into [idx_%s_node] values (?,?,?,?,?,?)", info.tableName);
						Object[] indexValues = new Object[6];
						int indexStart = 0;
						while (true) {
							Cursor indexCursor = db.rawQuery(String.format("select * from [idx_%s_node] where rowid>%d and rowid<=%d", info.tableName, indexStart, indexStart + 300), null);
							int indexCount = 0;
							while (indexCursor.moveToNext()) {
								indexValues[0] = indexCursor.getInt(0);
								indexValues[1] = indexCursor.getFloat(1);
								indexValues[2] = indexCursor.getFloat(2);
								indexValues[3] = indexCursor.getFloat(3);
								indexValues[4] = indexCursor.getFloat(4);
								indexValues[5] = indexCursor.getBlob(5);
								database.execSQL(indexInsertSQL, indexValues);
								indexCount++;
							}
							if (indexCount != 300) {
								indexCursor.close();
								endWrite();
								db.close();
								File file = new File(dirPath + info.tableName + ".dat");
								System.out.println(file.getAbsolutePath());
								file.delete();
								return 1;
							}
							indexCursor.close();
							indexStart += 300;
						}
					}
					cursor.close();
					start += 300;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (db != null && db.isOpen())
					db.close();
				if (database.inTransaction())
					database.endTransaction();
			}
		}
		return 0;
	}

	boolean canRedo() {
		if (!editMode)
			return false;
		return editLog.canRedo();
	}

	/**
	 * Sets instance to null first, so later getInstance calls build a new store. Empties each
	 * queued feature vector, releasing wrapped geometries; frees ShapeDatabase indexes of fixed
	 * layers in index-file mode; then closes the database. layers and releaseQueue become null, so
	 * this store cannot be used again.
	 */
	void close() {
		if (instance == null)
			return;
		instance = null;
		Object obj;
		// The loop ends when remove returns null, that is, when the queue is empty.
		while ((obj = releaseQueue.remove()) != null) {
			Vector vec = (Vector) obj;
			if (!vec.isEmpty()) {
				int n = vec.size();
				for (int k = 0; k < n; k++) {
					IGeometry tempGeom = ((IFeature) vec.get(k)).getShape();
					if (tempGeom instanceof IWrappedGeometry) {
						((IWrappedGeometry) tempGeom).release();
					}
				}
			}
			vec.clear();
		}
		releaseQueue.clear();

		ShapefileInfo info;
		for (Enumeration e = layers.elements(); e.hasMoreElements();) {
			info = (ShapefileInfo) e.nextElement();
			if (info instanceof ShapefileDataset && indexFileMode)
				ShapeDatabase.releaseIndex(((ShapefileDataset) info).fileLength);
		}
		try {
			database.close();
			initialized = false;
			layers = null;
			releaseQueue = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Calls must be paired with endWrite, which marks the transaction successful and ends it,
	 * committing.
	 */
	void beginWrite() {
		database.beginTransaction();
	}

	void endWrite() {
		database.setTransactionSuccessful();
		database.endTransaction();
	}
}
