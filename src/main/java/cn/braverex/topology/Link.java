package cn.braverex.topology;

/**
 * A node of the topology at (x, y), reached along arc arcId at cost length.
 */
final class Link {
  private int linkId;
  private int length;
  private int arcId;
  private float x;
  private float y;

  Link(int linkId, int length, int arcId, float x, float y) {
    this.linkId = linkId;
    this.length = length;
    this.arcId = arcId;
    this.x = x;
    this.y = y;
  }

  int linkId() {
    return linkId;
  }

  int length() {
    return length;
  }

  int arcId() {
    return arcId;
  }

  float x() {
    return x;
  }

  float y() {
    return y;
  }
}
