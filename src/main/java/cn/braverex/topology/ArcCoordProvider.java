/*
 * Loads arc names and point sequences for a list of arc ids from the file at lcoPath and its
 * companion index file, through the native get method. buildPath sorts the ids by value to read
 * the index block in one call, and then by file offset to read all records in one span. Each
 * parsed record is then matched back to its arc by id. lcoPath must be set before buildPath runs,
 * and the caller's id array is left reordered.
 */
package cn.braverex.topology;

import cn.braverex.gridgis.geometry.IPoint;
import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.util.Converter;

import java.io.UnsupportedEncodingException;

/**
 * arc坐标数据提供类
 */
class ArcCoordProvider {

    /**
     * arc 坐标数据文件，包括画topology道路使用的坐标点数据
     */
    static String lcoPath;

    /**
     * 根据arcs<br>
     * 构造 Path 对象
     *
     * @param arcsId:路径涉及的arcs
     * @param arcCount:arc数量
     * @return Path
     */
    public static Path buildPath(int[] arcsId, int arcCount) {
        if (arcsId == null || arcsId.length == 0) {
            return null;
        }
        Path path = new Path();
        path.arcCount = arcCount;
        // Arcs are created in the caller's order before any sorting, so path.arcs keeps route
        // order while arcsId is reordered for file access.
        path.arcs = new Arc[arcCount];

        for (int n = 0; n < arcCount; n++) {
            path.arcs[n] = new Arc(arcsId[n]);
        }

        for (int i = 1; i < arcCount; i++) {
            boolean exchange = false;
            for (int j = arcCount - 1; j >= i; j--) {
                if (arcsId[j] < arcsId[j - 1]) {
                    int tempId = arcsId[j];
                    arcsId[j] = arcsId[j - 1];
                    arcsId[j - 1] = tempId;
                    exchange = true;
                }
            }
            if (!exchange)
                break;
        }

        // Replaces the text after the last dot with lcoi, so mapdata.lco becomes mapdata.lcoi.
        String strlcoiPath = lcoPath.substring(0, lcoPath.lastIndexOf(".") + 1) + "lcoi";
        // Each index entry is 6 bytes, a 4-byte offset and a 2-byte length, and ids start at 1.
        // Ids 5 to 8 therefore read 24 bytes starting at byte 24.
        byte[] bArcsInfo = get(strlcoiPath, (arcsId[0] - 1) * 6, (arcsId[arcCount - 1] - arcsId[0] + 1) * 6);
        if (bArcsInfo.length == 1) {
            return null;
        }
        // 按arc的索引大小排序，这样就可以读取一次lco数据文件，便捷读取lco的效率
        int offset[] = new int[arcCount];
        short length[] = new short[arcCount];
        for (int i = 0; i < arcCount; i++) {
            // Positions are relative to the smallest id: with ids 5 and 8, id 8's offset sits at
            // bytes 18 to 21 and its length at 22 to 23.
            int startPos = (arcsId[i] - arcsId[0]) * 6;
            offset[i] = Converter.bytesToIntLittleEndian(bArcsInfo, startPos);
            length[i] = Converter.bytesToShortLittleEndian(bArcsInfo, startPos + 4);
        }
        for (int i = 1; i < offset.length; i++) {
            boolean exchange = false;
            for (int j = offset.length - 1; j >= i; j--) {
                if (offset[j] < offset[j - 1]) {
                    int tempOffset = offset[j];
                    offset[j] = offset[j - 1];
                    offset[j - 1] = tempOffset;

                    // 注意： 同时交换对应的length
                    short tempLen = length[j];
                    length[j] = length[j - 1];
                    length[j - 1] = tempLen;

                    // 注意：同时交换对应的id
                    int tempArcId = arcsId[j];
                    arcsId[j] = arcsId[j - 1];
                    arcsId[j - 1] = tempArcId;

                    exchange = true;
                }
            }
            if (!exchange)
                break;
        }

        // One read from the lowest offset to the end of the highest-offset record covers every
        // arc's record.
        byte[] bLcoData = get(lcoPath, offset[0], offset[offset.length - 1] + length[length.length - 1] - offset[0]);
        for (int i = 0; i < offset.length; i++) {
            int pos = offset[i] -offset[0];
            String _name = null;
            // arc名称
            int arcName_LEN = bLcoData[pos++] & 0xFF;
            try {
                _name = new String(bLcoData, pos, arcName_LEN, "UTF-8");
                pos += arcName_LEN;
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run;
                // if it does, the name stays null.
                e.printStackTrace();
            }

            // arc点序列
            short pointCount = Converter.bytesToShortLittleEndian(bLcoData, pos);
            pos += 2;
            IPoint[] _pts = new IPoint[pointCount];
            for (int k = 0; k < pointCount; k++) {
                _pts[k] = new Point();
                float x = Converter.bytesToFloatLittleEndian(bLcoData, pos);
                pos += 4;
                _pts[k].setX(x);
                float y = Converter.bytesToFloatLittleEndian(bLcoData, pos);
                pos += 4;
                _pts[k].setY(y);
            }

            // 填arc数据
            for(int j = 0;j < arcCount;j++) {
                if(path.arcs[j].id == arcsId[i]) {
                    path.arcs[j].name = _name;
                    path.arcs[j].ptsCount = pointCount;
                    path.arcs[j].pts = _pts;
                    break;
                }
            }
        }
        return path;
    }

    /**
     * 读取lco文件特定偏移量及特定长度的字节数组
     *
     * @param path:lco文件路径
     * @param offset:偏移量
     * @param length:字节数组的长度
     * @return 特定长度的字节数组
     */
    static native byte[] get(String path, int offset, int length);
}
