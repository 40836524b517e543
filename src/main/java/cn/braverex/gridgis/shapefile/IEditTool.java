/*
 * Edit tool with undo, redo and finishing steps that reports to a listener.
 */
package cn.braverex.gridgis.shapefile;

public interface IEditTool {
	void setListener(IEditListener listener);

	boolean undo();

	boolean redo();

	void submit();

	void cancel();

	void confirm();
}
