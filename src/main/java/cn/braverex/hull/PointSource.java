package cn.braverex.hull;

/**
 * The points of a line or ring.
 */
final class PointSource {
    private Point2D[] points;

    PointSource(Point2D[] points) {
        this.points = points;
    }

    public void getPoint(int index, Point2D dest) {
        dest.x = points[index].x;
        dest.y = points[index].y;
    }

    Point2D[] toArray() {
        return points;
    }
}
