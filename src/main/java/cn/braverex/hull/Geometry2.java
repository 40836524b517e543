package cn.braverex.hull;

/**
 * Shape made by a ShapeFactory. This class itself is a collection of parts; PointRing (point,
 * line or ring) and Feature2 (polygon) hold the points.
 */
class Geometry2 {
    private ShapeFactory factory;
    Geometry2[] parts;

    Geometry2(ShapeFactory factory, Geometry2[] parts) {
        this.factory = factory;
        this.parts = parts == null ? new Geometry2[0] : parts;
    }

    /**
     * Hands every point to the collector.
     */
    void apply(PointCollector collector) {
        for (int i = 0; i < parts.length; i++)
            parts[i].apply(collector);
    }

    public ShapeFactory getFactory() {
        return factory;
    }

    public Envelope getEnvelope() {
        Envelope env = new Envelope();
        for (int i = 0; i < parts.length; i++)
            env.expandToInclude(parts[i].getEnvelope());
        return env;
    }
}
