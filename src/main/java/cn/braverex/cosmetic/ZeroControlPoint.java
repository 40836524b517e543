/*
 * Holds a control point with the fixed type 'z' and no coordinates.
 */
package cn.braverex.cosmetic;

final class ZeroControlPoint extends ControlPoint
{

    ZeroControlPoint()
    {
        super('z');
    }
}
