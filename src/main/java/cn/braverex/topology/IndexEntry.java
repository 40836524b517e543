package cn.braverex.topology;

/**
 * Where a record lies: its tile and its offset in the tile's data.
 */
final class IndexEntry {
  byte row;
  byte col;
  int offset;

  IndexEntry(byte row, byte col, int offset, byte flag) {
    this.row = row;
    this.col = col;
    this.offset = offset;
  }
}
