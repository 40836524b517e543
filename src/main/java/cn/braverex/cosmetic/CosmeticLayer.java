/*
 * Keeps one process-wide layer of cosmetic drawings and mirrors it in two SQLite tables reached
 * through FixedShapefileLayer.getDB(). _UCMapCosmeticLayer holds one row per cosmetic (visible
 * flag, zoom and a binary blob), and the row with id -1 in _UCMapCosmeticLayer_idx holds the
 * layer's encoded header. The static instance and cosmetics vector are shared state. Either init
 * or createCosmeticLayer must run before getCosmeticLayer returns anything but null, and close
 * resets both. Each add, delete and update changes the in-memory vector and the matching table row
 * together.
 */
package cn.braverex.cosmetic;

import android.content.ContentValues;
import android.database.Cursor;

import cn.braverex.gridgis.display.IDisplay;
import cn.braverex.gridgis.display.IDisplayTransformation;
import cn.braverex.gridgis.mapLayer.Layer;
import cn.braverex.gridgis.shapefile.FixedShapefileLayer;
import cn.braverex.gridgis.util.Converter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public class CosmeticLayer extends Layer
{
    /**
     * Null until init finds the table or createCosmeticLayer runs, and null again after close.
     */
    private static CosmeticLayer instance;
    /**
     * In-memory list of Cosmetic objects in table order. draw, hit testing and the count all read
     * it rather than the database.
     */
    private static Vector cosmetics;

    private CosmeticLayer(float _minScale, float _maxScale, boolean _valid, boolean _visible)
    {
        super("UCMapCosmetic", _minScale, _maxScale, _valid, _visible);
    }

    private static boolean tableExists(String tableName)
    {
        if(tableName == null)
            return false;
        Cursor cursor = null;
        try
        {
            // Looks the name up in SQLite's catalogue. Any row returned means the table or index
            // exists.
            String sql = String.format("select name from SQLITE_MASTER where name='%s'", new Object[] {
                    tableName.trim()
            });
            cursor = FixedShapefileLayer.getDB().rawQuery(sql, null);
            if(cursor.moveToNext())
            {
                cursor.close();
                return true;
            }
        }
        catch(Exception exception)
        {
            if(cursor != null)
                cursor.close();
            return false;
        }
        cursor.close();
        return false;
    }

    // Layer header: the minimum and maximum scale floats, then the valid and visible flags
    private byte[] encodeHeader()
    {
        // Stays null if a write fails, so callers may store a null header blob.
        byte[] headerBinary = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try
        {
            outputStream.write(Converter.floatToBytes(minimumScale));
            outputStream.write(Converter.floatToBytes(maximumScale));
            outputStream.write(valid ? 1 : 0);
            outputStream.write(visible ? 1 : 0);
            headerBinary = outputStream.toByteArray();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
            headerBinary = null;
        }
        return headerBinary;
    }

    public static void close()
    {
        if(instance != null)
        {
            cosmetics.clear();
            instance = null;
            cosmetics = null;
        }
    }

    public static boolean createCosmeticLayer(float _minScale, float _maxScale, boolean _valid, boolean _visible)
    {
        // A second call while a layer is open changes nothing and returns false.
        if(instance == null)
        {
            FixedShapefileLayer.getDB().execSQL("CREATE TABLE IF NOT EXISTS _UCMapCosmeticLayer ([visible] BOOL, [zoom] FLOAT, [data] BLOB);");
            FixedShapefileLayer.getDB().execSQL("CREATE TABLE IF NOT EXISTS [_UCMapCosmeticLayer_idx] ([id] INT, [xmin] FLOAT, [ymin] FLOAT, [xmax] FLOAT, [ymax] FLOAT, [data] BLOB, PRIMARY KEY ([id]));");
            // The tables are created before the instance, so the header insert below has somewhere
            // to go.
            instance = new CosmeticLayer(_minScale, _maxScale, _valid, _visible);
            cosmetics = new Vector();
            // The row with id -1 holds the layer header
            ContentValues values = new ContentValues();
            values.put("id", Integer.valueOf(-1));
            values.put("xmin", Integer.valueOf(0));
            values.put("ymin", Integer.valueOf(0));
            values.put("xmax", Integer.valueOf(0));
            values.put("ymax", Integer.valueOf(0));
            values.put("data", instance.encodeHeader());
            // init later depends on this row, which is read back by id -1.
            FixedShapefileLayer.getDB().insert("_UCMapCosmeticLayer_idx", null, values);
            return true;
        } else
        {
            return false;
        }
    }

    public static CosmeticLayer getCosmeticLayer()
    {
        return instance;
    }

    public static void init()
    {
        // With no cosmetic table, instance stays null and createCosmeticLayer is needed instead.
        if(tableExists("_UCMapCosmeticLayer"))
        {
            boolean _visible = false;
            cosmetics = new Vector();
            Cursor dataCursor = FixedShapefileLayer.getDB().rawQuery("select rowid,visible,zoom,data from _UCMapCosmeticLayer", null);
            while(dataCursor.moveToNext()) 
            {
                _visible = dataCursor.getInt(1) != 0;
                // SQLite's rowid becomes the cosmetic's id, which deleteCosmetic and
                // updateCosmetic later match on.
                Cosmetic cosmetic = new Cosmetic(dataCursor.getInt(0), _visible, dataCursor.getFloat(2), null);
                cosmetic.fromBinary(dataCursor.getBlob(3));
                cosmetics.add(cosmetic);
            }
            
            dataCursor.close();
            Cursor headerCursor = FixedShapefileLayer.getDB().rawQuery("select data from _UCMapCosmeticLayer_idx where id=-1", null);
            // Assumes the id -1 header row exists; the blob is read without checking that the
            // cursor moved.
            headerCursor.moveToNext();
            byte[] headerBinary = headerCursor.getBlob(0);
            headerCursor.close();
            // The header layout read here is minimum scale at byte 0, maximum scale at byte 4,
            // valid at byte 8 and visible at byte 9, matching the write order in encodeHeader.
            float _minScale = Converter.bytesToFloatLittleEndian(headerBinary, 0);
            float _maxScale = Converter.bytesToFloatLittleEndian(headerBinary, 4);
            boolean _valid = headerBinary[8] == 1;
            _visible = headerBinary[9] == 1;
            instance = new CosmeticLayer(_minScale, _maxScale, _valid, _visible);
        }
    }

    public int addCosmetic(Cosmetic cosmetic)
    {
        // Null cosmetics and cosmetics with no items are refused with 0, and neither the list nor
        // the table changes.
        if(cosmetic != null && cosmetic.getCosmeticItemCount() != 0)
        {
            cosmetics.add(cosmetic);
            Cursor cursor = FixedShapefileLayer.getDB().rawQuery("select max(rowid) as maxid from [_UCMapCosmeticLayer]", null);
            cursor.moveToNext();
            // The id is predicted as the largest rowid plus one, so it matches the rowid SQLite
            // gives the insert below; for example, a largest rowid of 7 gives id 8.
            int id = cursor.getInt(0) + 1;
            cursor.close();
            cosmetic.setID(id);
            ContentValues values = new ContentValues();
            values.put("visible", Boolean.valueOf(cosmetic.getVisible()));
            values.put("zoom", Float.valueOf(cosmetic.getZoom()));
            values.put("data", cosmetic.toBinary());
            FixedShapefileLayer.getDB().insert("_UCMapCosmeticLayer", null, values);

            return 1;
        } else
        {
            return 0;
        }
    }

    public void clear()
    {
        // Only cosmetic rows are deleted. The header row in the index table remains, so saveLayer
        // and init keep working.
        FixedShapefileLayer.getDB().execSQL("delete from _UCMapCosmeticLayer");
        cosmetics.clear();
    }

    public int deleteCosmetic(Cosmetic cosmetic)
    {
        // contains and remove use Cosmetic.equals, and the row is then deleted by the cosmetic's
        // stored id.
        if(cosmetics.contains(cosmetic))
        {
            cosmetics.remove(cosmetic);
            FixedShapefileLayer.getDB().execSQL(String.format("delete from [_UCMapCosmeticLayer] where rowid=%d", new Object[] {
                Integer.valueOf(cosmetic.getID())
            }));
            return 1;
        } else
        {
            return 0;
        }
    }

    @Override
    public void draw(IDisplay display)
    {
        float scale = display.getDisplayTransformation().getZoom();
        // Both bounds are exclusive: with a range of 0 to 100, a zoom of 100 draws nothing. A
        // hidden layer draws nothing either, and hidden cosmetics are skipped one by one.
        if(!(minimumScale < scale && scale < maximumScale && getVisible()))
            return;
        for(int i = 0; i < cosmetics.size(); i++)
            if(((Cosmetic)cosmetics.get(i)).getVisible())
                ((Cosmetic)cosmetics.get(i)).draw(display);

    }

    public Vector getCosmeticArray()
    {
        // Returns the shared vector itself, so changes made through it skip the database.
        return cosmetics;
    }

    public int getCosmeticCount()
    {
        return cosmetics.size();
    }

    public void saveLayer()
    {
        ContentValues values = new ContentValues();
        values.put("id", Integer.valueOf(-1));
        values.put("xmin", Integer.valueOf(0));
        values.put("ymin", Integer.valueOf(0));
        values.put("xmax", Integer.valueOf(0));
        values.put("ymax", Integer.valueOf(0));
        values.put("data", instance.encodeHeader());
        // Rewrites the header row in place, so scale and flag changes made after creation outlive
        // a restart.
        FixedShapefileLayer.getDB().update("_UCMapCosmeticLayer_idx", values, "id=-1", null);
    }

    public Cosmetic selectCosmetic(IDisplayTransformation transformation, int x, int y)
    {
        // The first cosmetic in list order whose hitTest passes wins, even when several overlap.
        for(int i = 0; i < cosmetics.size(); i++)
            if(((Cosmetic)cosmetics.get(i)).hitTest(transformation, x, y))
                return (Cosmetic)cosmetics.get(i);

        return null;
    }

    public int updateCosmetic(Cosmetic cosmetic)
    {
        if(cosmetics.contains(cosmetic))
        {
            // The envelope is refreshed before toBinary, so the stored blob reflects the edited
            // geometry.
            cosmetic.recalcEnvelope();
            ContentValues values = new ContentValues();
            values.put("visible", Boolean.valueOf(cosmetic.getVisible()));
            values.put("zoom", Float.valueOf(cosmetic.getZoom()));
            values.put("data", cosmetic.toBinary());
            FixedShapefileLayer.getDB().update("_UCMapCosmeticLayer", values, String.format("rowid=%d", new Object[] {
                Integer.valueOf(cosmetic.getID())
            }), null);
            return 1;
        } else
        {
            return 0;
        }
    }
}
