/*
 * Streams the features of one layer that fall inside an envelope and can also match an SQL where
 * clause. It holds a global semaphore permit from open() until close(). open() picks one of four
 * read paths: rowids gathered from a quad tree and fetched in SQL batches of up to 300, a direct
 * SQL cursor for indexed tables with a where clause, or blocks loaded ten at a time from either
 * the dataset's spatial index or a quad-index query. fillBatch() loads the next batch for that
 * path, and fetchFeature() drains it and refills it as it runs dry. next() closes the iterator on
 * the first null.
 */
package cn.braverex.gridgis.shapefile;

import android.database.Cursor;

import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.geodatabase.Feature;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IGeometry;
import cn.braverex.gridgis.util.Converter;

import java.util.Locale;
import java.util.Vector;

/**
 * 设置读取条件，读取符合条件的要素
 * 使用示例：
 * <code>
 * FeatureIterator it = new FeatureIterator();
 * it.open("layer1", env, "name=xxx");
 * IFeature ft = it.next();
 * while(ft != null) {
 * 		//对要素进行处理
 * 		...
 * 		//取下一个要素
 * 		ft = it.next();
 * }
 * it.close();
 * </code>
 */
public class FeatureIterator
{
	/**
	 * 读取指定表中指定范围内的要素
	 * @param table 表名
	 * @param extent 范围，为null时不读取
	 * @param where 属性过滤条件，null表示无属性过滤
	 * @return 本次查询的条目数，失败时返回0
	 */
	public int open(String table, IEnvelope extent, String where)
	{
		// Cleared before acquiring so that close() releases the permit once; the interrupt path
		// sets it back to true because no permit was taken.
		this.closed = false;
		
		try {
			//获得全局信号量，close时释放
			App.getInstance().semp.acquire();
		} catch (InterruptedException e) {		
			e.printStackTrace();
			// Restores the interrupt flag that catching InterruptedException cleared, so callers
			// further up still see the interruption.
			Thread.currentThread().interrupt();
			this.closed = true;
			return 0;
		}
		
		// These early returns come after the permit was acquired, so close() must still be called
		// even when open() returns 0.
		if(table == null || table.equalsIgnoreCase(""))
			return 0;
		
		if(extent == null)
			return 0;
		
		store = ShapeStore.getInstance();
		ShapefileInfo layer = (ShapefileInfo)store.layers.get(table);
		
		if(layer == null)
			return 0;
		// Kept because fillBatch() and fetchFeature() filter by it again after the coarse index
		// lookup.
		this.extent = extent;
		
		// Laid out as xmin, ymin, xmax, ymax for collectIntersecting().
		double[] bounds = new double[4];
		bounds[0] = extent.getXMin();
		bounds[1] = extent.getYMin();
		bounds[2] = extent.getXMax();
		bounds[3] = extent.getYMax();
		
		//open shapefile
		if(!(layer instanceof ShapefileDataset))
		{
			// Every intersecting node adds its indices to oids, and indices are not de-duplicated.
			Vector v = new Vector();
			layer.index.collectIntersecting(layer.index, bounds, v);
			int cnt = v.size();
			for(int i=0; i<cnt; i++)
			{
				QuadTreeNode node = (QuadTreeNode)v.get(i);
				int[] oids = node.getIndices();
				if(oids != null) {
					for(int k=0, len=oids.length; k<len; k++)
						this.oids.add(oids[k]);
				}
			}
			
			this.offset = 0;
			this.count = this.oids.size();
			this.cursor = null;
		}
		//open geodatabase
		else
		{
			// The direct cursor is used only with a where clause on a table the store reports as
			// indexed; otherwise the where clause is checked per feature in fetchFeature().
			if(where != null && store.isTableIndexed(table))
				useCursor = true;
			else
				useCursor = false;

			if(useCursor)
			{
				// Filters by attributes only; fetchFeature() applies the extent test row by row
				// from each row's extent blob.
				this.cursor = store.database.query("["+table+"]", columns, where, null, null, null, null);
			}
			else
			{
				if(!store.indexFileMode)
				{
					this.layer = (ShapefileDataset)layer;
					
					blocks = new Vector();
					this.layer.spatialIndex.collectIntersecting(this.layer.spatialIndex, bounds, blocks);
					
					pendingBlocks = new Vector();
					buffer = new Vector();
					
					this.count = blocks.size();
			    	for(int i=0; i<this.count; i++)
			    	{
			    		BoundsNode ref = (BoundsNode)blocks.get(i);
			    		// Only blocks with both startPosWithMask and highBytes non-zero are kept,
			    		// so count becomes the number of such blocks.
			    		if(ref.startPosWithMask != 0 && ref.highBytes != 0)
			    			pendingBlocks.addElement(ref);
			    	}
			    	
			    	// pendingBlocks serves as scratch space here and is emptied again, because
			    	// fillBatch() uses it to track the blocks it last loaded.
			    	blocks.clear();
			    	blocks.addAll(pendingBlocks);
			    	this.count = blocks.size();
			    	
			    	pendingBlocks.clear();
				}
				else
				{
					this.layer = (ShapefileDataset)layer;
					
					quadResults = ShapeDatabase.quadIndexQueryUseWrap(this.layer.fileLength, extent.getXMin(), extent.getYMin(), 
				    		extent.getXMax(), extent.getYMax(), true, true, true);
					if(quadResults == null)
						return 0;
					// The query result is a flat array of triples, one per block, so 30 ints give
					// a count of 10 blocks.
					this.count = quadResults.length/3;
					quadBlocks = new Vector(10);
					
					buffer = new Vector();
				}
			}
			this.offset = 0;
			// useIndex is set only on this dataset branch; the quad-tree branch leaves it false
			// for a fresh iterator.
			this.useIndex = true;
		}
		this.tableName = table;
		this.whereClause = where;
		// Loads the first batch; its result is ignored and count is returned even if the batch
		// turns out empty.
		fillBatch();
		
		return this.count;
	}
	
	/**
	 * 关闭遍历器，必须调用此函数，否则资源无法释放
	 * 
	 */
	public void close()
	{
		// The closed flag stops a second release when close() is called again after next() already
		// closed at the end of the data.
		if(!closed)
			App.getInstance().semp.release();
		
		if(cursor != null)
		{
			cursor.close();
			cursor = null;
		}
		
		closed = true;
	}
	
	/**
	 * 获取符合条件的下一个要素
	 * @return IFeature
	 */
	public IFeature next()
	{
		IFeature ft = fetchFeature();
		// Reaching the end releases the permit here; a loop that stops early still has to call
		// close().
		if(ft == null)
			close();
		return ft;
	}
	
	/**
	 * Returns false only when all rowids or blocks are consumed (after the buffer paths clear the
	 * previous batch), and true otherwise, including for the direct-cursor path.
	 */
	private boolean fillBatch()
	{
		boolean ret = false;
		if(!useIndex)
		{
			if(offset == count)
				return ret;
			
			sql.setLength(0);
			sql.append("rowid in (");
			// Takes up to batchSize rowids starting at offset; 650 rowids give batches of 300, 300
			// and 50.
			for(int i=0; i<batchSize; i++)
			{
				int oid = (Integer)oids.get(offset++);
				sql.append(oid);
				sql.append(",");
				if(offset == count)
					break;
			}
		    // The offset check above guarantees at least one rowid was written, so this removes
		    // the trailing comma and never the parenthesis.
		    sql.deleteCharAt(sql.length()-1);
		    sql.append(")");
		    
		    // Bounding-box overlap test on the stored columns; Locale.US keeps the dot as decimal
		    // separator whatever the device locale.
		    if(extent != null)
		    	sql.append(String.format(Locale.US, " AND xmax>%f AND xmin<%f AND ymax>%f AND ymin<%f", 
		    			extent.getXMin(), extent.getXMax(), extent.getYMin(), extent.getYMax()));
		    
		    if(whereClause != null && !whereClause.equalsIgnoreCase(""))
		    {
		    	sql.append(" AND ");
		    	sql.append(whereClause);
		    }
		    
		    // The previous batch's cursor is closed before the new query replaces it.
		    if(cursor != null)
		    {
		    	cursor.close();
		    }
		    cursor = store.database.query("["+tableName+"]", columns, sql.toString(), null, null, null, null);
			
		}
		else
		{
			if(useCursor)
				return true;
			//geodatabase
			else
			{
				if(!store.indexFileMode)
				{	
					// The previous blocks' feature lists are emptied, so only the current batch
					// keeps its features.
					for(int i=0, cnt = pendingBlocks.size(); i<cnt; i++)
					{
				    	Vector v = ((BoundsNode)pendingBlocks.get(i)).items;
				    	if(v != null)
				    		v.clear();
				    }
					pendingBlocks.clear();
					
					buffer.clear();
					bufferPos = 0;
					if(offset == count)
						return ret;
					
					// Up to 10 blocks per batch; 25 blocks give batches of 10, 10 and 5.
					int cnt = 10;
					if(count-offset < cnt)
						cnt = count - offset;
					for(int i=0; i<cnt; i++)
					{
						BoundsNode ref = (BoundsNode)blocks.get(offset++);
						pendingBlocks.addElement(ref);
					}
					
					try {
						// A failed load is only printed, and true is still returned even if the
						// buffer stays empty.
						store.loadDatasetNodes(this.layer, pendingBlocks);
						
						for(int i=0, len=pendingBlocks.size(); i<len; i++)
						{
							BoundsNode ref = (BoundsNode)pendingBlocks.get(i);
							Vector fts = ref.items;
							buffer.addAll(fts);
						}

			    	} catch (Exception e) {
						e.printStackTrace();
					}
				}
				//geodatabase
				else
				{
					int blockCount = quadBlocks.size();
					for(int i=0; i<blockCount; i++)
					{
						Vector v = (Vector)quadBlocks.get(i);
						int featureCount = v.size();
						for(int j=0; j<featureCount; j++)
						{
							IFeature ft = (IFeature)v.get(j);
							IGeometry geo = ft.getShape();
							if(geo.getGeometryType() != 3 && geo.getGeometryType() != 5 && geo.getGeometryType() != 12)
								geo.getGeometryType();
						}
						v.clear();
					}
					quadBlocks.clear();
					
					buffer.clear();
					bufferPos = 0;
					if(offset == count)
						return ret;
					
					int cnt = 10;
					if(count-offset < cnt)
						cnt = count - offset;
					
					// Each block contributes entries 1 and 2 of its triple as a range pair; at
					// offset 10 the first pair is quadResults[31] and quadResults[32].
					int[] ranges = new int[cnt*2];
					for(int i=0; i<cnt; i++)
					{
						ranges[i*2] = quadResults[offset*3+1];
						ranges[i*2+1] = quadResults[offset*3+2];
						quadBlocks.addElement(new Vector());
						offset++;
					}
					
					// One vector was added per range above, so quadBlocks and ranges line up index
					// by index.
					ShapeDatabase.loadFixedNodesInBounds(this.layer.alias, quadBlocks, ranges, 
							extent.getXMin(), extent.getYMin(), extent.getXMax(), extent.getYMax());
					
					for(int i=0; i<cnt; i++)
					{
						Vector v = (Vector)quadBlocks.get(i);
						if(v.size() > 0)
							buffer.addAll(v);
					}
				}
			}
		}
		
		return true;
	}
	
	private IFeature fetchFeature()
	{
		IFeature ft = null;
		
		if(!useIndex)
		{
			if(cursor != null)
			{
				while(true)
				{
					if(cursor.moveToNext())
					{
						// The last six columns are read as four extent floats, the geometry blob
						// and the rowid, and everything before them is an attribute.
						int fieldCount = cursor.getColumnCount()-6;
						
						String[] values = new String[fieldCount];
						for(int i=0; i<fieldCount; i++)
							values[i] = cursor.getString(i);
						
						//范围、几何数据和rowid位于属性字段之后
						int index = fieldCount;
						float minx = cursor.getFloat(index++);
						float miny = cursor.getFloat(index++);
						float maxx = cursor.getFloat(index++);
						float maxy = cursor.getFloat(index++);
						
						byte[] geo = cursor.getBlob(index++);
						int oid = cursor.getInt(index++);
						
						LazyFeature lazyFeature = new LazyFeature(null, null, oid, geo, new Envelope(minx, maxx, miny, maxy));
						lazyFeature.setValues(values);
						
						return lazyFeature;
					}
					else
					{
						// An exhausted cursor triggers the next batch query, and false from
						// fillBatch() ends the iteration with null.
						boolean more = fillBatch();
						if(more)
							continue;
					}
					break;
				}
			}
		}
		else
		{
			if(useCursor)
			{
				if(cursor.moveToNext())
				{
					// The last two columns are the extent blob and the rowid, so index is both the
					// attribute count and the blob's position; 7 columns give attributes 0 to 4,
					// blob 5, rowid 6.
					int index = cursor.getColumnCount()-2;
					boolean ret = true;
					int count = index;
					int offset = 0;
					if(extent != null)
					{
						ret = false;
						while(true)
						{
							byte[] ext = cursor.getBlob(count);
							
							// Little-endian floats: 8 bytes give a point whose max equals its min,
							// and 16 bytes give minx, miny, maxx, maxy.
							float minx = Converter.bytesToFloatLittleEndian(ext, offset);
							float miny = Converter.bytesToFloatLittleEndian(ext, offset + 4);
							float maxx = minx;
							float maxy = miny;
							if(ext.length == 16)
							{
								maxx = Converter.bytesToFloatLittleEndian(ext, offset + 8);
								maxy = Converter.bytesToFloatLittleEndian(ext, offset + 12);
							}
							
							// The inside test also accepts a point lying exactly on an edge, which
							// the strict overlap test would reject.
							if((minx >= extent.getXMin() && miny >= extent.getYMin() && maxx <= extent.getXMax() && maxy <= extent.getYMax())
									|| (minx < extent.getXMax() && miny < extent.getYMax() && maxx > extent.getXMin() && maxy > extent.getYMin()))
							{
								ret = true;
								break;
							}
							
							// Non-matching rows are skipped; if the cursor runs out, ret stays
							// false and null is returned.
							if(!cursor.moveToNext())
								break;
						}
					}
					
					if(!ret)
						return ft;
					
					String[] values = new String[count];
					for(int i=0; i<count; i++)
						values[i] = cursor.getString(i);
					
					int oid = cursor.getInt(count+1);
					
					IGeometry geo = null;
					try{
						// A failed geometry read still returns the feature, with a null geometry.
						geo = store.readGeometry(tableName, oid);
					}catch(Exception e) {
						e.printStackTrace();
					}
					
					Feature feature = new Feature(geo, null, oid, 0, 0);
					feature.setValues(values);
					
					return feature;
				}
			}
			else
			{
				// If a refill brings no features, the iteration ends even when fillBatch()
				// reported true.
				if(buffer == null || buffer.size() == 0 || bufferPos == buffer.size())
				{
					boolean more = fillBatch();
					if(!more || buffer == null || buffer.size() == 0 || bufferPos == buffer.size())
						return ft;
				}
				
				if(whereClause != null)
				{
one:
					while(true)
					{
						int cnt = buffer.size();
						while(bufferPos < cnt)
						{
							ft = (IFeature)buffer.get(bufferPos);
							// Asks the database whether this rowid satisfies the where clause; the
							// cursor field is reused and closed on both outcomes.
							String sql = String.format("select rowid from [%s] where rowid=%d and %s", tableName, ft.getOid(), whereClause);
							cursor = store.database.rawQuery(sql, null);
							if(cursor.moveToNext())
							{
								store.loadFeatureValues(this.tableName, ft);
								cursor.close();
								cursor = null;
								bufferPos++;
								return ft;
							}
							cursor.close();
							cursor = null;
							bufferPos++;
							continue;
						}
						
						// After the buffer is exhausted the next batch is loaded and scanning
						// restarts; null is returned once no batches remain.
						boolean more = fillBatch();
						if(more)
							continue one;
						break;
					}
					return null;
				}
				else
				{
					if(buffer != null && buffer.size() != 0 )
					{
						if(bufferPos >= 0 && bufferPos < buffer.size())
						{
							// Attributes are loaded only for the feature actually handed out.
							ft = (IFeature)buffer.get(bufferPos++);
							//加载要素属性
							store.loadFeatureValues(this.tableName, ft);
						}
					}
				}
			}
		}
		
		return ft;
	}
	
	private Vector oids = new Vector();
	
	/**
	 * Next unread position in oids, blocks or quad triples depending on the path; fillBatch()
	 * advances it up to count.
	 */
	private int offset;
	private int count;
	/**
	 * fetchFeature() relies on rowid being the last column of every row.
	 */
	private String[] columns = {"*", "rowid"};
	
	private int batchSize = 300;
	private StringBuilder sql = new StringBuilder(1000);
	
	private boolean useIndex = false;
	private boolean useCursor = false;
	private Cursor cursor;
	
	private ShapeStore store;
	private String tableName;
	
	private String whereClause;
	/**
	 * Blocks loaded by the last fillBatch(), kept so their feature lists can be cleared on the
	 * next one.
	 */
	private Vector pendingBlocks;
	/**
	 * Features of the current batch; bufferPos is the next one to return.
	 */
	private Vector buffer;
	private int bufferPos;
	
	private Vector blocks;
	private ShapefileDataset layer;
	private IEnvelope extent;
	
	private int quadResults[];
	private Vector quadBlocks;
	
	/**
	 * Guards close() so the permit from open() is released at most once.
	 */
	private boolean closed;
}
