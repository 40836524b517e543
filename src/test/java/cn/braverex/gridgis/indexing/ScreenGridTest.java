/*
 * Checks ScreenGrid on a 10 by 8 grid. Marking a block makes overlapping queries report taken
 * cells. A block reaching past the edges still marks its cells inside the grid, and clearGrid
 * frees everything. plIndex walks the polyline (0, 0), (3, 1), (3, 3) into the six cells it
 * crosses.
 */
package cn.braverex.gridgis.indexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import cn.braverex.gridgis.geometry.Point;

/**
 * The screen grid that keeps map labels apart: cells taken by a label, and the cells a line
 * passes through.
 */
public class ScreenGridTest {
	@Test
	public void labelsTakeCellsThatOthersThenAvoid() {
		ScreenGrid grid = new ScreenGrid(10, 8);
		assertFalse(grid.getGrid(0, 0, 10, 8));
		grid.setGrid(true, 2, 2, 5, 4);
		assertTrue(grid.getGrid(4, 3, 6, 6));
		// A query starting at the block's far corner (5, 4) finds it free, so that corner is not
		// part of the marked cells.
		assertFalse(grid.getGrid(5, 4, 8, 8));
		// Misses the marked block but runs past the right edge, and still reports taken.
		assertTrue(grid.getGrid(8, 6, 11, 8));
		grid.setGrid(true, -3, 6, 2, 20);
		assertTrue(grid.getGrid(1, 7, 2, 8));
		grid.clearGrid();
		assertFalse(grid.getGrid(0, 0, 10, 8));

		Vector line = new Vector();
		line.add(new Point(0, 0));
		line.add(new Point(3, 1));
		line.add(new Point(3, 3));
		assertEquals(6, grid.getPlIndexNodeCount(line));
		Vector cells = grid.plIndex(line);
		StringBuilder walk = new StringBuilder();
		for (Object o : cells)
			walk.append(((GridID) o).gridy).append(',').append(((GridID) o).gridx).append(' ');
		// Each cell is written as row, then column.
		assertEquals("0,0 1,0 2,1 3,1 3,2 3,3 ", walk.toString());
		assertEquals(2, grid.ptIndex(new Point(5.5, 2.5)).gridx);
	}
}
