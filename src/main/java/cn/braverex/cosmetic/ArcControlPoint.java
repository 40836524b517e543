/*
 * Holds a control point of some type with three coordinate pairs, kept as the six floats given to
 * the constructor.
 */
package cn.braverex.cosmetic;

final class ArcControlPoint extends ControlPoint
{

    ArcControlPoint(char type, float x1, float y1, float x2, float y2, float x3, float y3)
    {
        super(type);
        this.x3 = x3;
        this.y3 = y3;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    float x3;
    float y3;
    float x1;
    float y1;
    float x2;
    float y2;
}
