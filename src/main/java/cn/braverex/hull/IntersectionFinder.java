/*
 * A ShapeVisitor that sets found once any of the points at indices 0 to 3 of the query ring lies
 * inside a visited Feature2. Features whose envelope misses the query envelope are skipped, and
 * isComplete and isFound both return the flag.
 */
package cn.braverex.hull;

final class IntersectionFinder extends ShapeVisitor {
    private Envelope filter;
    private PointSource points;
    private boolean found = false;

    public IntersectionFinder(Feature2 query) {
        points = query.getRing().getPointSource();
        filter = query.getEnvelope();
    }

    @Override
    protected void visit(Geometry2 geom) {
        if (geom instanceof Feature2) {
            Feature2 obj = (Feature2) geom;
            Envelope env = obj.getEnvelope();
            if (!filter.intersects(env))
                return;

            Point2D p = new Point2D();
            for (int k = 0; k < 4; k++) {
                points.getPoint(k, p);
                // The envelope test is a cheap bound checked before the exact FeatureMatcher test.
                if (env.contains(p) && FeatureMatcher.containsPoint(p, obj)) {
                    found = true;
                    return;
                }
            }
        }
    }

    @Override
    protected boolean isComplete() {
        return found;
    }

    public boolean isFound() {
        return found;
    }
}
