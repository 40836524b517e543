/*
 * Holds a control point of some type with two x,y pairs as given.
 */
package cn.braverex.cosmetic;

final class RectControlPoint extends ControlPoint
{

    RectControlPoint(char type, float x1, float y1, float x, float y)
    {
        super(type);
        this.x = x;
        this.y = y;
        this.x1 = x1;
        this.y1 = y1;
    }

    float x;
    float y;
    float x1;
    float y1;
}
