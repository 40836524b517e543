package cn.braverex.topology;

/**
 * An arc near a route end, ordered by distance. The network argument is not kept.
 */
final class Candidate implements HeapItem {
  int id;
  private float distance;

  Candidate(ArcNetwork network, int arcId, float distance) {
    this.id = arcId;
    this.distance = distance;
  }

  @Override
  public boolean lessThan(HeapItem other) {
    return distance < ((Candidate)other).distance;
  }
}
