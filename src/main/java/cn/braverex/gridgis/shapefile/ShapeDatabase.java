/*
 * Bridges Java map data and a native shapefile library: the static native methods read layers,
 * geometry and quad-tree indexes, and the static load and restore methods pack Java-side lists
 * into int arrays and pass them to that library. Each load or restore method first stores its
 * context in a static field (layers, layerFeatures, fixedNodes, or indexEntries with basePath and
 * quadNodes), makes its native call, then sets that field back to null. The public static create
 * methods read those fields, so they only find their target while such a call is running. Each
 * create method turns one record's type, extent, part offsets, coordinates and attribute bytes
 * into a Feature added to a node or feature list, and returns null. Because all of this state is
 * static, load and restore calls must not overlap.
 */
package cn.braverex.gridgis.shapefile;

import android.database.sqlite.SQLiteDatabase;

import cn.braverex.gridgis.display.NewDisplayTransformation;
import cn.braverex.gridgis.geodatabase.Feature;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.Geometry;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.geometry.LineString;
import cn.braverex.gridgis.geometry.LinearRing;
import cn.braverex.gridgis.geometry.MultiLineString;
import cn.braverex.gridgis.geometry.MultiPoint;
import cn.braverex.gridgis.geometry.MultiPolygon;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

class ShapeDatabase {
	/**
	 * QuadTreeNode list set by loadNodesWithParts; createFeatureToNodeUseWrap and
	 * createFeatureToNodeUseWrap2 add each feature to the items of the node at position corner.
	 */
	private static Vector layers;
	/**
	 * ShapefileDataset list set by the restore methods; createFixedIndexUseWrap and
	 * createFixedIndex pick their dataset from it by index.
	 */
	private static Vector indexEntries;
	/**
	 * BoundsNode list set by loadFixedNodeList; createFeatureToFixedNode appends to the items of
	 * the node at position corner.
	 */
	private static Vector fixedNodes;
	/**
	 * When true, the attribute text in the fixed-node wrap callbacks carries a name after its
	 * first '$'.
	 */
	private static boolean hasNameField;
	/**
	 * When true, the text after the last '^' of the attribute string is split off as the category,
	 * before any '$' split.
	 */
	private static boolean hasCaretField;
	/**
	 * Directory prefix for the .bin aliases built in createFixedIndexUseWrap and createFixedIndex;
	 * set only during a restore.
	 */
	private static String basePath;
	/**
	 * Node table indexed by quad-tree position, with the root at 0; createFixedIndex looks up each
	 * child's parent here.
	 */
	private static BoundsNode[] quadNodes;
	/**
	 * Vector of per-corner Vectors that the fixed-node wrap callbacks append Features to; set only
	 * during loadFixedNodesWithFlags or loadFixedNodesInBounds.
	 */
	private static Vector layerFeatures;

	static native int getUsedMemory();

	static native Object getLayerParams(SQLiteDatabase db);
	static native Object getLayerFields(SQLiteDatabase db); 

	static native double[] getLineStringEnvelope(long block, int idx);

	static native double[] getLineStringStartPoint(long block, int idx);

	static native double[] getLineStringEndPoint(long block, int idx);

	static native int getLineStringNumPoints(long block, int idx);

	static native double[] getLineStringPoint(long block, int ptIdx, int idx);

	static native double[] getLineStringPoints(long block, int idx);

	static native float[] getLineStringScreenPoints(long block, int idx,
			float[] screen);

	static native float[] getLineStringScreenPointsWithRotate(long block,
			int idx, float[] screen);

	static native long getPolygonExtRing(long block, int idx);

	static native long getPolygonIntRing(long block, int idx, int idxRing);

	static native int getPolygonNumIntRing(long polygon, int idx);

	static native void releaseLineString(long handle);

	static native void releaseLinearRing(long polygon);

	static native void releasePolygon(long polygon);

	static native int[] quadIndexQueryUseWrap(long handle, double xmin,
			double ymin, double xmax, double ymax, boolean sign, boolean offset,
			boolean length);

	static native int[] quadIndexQueryUseWrap2(long handle, double xmin,
			double ymin, double xmax, double ymax, boolean sign, boolean offset,
			boolean length, double minx, double miny, double maxx, double maxy);

	static native void releaseIndex(long handle);

	static native void releaseIndex2(long handle);

	static native void init(String path);

	static native void loadNodesUseWrap(String tableName, String nameField,
			String nameField2, String categoryField, int[] idxRecords);

	static native void loadFixedNodesUseWrap(String path, int[] array);

	static native void loadFixedNodesUseWrap2(String path, int[] array,
			double minx, double miny, double maxx, double maxy);

	private static native void restoreFixedIndexs(String path, int[] array);

	private static native void restoreFixedIndexsUseWrap(String path,
			int[] array, float[] extents);
	
	static native IGeometry bytesToGeometry0(byte[] buf);

	private static native void loadFixedNodes(String path, int[] array);
	
  /**
   * Does not set hasNameField or hasCaretField, so the values left by the last
   * loadFixedNodesWithFlags call decide how attribute text is split. The features list sits in
   * layerFeatures only for the native call, which also receives the query box.
   */
  static void loadFixedNodesInBounds(String path, Vector features, int[] array, double minx, double miny, double maxx, double maxy) {
	  layerFeatures = features;
	  loadFixedNodesUseWrap2(path, array, minx, miny, maxx, maxy);
	  layerFeatures = null;
  }
	
	
  /**
   * Passes the shared NewDisplayTransformation.screen array to the native call;
   * restoreIndexesWithBounds writes dataset extents into that same array, so the two must not run
   * at once.
   */
  static final float[] lineScreenPoints(long handle, int idx) {
    return getLineStringScreenPoints(handle, idx, NewDisplayTransformation.screen);
  }
  
	/**
	 * Same shared screen array as lineScreenPoints, passed to the rotating native variant.
	 */
	static final float[] lineScreenPointsRotated(long handle, int idx) {
	    return getLineStringScreenPointsWithRotate(handle, idx,
	      NewDisplayTransformation.screen);
	  }

	  /**
	   * The parameter shadows the static indexEntries field; the list is stored in layers instead,
	   * which the createFeatureToNode callbacks index by corner. A null or empty list returns
	   * before any native call and leaves layers as it was.
	   */
	  static void loadNodesWithParts(String tableName, String nameField,
			String nameField2, String categoryField, Vector indexEntries) {
		if (indexEntries == null || indexEntries.size() == 0)
			return;
		layers = indexEntries;
		int num = indexEntries.size();
		// The first pass sizes the flat array: each node needs one count slot plus its indices.
		int totalSize = 0;
		for (int p = 0; p < num; p++) {
			int[] indices = ((QuadTreeNode) indexEntries.elementAt(p))
					.getIndices();
			totalSize = totalSize + indices.length + 1;
		}

		// Each node contributes its index count followed by the indices
		int[] idxRecords = new int[totalSize];
		// Example: nodes with indices {4, 7} and {9} give totalSize 5 and idxRecords {2, 4, 7, 1,
		// 9}.
		int m = 0;
		for (int p = 0; p < num; p++) {
			int[] indices = ((QuadTreeNode) indexEntries.elementAt(p))
					.getIndices();
			idxRecords[m++] = indices.length;
			System.arraycopy(indices, 0, idxRecords, m, indices.length);
			m += indices.length;
		}
		loadNodesUseWrap(tableName, nameField, nameField2, categoryField, idxRecords);
		layers = null;
	}
	
	/**
	 * Builds a lazy geometry backed by featureDataBuffer instead of copying coordinates; inParts,
	 * points and coords are not read here. The Feature goes into the Vector at
	 * layerFeatures[corner], and null is always returned.
	 */
	public static IGeometry createFeatureToFixedNodeUseWrap(int corner, int oid, long featureDataBuffer, byte[] valueBytes, int type, double[] ext,
			  int numParts, int[] inParts, int points, double[] coords) {
		  Geometry g = null;
		  // Types are shapefile shape types: 1 point, 3 polyline, 5 polygon, 8
		  // multipoint. Only 3 and 5 get a geometry here, backed by the native buffer. Other types
		  // add a feature with a null geometry.
		  switch (type) {
		  case 1:
			  break;

		  case 3:
			  if (numParts > 1) {
				  // ext is {minX, minY, maxX, maxY}, while Envelope takes (minX, maxX, minY,
				  // maxY), hence the 0, 2, 1, 3 order.
				  g = new ShapeMultiLine(featureDataBuffer, numParts, new Envelope(
					  ext[0], ext[2], ext[1], ext[3]));
			  } else {
				  // A single part uses part index 0 of the buffer.
				  g = new LazyLineString(featureDataBuffer, 0, new Envelope(ext[0],
						  ext[2], ext[1], ext[3]));
			  }
			break;

		  case 5:
			  if (numParts > 1) {
				  // Multi-part polygons are passed on as numParts without the ring-orientation
				  // grouping that createGeometry performs.
				  g = new ShapeMultiPolygon(featureDataBuffer, numParts, new Envelope(ext[0],
						  ext[2], ext[1], ext[3]));
			  } else {
				  g = new ShapePolygon(featureDataBuffer, 0, new Envelope(ext[0],
						  ext[2], ext[1], ext[3]));
			  }
			break;
		  case 8:
			  break;
		  default:
			 
		      break;
		  }
		  // With no attribute bytes the feature gets null text, and the flags are not consulted.
		  if(valueBytes==null) {
		  
		    ((Vector) layerFeatures.get(corner)).addElement(new Feature(g, null, oid, 0, 0));
		  } else {
		    try {
		      // UTF-8 is a charset every Java platform must support, so the catch below is not
		      // expected to run; if it did, no feature would be added.
		      String propVal = new String(valueBytes, 0, valueBytes.length, "utf-8");
		      String name = null;
		      String category = null;
		      // Example with both flags: "abc$Main^road" first loses "^road", giving category
		      // "road", and is then split at its first '$' into text "abc" and name "Main".
		      if (hasCaretField) {
		        int ca = propVal.lastIndexOf("^");
		        if (ca != -1) {
		          category = propVal.substring(ca + 1, propVal.length());
		          propVal = propVal.substring(0, ca);
		        }
		      }
		      // With hasNameField set the text must contain '$', because a missing one gives n =
		      // -1 and substring(0, -1) throws.
		      if (hasNameField) {
		        int n = propVal.indexOf("$");
		        name = propVal.substring(n + 1, propVal.length());
		        propVal = propVal.substring(0, n);
		      }
		      ((Vector) layerFeatures.get(corner)).addElement(new Feature(g, propVal, name, category, oid));
		    } catch (UnsupportedEncodingException e) {
		      e.printStackTrace();
		    }		    
		  }
		  return null;
	  }
	
	/**
	 * Uses the same attribute splitting as createFeatureToFixedNodeUseWrap, but createGeometry
	 * builds the geometry immediately from the passed coordinates and part offsets rather than
	 * from a native buffer.
	 */
	public static IGeometry createFeatureToFixedNodeUseWrap2(int corner, int oid, byte[] valueBytes, int type, double[] ext, int parts, int[] inParts, int points,
			  double[] coords) {
		  IGeometry g = createGeometry(type, ext, parts, inParts, points, coords);
		  if(valueBytes==null) {
			  
		    ((Vector) layerFeatures.get(corner)).addElement(new Feature(g, null, oid, 0, 0));
		  } else {
		    try {
		      String propVal = new String(valueBytes, 0, valueBytes.length, "utf-8");
		      String name = null;
		      String category = null;
		      if (hasCaretField) {
		        int ca = propVal.lastIndexOf("^");
		        if (ca != -1) {
		          category = propVal.substring(ca + 1, propVal.length());
		          propVal = propVal.substring(0, ca);
		        }
		      }
		      if (hasNameField) {
		        int n = propVal.indexOf("$");
		        name = propVal.substring(n + 1, propVal.length());
		        propVal = propVal.substring(0, n);
		      }
		      ((Vector) layerFeatures.get(corner)).addElement(new Feature(g, propVal, name, category, oid)); 	    
		    } catch (UnsupportedEncodingException e) {
		      e.printStackTrace();
		    }		    
		  }
		  return null;
	  }
	
	/**
	 * Unlike the fixed-node variants, name and category arrive as separate byte arrays, so nothing
	 * is split and each null array becomes a null field. The feature goes into the items of the
	 * QuadTreeNode at layers[corner].
	 */
	public static IGeometry createFeatureToNodeUseWrap(int corner, int oid, long featureDataBuffer, byte[] valueBytes, byte[] nameBytes, byte[] categoryBytes, int type, double[] ext,
			  int numParts, int[] inParts, int points, double[] coords) {
		  Geometry g = null;
		  switch (type) {
		  case 1:
			  break;

		  case 3:
			  if (numParts > 1) {
				  g = new ShapeMultiLine(featureDataBuffer, numParts, new Envelope(
					  ext[0], ext[2], ext[1], ext[3]));
			  } else {
				  g = new LazyLineString(featureDataBuffer, 0, new Envelope(ext[0],
						  ext[2], ext[1], ext[3]));
			  }
			break;

		  case 5:
			  if (numParts > 1) {
				  g = new ShapeMultiPolygon(featureDataBuffer, numParts, new Envelope(ext[0],
						  ext[2], ext[1], ext[3]));
			  } else {
				  g = new ShapePolygon(featureDataBuffer, 0, new Envelope(ext[0],
						  ext[2], ext[1], ext[3]));
			  }
			break;
		  case 8:
			  break;
		  default:
			 
		      break;
		  }
		  // Picks one of four cases by which byte arrays are present; when valueBytes is null,
		  // nameBytes is ignored even if it is given.
		  if(valueBytes==null) {
			  if(categoryBytes==null) {
		  
		    ((QuadTreeNode)layers.get(corner)).items.addElement(new Feature(g, null, oid, 0, 0));
			  } else {
		    try {
		      String category = new String(categoryBytes, 0, categoryBytes.length, "utf-8");		  	
		      ((QuadTreeNode)layers.get(corner)).items.addElement(new Feature(g, null, null, category, oid));  
		    } catch (UnsupportedEncodingException e) {
		      e.printStackTrace();
		    }
			  }  
		  } else {
			  if(nameBytes==null) {
				  if(categoryBytes==null) {
					  try {
				      String propVal = new String(valueBytes, 0, valueBytes.length, "utf-8");				      
				      ((QuadTreeNode)layers.get(corner)).items.addElement(new Feature(g, propVal, oid, 0, 0));					      
					  } catch (UnsupportedEncodingException e) {
					      e.printStackTrace();
					  }
				  } else {
				    try {
					  String propVal = new String(valueBytes, 0, valueBytes.length, "utf-8");
				      String category = new String(categoryBytes, 0, categoryBytes.length, "utf-8");					      
					  ((QuadTreeNode)layers.get(corner)).items.addElement(new Feature(g,  propVal, null,category,oid));
				    } catch (UnsupportedEncodingException e){
					  e.printStackTrace();
				    }
				  }
			  } else {
				  if(categoryBytes==null) {
					  try {
						  String propVal = new String(valueBytes, 0, valueBytes.length, "utf-8");
						  String name = new String(nameBytes, 0, nameBytes.length, "utf-8");						      
						  ((QuadTreeNode)layers.get(corner)).items.addElement(new Feature(g,  propVal, name,oid));
					  } catch (UnsupportedEncodingException e){
						  e.printStackTrace();
					  }
				  } else {
					  try {
						  String propVal = new String(valueBytes, 0, valueBytes.length, "utf-8");
						  String name = new String(nameBytes, 0, nameBytes.length, "utf-8");
						  String category = new String(categoryBytes, 0, categoryBytes.length, "utf-8");			      
						  ((QuadTreeNode)layers.get(corner)).items.addElement(new Feature(g,  propVal, name,category,oid));
					  } catch (UnsupportedEncodingException e){
						  e.printStackTrace();
					  }
				  }				  
		  	}
		  }
		  return null;
	}
	
	/**
	 * Counterpart of createFeatureToNodeUseWrap with an immediately built geometry: createGeometry
	 * builds g from the passed coordinates, and the same four byte-array cases decide the Feature
	 * fields.
	 */
	public static IGeometry createFeatureToNodeUseWrap2(int corner, int oid, byte[] valueBytes, byte[] nameBytes, byte[] categoryBytes, int type, double[] ext, int parts, int[] inParts, int points,
			  double[] coords) {
		  IGeometry g = createGeometry(type, ext, parts, inParts, points, coords);
		  if(valueBytes==null) {
			  if(categoryBytes==null) {
		  
		    ((QuadTreeNode)layers.get(corner)).items.addElement(new Feature(g, null, oid, 0, 0));
			  } else {
		    try {
		      String category = new String(categoryBytes, 0, categoryBytes.length, "utf-8");		  	
		      ((QuadTreeNode)layers.get(corner)).items.addElement(new Feature(g, null, null, category, oid));  
		    } catch (UnsupportedEncodingException e) {
		      e.printStackTrace();
		    }
			  }  
		  } else {
			  if(nameBytes==null) {
				  if(categoryBytes==null) {
				      try {
					      String propVal = new String(valueBytes, 0, valueBytes.length, "utf-8");
					      ((QuadTreeNode)layers.get(corner)).items.addElement(new Feature(g, propVal, oid, 0, 0));
					  } catch (java.io.UnsupportedEncodingException e) {
					      e.printStackTrace();
					  }
				  } else {
				    try {
				      String propVal = new String(valueBytes, 0, valueBytes.length, "utf-8");
				      String category = new String(categoryBytes, 0, categoryBytes.length, "utf-8");			      
				      ((QuadTreeNode)layers.get(corner)).items.addElement(new Feature(g,  propVal, null,category,oid));
				    } catch (java.io.UnsupportedEncodingException e){
					  e.printStackTrace();
				    }
				  }
			  } else {
				  if(categoryBytes==null) {
					  try {
						  String propVal = new String(valueBytes, 0, valueBytes.length, "utf-8");
						  String name = new String(nameBytes, 0, nameBytes.length, "utf-8");						      
						  ((QuadTreeNode)layers.get(corner)).items.addElement(new Feature(g,  propVal, name,oid));
					  } catch (java.io.UnsupportedEncodingException e){
						  e.printStackTrace();
					  }
				  } else {
					  try {
						  String propVal = new String(valueBytes, 0, valueBytes.length, "utf-8");
						  String name = new String(nameBytes, 0, nameBytes.length, "utf-8");
						  String category = new String(categoryBytes, 0, categoryBytes.length, "utf-8");			      
						  ((QuadTreeNode)layers.get(corner)).items.addElement(new Feature(g,  propVal, name,category,oid));
					  } catch (java.io.UnsupportedEncodingException e){
						  e.printStackTrace();
					  }
				  }				  
		  	}
		  }
		  return null;
	  }

	
	/**
	 * Points the dataset at its .bin file and stores the native index handle in its fileLength
	 * field. Example: basePath "d/" and sub 3 give alias "d/map3.bin"; sub 100 gives "d/" plus
	 * tableName plus ".bin" and marks the dataset invalid.
	 */
	public static IGeometry createFixedIndexUseWrap(int dataset, int sub, long handle, int fileSize ) {
		  ShapefileDataset ds = (ShapefileDataset) indexEntries.get(dataset);
		  if (sub != 100) {
	        ds.alias = String.format("%smap%s.bin", basePath, sub);
		  } else {
			ds.alias = String.format("%s%s.bin", basePath, ds.tableName);
			ds.valid = false;
		  }
		  // A nonzero fileLength is a handle from an earlier call; it is released first, because
		  // overwriting it would leave that native index unreachable.
		  if(ds.fileLength!=0)
			  releaseIndex2(ds.fileLength);
          ds.fileLength = handle;
		  return null;
      } 
	
	/**
	 * Rebuilds a dataset's BoundsQuadTree from triples of (position, startPosWithMask, highBytes);
	 * array[0] is the root's position and is not read, and sub 100 gets no special alias here. The
	 * root takes the dataset extent as {xmin, ymin, xmax, ymax} and is stored in both quadNodes[0]
	 * and ds.spatialIndex.
	 */
	public static IGeometry createFixedIndex(int dataset, int sub, int[] array) {
	    ShapefileDataset ds = (ShapefileDataset) indexEntries.get(dataset);
	    ds.alias = String.format("%smap%s.bin", basePath, sub);
	    // nodeCount counts triples, and each loop step consumes four of them, so the ints after
	    // the root triple are expected to come in multiples of twelve.
	    int nodeCount = array.length / 3;
	    int startPosWithMask = array[1];
	    int highBytes = array[2];
	    float[] bounds = {(float) ds.extent.getXMin(), (float) ds.extent.getYMin(), 
	      (float) ds.extent.getXMax(), (float) ds.extent.getYMax()};
	    quadNodes[0] = ds.spatialIndex = new BoundsQuadTree(bounds);
	    quadNodes[0].startPosWithMask = startPosWithMask;
	    quadNodes[0].highBytes = highBytes;
	    // Nodes follow in groups of four siblings, three ints per node
	    int p = 3;
	    for (int leafNode = 1; leafNode < nodeCount; leafNode += 4) {
	      int pos = array[p++];
	      // Level is floor(log4(3 * pos + 1)) under breadth-first numbering, where level L starts
	      // at (4^L - 1) / 3. For example, pos 4 gives log4 13, about 1.85, so level 1, and pos 5
	      // gives log4 16 = 2.
	      byte level = (byte) Math.floor((Math.log(3 * pos + 1) / Math.log(4)));
	      startPosWithMask = array[p++];
	      highBytes = array[p++];
	      quadNodes[pos] = new BoundsNode(pos, null, level);
	      BoundsNode child = quadNodes[pos];
	      child.startPosWithMask = startPosWithMask;
	      child.highBytes = highBytes;
	      // The parent must already be in quadNodes, so each group of four must come after the
	      // group that holds its parent; the first child's parent bounds are used for all four
	      // siblings.
	      int parentIdx = child.getParentIndex();
	      
	      float[] cb = quadNodes[parentIdx].bounds;
	      // Children split the parent at its midpoint in SW, NW, NE, SE order. Example: parent {0,
	      // 0, 100, 50} gives w 50 and h 25, so SW {0, 0, 50, 25}, NW {0, 25, 50, 50}, NE {50, 25,
	      // 100, 50} and SE {50, 0, 100, 25}.
	      float w = (cb[2] - cb[0]) / 2;
	      float h = (cb[3] - cb[1]) / 2;
	      child.bounds = new float[] { cb[0], cb[1], cb[0] + w, cb[1] + h };
	      quadNodes[parentIdx].southWest = (child);
	      pos = array[p++];
	      startPosWithMask = array[p++];
	      highBytes = array[p++];
	      quadNodes[pos] = new BoundsNode(pos, null, level);
	      child = quadNodes[pos];
	      child.startPosWithMask = startPosWithMask;
	      child.highBytes = highBytes;
	      child.bounds = new float[] { cb[0], cb[1] + h, cb[0] + w, cb[3] };
	      quadNodes[parentIdx].northWest = (child);
	      pos = array[p++];
	      startPosWithMask = array[p++];
	      highBytes = array[p++];
	      quadNodes[pos] = new BoundsNode(pos, null, level);
	      child = quadNodes[pos];
	      child.startPosWithMask = startPosWithMask;
	      child.highBytes = highBytes;
	      child.bounds = new float[] { cb[0] + w, cb[1] + h, cb[2], cb[3] };
	      quadNodes[parentIdx].northEast = (child);
	      pos = array[p++];
	      startPosWithMask = array[p++];
	      highBytes = array[p++];
	      quadNodes[pos] = new BoundsNode(pos, null, level);
	      child = quadNodes[pos];
	      child.startPosWithMask = startPosWithMask;
	      child.highBytes = highBytes;
	      child.bounds = new float[] { cb[0] + w, cb[1], cb[2], cb[1] + h };
	      quadNodes[parentIdx].southEast = (child);
	    }
	    return null;
	}

	  /**
	   * Stores the flags read by the fixed-node wrap callbacks and leaves them set after
	   * returning, so a later loadFixedNodesInBounds reuses them. A null ranges list is passed on
	   * as a null array; each element must be a non-null Integer for the unboxing to work.
	   */
	  static void loadFixedNodesWithFlags(String path, Vector features, Vector ranges, boolean hasNameField, boolean hasCaretField) {	
		ShapeDatabase.hasNameField = hasNameField;
		ShapeDatabase.hasCaretField = hasCaretField;
		layerFeatures = features;
	    int[] rangeArray = null;
	    if(ranges!=null) {
	        rangeArray= new int[ranges.size()];
	        for(int p=0; p<rangeArray.length; p++)
	        	rangeArray[p] = (Integer)ranges.get(p);
	    }
	    loadFixedNodesUseWrap(path, rangeArray);
	    layerFeatures = null;    
	  }

	  /**
	   * Packs two ints per node, startPosWithMask then highBytes, so node k sits at 2k and 2k+1.
	   * fixedNodes stays set only for the native call, while createFeatureToFixedNode fills each
	   * node's items.
	   */
	  static void loadFixedNodeList(String path, Vector nodes) {
	    fixedNodes = nodes;
	    int[] array = new int[fixedNodes.size() * 2];
	    for (int k = 0; k < fixedNodes.size(); k++) {
	      array[k << 1] = ((BoundsNode)fixedNodes.get(k)).startPosWithMask;
	      array[(k << 1) + 1] = ((BoundsNode)fixedNodes.get(k)).highBytes;
	    }
	    loadFixedNodes(path, array);
	    fixedNodes = null;
	  }

	  /**
	   * Restores the index of every dataset from one map.idx file under path. Dataset k
	   * contributes two ints at 2k and 2k+1, plus four extent floats at 4k to 4k+3 of the shared
	   * screen array, which must therefore hold at least four times the dataset count.
	   */
	  static void restoreIndexesWithBounds(String path, Vector datasets) {
	    indexEntries = datasets;
	    basePath = path;
	    // Node table filled by createFixedIndex while the native side restores
	    quadNodes = new BoundsNode[87381];
	    int num = datasets.size();
	    // Two ints per dataset: its index block's offset and length in map.idx.
	    int[] array = new int[num << 1];
	    int m = 0;
	    for (int k = 0; k < num; k++) {
	      ShapefileDataset ds = (ShapefileDataset) datasets.get(k);
	      // The pair comes from the dataset's recordCount and fieldCount fields.
	      array[k << 1] = ds.recordCount;
	      array[(k << 1) + 1] = ds.fieldCount;
	      NewDisplayTransformation.screen[m++] = (float) ds.extent.getXMin();
	      NewDisplayTransformation.screen[m++] = (float) ds.extent.getYMin();
	      NewDisplayTransformation.screen[m++] = (float) ds.extent.getXMax();
	      NewDisplayTransformation.screen[m++] = (float) ds.extent.getYMax();
	    }
	    restoreFixedIndexsUseWrap(path + "map.idx", array, NewDisplayTransformation.screen);
	    // All three statics are cleared once the native call returns, so no node table or dataset
	    // list is kept between restores.
	    indexEntries = null;
	    basePath = null;
	    quadNodes = null;
	  }

	  /**
	   * Same as restoreIndexesWithBounds but without the extent floats, so the screen array is
	   * left untouched.
	   */
	  static void restoreIndexes(String path, Vector datasets) {
	    indexEntries = datasets;
	    basePath = path;
	    quadNodes = new BoundsNode[87381];
	    int num = datasets.size();
	    int[] array = new int[num << 1];
	    for (int k = 0; k < num; k++) {
	      array[k << 1] = ((ShapefileDataset) datasets.get(k)).recordCount;
	      array[(k << 1) + 1] = ((ShapefileDataset) datasets.get(k)).fieldCount;
	    }
	    restoreFixedIndexs(path + "map.idx", array);
	    indexEntries = null;
	    basePath = null;
	    quadNodes = null;
	  }
	  
	  /**
	   * Adds an immediately built geometry to the items of the BoundsNode at fixedNodes[corner].
	   * The whole UTF-8 text is kept without any '$' or '^' split, and null bytes give null text.
	   */
	  public static IGeometry createFeatureToFixedNode(int corner, int oid, byte[] valueBytes, int type, double[] ext, int parts, int[] inParts, int points,
			  double[] coords) {
		  IGeometry g = createGeometry(type, ext, parts, inParts, points, coords);
		  String propVal=null;
		  if(valueBytes!=null) {
		    try {
		      propVal = new String(valueBytes, 0, valueBytes.length, "utf-8");
		    } catch (UnsupportedEncodingException e) {
		      e.printStackTrace();
		    }  
		  }
		  ((BoundsNode)fixedNodes.get(corner)).items.addElement(new Feature(g, propVal, oid, 0, 0));	
		  return null;
	  }
	  /**
	   * Builds an in-memory geometry from shapefile record parts: coords holds interleaved x, y
	   * values, inParts gives the first point index of each part, and points gives the total point
	   * count. Types other than 1, 3, 5 and 8 return null.
	   */
	  public static IGeometry createGeometry(int type, double[] ext, int parts, int[] inParts, int points,
			  double[] coords) {
		  Geometry g = null;
		  switch (type) {
		  case 1: {
			  double xc = coords[0];
			  double yc = coords[1];
			  g = new Point(xc, yc);
			}
		    break;

		  case 3: {
			  double minx = ext[0];
			  double maxx = ext[2];
			  double miny = ext[1];
			  double maxy = ext[3];
			  Envelope bounds = new Envelope(minx, maxx, miny, maxy);
			  // An extra entry equal to points lets each part's end be read as the next part's
			  // start. Example: parts 2, inParts {0, 3} and points 5 give {0, 3, 5}; shifting left
			  // by one turns point indices into double offsets, so part 0 is coords[0..5] and part
			  // 1 is coords[6..9].
			  int[] startIndices = new int[parts + 1];
			  for (int k = 0; k < parts; k++) {
				  startIndices[k] = inParts[k];
			  }
			  startIndices[parts] = points;
			  Geometry multiLine = null;
			  if (parts > 1) {
				  multiLine = new MultiLineString(parts, bounds);
			  }

			  int start, length;
			  LineString l = null;
			  for (int index = 0; index < parts; index++) {
				start = startIndices[index] << 1;
	            length = (startIndices[index + 1] - startIndices[index]) << 1;
	            // Every part shares coords and the envelope of the whole shape, not a per-part
	            // one.
	            l = new LineString(coords, start, length, bounds);
	            if (multiLine != null) {
	            	((MultiLineString) multiLine).setGeometry(index, l);
	            }
			  }
			  if (multiLine != null) {
				  g = multiLine;
			  } else {
				  // With a single part, the last LineString built is the result.
				  g = (Geometry) l;
			  }		 
			}
		    break;

		  case 5: {
			  double minx=ext[0], maxx=ext[2], miny=ext[1], maxy=ext[3];
			  Envelope bounds = new Envelope(minx, maxx, miny, maxy);
			  int[] idxs = new int[parts + 1];
			  for (int k = 0; k < parts; k++) {
				  idxs[k] = inParts[k];
			  }
			  idxs[parts] = points;
			  LinearRing[] rings = new LinearRing[parts];
			  for (int k = 0; k < parts; k++) {
				  int r = (idxs[k]) << 1;
				  int len = (idxs[k + 1] - idxs[k]) << 1;
				  rings[k] = new LinearRing(coords, r, len, bounds);
			  }
			  // Counter-clockwise rings are holes of the preceding outer ring
			  boolean[] ccw = new boolean[parts];
			  // Ring 0 is always taken as the first outer ring without an orientation check. Each
			  // later clockwise ring starts another polygon, and intRing counts the holes of each
			  // one. Example: rings CW, CCW, CW, CCW, CCW give polygonNum 2 and intRing {1, 2}.
			  int polygonNum = 1;
			  int[] intRing = new int[parts];
			  if (parts > 1) {
				  for (int k = 1; k < parts; k++) {
					  ccw[k] = rings[k].isCCW();
					  if (!ccw[k]) {
						  polygonNum++;
					  } else if (polygonNum > 0) {
						  intRing[polygonNum - 1]++;
					  }
				  }
			  }

			  // A single outer ring means every other ring is one of its holes.
			  if (polygonNum == 1) {
				  Geometry polygon = null;
				  if (parts > 1) {
					  polygon = new Polygon(rings[0], parts - 1);
					  for (int k = 1; k < parts; k++) {
						  ((Polygon) polygon).setInteriorRing(k - 1, rings[k]);
					  }
				  } else {
					  polygon = new Polygon(rings[0]);
				  }
				  g = polygon;
			  } else {
				  MultiPolygon multiPolygon = new MultiPolygon(polygonNum, bounds);
				  // or is the polygon being filled and ir is its next hole slot; a clockwise ring
				  // stores the finished polygon and opens the next one with intRing[or] hole
				  // slots.
				  int or = 0;
				  int ir = 0;
				  Polygon p = new Polygon(rings[0], intRing[0]);
				  for (int k = 1; k < parts; k++) {
					  if (!ccw[k]) {
						  multiPolygon.setGeometry(or++, p);
						  p = new Polygon(rings[k], intRing[or]);
						  ir = 0;
					  } else {
						  p.setInteriorRing(ir++, rings[k]);
					  }
				  }
				  // The last polygon has no following outer ring to store it, so it is set after
				  // the loop.
				  multiPolygon.setGeometry(or, p);
				  g = (Geometry) multiPolygon;
			  }			 
			}
		    break;

		  case 8: {
			  double minx = ext[0];
			  double maxx = ext[2];
			  double miny = ext[1];
			  double maxy = ext[3];
		      Envelope bounds = new Envelope(minx, maxx, miny, maxy);
		      // A lone point becomes a plain Point rather than a MultiPoint with one member.
		      if (points > 1) {
		        Geometry multiPoint = new MultiPoint(points, bounds);
		        int idx = 0;
		        for (int v = 0; v < points; v++) {
		          double px = coords[idx++];
		          double py = coords[idx++];
		          ((MultiPoint) multiPoint).setGeometry(v, new Point(px, py));
		        }
		        g = multiPoint;
		      } else {
		          double pX = coords[0];
		          double pY = coords[1];
		          g = (Geometry) new Point(pX, pY);
		      }
		    }
		    break;
		  default:
			 
		      break;
		  }
		  return (IGeometry)g;
	  } 

	
}
