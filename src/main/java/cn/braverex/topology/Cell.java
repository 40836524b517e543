/*
 * A grid cell position held as two bytes, row and column.
 */
package cn.braverex.topology;

final class Cell {
  byte row;
  byte col;

  Cell(byte row, byte col) {
    this.row = row;
    this.col = col;
  }
}
