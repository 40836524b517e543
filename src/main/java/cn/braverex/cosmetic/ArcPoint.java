/*
 * Holds one elliptical-arc command of a path: the end point, both radii, the rotation and the
 * large-arc and sweep flags, tagged 'A' through ControlPoint.
 */
package cn.braverex.cosmetic;

/**
 * An elliptical arc to x,y, command 'A'.
 */
final class ArcPoint extends ControlPoint
{

    ArcPoint(float x, float y, float radiusX, float radiusY, float rotation, int largeArc, int sweep)
    {
        super('A');
        this.x = x;
        this.y = y;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.rotation = rotation;
        this.largeArc = largeArc;
        this.sweep = sweep;
    }

    float x;
    float y;
    float radiusX;
    float radiusY;
    float rotation;
    int largeArc;
    int sweep;
}
