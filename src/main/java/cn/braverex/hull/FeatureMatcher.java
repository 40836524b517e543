package cn.braverex.hull;

final class FeatureMatcher {
    /**
     * Inside or on the shell and neither inside nor on a hole.
     */
    public static boolean containsPoint(Point2D p, Feature2 feature) {
        if (!Orientation.isInRing(p, feature.getRing().getPointSource().toArray()))
            return false;
        for (int i = 0; i < feature.holes.length; i++) {
            Point2D[] hole = feature.holes[i].getPointSource().toArray();
            if (Orientation.isInRing(p, hole))
                return false;
        }
        return true;
    }
}
