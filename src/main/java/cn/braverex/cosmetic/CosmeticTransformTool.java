/*
 * Lets the user select a cosmetic on the map and reshape it by dragging its handles. A release
 * without a drag hit-tests the layer to pick or clear the selection. A press finds the nearest of
 * nine handles, and drags then feed that handle's screen position to the selected cosmetic, which
 * returns new handle positions. The dragged flag links the press, drag and release steps, so only
 * a release that ends a drag writes the change back through CosmeticLayer.updateCosmetic.
 */
package cn.braverex.cosmetic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import cn.braverex.gridgis.controls.App;
import cn.braverex.gridgis.controls.IMapTool;
import cn.braverex.gridgis.controls.MapControl;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.geometry.Arithmetic;

public class CosmeticTransformTool implements IMapTool
{

    public CosmeticTransformTool(MapControl mapControl)
    {
        activeIndex = -1;
        this.mapControl = mapControl;
        transform = mapControl.getDisplay().getDisplayTransformation();
        // The layer reference is taken once, so the layer must already exist through init or
        // createCosmeticLayer when the tool is built.
        cosmeticLayer = CosmeticLayer.getCosmeticLayer();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(android.graphics.Paint.Style.FILL);
    }

    @Override
    public void action()
    {
    }

    @Override
    public void draw(Canvas canvas)
    {
        if(selected == null)
            return;
        // controlPoints holds nine screen points as x,y pairs, so point i sits at indices 2i and
        // 2i+1.
        for(int i = 0; i < 9; i++)
        {
            float x = (float)controlPoints[i << 1];
            float y = (float)controlPoints[(i << 1) + 1];
            // Handles 0 to 3 are drawn as green squares, handles 4 to 7 as red circles, and handle
            // 8 as a yellow diamond. Each gets a black outline first and then a fill.
            if(i >= 0 && i <= 3)
            {
                paint.setColor(Color.BLACK);
                paint.setStyle(android.graphics.Paint.Style.STROKE);
                canvas.drawRect(x - 5F, y - 5F, x + 5F, y + 5F, paint);
                paint.setColor(Color.GREEN);
                paint.setStyle(android.graphics.Paint.Style.FILL);
                canvas.drawRect(x - 5F, y - 5F, x + 5F, y + 5F, paint);
            } else
            if(4 <= i && i <= 7)
            {
                paint.setColor(Color.BLACK);
                paint.setStyle(android.graphics.Paint.Style.STROKE);
                canvas.drawCircle(x, y, 5F, paint);
                paint.setColor(Color.RED);
                paint.setStyle(android.graphics.Paint.Style.FILL);
                canvas.drawCircle(x, y, 5F, paint);
            } else
            {
                Path path = new Path();
                path.moveTo(x, y - 7F);
                path.lineTo(x + 5F, y);
                path.lineTo(x, y + 7F);
                path.lineTo(x - 5F, y);
                path.lineTo(x, y - 7F);
                paint.setColor(Color.BLACK);
                paint.setStyle(android.graphics.Paint.Style.STROKE);
                canvas.drawPath(path, paint);
                paint.setColor(Color.YELLOW);
                paint.setStyle(android.graphics.Paint.Style.FILL);
                canvas.drawPath(path, paint);
            }
        }

    }

    @Override
    public boolean keyPressed(int keyCode)
    {
        return false;
    }

    @Override
    public void pointerDragged(int x, int y, int groupNo, int clicks)
    {
        // Does nothing unless a press landed on a handle of a selected cosmetic.
        if(activeIndex == -1 || selected == null)
            return;
        // setControlPoint returns the updated handle positions, so the next press measures against
        // the shape as changed.
        controlPoints = selected.setControlPoint(transform, activeIndex, x, y);
        mapControl.repaint();
        dragged = true;
    }

    @Override
    public void pointerPressed(int x, int y, int groupNo, int clicks)
    {
        dragged = false;
        if(selected == null)
            return;
        int nearestIndex = 0;
        // The loop keeps a running minimum: when a distance is not smaller, it is replaced by the
        // current minimum, so minDistance never grows.
        double minDistance = Double.MAX_VALUE;
        // Find the control point nearest to the press
        for(int j = 0; j < 9; j++)
        {
            double distance = Arithmetic.Distance(x, y, (float)controlPoints[j << 1], (float)controlPoints[(j << 1) + 1]);
            if(minDistance > distance)
                nearestIndex = j;
            else
                distance = minDistance;
            minDistance = distance;
        }

        // A press farther than the tolerance from every handle means no handle is active; for
        // example, with a tolerance of 10 and a nearest handle 12 pixels away, activeIndex becomes
        // -1.
        if(minDistance > (double)App.getInstance().pressTolerance)
            nearestIndex = -1;
        activeIndex = nearestIndex;
        if(activeIndex == -1)
            return;else
            mapControl.repaint();
    }

    @Override
    public void pointerReleased(int x, int y, int groupNo, int clicks)
    {
        // Only a completed drag redraws the map and saves the cosmetic to the database.
        if(dragged)
        {
            dragged = false;
            mapControl.refresh();
            cosmeticLayer.updateCosmetic(selected);
        } else
        if(activeIndex == -1)
        {
            Cosmetic cosmetic = cosmeticLayer.selectCosmetic(transform, x, y);
            // Hitting the already selected cosmetic keeps its handles as they are, and missing
            // every cosmetic clears the selection.
            if(cosmetic != null && selected != cosmetic)
            {
                selected = cosmetic;
                controlPoints = cosmetic.getControlPoint(transform);
                activeIndex = -1;
            } else
            if(cosmetic == null)
            {
                selected = null;
                activeIndex = -1;
            }
            mapControl.repaint();
        }
    }
    private MapControl mapControl;
    private IDisplayTransformation transform;
    private CosmeticLayer cosmeticLayer;
    /**
     * Set by each drag and cleared by each press, so a press-release with no motion is treated as
     * a tap.
     */
    private boolean dragged;
    private Cosmetic selected;
    private Paint paint;
    private double controlPoints[];
    /**
     * Index 0 to 8 of the handle being dragged, or -1 when none is.
     */
    private int activeIndex;
}
