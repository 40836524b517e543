package cn.braverex.topology;

/**
 * How the search reached a link: from which link, along which arc.
 */
final class BackLink {
  private int parentLinkId;
  private int arcId;

  BackLink(int parentLinkId, int arcId) {
    this.parentLinkId = parentLinkId;
    this.arcId = arcId;
  }

  int parentLinkId() {
    return parentLinkId;
  }

  int arcId() {
    return arcId;
  }
}
