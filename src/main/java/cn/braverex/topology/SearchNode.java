package cn.braverex.topology;

/**
 * A link reached by the route search, ordered by cost: the cost so far plus the estimate to the
 * target, plus any penalty added.
 */
final class SearchNode implements HeapItem {
  private int linkId;
  private int parentLinkId;
  private int arcId;
  private int gCost;
  int cost;

  SearchNode(int linkId, int parentLinkId, int arcId, int gCost, int hCost) {
    this.linkId = linkId;
    this.parentLinkId = parentLinkId;
    this.arcId = arcId;
    this.gCost = gCost;
    this.cost = gCost + hCost;
  }

  int linkId() {
    return linkId;
  }

  int parentLinkId() {
    return parentLinkId;
  }

  int arcId() {
    return arcId;
  }

  int gCost() {
    return gCost;
  }

  @Override
  public boolean lessThan(HeapItem other) {
    return cost < ((SearchNode)other).cost;
  }
}
