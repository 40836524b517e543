/*
 * Holds a control point of some type with one radius value.
 */
package cn.braverex.cosmetic;

final class RadiusControlPoint extends ControlPoint
{

    RadiusControlPoint(char type, float r)
    {
        super(type);
        radius = r;
    }

    float radius;
}
