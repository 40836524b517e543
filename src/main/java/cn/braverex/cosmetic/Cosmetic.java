package cn.braverex.cosmetic;

import android.graphics.Canvas;

import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

/**
 * A group of items anchored at one map point. Items are laid out in screen pixels around the
 * anchor as they were at the zoom the cosmetic was made at, so they grow and shrink with the map.
 * Dragging its nine handles scales the group (0-3 corners, 4-7 edge middles) or moves it (8,
 * the centre).
 */
public class Cosmetic
{
    private int id;
    private boolean visible;
    private float zoom;
    private IPoint anchor;
    private float scaleX = 1, scaleY = 1;
    private Vector items = new Vector();
    private Envelope envelope;
    // The anchor's screen position and the zoom rate under the last transformation used.
    private double anchorX, anchorY;
    private float rate = 1;
    private IPoint screenPoint = new Point();

    public Cosmetic(int id, boolean visible, float zoom, IPoint anchor)
    {
        this.id = id;
        this.visible = visible;
        this.zoom = zoom;
        this.anchor = anchor;
    }

    private void prepare(IDisplayTransformation transformation)
    {
        transformation.fromMapPoint(anchor, screenPoint);
        anchorX = screenPoint.getX();
        anchorY = screenPoint.getY();
        rate = zoom > 0 ? zoom / transformation.getZoom() : 1;
    }

    /**
     * Layout, little-endian: anchor x and y (doubles), scale x and y (floats), the item count,
     * then per item its type byte and its own bytes.
     */
    public void fromBinary(byte[] data)
    {
        ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        anchor = new Point(in.getDouble(), in.getDouble());
        scaleX = in.getFloat();
        scaleY = in.getFloat();
        int count = in.getInt();
        int offset = in.position();
        items.clear();
        for(int i = 0; i < count; i++)
        {
            CosmeticItem item = createItem(data[offset++]);
            item.parent = this;
            offset += item.fromBinary(data, offset);
            items.add(item);
        }
        recalcEnvelope();
    }

    private static CosmeticItem createItem(int type)
    {
        switch(type)
        {
        case 0:
            return new CosmeticItemRect();
        case 1:
            return new CosmeticItemLine();
        case 2:
            return new CosmeticItemCircle();
        case 3:
            return new CosmeticItemEllipse();
        case 4:
            return new CosmeticItemPath();
        case 5:
            return new CosmeticItemText();
        default:
            return new CosmeticItemSvg();
        }
    }

    public byte[] toBinary()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteBuffer head = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN);
        head.putDouble(anchor.getX()).putDouble(anchor.getY()).putFloat(scaleX).putFloat(scaleY)
                .putInt(items.size());
        out.write(head.array(), 0, 28);
        for(int i = 0; i < items.size(); i++)
        {
            CosmeticItem item = (CosmeticItem)items.get(i);
            byte[] bytes = item.toBinary();
            out.write(item.type);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    public void draw(IDisplay display)
    {
        prepare(display.getDisplayTransformation());
        Canvas canvas = display.getCanvas();
        canvas.save();
        canvas.translate((float)anchorX, (float)anchorY);
        canvas.scale(scaleX * rate, scaleY * rate);
        for(int i = 0; i < items.size(); i++)
        {
            // Items set a dash on the shared paint and leave it there.
            CosmeticItem.paint.setPathEffect(null);
            ((CosmeticItem)items.get(i)).draw(display);
        }
        canvas.restore();
    }

    /**
     * True when an item lies within the press tolerance of the screen point.
     */
    public boolean hitTest(IDisplayTransformation transformation, int x, int y)
    {
        prepare(transformation);
        for(int i = 0; i < items.size(); i++)
            if(((CosmeticItem)items.get(i)).hitTest(transformation, x, y) <= App.getInstance().pressTolerance)
                return true;
        return false;
    }

    /**
     * The union of the items' envelopes, in item coordinates.
     */
    public void recalcEnvelope()
    {
        envelope = null;
        for(int i = 0; i < items.size(); i++)
        {
            CosmeticItem item = (CosmeticItem)items.get(i);
            Envelope e = item.getEnvelope();
            if(e == null)
                continue;
            if(envelope == null)
                envelope = new Envelope(e.getXMin(), e.getXMax(), e.getYMin(), e.getYMax());
            else
                envelope.union(e);
        }
        if(envelope == null)
            envelope = new Envelope();
    }

    /**
     * The nine handles as screen x,y pairs.
     */
    public double[] getControlPoint(IDisplayTransformation transformation)
    {
        prepare(transformation);
        if(envelope == null)
            recalcEnvelope();
        double minX = envelope.getXMin(), maxX = envelope.getXMax();
        double minY = envelope.getYMin(), maxY = envelope.getYMax();
        double midX = (minX + maxX) / 2, midY = (minY + maxY) / 2;
        double[] xs = { minX, maxX, maxX, minX, midX, maxX, midX, minX, midX };
        double[] ys = { minY, minY, maxY, maxY, minY, midY, maxY, midY, midY };
        double[] points = new double[18];
        for(int i = 0; i < 9; i++)
        {
            points[i << 1] = anchorX + xs[i] * scaleX * rate;
            points[(i << 1) + 1] = anchorY + ys[i] * scaleY * rate;
        }
        return points;
    }

    /**
     * Moves handle index to the screen point and returns the new handles. A scale that would
     * turn the group over is not taken.
     */
    public double[] setControlPoint(IDisplayTransformation transformation, int index, int x, int y)
    {
        double[] points = getControlPoint(transformation);
        double handleX = (points[index << 1] - anchorX) / (scaleX * rate);
        double handleY = (points[(index << 1) + 1] - anchorY) / (scaleY * rate);
        if(index == 8)
        {
            Point p = new Point();
            transformation.toMapPoint((int)(x - handleX * scaleX * rate), (int)(y - handleY * scaleY * rate), p);
            anchor = p;
        } else
        {
            if(index != 4 && index != 6 && handleX != 0 && (x - anchorX) / handleX > 0)
                scaleX = (float)((x - anchorX) / (handleX * rate));
            if(index != 5 && index != 7 && handleY != 0 && (y - anchorY) / handleY > 0)
                scaleY = (float)((y - anchorY) / (handleY * rate));
        }
        return getControlPoint(transformation);
    }

    public IPoint getAnchorPoint()
    {
        return anchor;
    }

    public boolean isTransformed()
    {
        return scaleX * rate != 1 || scaleY * rate != 1;
    }

    /**
     * Maps an untransformed screen point (item point plus anchor) to where it is drawn.
     */
    public void toScreenPoint(double x, double y, IPoint result)
    {
        result.setX(anchorX + (x - anchorX) * scaleX * rate);
        result.setY(anchorY + (y - anchorY) * scaleY * rate);
    }

    public void fromScreenPoint(float x, float y, IPoint result)
    {
        result.setX(anchorX + (x - anchorX) / (scaleX * rate));
        result.setY(anchorY + (y - anchorY) / (scaleY * rate));
    }

    /**
     * Adds an item drawn at its coordinates relative to the anchor.
     */
    public void addItem(CosmeticItem item)
    {
        item.parent = this;
        items.add(item);
        recalcEnvelope();
    }

    public int getCosmeticItemCount()
    {
        return items.size();
    }

    public int getID()
    {
        return id;
    }

    public void setID(int id)
    {
        this.id = id;
    }

    public boolean getVisible()
    {
        return visible;
    }

    public float getZoom()
    {
        return zoom;
    }
}
