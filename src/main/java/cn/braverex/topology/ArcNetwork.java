/*
 * Loads an arc topology from disk and answers lookups on it. The constructor reads a fixed-size
 * index of arc records, a square grid of tiles that lists the arc ids in each cell, and an
 * optional set of filtered arc ids. Tile bytes come from the topology file itself; they are read
 * on first use and then kept in the Tile. locate fills the arrays that getStartArcIds and
 * getEndArcIds return, so it has to run first. getLink and getArcLinks find an id's tile and
 * offset through its index entry, then decode coordinates and neighbour records from that tile's
 * bytes.
 */
package cn.braverex.topology;

import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.util.Converter;
import cn.braverex.gridgis.util.FileReader;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

class ArcNetwork {
  private IndexEntry[] indexEntries;
  private GridIndex grid;
  private int[] startArcIds;
  private int[] endArcIds;
  private Hashtable filtered;
  private String fileName;
  private int candidateLimit;
  
  public ArcNetwork(String topologyFile, int maxCandidates) {
  	this.filtered = null;
    this.candidateLimit = 10;
    candidateLimit = maxCandidates;
    fileName = topologyFile;
    // Keeps the path up to and including the last dot, so "roads.top" gives the index file
    // "roads.llti".
    String mainFileName = topologyFile.substring(0, topologyFile.lastIndexOf(".") + 1);
    String llti = mainFileName + "llti";
    byte[] bytes;
    int index = 0;
    int i, j, k, l;
    bytes = FileReader.readAll(llti);
    // Each index record is 7 bytes: a row byte, a column byte, a little-endian int offset into the
    // tile's data, and a flag byte. A 70-byte file yields 10 entries, a trailing partial record is
    // ignored, and entry i belongs to id i + 1.
    k = bytes.length / 7;
    indexEntries = new IndexEntry[k];
    for (i = 0; i < k; i++) {
      j = index++;
      byte row = bytes[j];
      j = index++;
      byte col = bytes[j];
      l = Converter.bytesToIntLittleEndian(bytes, index);
      index += 4;
      j = index++;
      byte flag = bytes[j];
      indexEntries[i] = new IndexEntry(row, col, l, flag);
    }

    k = topologyFile.lastIndexOf(File.separator);
    String tileIndexFile = topologyFile.substring(0, k + 1) + "llt.spi";
    bytes = FileReader.readAll(tileIndexFile);
    index = 0;
    
    // The header is 18 bytes: a short grid size, then four floats for the origin x and y and the
    // cell width and height. The grid is gridSize by gridSize.
    short gridSize = Converter.bytesToShortLittleEndian(bytes, index);
    index += 2;
    float originX = Converter.bytesToFloatLittleEndian(bytes, index);
    index += 4;
    float originY = Converter.bytesToFloatLittleEndian(bytes, index);
    index += 4;
    float cellWidth = Converter.bytesToFloatLittleEndian(bytes, index);
    index += 4;
    float cellHeight = Converter.bytesToFloatLittleEndian(bytes, index);
    index += 4;
    Tile[][] tiles = new Tile[gridSize][];
    for (i = 0; i < gridSize; i++) {
      tiles[i] = new Tile[gridSize];
    }
    grid = new GridIndex(tiles, gridSize, originX, originY, cellWidth, cellHeight);
    
    int startArc;
    int endArc;
    short arcCount;
    int[] arcIds = null;
    // Cells follow row by row, each as two ints and a short count, then count int arc ids. A count
    // of 3 takes 22 bytes. A cell with count 0 or less takes 10 bytes and keeps a null id array.
    for (i = 0; i < gridSize; i++) {
      for (j = 0; j < gridSize; j++) {
        startArc = Converter.bytesToIntLittleEndian(bytes, index);
        index += 4;
        endArc = Converter.bytesToIntLittleEndian(bytes, index);
        index += 4;
        arcCount = Converter.bytesToShortLittleEndian(bytes, index);
        index += 2;
        if (arcCount > 0) {
          arcIds = new int[arcCount];
          for (k = 0; k < arcCount; k++) {
            arcIds[k] = Converter.bytesToIntLittleEndian(bytes, index);
            index += 4;
          }
        } else {
          arcIds = null;
        }
        tiles[i][j] = new Tile(startArc, endArc, arcIds, arcCount);
      }
    }
    
    // When mapdata.spc sits next to llt.spi, each 4-byte int in it becomes a filtered arc id.
    // Without that file, filtered stays null and isFiltered gives 0 for every id.
    String mapDataFile = tileIndexFile.substring(0, tileIndexFile.lastIndexOf(File.separator) + 1) + "mapdata.spc";
	if (new File(mapDataFile).exists()) {
	    this.filtered = new Hashtable();
	    bytes = FileReader.readAll(mapDataFile);
	    index = 0;
	    l = bytes.length / 4;
	    for (k = 0; k < l; k++) {
	      int id = Converter.bytesToIntLittleEndian(bytes, index);
	      index += 4;
	      this.filtered.put(id, id);
	    }
	}
  }
  
  /**
   * Reads tile.length bytes at tile.offset from the topology file. Callers store a non-null result
   * in tile.data, so later lookups reuse it.
   */
  private byte[] readTileData(Tile tile) {
    return FileReader.read(fileName, tile.offset, tile.length);
  }
  
  /**
   * Ids are 1-based, and 0 or less gives null. The tile is loaded on first use.
   */
  public Link getLink(int id) {
    Link link = null;
    if (id > 0) {
      IndexEntry entry = indexEntries[id - 1];
      Tile tile = grid.cells[entry.row][entry.col];
      if (tile.data == null) {
        tile.data = readTileData(tile);
      }
      if (tile.data != null) {
	      // The record starts with the arc's x and y floats; the link gets attribute 0 and arc id
	      // -1.
	      int offset = entry.offset;
	      float x = Converter.bytesToFloatLittleEndian(tile.data, offset);
	      offset += 4;
	      float y = Converter.bytesToFloatLittleEndian(tile.data, offset);
	      link = new Link(id, 0, -1, x, y);
      }
    }
    
    return link;
  }
  
  /**
   * Both halves run the same search. They take the point's cell plus its eight neighbours (fewer
   * at the grid edge) and measure from the point to the x, y stored in each listed arc's record.
   * Each arc goes into a 2000-slot heap as a Candidate, and inserts past capacity are not added.
   * Polling returns candidates smallest first by lessThan, and at most candidateLimit are kept: 25
   * queued with a limit of 10 gives 10 ids.
   */
  public void locate(float x1, float y1, float x2, float y2) {
    Cell cell = grid.cellAt(x1, y1);
    Vector items = grid.cellsInRange(cell.row - 1, cell.row + 1, cell.col - 1, cell.col + 1);
    int count = items.size();
    Tile tile;
    PriorityHeap pq = new PriorityHeap(2000);
    int i, j, k, offset;
    float distance;
    for (i = 0; i < count; i++) {
      tile = (Tile)items.get(i);
      j = tile.arcCount;
      if (tile.data == null) {
        tile.data = readTileData(tile);
      }
      for (k = 0; tile.data != null && k < j; k++) {
        offset = indexEntries[tile.arcIds[k] - 1].offset; // -1 for begin from 0.
        distance = (float)Arithmetic.Distance(x1, y1,
                Converter.bytesToFloatLittleEndian(tile.data, offset),
                Converter.bytesToFloatLittleEndian(tile.data, offset + 4));
        pq.insert(new Candidate(this, tile.arcIds[k], distance));
      }
    }
    j = pq.size();
    if (j > candidateLimit) {
      j = candidateLimit;
    }
    startArcIds = new int[j];
    for (k = 0; k < j; k++) {
      startArcIds[k] = ((Candidate)pq.poll()).id;
    }
    
    // A fresh heap, so start candidates do not mix into the end list.
    pq = new PriorityHeap(2000);
    cell = grid.cellAt(x2, y2);
    items = grid.cellsInRange(cell.row - 1, cell.row + 1, cell.col - 1, cell.col + 1);
    count = items.size();
    for (i = 0; i < count; i++) {
      tile = (Tile)items.get(i);
      j = tile.arcCount;
      if (tile.data == null) {
        tile.data = readTileData(tile);
      }
      for (k = 0; tile.data != null && k < j; k++) {
        offset = indexEntries[tile.arcIds[k] - 1].offset; // -1 for begin from 0.
        distance = (float)Arithmetic.Distance(x2, y2,
                Converter.bytesToFloatLittleEndian(tile.data, offset),
                Converter.bytesToFloatLittleEndian(tile.data, offset + 4));
        pq.insert(new Candidate(this, tile.arcIds[k], distance));
      }
    }
    j = pq.size();
    if (j > candidateLimit) {
      j = candidateLimit;
    }
    endArcIds = new int[j];
    for (k = 0; k < j; k++) {
      endArcIds[k] = ((Candidate)pq.poll()).id;
    }
  }
  
  /**
   * Null until locate has run; each locate call replaces the array.
   */
  public int[] getStartArcIds() {
    return startArcIds;
  }
  
  public int[] getEndArcIds() {
    return endArcIds;
  }
  
  /**
   * Record at the entry's offset: x and y floats, a byte count, then count entries of int id,
   * short attribute and int arc id (10 bytes each). For example, count 3 spans 39 bytes. The arc's
   * tile is loaded on first use; null when it cannot be read. A neighbour whose tile reads as null
   * gets Float.MAX_VALUE coordinates.
   */
  public Link[] getArcLinks(int arcId) {
    Link[] links = null;
    if (arcId > 0) {
      IndexEntry entry = indexEntries[arcId - 1]; // -1 for begin from 0.
      Tile tile = grid.cells[entry.row][entry.col];
      if (tile.data == null) {
        tile.data = readTileData(tile);
      }
      if (tile.data != null) {
	      byte[] data = tile.data;
	      int index = entry.offset + 8; // skip the x and y coordinates
	      byte linkCount = data[index++];
	      links = new Link[linkCount];
	      int id;
	      short attr;
	      int aid;
	      int offset;
	      byte[] bytes;
	      float x;
	      float y;
	      IndexEntry base;
	      for (byte i = 0; i < linkCount; i++) {
	        id = Converter.bytesToIntLittleEndian(data, index);
	        index += 4;
	        attr = Converter.bytesToShortLittleEndian(data, index);
	        index += 2;
	        aid = Converter.bytesToIntLittleEndian(data, index);
	        index += 4;
	        // The neighbour's coordinates come from its own index entry, which may point into a
	        // different tile from the arc's.
	        base = indexEntries[id - 1]; // -1 for begin from 0.
	        tile = grid.cells[base.row][base.col];
	        offset = base.offset;
	        if (tile.data == null) {
	          tile.data = readTileData(tile);
	        }
	        if (tile.data != null) {
	          bytes = tile.data;
	          x = Converter.bytesToFloatLittleEndian(bytes, offset);
	          offset += 4;
	          y = Converter.bytesToFloatLittleEndian(bytes, offset);
	          links[i] = new Link(id, attr, aid, x, y);
	        } else {
	          links[i] = new Link(id, attr, aid, Float.MAX_VALUE, Float.MAX_VALUE);
	        }
	      }
      }
    }
    
    return links;
  }
  
  /**
   * Gives 1 only when arcId was read from mapdata.spc.
   */
  public int isFiltered(int arcId) {
    return (filtered != null && filtered.get(arcId) != null) == true ? 1 : 0;
  }
}
