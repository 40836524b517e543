package cn.braverex.topology;

/**
 * A grid tile: the byte range [start, end) of its records in the topology file, loaded into data
 * on first use, and the ids of the arcs it holds.
 */
final class Tile {
  int offset;
  int length;
  short arcCount;
  int[] arcIds;
  byte[] data;

  Tile(int start, int end, int[] arcIds, short arcCount) {
    this.offset = start;
    this.length = end - start;
    this.arcIds = arcIds;
    this.arcCount = arcCount;
  }
}
