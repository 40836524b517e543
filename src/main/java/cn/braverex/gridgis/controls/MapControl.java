/*
 * Runs the map view on Android through one shared control. Refresh requests go through the
 * ThreadPoolManager and render into a static RGB_565 cache bitmap (plus a second bitmap in smooth
 * mode). paint then draws that cache, the active tool, a flashing feature, custom drawings and an
 * optional scale bar onto the view canvas. loadMap and initMap build the Map and a
 * DisplayTransformation whose envelope is first fitted to the device aspect ratio; closeMap
 * releases layer data. Pointer events go to the current tool, with long-press detection for
 * IMapTool2 tools. The class also rewrites map.ini or the map XML and queries attribute tables
 * through SQLite.
 */
package cn.braverex.gridgis.controls;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;

import cn.braverex.cosmetic.CosmeticLayer;
import cn.braverex.gridgis.display.Display;
import cn.braverex.gridgis.display.DisplayTransformation;
import cn.braverex.gridgis.display.FillSymbol;
import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayListener;
import cn.braverex.gridgis.display.IFeatureRenderer;
import cn.braverex.gridgis.display.IFillSymbol;
import cn.braverex.gridgis.display.ILineSymbol;
import cn.braverex.gridgis.display.IMarkerSymbol;
import cn.braverex.gridgis.display.IPictureMarkerSymbol;
import cn.braverex.gridgis.display.ISimpleLineSymbol;
import cn.braverex.gridgis.display.ISymbol;
import cn.braverex.gridgis.display.LineSymbol;
import cn.braverex.gridgis.display.MarkerLineSymbol;
import cn.braverex.gridgis.display.MarkerSymbol;
import cn.braverex.gridgis.display.MultiLayerSymbol;
import cn.braverex.gridgis.display.SVGFillSymbol;
import cn.braverex.gridgis.display.SVGLineSymbol;
import cn.braverex.gridgis.display.SVGMarkerSymbol;
import cn.braverex.gridgis.display.SimpleLineSymbol;
import cn.braverex.gridgis.display.SimpleRenderer;
import cn.braverex.gridgis.display.Symbol;
import cn.braverex.gridgis.display.UniqueValueRenderer;
import cn.braverex.gridgis.geodatabase.DataProvider;
import cn.braverex.gridgis.geodatabase.FeatureInfo;
import cn.braverex.gridgis.geodatabase.IFeature;
import cn.braverex.gridgis.geodatabase.IFeatureClass;
import cn.braverex.gridgis.geometry.Arithmetic;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IClone;
import cn.braverex.gridgis.geometry.IEnvelope;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.gridMap.IMap;
import cn.braverex.gridgis.gridMap.Map;
import cn.braverex.gridgis.indexing.IGridNode;
import cn.braverex.gridgis.mapLayer.IFeatureLayer;
import cn.braverex.gridgis.mapLayer.ILayer;
import cn.braverex.gridgis.shapefile.FixedShapefileLayer;
import cn.braverex.gridgis.shapefile.IShapefileLayer;
import cn.braverex.gridgis.shapefile.ShapefileLayer;
import cn.braverex.gridgis.util.BufferedReader;
import cn.braverex.gridgis.util.Converter;
import cn.braverex.ucmap.MapLoader;
import cn.braverex.ucmap.OpenSourceMapLayer;
import cn.braverex.ucmap.RasterLayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.Vector;

/**
 * 地图控件，负责地图的加载、显示、刷新以及与用户的交互。
 * 
 */
public class MapControl {
    static {
        // Runs once when the class is initialised, so the native methods below can be called from
        // any instance.
        System.loadLibrary("UCMAP");
    }

    /**
     * The constructor overwrites this, so getMapControl() returns whichever control was built
     * last.
     */
    private static MapControl instance;

    public static final MapControl getMapControl() {
        return instance;
    }

    /**
     * Only the first call uses width and height; later calls just swap in the new view, so a size
     * change needs setSize or refresh(MapView).
     */
    public static MapControl getMapControl(MapView view, int width, int height) {
        if (instance == null) {
            instance = new MapControl(view, width, height);
        } else {
            instance.view = view;
        }
        return instance;
    }

    protected MapView view;
    protected int width;
    protected int height;
    protected Canvas imageCanvas;
    protected Canvas smoothCanvas;
    /**
     * Static, so the cache bitmaps outlive a control object and are reused by the next constructor
     * when the size is unchanged.
     */
    protected static Bitmap image;
    protected static Bitmap image2;
    protected Paint paint;
    protected IDisplay display;
    protected IMap map;
    /**
     * Created in the constructor; clear() nulls it, after which every refresh, flash and offset
     * method would dereference null.
     */
    protected MapControl$ThreadPoolManager refreshManager;
    /**
     * The current view in map coordinates. getExtent hands out a clone, so callers may offset or
     * resize their copy without touching this one.
     */
    protected IEnvelope extent;
    private ICustomDraw customDraw;
    /**
     * Raw list of ICustomDraw2 objects, created by the first addCustomDraw and null until then;
     * paint calls drawOnScreen on each in insertion order.
     */
    List customDraws;
    /**
     * Set only by beginGetCurstomDraw and walked by getNextCustomDraw.
     */
    private ListIterator customDrawIterator = null;
    private String mapPath;
    /**
     * When true, paint draws customDraw into the cache bitmap before blitting it; when false, it
     * draws customDraw onto the screen canvas after the overlays.
     */
    private boolean customDrawMode = false;

    public boolean smoothMode = true;
    public int offsetX;
    public int offsetY;
    IMapTool currentTool;
    public boolean isMoving = false;
    public boolean noCustomDraw = false;
    boolean cacheVisible = true;
    /**
     * While true, paint draws only the old and new bitmaps and skips the tool, flash, custom
     * drawings and background overlays.
     */
    boolean animating = false;
    int backColor = Color.WHITE;
    /**
     * keyPressed sets this to false before panning whenever the transformation has a zoom table.
     */
    public boolean clearBack = true;
    /**
     * Delay given to refreshAfter, kept here for the RefreshThread that is started with this
     * control.
     */
    int refreshDelay;
    /**
     * Snapshot of the cache taken when slideAnimation starts; paint draws it at dragX, dragY so
     * the old view moves away while the new one slides in.
     */
    Bitmap slideBitmap;
    /**
     * Slide progress in pixels. slideAnimation sets it to 0 and slide adds to it on each step.
     */
    float dragX, dragY;
    /**
     * Total pixel shift chosen by slideAnimation. paint draws the fresh cache at drag minus slide,
     * so with slideX 100 it starts at -100 and reaches 0 once dragX has grown to 100.
     */
    private float slideX, slideY;

    // scale bar
    private boolean scaleBarVisible = false;
    private float scaleBarLength; // unit: screen
    /**
     * Font height plus padding, computed in showScaleBar and used as the height of the scale bar's
     * backing rectangle.
     */
    private float scaleBarTextHeight;
    private Paint scaleBarPaint = new Paint();
    private int scaleBarX, scaleBarY;
    private int scaleBarPadding;
    private int scaleBarLineColor;
    private int scaleBarStrokeWidth;
    private int scaleBarTextColor;
    /**
     * Set by loadMap and loadMapAsync when any layer is an IShapefileLayer.
     */
    boolean hasShapefileLayer = false;

    /**
     * One style per feature type, keyed by the boxed type; adding another style for the same type
     * replaces the earlier one.
     */
    Hashtable labelStyles = new Hashtable();
    boolean labelStylesEnabled = false;
    /**
     * Holds only styles added with priority above 0, re-sorted with labelStyleComparator after
     * each such add.
     */
    Vector sortedLabelStyles = new Vector();
    private Comparator labelStyleComparator = new DescendingComparator(this);

    IDisplayListener displayListener;

    // flash feature rendering.
    BlinkTask flashTask;
    /**
     * One Timer for the control's whole life; each flash schedules a new BlinkTask on it, and
     * cancelling a task leaves the timer usable for the next one.
     */
    private final Timer flashTimer = new Timer();
    /**
     * Default red and green are set in the constructor; setFlashColor changes both.
     */
    int flashColor1;
    int flashColor2;

    // long press event handling
    private Runnable longPressRunnable = new LongPressTask(this);
    private int pressX, pressY;
    /**
     * Pixel distance the pointer may move from the press point, on either axis, before the hold
     * time starts again.
     */
    private int longPressTolerance;
    int longPressTime;
    IMapTool2 longPressTool;
    /**
     * Uptime in milliseconds of the press, or of the last move beyond the tolerance; this is the
     * start of the current hold.
     */
    long pressTime;
    boolean longPressTriggered = false;
    /**
     * True from a long-press-tool press until its release.
     */
    boolean pointerHeld = false;
    Handler handler = new LongPressHandler(this);
    public long costTime;
    /**
     * 0 after a press, 1 after a release, and 2 after a drag and at start.
     */
    public int pointerStatus = 2;

    /**
     * Registers itself as the shared instance before anything else, so getMapControl() returns it
     * even while construction is still running.
     */
    public MapControl(MapView view, int width, int height) {
        instance = this;
        this.view = view;
        this.width = width;
        this.height = height;
        refreshManager = new MapControl$ThreadPoolManager(this, this);
        // The bitmaps are static, so a later control of the same size keeps the existing cache; a
        // different size recycles both bitmaps and creates new ones at the new size.
        if (image == null) {
            image = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.RGB_565);
            if (smoothMode)
                image2 = Bitmap.createBitmap(getWidth(), getHeight(),
                        Bitmap.Config.RGB_565);
        } else {
            if (image.getWidth() != width || image.getHeight() != height) {
                // always recycle if size changed
                image.recycle();
                image = null;
                // recreate
                image = Bitmap.createBitmap(getWidth(), getHeight(),
                        Bitmap.Config.RGB_565);
                if (smoothMode) {
                    // image2 is recycled and recreated only in smooth mode, the same condition
                    // under which it was created.
                    image2.recycle();
                    image2 = null;
                    image2 = Bitmap.createBitmap(getWidth(), getHeight(),
                            Bitmap.Config.RGB_565);
                }
            }
        }
        // The Display draws through this canvas, so everything rendered through display ends up in
        // the cache bitmap that paint copies to the screen.
        imageCanvas = new Canvas();
        imageCanvas.setBitmap(image);
        if (smoothMode) {
            smoothCanvas = new Canvas();
            smoothCanvas.setBitmap(image2);
        }
        paint = new Paint();
        display = new Display(imageCanvas, null);
        // Passes a fixed key string to the native initialisation after the canvases and display
        // exist.
        initMapControl530("reinvhdsa&*@73J#ffhdsuiah3&@*hf");
        flashColor1 = Color.RED;
        flashColor2 = Color.GREEN;
    }

    // 滑动动画：累加偏移量并重绘。
    void slide(float dx, float dy) {
        dragX += dx;
        dragY += dy;
        // Only asks for a repaint; paint reads dragX and dragY to place the two bitmaps.
        view.repaint();
    }

    void setSlideBitmap(Bitmap bitmap) {
        slideBitmap = bitmap;
    }

    static void clearFlashTask(MapControl control, BlinkTask task) {
        // Clears the control's flash reference whichever task is passed, so paint stops drawing a
        // flash.
        control.flashTask = null;
    }

    void setLongPressed(boolean triggered) {
        longPressTriggered = triggered;
    }

    void setSliding(boolean animating) {
        this.animating = animating;
    }

    public static native String getApplicationID(App app);

    /**
     * 添加一个客户化绘制对象。
     * 
     * @param customDraw
     *            实现了ICustomDraw2接口的对象。
     * @see #getCustomDraw
     * @see #setCustomDraw
     */
    public void addCustomDraw(ICustomDraw2 customDraw) {
        // The list is created on first use; adding the same object twice makes paint draw it
        // twice.
        if (customDraws == null) {
            customDraws = new LinkedList();
        }
        customDraws.add(customDraw);
    }

    /**
     * 向地图上的所有要素标注中增加一个要素标注样式。
     * 
     * @param type
     *            地理要素的类型。
     * @param textSize
     *            标注文本尺寸。
     * @param color
     *            标注文本颜色。
     * @param priority
     *            标注优先级，大于0时参与优先级排序。
     */
    public void addLabelStyle(int type, int textSize, int color, int width,
            int priority) {
        // Any earlier style for this type is replaced in labelStyles; a style with priority above
        // 0 is also appended to sortedLabelStyles, and the whole vector is sorted again.
        LabelStyle style = new LabelStyle(this, type, textSize, color, width,
                priority);
        labelStyles.put(type, style);
        if (priority > 0) {
            sortedLabelStyles.add(style);
            Collections.sort(sortedLabelStyles, labelStyleComparator);
        }
        labelStylesEnabled = true;
    }

    /**
     * 向地图上的所有要素标注中增加一个要素标注样式。
     * 
     * @param type
     *            地理要素的类型。
     * @param textSize
     *            标注文本尺寸。
     * @param color
     *            标注文本颜色。
     */
    public void addLabelStyle(int type, int textSize, int color) {
        // This overload takes no priority, so its style is never added to sortedLabelStyles.
        labelStyles.put(type, new LabelStyle(this, textSize, color));
        labelStylesEnabled = true;
    }

    /**
     * 调整视域，增大高或宽，使得视域同控件显示范围同宽高比。
     * 
     * @param envelope
     *            要调整的视域。
     */
    public void adjustEnvelope(IEnvelope envelope) {
        // Crops the envelope in place to the control's height-to-width ratio by shrinking one
        // side. For a 480x800 control (ratio 1.667) and a 1000x1000 envelope, the map ratio of 1
        // is smaller, so the width becomes 1000/1.667 = 600 and the height stays 1000. centerAt
        // then puts the result back on the original centre.
        Point center = new Point((envelope.getXMin() + envelope.getXMax()) / 2,
                (envelope.getYMin() + envelope.getYMax()) / 2);
        Envelope deviceEnvelope = new Envelope(0, getWidth(), 0, getHeight());
        double deviceRatio = deviceEnvelope.getHeight()
                / deviceEnvelope.getWidth();
        double mapRatio = envelope.getHeight() / envelope.getWidth();
        if (deviceRatio < mapRatio) {
            envelope.setHeight(deviceRatio * envelope.getWidth());
        } else {
            envelope.setWidth(envelope.getHeight() / deviceRatio);
        }
        envelope.centerAt(center);
    }

    /**
     * 调整视域，增大高或宽，使得视域同控件显示范围同宽高比。显示的地图要素布满控件
     * 
     * @param envelope
     *            要调整的视域。
     */
    public void adjustEnvelope2(IEnvelope envelope) {
        // Unlike adjustEnvelope, this grows one side so the whole original area stays visible.
        // With a 480x800 control and a 1000x1000 envelope, 1.667 > 1, so the height becomes
        // 1.667*1000 = 1667 and the width stays 1000, centred as before.
        Point center = new Point((envelope.getXMin() + envelope.getXMax()) / 2,
                (envelope.getYMin() + envelope.getYMax()) / 2);
        Envelope deviceEnvelope = new Envelope(0, getWidth(), 0, getHeight());
        double deviceRatio = deviceEnvelope.getHeight()
                / deviceEnvelope.getWidth();
        double mapRatio = envelope.getHeight() / envelope.getWidth();
        if (deviceRatio > mapRatio) {
            envelope.setHeight(deviceRatio * envelope.getWidth());
        } else {
            envelope.setWidth(envelope.getHeight() / deviceRatio);
        }
        envelope.centerAt(center);
    }

    /**
     * 开始获取客户化绘制对象集合。
     * 
     * @see ICustomDraw2
     * @see #getNextCustomDraw
     * @see #addCustomDraw
     */
    public void beginGetCurstomDraw() {
        // Must run before getNextCustomDraw whenever customDraws exists. The iterator walks the
        // live list, so adding or removing drawings before the walk ends makes next() throw
        // ConcurrentModificationException.
        if (customDraws != null) {
            customDrawIterator = customDraws.listIterator();
        }
    }

    /**
     * Writes one symbol as CRLF-terminated ini sections. It recurses into each layer of a
     * MultiLayerSymbol and into the marker of a MarkerLineSymbol. A symbol matching none of the
     * marker, line or fill interfaces writes nothing and still returns true. A false result leaves
     * whatever was already written in the writer.
     */
    private boolean writeSymbol(ISymbol symbol, OutputStreamWriter writer)
            throws IOException {
        if (symbol instanceof MultiLayerSymbol) {
            MultiLayerSymbol s = (MultiLayerSymbol) symbol;
            writer.write("[MultiLayerSymbol]\r\n");
            int count = s.getSymbolCount();
            writer.write("SymbolCount=" + count + "\r\n");
            // The first sub-symbol that returns false stops the loop and makes the whole
            // MultiLayerSymbol return false.
            for (int i = 0; i < count; i++)
                if (!writeSymbol(s.getSymbol(i), writer))
                    return false;
        } else if (symbol instanceof IMarkerSymbol) {
            if (symbol instanceof IPictureMarkerSymbol) {
                if (symbol instanceof SVGMarkerSymbol) {
                    SVGMarkerSymbol s = (SVGMarkerSymbol) symbol;
                    writer.write("[SVGMarkerSymbol]\r\n");
                    writer.write("XRate=" + s.getSVGImage().getRateX() + "\r\n");
                    writer.write("YRate=" + s.getSVGImage().getRateY() + "\r\n");
                    writer.write("Angle=" + s.getSVGImage().getAngle() + "\r\n");
                    writer.write("Xoffset=" + s.getXOffset() + "\r\n");
                    writer.write("Yoffset=" + s.getYOffset() + "\r\n");
                    int color = s.getSVGImage().getOriginalColor();
                    // Colours are written with their alpha in the key name: 0xFF102030 becomes
                    // "OColor_255=16,32,48".
                    writer.write(String.format("OColor_%d=%d,%d,%d\r\n",
                            Color.alpha(color), Color.red(color),
                            Color.green(color), Color.blue(color)));
                    color = s.getSVGImage().getReplaceColor();
                    writer.write(String.format("RColor_%d=%d,%d,%d\r\n",
                            Color.alpha(color), Color.red(color),
                            Color.green(color), Color.blue(color)));
                    writer.write("SVG=" + s.getPicture().fileName + "\r\n");
                } else {
                    // Only the Picture file name comes from the symbol; size, angle, colour and
                    // offsets are written as fixed values.
                    writer.write("[PictureMarkerSymbol]\r\n");
                    writer.write("Size=4\r\n");
                    writer.write("Angle=0\r\n");
                    writer.write("Color=255,255,255\r\n");
                    writer.write("Xoffset=0\r\n");
                    writer.write("Yoffset=0\r\n");
                    writer.write("Picture="
                            + ((IPictureMarkerSymbol) symbol).getPicture().fileName + "\r\n");
                }
            } else {
                IMarkerSymbol s = (IMarkerSymbol) symbol;
                writer.write("[MarkerSymbol]\r\n");
                writer.write("Size=" + s.getSize() + "\r\n");
                writer.write("Angle=" + s.getAngle() + "\r\n");
                writer.write(String.format("Color_%d=%d,%d,%d\r\n",
                        Color.alpha(s.getColor()), Color.red(s.getColor()),
                        Color.green(s.getColor()), Color.blue(s.getColor())));
                // Marker offsets are always written as 0, whatever the symbol holds.
                writer.write("Xoffset=0\r\n");
                writer.write("Yoffset=0\r\n");
            }
        } else if (symbol instanceof ILineSymbol) {
            if (symbol instanceof ISimpleLineSymbol) {
                SimpleLineSymbol s = (SimpleLineSymbol) symbol;
                writer.write("[SimpleLineSymbol]\r\n");
                writer.write("Width=" + s.getWidth() + "\r\n");
                writer.write(String.format("Color_%d=%d,%d,%d\r\n",
                        Color.alpha(s.getColor()), Color.red(s.getColor()),
                        Color.green(s.getColor()), Color.blue(s.getColor())));
                // Style codes 0 to 6 each map to a name. Any other code returns false before
                // Color2 is written, which also aborts the caller.
                switch (s.getStyle()) {
                case 2:
                    writer.write("Style=DashDot\r\n");
                    break;
                case 1:
                    writer.write("Style=Railway\r\n");
                    break;
                case 0:
                    writer.write("Style=Road\r\n");
                    break;
                case 3:
                    writer.write("Style=Dash\r\n");
                    break;
                case 4:
                    writer.write("Style=CarStorageBracket\r\n");
                    break;
                case 5:
                    writer.write("Style=TrafficBarrier\r\n");
                    break;
                case 6:
                    writer.write("Style=FloodControlWall\r\n");
                    break;
                default:
                    return false;
                }
                writer.write(String.format("Color2_%d=%d,%d,%d\r\n",
                        Color.alpha(s.getColor2()), Color.red(s.getColor2()),
                        Color.green(s.getColor2()), Color.blue(s.getColor2())));
            } else if (symbol instanceof SVGLineSymbol) {
                SVGLineSymbol s = (SVGLineSymbol) symbol;
                writer.write("[SVGLineSymbol]\r\n");
                int color = s.getOriginalColor();
                writer.write(String.format("OColor_%d=%d,%d,%d\r\n",
                        Color.alpha(color), Color.red(color),
                        Color.green(color), Color.blue(color)));
                color = s.getColor();
                writer.write(String.format("RColor_%d=%d,%d,%d\r\n",
                        Color.alpha(color), Color.red(color),
                        Color.green(color), Color.blue(color)));
                writer.write("SVG=" + s.fileName + "\r\n");
            } else if (symbol instanceof MarkerLineSymbol) {
                MarkerLineSymbol s = (MarkerLineSymbol) symbol;
                writer.write("[MarkerLineSymbol]\r\n");
                writer.write("Interval=" + s.getInterval() + "\r\n");
                writer.write("Offset=" + s.getOffset() + "\r\n");
                writer.write("Rotate=" + s.getRotateMarker() + "\r\n");
                // The marker's section follows the line's own keys; its return value is not
                // checked, so this branch always reaches the final return true.
                writeSymbol(s.getMarker(), writer);
            } else {
                ILineSymbol s = (ILineSymbol) symbol;
                writer.write("[LineSymbol]\r\n");
                writer.write("Width=" + s.getWidth() + "\r\n");
                writer.write(String.format("Color_%d=%d,%d,%d\r\n",
                        Color.alpha(s.getColor()), Color.red(s.getColor()),
                        Color.green(s.getColor()), Color.blue(s.getColor())));
            }
        } else if (symbol instanceof IFillSymbol) {
            if (symbol instanceof SVGFillSymbol) {
                SVGFillSymbol s = (SVGFillSymbol) symbol;
                writer.write("[SVGFillSymbol]\r\n");
                writer.write("XRate=" + s.getSVGImage().getRateX() + "\r\n");
                writer.write("YRate=" + s.getSVGImage().getRateY() + "\r\n");
                writer.write("Angle=" + s.getSVGImage().getAngle() + "\r\n");
                int color = s.getSVGImage().getOriginalColor();
                writer.write(String.format("OColor_%d=%d,%d,%d\r\n",
                        Color.alpha(color), Color.red(color),
                        Color.green(color), Color.blue(color)));
                color = s.getSVGImage().getReplaceColor();
                writer.write(String.format("RColor_%d=%d,%d,%d\r\n",
                        Color.alpha(color), Color.red(color),
                        Color.green(color), Color.blue(color)));
                // A missing outline is written as width 0 with a fixed colour line whose key has
                // no alpha suffix, unlike the key used when an outline exists.
                if (s.getOutline() == null) {
                    writer.write("OutlineWidth=0\r\n");
                    writer.write("OutlineColor=0,255,0\r\n");
                } else {
                    writer.write("OutlineWidth=" + s.getOutline().getWidth()
                            + "\r\n");
                    color = s.getOutline().getColor();
                    writer.write(String.format("OutlineColor_%d=%d,%d,%d\r\n",
                            Color.alpha(color), Color.red(color),
                            Color.green(color), Color.blue(color)));
                }
                writer.write("SVG=" + s.getSVGImage().fileName + "\r\n");
            } else {
                IFillSymbol s = (IFillSymbol) symbol;
                writer.write("[FillSymbol]\r\n");
                writer.write(String.format("FillColor_%d=%d,%d,%d\r\n",
                        Color.alpha(s.getColor()), Color.red(s.getColor()),
                        Color.green(s.getColor()), Color.blue(s.getColor())));
                // Same outline handling as the SVG fill branch, but the colour is read from the
                // outline four times, once per channel.
                if (s.getOutline() == null) {
                    writer.write("OutlineWidth=0\r\n");
                    writer.write("OutlineColor=0,255,0\r\n");
                } else {
                    writer.write("OutlineWidth=" + s.getOutline().getWidth()
                            + "\r\n");
                    writer.write(String.format("OutlineColor_%d=%d,%d,%d\r\n",
                            Color.alpha(s.getOutline().getColor()),
                            Color.red(s.getOutline().getColor()),
                            Color.green(s.getOutline().getColor()),
                            Color.blue(s.getOutline().getColor())));
                }
            }
        }
        return true;
    }

    /**
     * 清除地图加载时占用的资源。
     */
    public void clear() {
        // Drops the references the control draws with. image is recycled and nulled, so getCache
        // returns null afterwards, and a second clear() would dereference the null image.
        view = null;
        display = null;
        imageCanvas = null;
        image.recycle();
        image = null;
        refreshManager = null;
        paint = null;
        map = null;
        customDraw = null;
        currentTool = null;
    }

    /**
     * 关闭当前加载的活动地图。
     */
    public void closeMap() {
        // close shapefile, raster and cosmetic.
        ShapefileLayer.close();
        RasterLayer.close();
        CosmeticLayer.close();

        if (map != null) {
            // Resets the display grid and the worker's end layer to -1 before any layer data is
            // released.
            display.clearGrid();
            refreshManager.endLayerId = -1;

            DataProvider dataProvider = (DataProvider) DataProvider.getDataProvider();
            // Every node of every grid the data provider holds drops its features; empty node
            // slots are skipped.
            if (dataProvider != null && dataProvider.grids != null) {
                for (int m = 0; m < dataProvider.grids.length; m++) {
                    IGridNode[] nodes = dataProvider.grids[m].getNodes();
                    for (int i = 0; i < nodes.length; i++) {
                        if (nodes[i] != null) {
                            nodes[i].clearFeatures();
                        }
                    }
                }
            }

            // After the grid index is emptied, each feature layer's class releases its features
            // too.
            for (int i = 0; i < map.getLayerCount(); i++) {
                ILayer layer = map.getLayer(i);
                // A layer the licence kept out of the store has no feature class.
                if (layer instanceof IFeatureLayer && ((IFeatureLayer) layer).getFeatureClass() != null) {
                    ((IFeatureLayer) layer).getFeatureClass().clearFeatures();
                }
            }
            // Nulls the map, tool and extent, so the map-dependent methods skip their work until
            // the next load.
            map = null;
            currentTool = null;
            extent = null;
            // clear memory cache
            System.gc();
        }
    }

    /**
     * 闪烁显示指定要素，符号按几何类型选取。
     * 
     * @param feature
     *            要闪烁的要素。
     */
    public void flashFeature(IFeature feature) {
        // Cancels any running flash first, so calling with null just stops the flash.
        if (flashTask != null) {
            flashTask.cancel();
            flashTask = null;
        }
        if (feature != null) {
            try {
                // Waits in 200 ms steps until the refresh thread is idle, so the flash is drawn
                // over a finished cache; this blocks the calling thread for the whole time.
                while (refreshManager.isThreadRunning()) {
                    Thread.sleep(200);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (feature.getShape() != null) {
                Symbol symbol;
                // The geometry type code picks a default marker, line or fill symbol. Any other
                // code returns with the earlier flash already cancelled and nothing new scheduled.
                switch (feature.getShape().getGeometryType()) {
                case 1:
                case 8:
                    symbol = new MarkerSymbol(8, 0, 0, 0, 0);
                    break;
                case 3:
                case 12:
                    symbol = new LineSymbol(2, 0);
                    break;
                case 5:
                case 10:
                    symbol = new FillSymbol(0, new LineSymbol(1, 0));
                    break;
                default:
                    return;
                }
                flashTask = new BlinkTask(this, feature.getShape(), symbol, this);
                // All flashes share one Timer. The first tick comes after 500 ms, then every 500
                // ms until the task is cancelled.
                flashTimer.schedule(flashTask, 500, 500);
            }
        }
    }

    /**
     * 用图层的符号闪烁显示指定要素。
     * 
     * @param layer
     *            要素所在图层。
     * @param feature
     *            要闪烁的要素。
     */
    public void flashFeature(IFeatureLayer layer, IFeature feature) {
        // pointerPressed calls this with two nulls: the flash is cancelled and, because both are
        // null, the wait below is skipped.
        if (flashTask != null) {
            flashTask.cancel();
            flashTask = null;
        }
        // With only one argument null, this still waits for the refresh thread but schedules
        // nothing.
        if (layer != null || feature != null) {
            try {
                while (refreshManager.isThreadRunning()) {
                    Thread.sleep(200);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (layer != null && feature != null) {
                // Flashes with the symbol the layer's renderer would use; a MultiLayerSymbol is
                // reduced to its first layer, so only that one is flashed.
                ISymbol symbol = layer.getRenderer().getSymbolByFeature(feature);
                if (symbol instanceof MultiLayerSymbol)
                    symbol = ((MultiLayerSymbol) symbol).getSymbol(0);
                flashTask = new BlinkTask(this, feature.getShape(), symbol, this);
                flashTimer.schedule(flashTask, 500, 500);
            }
        }
    }

    /**
     * 闪烁显示指定图层中给定编号的要素。
     * 
     * @param layerIndex
     *            图层序号。
     * @param oid
     *            要素编号。
     */
    public void flashFeature(short layerIndex, int oid) {
        // Unlike the other overloads, this waits for the refresh thread before cancelling the
        // running flash.
        try {
            while (refreshManager.isThreadRunning()) {
                Thread.sleep(200);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (flashTask != null) {
            flashTask.cancel();
            flashTask = null;
        }
        // layerIndex must point at an IFeatureLayer, otherwise the cast throws.
        IFeatureLayer layer = (IFeatureLayer) getMap().getLayer(layerIndex);
        IFeatureClass featureClass = layer.getFeatureClass();
        // Shape types 1 and 8 flash only the first feature with the oid; every other type collects
        // all shapes carrying that oid.
        switch (featureClass.getShapeType()) {
        case 1:
        case 8: {
            int i;
            // Linear scan. If it finishes with i equal to the feature count, no feature matched
            // and nothing is flashed.
            for (i = 0; i < featureClass.getFeatureCount(); i++) {
                if (featureClass.getFeature(i).getOid() == oid)
                    break;
            }
            if (i < featureClass.getFeatureCount()) {
                IFeature feature = featureClass.getFeature(i);
                ISymbol symbol = layer.getRenderer().getSymbolByFeature(feature);
                if (symbol instanceof MultiLayerSymbol)
                    symbol = ((MultiLayerSymbol) symbol).getSymbol(0);
                flashTask = new BlinkTask(this, feature.getShape(), symbol, this);
                flashTimer.schedule(flashTask, 500, 500);
            }
            break;
        }
        default: {
            // 同一编号可能对应多个图形
            Vector shapes = new Vector();
            IFeature feature = null;
            for (int i = 0; i < featureClass.getFeatureCount(); i++) {
                IFeature current = featureClass.getFeature(i);
                if (current.getOid() == oid) {
                    shapes.addElement(current.getShape());
                    feature = current;
                }
            }
            if (shapes.size() > 0) {
                // The symbol comes from the last matching feature and is used for all collected
                // shapes.
                ISymbol symbol = layer.getRenderer().getSymbolByFeature(feature);
                if (symbol instanceof MultiLayerSymbol)
                    symbol = ((MultiLayerSymbol) symbol).getSymbol(0);
                flashTask = new BlinkTask(this, shapes, symbol, this);
                flashTimer.schedule(flashTask, 500, 500);
            }
            break;
        }
        }
    }

    /**
     * 闪烁显示图层中给定编号的所有图形。
     * 
     * @param layer
     *            要素所在图层。
     * @param oid
     *            要素编号。
     */
    public void flashFeatures(IFeatureLayer layer, int oid) {
        if (flashTask != null) {
            flashTask.cancel();
            flashTask = null;
        }
        if (layer != null) {
            try {
                while (refreshManager.isThreadRunning()) {
                    Thread.sleep(200);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Same collection as the default case above: every shape with the oid goes into one
            // BlinkTask, symbolised by the last match.
            Vector shapes = new Vector();
            IFeatureClass featureClass = layer.getFeatureClass();
            IFeature feature = null;
            for (int i = 0; i < featureClass.getFeatureCount(); i++) {
                IFeature current = featureClass.getFeature(i);
                if (current.getOid() == oid) {
                    shapes.addElement(current.getShape());
                    feature = current;
                }
            }
            if (shapes.size() > 0) {
                ISymbol symbol = layer.getRenderer().getSymbolByFeature(feature);
                if (symbol instanceof MultiLayerSymbol)
                    symbol = ((MultiLayerSymbol) symbol).getSymbol(0);
                flashTask = new BlinkTask(this, shapes, symbol, this);
                flashTimer.schedule(flashTask, 500, 500);
            }
        }
    }

    /**
     * 用给定的符号闪烁显示一组图形。
     * 
     * @param shapes
     *            图形集合。
     * @param symbols
     *            符号集合。
     * @param flashType
     *            闪烁方式。
     */
    public void flashFeatures(Vector shapes, Vector symbols, int flashType) {
        if (flashTask != null) {
            flashTask.cancel();
            flashTask = null;
        }
        // Waits for the refresh thread if either vector is given, but flashes only when both are
        // non-null and non-empty.
        if (shapes != null || symbols != null) {
            try {
                while (refreshManager.isThreadRunning()) {
                    Thread.sleep(200);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (shapes != null && symbols != null && shapes.size() != 0
                    && symbols.size() != 0) {
                flashTask = new BlinkTask(this, shapes, symbols, this);
                // flashType is narrowed to a byte, so values above 127 wrap to negative numbers.
                flashTask.flashType = (byte) flashType;
                flashTimer.schedule(flashTask, 500, 500);
            }
        }
    }

    public int getBackColor() {
        return backColor;
    }

    /**
     * 将当前显示内容绘制到一张新的图片上。
     * 
     * @return 新图片，缓存不存在时为null。
     */
    public Bitmap getCache() {
        // Returns null after clear(). Otherwise it runs paint on a new canvas, so the copy also
        // holds the tool, flash, custom drawings and scale bar, not just the map.
        if (image == null)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        paint(canvas);
        return bitmap;
    }

    public IMapTool getCurrentTool() {
        return currentTool;
    }

    public ICustomDraw getCustomDraw() {
        return customDraw;
    }

    public IDisplay getDisplay() {
        return display;
    }

    /**
     * 获取当前视域的副本。
     */
    public IEnvelope getExtent() {
        if (extent == null)
            return null;
        // A clone, so callers may offset the result before passing it to refresh without changing
        // the stored extent.
        return (IEnvelope) ((IClone) extent).Clone();
    }

    public IEnvelope getFullExtent() {
        if (map == null)
            return null;
        return map.getFullExtent();
    }

    public int getHeight() {
        return height;
    }

    public Bitmap getImageCache() {
        return image;
    }

    public Canvas getImageCanvas() {
        return imageCanvas;
    }

    public IMap getMap() {
        return map;
    }

    /**
     * 获取下一个客户化绘制对象，没有时返回null。
     * 
     * @see #beginGetCurstomDraw
     */
    public ICustomDraw2 getNextCustomDraw() {
        if (customDraws != null && customDrawIterator.hasNext())
            return (ICustomDraw2) customDrawIterator.next();
        return null;
    }

    public MapControl$ThreadPoolManager getRefreshManager() {
        return refreshManager;
    }

    public String getVersion() {
        return App.getInstance().getVersion();
    }

    public MapView getView() {
        return view;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 隐藏比例尺。
     */
    public void hideScaleBar() {
        scaleBarVisible = false;
    }

    public boolean inAnimation() {
        return animating;
    }

    /**
     * 以指定范围初始化一个空地图。
     * 
     * @param extent
     *            地图范围。
     */
    public void initMap(IEnvelope extent) {
        // Any loaded map is closed first, releasing its layer data.
        if (map != null)
            closeMap();
        map = new Map();
        map.init(extent);
        // The caller's envelope itself becomes the extent and is cropped in place below, so the
        // caller sees the change. Unlike adjustEnvelope, no centerAt follows.
        this.extent = extent;
        IEnvelope deviceEnvelope = new Envelope(0, width, 0, height);
        double deviceRatio = deviceEnvelope.getHeight()
                / deviceEnvelope.getWidth();
        double mapRatio = extent.getHeight() / extent.getWidth();
        if (deviceRatio < mapRatio) {
            extent.setHeight(deviceRatio * extent.getWidth());
        } else {
            extent.setWidth(extent.getHeight() / deviceRatio);
        }
        // Maps the device frame (0..width, 0..height) onto the fitted extent; the smooth flag
        // follows smoothMode.
        DisplayTransformation transformation = new DisplayTransformation(
                deviceEnvelope, extent, null, 11, smoothMode);
        display.setDisplayTransformation(transformation);
        display.setLabelColor(map.getLabelColor());
        // Opaque white, the same as the initial background.
        backColor = Color.WHITE;
    }

    final native void initRefresh0(Canvas imageCanvas, Canvas smoothCanvas,
            Paint paint, Bitmap image, Bitmap image2, int startLayerIndex,
            int endLayerIndex, int width, int height, int backgroundAlpha,
            Region.Op op);

    final native void initRefresh2(Canvas imageCanvas, Canvas smoothCanvas,
            Paint paint, Bitmap image, Bitmap image2, int startLayerIndex,
            int endLayerIndex, int width, int height, int backgroundAlpha,
            Region.Op op);

    /**
     * 初始化地图控件的本地部分。
     */
    public native void initMapControl530(String key);

    /**
     * 处理方向键与确认键：方向键平移地图，确认键触发当前工具的动作。
     * 
     * @param keyCode
     *            键盘按键代码
     */
    public void keyPressed(int keyCode) {
        // Keys are ignored until a map is loaded.
        if (map != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // The pan runs when there is no tool or the tool's keyPressed returns true. Each
                // arrow moves the view by a fifth of its size: a view 1000 units high moves 200
                // units on DPAD_UP.
                if ((currentTool == null) || (currentTool.keyPressed(keyCode))) {
                    IEnvelope env = getExtent();
                    env.offset(0, env.getHeight() / 5);
                    // With a zoom table present, clearBack is set to false before the refresh.
                    if (getDisplay().getDisplayTransformation().getZooms() != null)
                        clearBack = false;
                    this.refresh(env);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if ((currentTool == null) || (currentTool.keyPressed(keyCode))) {
                    IEnvelope env = getExtent();
                    env.offset(0, -env.getHeight() / 5);
                    if (getDisplay().getDisplayTransformation().getZooms() != null)
                        clearBack = false;
                    this.refresh(env);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if ((currentTool == null) || (currentTool.keyPressed(keyCode))) {
                    IEnvelope env = getExtent();
                    env.offset(-env.getWidth() / 5, 0);
                    if (getDisplay().getDisplayTransformation().getZooms() != null)
                        clearBack = false;
                    this.refresh(env);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                if ((currentTool == null) || (currentTool.keyPressed(keyCode))) {
                    IEnvelope env = getExtent();
                    env.offset(env.getWidth() / 5, 0);
                    if (getDisplay().getDisplayTransformation().getZooms() != null)
                        clearBack = false;
                    this.refresh(env);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                // The centre key only triggers the current tool's action; without a tool it does
                // nothing.
                if (currentTool != null) {
                    currentTool.action();
                }
            }
        }
    }

    /**
     * 加载地图，并按指定的刷新模式显示。
     * 
     * @param fileName
     *            地图文件路径。
     * @param rfreshMode
     *            刷新模式，为0时同步刷新。
     * @return 地图是否加载成功。
     */
    public boolean loadMap(String fileName, byte rfreshMode) {
        // The path is kept for rewriteIni and saveMapVisibleBounds even if the load then fails.
        mapPath = fileName;
        closeMap();
        map = new Map();
        // Map.load returns the map's extent, or null when loading fails; in that case the new
        // empty Map stays assigned.
        extent = map.load(fileName);

        if (extent == null) { // 地图加载失败
            return false;
        }

        IEnvelope deviceEnvelope = new Envelope(0, getWidth(), 0, getHeight());

        // The extent is cropped in place to the control's ratio before the transformation is built
        // from it.
        adjustEnvelope(extent);
        display.setDisplayTransformation(new DisplayTransformation(
                deviceEnvelope, extent, null, 11, smoothMode));
        display.setLabelColor(map.getLabelColor());
        // When the map has a zoom table, the current zoom is set to the table entry at the start
        // index chosen by setZooms.
        display.getDisplayTransformation().setZooms(map.getZooms(), map.getStartZoomIndex());
        if (map.getZooms() != null) {
            display.getDisplayTransformation().setZoom(
                    map.getZooms()[display.getDisplayTransformation().getZoomIndex()]);
        }

        // Each RasterLayer is initialised with map units per device pixel: a 4800-unit-wide extent
        // on a 480-pixel-wide frame gives 10. The first failure returns false with the map left
        // loaded.
        for (int i = 0; i < map.getLayerCount(); i++) {
            if (map.getLayer(i) instanceof RasterLayer) {
                if (!((RasterLayer) map.getLayer(i)).init(this, extent.getWidth()
                        / getDisplay().getDisplayTransformation().getDeviceFrame()
                                .getWidth()))
                    return false;
            } else if (map.getLayer(i) instanceof IShapefileLayer) {
                hasShapefileLayer = true;
            }
        }

        // Only mode 0 draws here, synchronously on the caller's thread; any other value returns
        // true without drawing.
        switch (rfreshMode) {
        case 0:
            try {
                // An exception from the synchronous draw is printed and reported as a failed load.
                refreshManager.refreshSync(extent);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
            break;
        }
        return true;
    }

    /**
     * 加载地图，不立即刷新。
     * 
     * @param fileName
     *            地图文件路径。
     * @param rfreshMode
     *            刷新模式。
     * @return 地图是否加载成功。
     */
    public boolean loadMapAsync(String fileName, byte rfreshMode) {
        // Does the same setup as loadMap but draws nothing; a later refresh call renders the map.
        mapPath = fileName;
        closeMap();
        map = new Map();
        extent = map.load(fileName);
        if (extent == null) { // 地图加载失败
            return false;
        }

        IEnvelope deviceEnvelope = new Envelope(0, getWidth(), 0, getHeight());

        adjustEnvelope(extent);
        display.setDisplayTransformation(new DisplayTransformation(deviceEnvelope,
        		extent, null, 11, smoothMode));
        display.setLabelColor(map.getLabelColor());
        display.getDisplayTransformation().setZooms(map.getZooms(), map.getStartZoomIndex());
        if (map.getZooms() != null) {
            display.getDisplayTransformation().setZoom(
                    map.getZooms()[display.getDisplayTransformation().getZoomIndex()]);
        }

        for (int i = 0; i < map.getLayerCount(); i++) {
            if (map.getLayer(i) instanceof RasterLayer) {
                if (!((RasterLayer) map.getLayer(i)).init(this, extent.getWidth()
                        / getDisplay().getDisplayTransformation().getDeviceFrame()
                                .getWidth()))
                    return false;
            } else if (map.getLayer(i) instanceof IShapefileLayer) {
                hasShapefileLayer = true;
            }
        }
        return true;
    }

    /**
     * 屏幕像素地图偏移。
     * 
     * @param x
     *            地图x轴偏移量。
     * @param y
     *            地图y轴偏移量。
     */
    public void offsetMap(int x, int y) {
        // A zero offset, or a refresh still running, leaves the view unchanged and offsetX/offsetY
        // untouched.
        if (!(x == 0 && y == 0) && !refreshManager.isThreadRunning()) {
            offsetX = x;
            offsetY = y;
            Point mapPt1 = new Point();
            Point mapPt2 = new Point();
            // Converts the device origin and the pixel offset to map points; their difference is
            // the pan in map units. At 10 units per pixel, x = 50 moves the extent by 500 units
            // against the drag, so the map follows the finger.
            display.getDisplayTransformation().toMapPoint(0, 0, mapPt1);
            display.getDisplayTransformation().toMapPoint(offsetX, offsetY,
                    mapPt2);
            IEnvelope env = getExtent();
            env.offset(mapPt1.getX() - mapPt2.getX(),
                    mapPt1.getY() - mapPt2.getY());
            // The flash is stopped because its shapes would no longer line up with the moved view.
            if (flashTask != null) {
                flashTask.cancel();
                flashTask = null;
            }
            // Goes through refreshAsync, so the request is dropped if a refresh starts in between
            // or notifications are off.
            refreshManager.refreshAsync(env);
        }
    }

    /**
     * 将地图缓存、当前工具、闪烁要素、客户化绘制和比例尺绘制到画板上。
     * 
     * @param canvas
     *            画图画板
     */
    public void paint(Canvas canvas) {
        // The background is filled first, so areas not covered by the sliding bitmaps show
        // backColor.
        paint.setColor(backColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // In cache mode the custom drawing goes into the cache bitmap on every paint, before the
        // cache is copied to the screen.
        if (!noCustomDraw && customDrawMode && customDraw != null)
            customDraw.draw(imageCanvas);
        // During a slide, the new cache is drawn offset by drag minus slide and the snapshot at
        // the drag position. With slideX -100 and dragX -40, the snapshot sits at -40 and the new
        // view at 60, so the new view arrives at 0 as the drag reaches -100.
        if (animating && slideBitmap != null) {
            canvas.drawBitmap(image, dragX - slideX, dragY - slideY, paint);
            canvas.drawBitmap(slideBitmap, dragX, dragY, paint);
        } else if (cacheVisible && image != null) {
            canvas.drawBitmap(image, 0, 0, paint);
        }
        // The overlays are drawn only when no slide is running, in this order: tool, flash, list
        // drawings, then screen-mode custom drawing.
        if (!animating) {
            if (currentTool != null)
                currentTool.draw(canvas);
            if (flashTask != null)
                flashTask.draw(canvas);
            if (!noCustomDraw) {
                if (customDraws != null) {
                    ListIterator iterator = customDraws.listIterator();
                    while (iterator.hasNext()) {
                        ICustomDraw2 draw = (ICustomDraw2) iterator.next();
                        draw.drawOnScreen(canvas);
                    }
                }
                if (!customDrawMode && customDraw != null)
                    customDraw.draw(canvas);
            }
        }

        // The scale bar needs a map, a transformation and a prior showScaleBar call.
        if (map != null && display.getDisplayTransformation() != null
                && scaleBarVisible) {
            // Translucent white box reaching padding pixels past each end of the bar and
            // textHeight above its baseline.
            scaleBarPaint.setColor(0xd0ffffff);
            scaleBarPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(scaleBarX - scaleBarPadding, scaleBarY
                    - scaleBarTextHeight + scaleBarPadding, scaleBarX
                    + scaleBarLength + scaleBarPadding, scaleBarY
                    + scaleBarPadding, scaleBarPaint);
            scaleBarPaint.setColor(scaleBarLineColor);
            scaleBarPaint.setStyle(Paint.Style.STROKE);
            scaleBarPaint.setStrokeWidth(1);
            // End ticks rise padding pixels above the baseline, one pixel inside each end.
            canvas.drawLine(scaleBarX + 1, scaleBarY - scaleBarPadding,
                    scaleBarX + 1, scaleBarY, scaleBarPaint);
            canvas.drawLine(scaleBarX + scaleBarLength - 1, scaleBarY, scaleBarX
                    + scaleBarLength - 1, scaleBarY - scaleBarPadding,
                    scaleBarPaint);
            scaleBarPaint.setStrokeWidth(scaleBarStrokeWidth);
            canvas.drawLine(scaleBarX, scaleBarY, scaleBarX + scaleBarLength,
                    scaleBarY, scaleBarPaint);
            scaleBarPaint.setColor(scaleBarTextColor);
            scaleBarPaint.setStyle(Paint.Style.FILL);

            // 比例尺所代表的实际长度
            double length;
            // For map unit 1 the bar's ground length is measured between the map points of pixels
            // 0 and scaleBarLength with Arithmetic.Distance; otherwise it is zoom times the pixel
            // length, so 2.5 units per pixel on a 100-pixel bar gives 250.
            if (map.getMapUnits() == 1) {
                Point p1 = new Point();
                Point p2 = new Point();
                Point p = new Point(0, 0);
                display.getDisplayTransformation().toMapPoint(p, p1);
                p.setX(scaleBarLength);
                display.getDisplayTransformation().toMapPoint(p, p2);
                length = Arithmetic.Distance(p1, p2, (byte) 1);
            } else {
                length = display.getDisplayTransformation().getZoom()
                        * scaleBarLength;
            }
            String text = null;
            // Picks the unit by size: 250 shows as 250.0米, 1500 as 1.5千米, 0.05 as 5.0厘米, and
            // anything under 0.01 as millimetres.
            if (1 <= length && length < 1000) {
                text = String.format("%.1f米", length);
            } else if (length >= 1000) {
                text = String.format("%.1f千米", length / 1000);
            } else if (0.01 <= length && length < 1) {
                text = String.format("%.1f厘米", length * 100);
            } else {
                text = String.format("%.1f毫米", length * 1000);
            }
            if (text != null) {
                // Text is centred on the bar because showScaleBar set center alignment, with its
                // baseline padding pixels above the line.
                canvas.drawText(text, scaleBarX + scaleBarLength / 2, scaleBarY
                        - scaleBarPadding, scaleBarPaint);
            }
        }
    }

    /**
     * 当鼠标指针移动时触发事件。
     * 
     * @param px
     *            鼠标当前指针x坐标。
     * @param py
     *            鼠标当前指针y坐标。
     */
    public void pointerDragged(int px, int py, int mpx, int mpy) {
        pointerStatus = 2;
        // Once a long press has fired for a long-press tool, further drags are not passed to the
        // tool.
        if (map != null && (longPressTool == null || !longPressTriggered)) {
            if (currentTool != null) {
                currentTool.pointerDragged(px, py, mpx, mpy);
            }
            if (longPressTool != null) {
                // Moving at least the tolerance away from the press point, on either axis, resets
                // pressTime, so a long press needs the pointer held still for the whole
                // longPressTime.
                if (Math.abs(px - pressX) >= longPressTolerance
                        || Math.abs(py - pressY) >= longPressTolerance) {
                    pressTime = SystemClock.uptimeMillis();
                }
            }
        }
    }

    /**
     * 当鼠标指针按下时触发事件。
     * 
     * @param px
     *            鼠标按下时指针x坐标。
     * @param py
     *            鼠标按下时指针y坐标。
     */
    public void pointerPressed(int px, int py, int mpx, int mpy) {
        pointerStatus = 0;
        if (map != null) {
            // Stops any flash; with both arguments null this neither waits nor schedules a new
            // one.
            flashFeature(null, null);
            // Only an IMapTool2 with a positive tolerance enables long-press detection; the time
            // and tolerance are read fresh on each press.
            if (currentTool != null && currentTool instanceof IMapTool2) {
                longPressTool = (IMapTool2) currentTool;
                longPressTolerance = longPressTool.getLongPressTolerance();
                longPressTime = longPressTool.getLongPressTime();
                if (longPressTolerance <= 0) {
                    longPressTool = null;
                }
            } else {
                longPressTool = null;
            }
            if (currentTool != null) {
                // The tool sees the press before the long-press thread starts.
                currentTool.pointerPressed(px, py, mpx, mpy);
            }
            if (longPressTool != null) {
                longPressTriggered = false;
                pressTime = SystemClock.uptimeMillis();
                pressX = px;
                pressY = py;
                pointerHeld = true;
                // Starts a new thread on every qualifying press, sharing one runnable.
                new Thread(longPressRunnable).start();
            }
        }
    }

    /**
     * 当鼠标指针抬起时触发事件。
     * 
     * @param px
     *            鼠标抬起时指针x坐标。
     * @param py
     *            鼠标抬起时指针y坐标。
     */
    public void pointerReleased(int px, int py, int mpx, int mpy) {
        pointerStatus = 1;
        if (map != null) {
            // When a long press has already fired, the release is swallowed and never reaches the
            // tool.
            if (longPressTool != null) {
                pointerHeld = false;
                if (longPressTriggered)
                    return;
            }
            if (currentTool != null) {
                currentTool.pointerReleased(px, py, mpx, mpy);
            }
        }
    }

    /**
     * 刷新地图，显示当前默认范围内的地图。
     */
    public void refresh() {
        ((DisplayTransformation) display.getDisplayTransformation())
                .setSmoothMode(false);
        if (flashTask != null) {
            flashTask.cancel();
            flashTask = null;
        }
        // Redraws the stored extent with smooth mode off; the request is dropped if a refresh is
        // running.
        refreshManager.refreshAsync(extent);
    }

    /**
     * 修改控件宽高后，刷新地图显示。
     * 
     * @param mapView
     *            地图控件。
     */
    public void refresh(MapView mapView) {
        this.view = mapView;
        int w = mapView.getWidth();
        int h = mapView.getHeight();
        // Resizes only on a real size change. setSize itself returns early while a refresh runs or
        // before a transformation exists, and the refresh then uses the old size.
        if (this.width != w || this.height != h) {
            this.setSize(w, h);
        }
        refresh();
    }

    /**
     * 刷新地图，显示指定范围内的地图。
     * 
     * @param envelope
     *            需要显示的地图范围。
     */
    public void refresh(IEnvelope envelope) {
        ((DisplayTransformation) display.getDisplayTransformation())
                .setSmoothMode(false);
        if (flashTask != null) {
            flashTask.cancel();
            flashTask = null;
        }
        refreshManager.refreshAsync(envelope);
    }

    /**
     * 刷新地图，显示指定范围内的地图。
     * 
     * @param envelope
     *            需要显示的地图范围。
     */
    public void refresh(IEnvelope envelope, boolean refreshNow) {
        // The true path skips turning smooth mode off, keeping whatever the transformation had;
        // both paths are asynchronous.
        if (!refreshNow) {
            refresh(envelope);
        } else {
            if (flashTask != null) {
                flashTask.cancel();
                flashTask = null;
            }
            refreshManager.refreshAsync(envelope);
        }
    }

    /**
     * 在新线程中延后刷新地图。
     */
    public void refreshAfter(int delay) {
        ((DisplayTransformation) display.getDisplayTransformation())
                .setSmoothMode(false);
        // The delay is stored on the control and read by the RefreshThread, which runs separately
        // from the caller.
        refreshDelay = delay;
        new RefreshThread(this, this).start();
    }

    /**
     * 实时刷新地图，显示当前默认范围内的地图。
     */
    public void refreshSync() {
        ((DisplayTransformation) display.getDisplayTransformation())
                .setSmoothMode(false);
        if (flashTask != null) {
            flashTask.cancel();
            flashTask = null;
        }
        // Draws on the caller's thread and does not check whether the background worker is busy.
        refreshManager.refreshSync(extent);
    }

    /**
     * 实时刷新地图，显示指定范围内的地图。
     * 
     * @param envelope
     *            需要显示的地图范围。
     */
    public void refreshSync(IEnvelope envelope) {
        ((DisplayTransformation) display.getDisplayTransformation())
                .setSmoothMode(false);
        if (flashTask != null) {
            flashTask.cancel();
            flashTask = null;
        }
        refreshManager.refreshSync(envelope);
    }

    /**
     * 实时刷新地图，显示指定范围内的地图。
     * 
     * @param envelope
     *            需要显示的地图范围。
     */
    public void refreshSync(IEnvelope envelope, boolean refreshNow) {
        // The true path keeps the transformation's smooth mode; both paths draw synchronously.
        if (!refreshNow) {
            refreshSync(envelope);
        } else {
            if (flashTask != null) {
                flashTask.cancel();
                flashTask = null;
            }
            refreshManager.refreshSync(envelope);
        }
    }

    /**
     * 移除一个客户化绘制对象。
     * 
     * @param customDraw
     *            实现了ICustomDraw2接口的对象。
     * @see #getCustomDraw
     * @see #setCustomDraw
     */
    public void removeCustomDraw(ICustomDraw2 customDraw) {
        // Removes the first entry equal to the object; a drawing added twice still has one copy
        // left.
        if (customDraws != null)
            customDraws.remove(customDraw);
    }

    /**
     * 清除地图要素标注样式。
     * 
     * @param type
     *            地理要素的类型。
     */
    public void removeLabelStyle(int type) {
        // The type is boxed to match the key; once no styles remain, label styles are switched
        // off. sortedLabelStyles is left as it is.
        labelStyles.remove(type);
        if (labelStyles.size() == 0)
            labelStylesEnabled = false;
    }

    public void repaint()
    {
        // Skips the repaint while a refresh is running or the map is moving, leaving the screen to
        // whoever ends those states.
        if(!getRefreshManager().isThreadRunning() && !isMoving)
            this.view.repaint();
    }
    
    /**
     * 重写map.ini文件。
     * 
     * @return 是否写成功。
     */
    public boolean rewriteIni() {
        // Uses the loaded file's path, otherwise the map's own ini path; with mapPath null a map
        // must be loaded.
        String path = mapPath;
        if (path == null) {
            path = ((Map) map).getIniPathName();
        }
        if (path == null) {
            return false;
        }
        // The directory is everything up to and including the last separator; a path without one
        // gives an empty prefix, so map.ini is created relative to the working directory.
        String dirPath = path.substring(0,
                path.lastIndexOf(File.separatorChar) + 1);
        File file = new File(dirPath + "map.ini");
        // The old file is deleted before anything is written, so a failure later leaves a partial
        // map.ini or none at all.
        if (file.exists())
            file.delete();
        FileOutputStream stream = null;
        try {
            file.createNewFile();
            stream = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(stream, "utf-8");
            writer.write("[Map]\r\n");
            writer.write("labelColor=0,0,0\r\n");

            // Only the RGB of each style is written, in hash-table order. Type 3, size 12, colour
            // 0xFF0000FF gives "LabelStyle=3,12,0,0,255".
            writer.write("LabelStyleCount=" + labelStyles.size() + "\r\n");
            for (Enumeration e = labelStyles.keys(); e.hasMoreElements();) {
                Integer type = (Integer) e.nextElement();
                LabelStyle style = (LabelStyle) labelStyles.get(type);
                writer.write(String.format("LabelStyle=%d,%d,%d,%d,%d\r\n",
                        type, style.size, Color.red(style.color),
                        Color.green(style.color), Color.blue(style.color)));
            }

            writer.write("XMin=" + extent.getXMin() + "\r\n");
            writer.write("YMin=" + extent.getYMin() + "\r\n");
            writer.write("XMax=" + extent.getXMax() + "\r\n");
            writer.write("YMax=" + extent.getYMax() + "\r\n");

            // The count covers every layer, including layers that write no section below.
            writer.write("LayerCount=" + map.getLayerCount() + "\r\n");
            for (int i = 0; i < map.getLayerCount(); i++) {
                ILayer layer = map.getLayer(i);
                // An OpenSourceMapLayer is written as the map's first layer instead.
                if (layer instanceof OpenSourceMapLayer)
                    layer = ((Map) map).getFirstLayer();
                if (layer instanceof RasterLayer) {
                    RasterLayer layer2 = (RasterLayer) layer;
                    writer.write("[RasterLayer]\r\n");
                    writer.write("name=" + layer2.getName() + "\r\n");
                } else {
                    IFeatureRenderer renderer = null;
                    if (layer instanceof ShapefileLayer) {
                        ShapefileLayer layer2 = (ShapefileLayer) layer;
                        writer.write("[ShapefileLayer]" + i + "  "
                                + layer2.getName() + "  "
                                + layer2.getFeatureClass().getShapeType()
                                + "\r\n");
                        // Map.load reads MaxScale into the layer's minimum and MinScale into its
                        // maximum, so they are written back crosswise.
                        writer.write("MinScale=" + layer2.getMaximumScale()
                                + "\r\n");
                        writer.write("MaxScale=" + layer2.getMinimumScale()
                                + "\r\n");
                        writer.write("Valid=1\r\n");
                        writer.write("Visible=1\r\n");
                        writer.write("Name=" + layer2.getName() + "\r\n");
                        writer.write("Selectable=1\r\n");
                        writer.write("ScaleSymbols=0\r\n");
                        renderer = layer2.getRenderer();
                    } else if (layer instanceof FixedShapefileLayer) {
                        FixedShapefileLayer layer2 = (FixedShapefileLayer) layer;
                        writer.write("[FixedShapefileLayer]" + i + "  "
                                + layer2.getName() + "  "
                                + layer2.getFeatureClass().getShapeType()
                                + "\r\n");
                        // Map.load reads MaxScale into the layer's minimum and MinScale into its
                        // maximum, so they are written back crosswise.
                        writer.write("MinScale=" + layer2.getMaximumScale()
                                + "\r\n");
                        writer.write("MaxScale=" + layer2.getMinimumScale()
                                + "\r\n");
                        writer.write("Valid=1\r\n");
                        writer.write("Visible=1\r\n");
                        writer.write("Name=" + layer2.getName() + "\r\n");
                        writer.write("Selectable=1\r\n");
                        writer.write("ScaleSymbols=0\r\n");
                        renderer = layer2.getRenderer();
                    }
                    // The simple renderer's single symbol is fetched with a null feature.
                    if (renderer instanceof SimpleRenderer) {
                        SimpleRenderer renderer2 = (SimpleRenderer) renderer;
                        writer.write("[SimpleRenderer]\r\n");
                        if (!writeSymbol(renderer2.getSymbolByFeature(null),
                                writer))
                            return false;
                    } else if (renderer instanceof UniqueValueRenderer) {
                        UniqueValueRenderer renderer2 = (UniqueValueRenderer) renderer;
                        writer.write("[UniqueValueRenderer]\r\n");
                        // Writes one UniqueValue line and its symbol for each of the first count
                        // keys, in key array order.
                        int count = renderer2.getSymbolCount();
                        writer.write("SymbolCount=" + count + "\r\n");
                        writer.write("FieldIndex=" + renderer2.getFieldIndex()
                                + "\r\n");
                        String[] keys = renderer2.getKeys();
                        for (int j = 0; j < count; j++) {
                            writer.write("UniqueValue=" + keys[j] + "\r\n");
                            // A false from writeSymbol returns false at once, without flushing the
                            // writer; the file stream is closed on the way out.
                            if (!writeSymbol(renderer2.getSymbol(keys[j]), writer))
                                return false;
                        }
                    }
                }
            }
            // On success the writer is flushed and closed; the finally block closes the stream
            // again on every path.
            writer.flush();
            writer.close();
            stream.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 按当前视域修改地图配置文件中保存的中心点或范围。
     */
    public boolean saveMapVisibleBounds() {
        // An OpenSourceMapLayer as layer 0 means the view is saved into the map XML file;
        // otherwise the bounds go into map.ini beside the loaded file.
        if (map != null && map.getLayerCount() > 0
                && map.getLayer(0) instanceof OpenSourceMapLayer) {
            File file = new File(MapLoader.XMLPathName);
            FileInputStream stream = null;
            FileOutputStream stream2 = null;
            try {
                stream = new FileInputStream(file);
                InputStreamReader reader = new InputStreamReader(stream);
                // This reader is the project's own BufferedReader, sized to the whole file length.
                BufferedReader bufferedReader = new BufferedReader(reader,
                        (int) file.length());
                // Writes to a temp file that later replaces the original; a temp file left from an
                // earlier run is removed first.
                File file2 = new File(MapLoader.XMLPathName + ".temp");
                // 删除已存在文件
                if (file2.exists()) {
                    file2.delete();
                }

                stream2 = new FileOutputStream(file2);
                OutputStreamWriter writer = new OutputStreamWriter(stream2,
                        "utf-8");
                boolean isCenterWrite = false;
                String currentLineInfo;
                // Only the first line containing center= is rewritten; every other line is copied
                // with a CRLF ending.
                while ((currentLineInfo = bufferedReader.readLine()) != null) {
                    if (!isCenterWrite) {
                        int centerPosition = currentLineInfo
                                .indexOf("center=");
                        if (centerPosition != -1) {
                            OpenSourceMapLayer layer = (OpenSourceMapLayer) map
                                    .getLayer(0);
                            // The extent centre is truncated to int and converted to lon/lat. The
                            // layer's offset at that point is subtracted from the int centre, and
                            // the result is converted again.
                            IPoint centerCoordinate = layer.toLonLat(
                                    (int) (extent.getXMin() + extent
                                            .getXMax()) / 2,
                                    (int) (extent.getYMin() + extent
                                            .getYMax()) / 2);
                            IPoint currentCoordinate = layer
                                    .getOffset(centerCoordinate.getX(),
                                            centerCoordinate.getY());
                            IPoint destCoordinate = layer
                                    .toLonLat(
                                            (int) (((int) (extent.getXMin() + extent
                                                    .getXMax()) / 2) - currentCoordinate
                                                    .getX()),
                                            (int) (((int) (extent.getYMin() + extent
                                                    .getYMax()) / 2) - currentCoordinate
                                                    .getY()));
                            // Keeps the line up to and including center=", then appends lon,lat,
                            // the current zoom and a closing ">. Any other attributes after center
                            // on that line are lost.
                            currentLineInfo = currentLineInfo
                                    .substring(0, centerPosition
                                            + "center=\"".length());
                            currentLineInfo += destCoordinate.getX() + ","
                                    + destCoordinate.getY()
                                    + "\" zoom=\""
                                    + display.getDisplayTransformation()
                                            .getZoom() + "\">\r\n";
                            isCenterWrite = true;
                            writer.write(currentLineInfo);
                            continue;
                        }
                    }
                    writer.write(currentLineInfo);
                    writer.write("\r\n");
                }
                writer.close();
                stream2.close();
                bufferedReader.close();
                reader.close();
                stream.close();
                // The original is deleted before the rename; if the rename fails, only the temp
                // file remains.
                file.delete();
                file2.renameTo(file);

                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                // Closes both file streams even after an exception; the reader and writer wrap
                // these same streams.
                try {
                    if (stream2 != null)
                        stream2.close();
                } catch (IOException e) {
                }
                try {
                    if (stream != null)
                        stream.close();
                } catch (IOException e) {
                }
            }
        } else {
            // Without a remembered load path the ini branch cannot find map.ini and returns false.
            if (mapPath == null) {
                return false;
            }
            String dirPath = mapPath.substring(0,
                    mapPath.lastIndexOf(File.separatorChar) + 1);
            File file = new File(dirPath + "map.ini");
            try {
                FileInputStream stream = new FileInputStream(file);
                InputStreamReader reader = new InputStreamReader(stream);
                BufferedReader bufferedReader = new BufferedReader(reader,
                        (int) file.length());
                File file2 = new File(dirPath + "map.ini.temp");
                // 删除已存在文件
                if (file2.exists()) {
                    file2.delete();
                }
                FileOutputStream stream2 = new FileOutputStream(file2);
                OutputStreamWriter writer = new OutputStreamWriter(stream2,
                        "utf-8");
                String currentLineInfo;
                // Rewrites the four bound lines with the current extent and copies every other
                // line as it is, with CRLF endings.
                while ((currentLineInfo = bufferedReader.readLine()) != null) {
                    if (currentLineInfo.startsWith("XMin=")) {
                        writer.write("XMin=" + extent.getXMin() + "\r\n");
                    } else if (currentLineInfo.startsWith("YMin=")) {
                        writer.write("YMin=" + extent.getYMin() + "\r\n");
                    } else if (currentLineInfo.startsWith("XMax=")) {
                        writer.write("XMax=" + extent.getXMax() + "\r\n");

                    } else if (currentLineInfo.startsWith("YMax=")) {
                        writer.write("YMax=" + extent.getYMax() + "\r\n");
                    } else {
                        writer.write(currentLineInfo);
                        writer.write("\r\n");
                    }
                }

                writer.close();
                stream2.close();
                bufferedReader.close();
                reader.close();
                stream.close();
                file.delete();
                file2.renameTo(file);

                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 在指定图层的属性表中查询要素。
     * 
     * @param fileName
     *            图层名称。
     * @return 查询出的地理要素。
     */
    public FeatureInfo[] searchFeature(String fileName, String[] columns,
            String sql, String groupBy, String having, String orderBy) {
        // attrib.ind is looked for in the directory of the data provider's dictionary path, split
        // on '/'.
        String filePath = DataProvider.getDataProvider().getDicPath();
        if (filePath == null)
            return null;
        String fullName = filePath.substring(0, filePath
                .lastIndexOf('/') + 1)
                + "attrib.ind";
        File file = new File(fullName);
        // The layer name is bracketed so SQLite accepts it as a table name.
        String tableName = "[" + fileName + "]";
        if (file.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(fullName, null,
                    SQLiteDatabase.OPEN_READWRITE);
            String[] realColumns = columns;
            // Six fixed columns are appended to the requested ones; each row is read as n-6 text
            // attributes followed by those six. With columns {"name"} the query has 7 columns and
            // one attribute.
            if (columns != null) {
                realColumns = new String[columns.length + 6];
                System.arraycopy(columns, 0, realColumns, 0, columns.length);
                int i = columns.length;
                realColumns[i++] = "LayerID";
                realColumns[i++] = "FeatureID";
                realColumns[i++] = "xmin";
                realColumns[i++] = "ymin";
                realColumns[i++] = "xmax";
                realColumns[i++] = "ymax";
            }
            Cursor cursor;
            try {
                // A failing query closes the database before the exception is rethrown.
                cursor = db.query(tableName, realColumns, sql, null, groupBy,
                        having, orderBy);
            } catch (RuntimeException ex) {
                db.close();
                throw ex;
            }
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                // The array is sized from the cursor's row count, so it holds one FeatureInfo per
                // row.
                FeatureInfo[] result = new FeatureInfo[cursor.getCount()];
                int n = cursor.getColumnCount();
                int i = 0;
                while (!cursor.isAfterLast()) {
                    String[] attributes = new String[n - 6];
                    int j;
                    for (j = 0; j < attributes.length; j++) {
                        attributes[j] = cursor.getString(j);
                    }
                    // The layer id is narrowed to a byte.
                    byte layerID = (byte) cursor.getShort(j++);
                    int featureID = cursor.getInt(j++);
                    float xmin = cursor.getFloat(j++);
                    float ymin = cursor.getFloat(j++);
                    float xmax = cursor.getFloat(j++);
                    float ymax = cursor.getFloat(j++);
                    result[i] = new FeatureInfo(layerID, featureID, attributes,
                            xmin, ymin, xmax, ymax);
                    cursor.moveToNext();
                    i++;
                }
                cursor.close();
                db.close();
                return result;
            } else {
                cursor.close();
                db.close();
                return null;
            }
        } else {
            // Without attrib.ind, the first shapefile layer whose name matches case-insensitively
            // supplies its own database.
            if (map == null || map.getLayerCount() == 0)
                return null;
            IShapefileLayer layer = null;
            SQLiteDatabase db = null;
            // The loop index is the layer id written into each FeatureInfo; no match leaves db
            // null and returns null.
            byte i = 0;
            boolean isFixed = false;
            for (i = 0; i < map.getLayerCount(); i++) {
                ILayer layer2 = map.getLayer(i);
                if (layer2.getName() != null
                        && layer2.getName().equalsIgnoreCase(fileName)) {
                    if (layer2 instanceof IShapefileLayer) {
                        if (layer2 instanceof FixedShapefileLayer)
                            isFixed = true;
                        layer = (IShapefileLayer) layer2;
                        db = layer.getDatabase();
                        break;
                    }
                }
            }
            if (db == null)
                return null;
            if (!isFixed) {
                // With columns null the query is * plus rowid and rows are read the same way, so
                // the table's last five columns are taken as xmin, ymin, xmax, ymax and shape.
                String[] realColumns = (columns == null ? new String[] { "*",
                        "rowid" } : new String[columns.length + 6]);
                if (columns != null) {
                    System.arraycopy(columns, 0, realColumns, 0, columns.length);
                    int j = columns.length;
                    realColumns[j++] = "xmin";
                    realColumns[j++] = "ymin";
                    realColumns[j++] = "xmax";
                    realColumns[j++] = "ymax";
                    realColumns[j++] = "shape";
                    realColumns[j++] = "rowid";
                }
                Cursor cursor = null;
                try {
                    cursor = db.query(tableName, realColumns, sql, null,
                            groupBy, having, orderBy);
                } catch (Exception ex) {
                    // On this path the database belongs to the layer and is left open, including
                    // after a failed query.
                    return null;
                }
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    FeatureInfo[] result = new FeatureInfo[cursor.getCount()];
                    int n = cursor.getColumnCount();
                    int index = 0;
                    while (!cursor.isAfterLast()) {
                        String[] attributes = new String[n - 6];
                        int j;
                        for (j = 0; j < attributes.length; j++) {
                            attributes[j] = cursor.getString(j);
                        }
                        float xmin = cursor.getFloat(j++);
                        float ymin = cursor.getFloat(j++);
                        float xmax = cursor.getFloat(j++);
                        float ymax = cursor.getFloat(j++);
                        j++; // skip the shape column
                        int oid = cursor.getInt(j);
                        result[index] = new FeatureInfo(i, oid, attributes, xmin,
                                ymin, xmax, ymax);
                        cursor.moveToNext();
                        index++;
                    }
                    cursor.close();
                    return result;
                } else {
                    cursor.close();
                    return null;
                }
            } else {
                // Fixed layers keep their bounds in an __mbr blob, so only two columns are
                // appended instead of six.
                String[] realColumns = (columns == null ? new String[] { "*",
                        "rowid" } : new String[columns.length + 2]);

                if (columns != null) {
                    System.arraycopy(columns, 0, realColumns, 0, columns.length);
                    int j = columns.length;
                    realColumns[j++] = "__mbr";
                    realColumns[j++] = "rowid";
                }

                Cursor cursor = null;
                try {
                    cursor = db.query(tableName, realColumns, sql, null,
                            groupBy, having, orderBy);
                } catch (Exception ex) {
                    return null;
                }
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    FeatureInfo[] result = new FeatureInfo[cursor.getCount()];
                    int n = cursor.getColumnCount();
                    int index = 0;
                    while (!cursor.isAfterLast()) {
                        String[] attributes = new String[n - 2];
                        int j;
                        for (j = 0; j < attributes.length; j++) {
                            attributes[j] = cursor.getString(j);
                        }
                        byte[] mbr = cursor.getBlob(j++);
                        float xmin = 0;
                        float ymin = 0;
                        float xmax = 0;
                        float ymax = 0;
                        // The blob is read as little-endian floats; 16 bytes give a box, and any
                        // other length is treated as a point, with max equal to min.
                        xmin = Converter.bytesToFloatLittleEndian(mbr, 0);
                        ymin = Converter.bytesToFloatLittleEndian(mbr, 4);
                        if (mbr.length == 16) {
                            xmax = Converter.bytesToFloatLittleEndian(mbr, 8);
                            ymax = Converter.bytesToFloatLittleEndian(mbr, 12);
                        } else {
                            xmax = xmin;
                            ymax = ymin;
                        }
                        int oid = cursor.getInt(j++);
                        result[index] = new FeatureInfo(i, oid, attributes, xmin,
                                ymin, xmax, ymax);
                        cursor.moveToNext();
                        index++;
                    }
                    cursor.close();
                    return result;
                } else {
                    cursor.close();
                    return null;
                }
            }
        }
    }

    /**
     * 设置地图中控件的背景色，缺省为白色。
     * 
     * @param color
     *            设置颜色。
     */
    public void setBackColor(int color) {
        this.backColor = color;
    }

    /**
     * 设置当前地图的激活工具。
     * 
     * @param tool
     *            活动工具。
     */
    public void setCurrentTool(IMapTool tool) {
        // An IMapTool2 being replaced gets onRemove before the new tool is set.
        if (currentTool != null) {
            if (currentTool instanceof IMapTool2)
                ((IMapTool2) currentTool).onRemove();
            currentTool = null;
        }
        currentTool = tool;
        // The long-press state is reset, so detection waits for the next press to re-read the new
        // tool.
        longPressTool = null;
    }

    /**
     * 为当前地图设置要画的用户图形
     * 
     * @param customDraw
     *            客户化绘制对象。
     * @see #getCustomDraw
     * @see #setCustomDrawMode
     */
    public void setCustomDraw(ICustomDraw customDraw) {
        // Only one object can be set; the new one replaces the old.
        if (this.customDraw != null)
            this.customDraw = null;
        this.customDraw = customDraw;
    }

    /**
     * 控制用户图形的绘制位置，为true时绘制到地图缓存图像上，否则绘制到屏幕画板上。
     * 
     * @param mode
     *            绘制模式。
     */
    public void setCustomDrawMode(boolean mode) {
        customDrawMode = mode;
    }

    /**
     * 设置地图显示监听器。
     * 
     * @param displayListener
     *            地图显示监听接口。
     */
    public void setDisplayListener(IDisplayListener displayListener) {
        this.displayListener = displayListener;
    }

    /**
     * 设置闪烁要素的颜色。
     * 
     * @param color1
     *            第一种颜色。
     * @param color2
     *            第二种颜色。
     */
    public void setFlashColor(int color1, int color2) {
        flashColor1 = color1;
        flashColor2 = color2;
    }

    /**
     * 设置最大可用内存。
     * 
     * @param maxMemory
     *            最大可用内存值。
     */
    public void setMaxMemory(int maxMemory) {
        // Needs a loaded map; only the first shapefile layer receives the limit.
        if (maxMemory > 0) {
            for (int i = 0; i < map.getLayerCount(); i++) {
                ILayer layer = map.getLayer(i);
                if (layer instanceof IShapefileLayer) {
                    ((IShapefileLayer) layer).setMaxMemory(maxMemory);
                    break;
                }
            }
        }
    }

    /**
     * 使用PanTool工具。
     */
    public void setPanTool() {
        this.setCurrentTool(new PanTool(this));
    }

    /**
     * 使用开启平滑模式的PanTool工具。
     */
    public void setPanTool(boolean isContinuous) {
        PanTool panTool = new PanTool(this);
        // Opens smooth panning before the tool becomes current.
        panTool.openSmooth();
        this.setCurrentTool(panTool);
    }

    public void setSize(int w, int h) {
        // Returns without storing the new size while a refresh runs or before any transformation
        // exists.
        if (refreshManager.isThreadRunning())
            return;
        if (display == null || display.getDisplayTransformation() == null)
            return;
        this.width = w;
        this.height = h;
        if (image == null) {
            image = Bitmap.createBitmap(getWidth(), getHeight(),
                    Bitmap.Config.RGB_565);
            if (smoothMode)
                image2 = Bitmap.createBitmap(getWidth(), getHeight(),
                        Bitmap.Config.RGB_565);
        } else {
            // The static bitmaps are rebuilt only when their size differs from the new one.
            if (image.getWidth() != width || image.getHeight() != height) {
                // always recycle if size changed
                image.recycle();
                image = null;
                // recreate
                image = Bitmap.createBitmap(getWidth(), getHeight(),
                        Bitmap.Config.RGB_565);
                if (smoothMode) {
                    image2.recycle();
                    image2 = null;
                    image2 = Bitmap.createBitmap(getWidth(), getHeight(),
                            Bitmap.Config.RGB_565);
                }
            }
        }
        // The zoom, zoom table and zoom index are saved before the display is replaced, so the new
        // transformation starts at the same zoom.
        float zoom = display.getDisplayTransformation().getZoom();
        float[] zooms = null;
        byte zoomIndex = 0;
        if (display.getDisplayTransformation().getZooms() != null) {
            int count = display.getDisplayTransformation().getZooms().length;
            zooms = new float[count];
            zoomIndex = display.getDisplayTransformation().getZoomIndex();
            System.arraycopy(display.getDisplayTransformation().getZooms(), 0,
                    zooms, 0, count);
        }
        display = null;
        // The existing canvases are rebound to the new bitmaps, so the new Display draws into the
        // right cache.
        imageCanvas.setBitmap(image);
        if (smoothMode)
            smoothCanvas.setBitmap(image2);
        paint = new Paint();
        display = new Display(imageCanvas, null);
        // The stored extent is cropped in place to the new ratio, then put back on its old centre
        // after the transformation is built on that same object. Going from 480x800 to 800x480
        // gives a ratio of 0.6.
        if (this.extent != null) {
            IEnvelope extent = this.extent;
            Point center = new Point((extent.getXMin() + extent.getXMax()) / 2,
                    (extent.getYMin() + extent.getYMax()) / 2);

            IEnvelope deviceEnvelope = new Envelope(0, w, 0, h);
            double deviceRatio = deviceEnvelope.getHeight()
                    / deviceEnvelope.getWidth();
            double mapRatio = extent.getHeight() / extent.getWidth();
            if (deviceRatio < mapRatio) {
                extent.setHeight(deviceRatio * extent.getWidth());
            } else {
                extent.setWidth(extent.getHeight() / deviceRatio);
            }
            display.setDisplayTransformation(new DisplayTransformation(
                    deviceEnvelope, extent, null, 11,
                    smoothMode));
            display.setLabelColor(map.getLabelColor());
            // A zoom table is restored with its index; without one, only the zoom value is
            // restored.
            if (zooms != null)
                display.getDisplayTransformation().setZooms(zooms,
                        (byte) zoomIndex);
            else
                display.getDisplayTransformation().setZoom(zoom);
            extent.centerAt(center);
        }
    }

    /**
     * 使用ZoomInTool工具。
     */
    public void setZoomInTool() {
        this.setCurrentTool(new ZoomInTool(this));
    }

    /**
     * 使用ZoomOutTool工具。
     */
    public void setZoomOutTool() {
        this.setCurrentTool(new ZoomOutTool(this));
    }

    /**
     * 设置地图比例尺显示。
     * 
     * @param padding
     *            修饰区域padding。
     * @param length
     *            比例尺像素长度（单位：像素点）。
     * @param x
     *            比例尺在控件位置。
     * @param y
     *            比例尺在控件位置。
     * @param lineColor
     *            修饰部分线的颜色。
     * @param textColor
     *            字符颜色。
     * @param strokeWidth
     *            比例尺直线的粗细（单位：像素点）。
     * @param fontSize
     *            比例尺字符大小（单位：像素点）。
     */
    public void showScaleBar(int padding, float length, int x, int y,
            int lineColor, int textColor, int strokeWidth, int fontSize) {
        scaleBarPadding = padding;
        scaleBarLength = length;
        scaleBarX = x;
        scaleBarY = y;
        scaleBarLineColor = lineColor;
        scaleBarStrokeWidth = strokeWidth;
        scaleBarTextColor = textColor;
        scaleBarPaint.setTextSize(fontSize);
        scaleBarPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        scaleBarPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = scaleBarPaint.getFontMetrics();
        // The box height is the font's bottom-to-top span plus padding: 20 + 5 = 25.
        scaleBarTextHeight = metrics.bottom - metrics.top + scaleBarPadding;
        scaleBarVisible = true;
    }

    /**
     * 跳转到指定点的滑动动画。
     * 
     * @param x
     *            地图x坐标。
     * @param y
     *            地图y坐标。
     */
    public void slideAnimation(double x, double y) {
        // Ignored while a slide is already running.
        if (!animating) {
            Point pt = new Point();
            // dx and dy are the pixels that move the target to the frame centre: on a
            // 480-pixel-wide frame, a target at x 340 gives dx = -100.
            display.getDisplayTransformation().fromMapPoint(x, y, pt);
            int dx = (int) (display.getDisplayTransformation()
                    .getDeviceFrame().getWidth() / 2 - pt.getX());
            int dy = (int) (display.getDisplayTransformation()
                    .getDeviceFrame().getHeight() / 2 - pt.getY());
            animating = true;
            dragX = 0;
            dragY = 0;
            slideX = dx;
            slideY = dy;
            // The copy of the current cache becomes the outgoing picture, while the refresh draws
            // the new view into image.
            slideBitmap = Bitmap.createBitmap(image);
            IEnvelope env = getExtent();
            env.centerAt(new Point(x, y));
            // This refresh goes through refreshAsync, so it is dropped if the worker is busy; the
            // animator starts either way with dx and dy.
            refresh(env);
            new Thread(new ScrollAnimator(this, dx, dy)).start();
        }
    }
}
