package cn.braverex.cosmetic;

/**
 * One command of a CosmeticPath. The command letter decides the subclass.
 */
abstract class ControlPoint
{

    ControlPoint(char command)
    {
        this.command = command;
    }

    char command;
}
