/*
 * Holds a control point of some type at one x,y position.
 */
package cn.braverex.cosmetic;

final class OffsetControlPoint extends ControlPoint
{

    OffsetControlPoint(char type, float _x, float _y)
    {
        super(type);
        x = _x;
        y = _y;
    }

    float x;
    float y;
}
