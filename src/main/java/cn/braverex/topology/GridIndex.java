/*
 * Maps world coordinates to cells of a square tile grid and gathers tiles from a clamped block of
 * rows and columns. ArcNetwork also reads cells directly.
 */
package cn.braverex.topology;

import java.util.Vector;

final class GridIndex {
  public Tile[][] cells;
  
  private short gridSize;
  private float originX;
  private float originY;
  private float cellWidth;
  private float cellHeight;
  
  public GridIndex(Tile[][] cells, short gridSize, float originX, float originY, float cellWidth, float cellHeight) {
    this.gridSize = gridSize;
    this.originX = originX;
    this.originY = originY;
    this.cellWidth = cellWidth;
    this.cellHeight = cellHeight;
    this.cells = cells;
  }
  
  /**
   * The row comes from y and the column from x. With origin (0, 0) and 10 by 10 cells, point (25,
   * 37) gives row 3, column 2, and points outside the grid clamp to an edge cell.
   */
  public Cell cellAt(float x, float y) {
    int row = (int)((y - originY) / cellHeight);
    int col = (int)((x - originX) / cellWidth);
    if (col < 0) col = 0;
    if (row < 0) row = 0;
    if (col >= gridSize) col = (byte)(gridSize - 1);
    if (row >= gridSize) row = (byte)(gridSize - 1);
    return new Cell((byte)row, (byte)col);
  }
  
  /**
   * Bounds are inclusive and clamped to the grid, and tiles come out row by row. The 3 by 3 block
   * around cell (0, 0) clamps to rows and columns 0 to 1, giving 4 tiles.
   */
  public Vector cellsInRange(int minRow, int maxRow, int minCol, int maxCol) {
    if (minCol < 0) minCol = 0;
    if (minRow < 0) minRow = 0;
    if (maxCol >= gridSize) maxCol = gridSize - 1;
    if (maxRow >= gridSize) maxRow = gridSize - 1;
    int rows = maxRow - minRow;
    int cols = maxCol - minCol;
    Vector items = new Vector();
    Tile item;
    for (int i = 0; i <= rows; i++) {
      for (int j = 0; j <= cols; j++) {
        item = cells[minRow + i][minCol + j];
        items.addElement(item);
      }
    }
    return items;
  }
}
