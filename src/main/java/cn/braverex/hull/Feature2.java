/*
 * A polygon that hands its shell's points and then each hole's points to a collector. Its envelope
 * is taken from the shell alone.
 */
package cn.braverex.hull;

/**
 * Polygon: a shell ring and its holes.
 */
final class Feature2 extends Geometry2 {
    private PointRing shell;
    PointRing[] holes;

    Feature2(ShapeFactory factory, PointRing shell, PointRing[] holes) {
        super(factory, null);
        this.shell = shell;
        // A null holes argument becomes an empty array, so apply and the hole loops elsewhere need
        // no null check.
        this.holes = holes == null ? new PointRing[0] : holes;
    }

    public PointRing getRing() {
        return shell;
    }

    @Override
    void apply(PointCollector collector) {
        // The shell goes first, so a PointCollector sees shell points before any hole point.
        shell.apply(collector);
        for (int i = 0; i < holes.length; i++)
            holes[i].apply(collector);
    }

    @Override
    public Envelope getEnvelope() {
        return shell.getEnvelope();
    }
}
