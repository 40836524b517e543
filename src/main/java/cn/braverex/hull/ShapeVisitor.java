package cn.braverex.hull;

/**
 * Visits a shape and, for a collection, its parts until isComplete says to stop.
 */
abstract class ShapeVisitor {
    public void applyTo(Geometry2 geom) {
        visit(geom);
        for (int i = 0; i < geom.parts.length && !isComplete(); i++)
            applyTo(geom.parts[i]);
    }

    protected abstract void visit(Geometry2 geom);

    protected abstract boolean isComplete();
}
