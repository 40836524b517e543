/*
 * Keeps a boolean occupancy mask of screen cells, indexed cells[row][column], and turns points and
 * polylines into the grid cells they fall on. setGrid marks half-open rectangles, getGrid asks
 * whether any marked cell lies in one, and clearGrid resets the mask from an all-false twin array.
 * Coordinates are truncated to ints, with Y stored in gridx and X in gridy. The GridID fields and
 * the result Vector are reused by ptIndex and plIndex, so each call overwrites what the previous
 * one returned.
 */
package cn.braverex.gridgis.indexing;

import cn.braverex.gridgis.geometry.IPoint;

import java.lang.reflect.Array;
import java.util.Vector;

public final class ScreenGrid {
	private int rowCount;
	private int columnCount;
	private boolean[][] cells;
	private boolean[][] emptyCells;
	private Vector cellList = new Vector();
	private GridID currentCell = new GridID();
	private GridID nextCell = new GridID();
	
	public ScreenGrid(int columns, int rows) {
		this.rowCount = rows;
		this.columnCount = columns;
		cells = (boolean[][]) Array.newInstance(boolean.class, new int[] {this.rowCount, this.columnCount});
		emptyCells = (boolean[][]) Array.newInstance(boolean.class, new int[] {this.rowCount, this.columnCount});
	}

	private static int sign(int value){
		return value < 0 ? -1 : value == 0 ? 0 : 1;
	}
	
	public final void clearGrid(){
		for(int i = 0; i < rowCount; i ++)
			System.arraycopy(emptyCells[i], 0, cells[i], 0, columnCount);
	}
	
	/**
	 * Tests columns x1..x2-1 and rows y1..y2-1; if any bound lies outside 0..columnCount or
	 * 0..rowCount the answer is true, so out-of-range areas count as occupied.
	 */
	public final boolean getGrid(int x1, int y1, int x2, int y2){
		if(y1 <= rowCount && x1 <= columnCount && 
				y2 >= 0 && x2 >= 0 &&
				y1 >= 0 && x1 >= 0 &&
				y2 <= rowCount && x2 <= columnCount){
			for(int i = y1 ; i < y2; i ++)
				for(int j = x1; j < x2; j ++)
					if(cells[i][j])
						return true;
			return false;
		}
		else
			return true;
	}
	
	public final int getGridColumn(){
		return columnCount;
	}
	
	public final int getGridRow(){
		return rowCount;
	}
	
	/**
	 * Predicts how many cells plIndex lists for the same points: 1 for the first point plus, per
	 * move to a new cell, the larger absolute delta. Points (0,0) then (3,1) give gridx 0 to 1 and
	 * gridy 0 to 3, so 1 + 3 = 4. coords must hold at least one IPoint.
	 */
	public final int getPlIndexNodeCount(Vector coords)
	{
		int pointCount = coords.size();
        int nodeCount = 1;
        currentCell.gridx = (int)((IPoint)coords.elementAt(0)).getY();
        currentCell.gridy = (int)((IPoint)coords.elementAt(0)).getX();
        for(int index = 1; index < pointCount; index++)
        {
        	nextCell.gridx = (int)((IPoint)coords.elementAt(index)).getY();
        	nextCell.gridy = (int)((IPoint)coords.elementAt(index)).getX();
            if(currentCell.gridx == nextCell.gridx && 
            		currentCell.gridy == nextCell.gridy)
                continue;

            int yDelta = Math.abs(nextCell.gridy - currentCell.gridy);
            int xDelta = Math.abs(nextCell.gridx - currentCell.gridx);
            nodeCount += xDelta <= yDelta ? yDelta : xDelta;
            currentCell.gridx = nextCell.gridx;
            currentCell.gridy = nextCell.gridy;
        }

        return nodeCount;
	}
	
	public final Vector plIndex(Vector coords)
	{
		int pointCount = coords.size();
        cellList.clear();
        currentCell.gridx = (int)((IPoint)coords.elementAt(0)).getY();
        currentCell.gridy = (int)((IPoint)coords.elementAt(0)).getX();
        for(int index = 1; index < pointCount; index++)
        {
        	nextCell.gridx = (int)((IPoint)coords.elementAt(index)).getY();
        	nextCell.gridy = (int)((IPoint)coords.elementAt(index)).getX();
            if(currentCell.gridx == nextCell.gridx && 
            		currentCell.gridy == nextCell.gridy)
                continue;
            
            int currentX = currentCell.gridy;
            int currentY = currentCell.gridx;
            int yDelta = Math.abs(nextCell.gridy - currentCell.gridy);
            int xDelta = Math.abs(nextCell.gridx - currentCell.gridx);
            int yStep = sign(nextCell.gridy - currentCell.gridy);
            int xStep = sign(nextCell.gridx - currentCell.gridx);
            int ddx;
            int dx;
            int dy;
            // The larger delta picks the major axis, which advances every iteration: ddx 1 means
            // gridx (tracked by currentY) is major, 0 means gridy (tracked by currentX) is; dx and
            // dy then hold the minor and major deltas.
            if(xDelta > yDelta)
            {
                ddx = 1;
                dx = yDelta;
                dy = xDelta;
            } else
            {
                ddx = 0;
                dx = xDelta;
                dy = yDelta;
            }
            
            // Bresenham-style walk over the cells between the two points
            int error = 2 * dx - dy;
            // Emits dy cells starting at the segment start but not its end cell, which becomes the
            // next segment's start or the final element. From (0,0) to (3,1): dx 1, dy 3, error
            // starts at -1, giving (0,0), (0,1), (1,2) as (currentY, currentX).
            for(int i = 0; i < dy; i++)
            {
                cellList.addElement(new GridID(currentY, currentX));
                // Each time the error is positive, the minor axis steps once and 2*dy is paid
                // back.
                for(; error > 0; error -= 2 * dy)
                    if(ddx == 1)
                    	currentX +=yStep;
                    else
                        currentY += xStep;

                if(ddx == 1)
                    currentY += xStep;
                else
                    currentX += yStep;
                error += 2 * dx;
            }

            currentCell.gridx = nextCell.gridx;
            currentCell.gridy = nextCell.gridy;
        }

        // The shared currentCell itself is appended, not a copy, so a later ptIndex or plIndex
        // call changes this last element.
        cellList.addElement(currentCell);
		return cellList;
	}
	
	public final GridID ptIndex(IPoint coords){
		currentCell.gridx = (int)coords.getY();
        currentCell.gridy = (int)coords.getX(); 
        return currentCell;
	}
	
	/**
	 * Clamps the rectangle to the grid before filling; nothing is set only when it lies wholly
	 * past an edge, such as x2 < 0.
	 */
	public final void setGrid(boolean val, int x1, int y1, int x2, int y2){
		if (y1 <= rowCount && x1 <= columnCount && y2 >= 0 && x2 >= 0) {
			if (y1 < 0)
				y1 = 0;
			if (x1 < 0)
				x1 = 0;
			if (y2 > rowCount)
				y2 = rowCount;
			if (x2 > columnCount)
				x2 = columnCount;
			for(int i = y1 ; i < y2; i ++)
				for(int j = x1; j < x2; j ++)
					cells[i][j] = val;
		}
	}
}
