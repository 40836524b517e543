package cn.braverex.gridgis.display;

/**
 * Marks every symbol a renderer hands to a display.
 */
public interface ISymbol {
}
