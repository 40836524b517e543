package cn.braverex;

import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.RuntimeEnvironment;

import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.controls.MapView;
import cn.braverex.gridgis.display.ISymbol;
import cn.braverex.gridgis.display.SimpleRenderer;
import cn.braverex.gridgis.geodatabase.DataProvider;
import cn.braverex.gridgis.shapefile.ShapefileLayer;

/**
 * Test data and gestures for the GIS engine: the sample pack's map folder, a map folder for
 * layers a caller creates, and touches on a map view. The licence path is set as the app sets it,
 * so every test runs behind the licence check.
 */
public final class Gis {
	private Gis() {
	}

	/** The sample town's mapdata folder from the built data pack, unpacked to a new folder. */
	public static File sample() throws Exception {
		File dir = Files.createTempDirectory("mapdata").toFile();
		String prefix = "adtapp/sample/town/mapdata/";
		try (ZipInputStream in = new ZipInputStream(new FileInputStream("target/assets/adtapp.zip"))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;)
				if (e.getName().startsWith(prefix) && !e.isDirectory())
					try (OutputStream out = new FileOutputStream(new File(dir, e.getName().substring(prefix.length())))) {
						in.transferTo(out);
					}
		}
		App.getInstance().setLicensePath(dir + "/product.sn");
		return dir;
	}

	/**
	 * A new map folder whose map.dat has the (empty) tables of editable layers, made the data
	 * source of the store.
	 */
	public static File store() throws Exception {
		File dir = Files.createTempDirectory("layers").toFile();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dir + "/map.dat", null);
		db.execSQL("CREATE TABLE layer_params (table_name nvchar, geometry_type TINYINT, name_field nvchar,"
				+ " xmin FLOAT, ymin FLOAT, xmax FLOAT, ymax FLOAT, dbf_header BLOB, PRIMARY KEY (table_name))");
		db.execSQL("CREATE TABLE layer_table_layout (table_name nvchar, column_name nvchar, data_type char,"
				+ " length INTEGER, decimals INTEGER, PRIMARY KEY (table_name, column_name))");
		db.close();
		App.getInstance().setLicensePath(dir + "/product.sn");
		DataProvider.getDataProvider().setDataSource(dir + "/main.map", 1000);
		return dir;
	}

	/**
	 * A layer of the given shape type (1 point, 3 line, 5 polygon) over (0, 0)-(4, 4) with one
	 * text field, name, drawn with one symbol.
	 */
	public static ShapefileLayer layer(int id, String name, int shapeType, ISymbol symbol) {
		return ShapefileLayer.create((short) id, name, 0f, 1f, true, true, new SimpleRenderer("", "", symbol), "name",
				new double[] { 0, 0, 4, 4 }, shapeType, new String[] { "name" }, new int[] { 20 }, new char[] { 'C' });
	}

	/** A map view laid out at the given size; its control is made as the view gets its size. */
	public static MapControl view(int width, int height) {
		MapView view = new MapView(RuntimeEnvironment.getApplication(), null);
		view.layout(0, 0, width, height);
		return view.getMapControl();
	}

	/** Touches the view as a finger does: down at the first point, moves, up at the last. */
	public static void touch(View view, int... xy) {
		long t = android.os.SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[i], xy[i + 1], 0));
		}
	}

	/** A long press: held past the control's long-press time, then lifted. */
	public static void longPress(View view, int x, int y) throws InterruptedException {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Thread.sleep(700);
		shadowOf(Looper.getMainLooper()).idle();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** How many pixels of the bitmap have the colour. */
	public static int count(Bitmap b, int color) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(x, y) == color)
					n++;
		return n;
	}

	/** Waits for the control's refresh worker to finish, turning the main looper. */
	public static void settle(MapControl mc) throws InterruptedException {
		for (int i = 0; i < 200 && mc.getRefreshManager().isThreadRunning(); i++)
			Thread.sleep(10);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
