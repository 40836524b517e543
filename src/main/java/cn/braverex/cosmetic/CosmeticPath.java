/*
 * Holds an SVG-style path as an ordered list of ControlPoint commands (move, line, horizontal,
 * vertical, cubic, smooth cubic, arc, close) and builds an Android Path from it. Points arrive
 * either through addPoint, which resolves relative commands against a running pen position and
 * grows a bounding envelope, or through fromBinary, which reads the layout that toBinary writes.
 * makePath walks the stored list to build the Path, while hitTest, move and movePoint read or edit
 * the same list in place. Call beginAddPoint before feeding a fresh sequence. Call makePath again
 * after any edit, because the Path is never refreshed on its own.
 */
package cn.braverex.cosmetic;

import android.graphics.Path;

import cn.braverex.gridgis.geometry.Envelope;
import cn.braverex.gridgis.util.Converter;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class CosmeticPath {
    /**
     * Built only by makePath. It is null until that is called and does not follow later edits to
     * the point list.
     */
    private Path path;
    /**
     * Bounding box of path end points only; curve control points are not counted. It is null
     * before the first point is added and after clear.
     */
    private Envelope envelope;

    /**
     * Ordered ControlPoint entries. makePath, hitTest, toBinary and the editing methods all walk
     * this list by index.
     */
    private java.util.Vector points;
    /**
     * Pen position after the last addPoint call, used to turn relative commands into absolute
     * ones.
     */
    private float currentX;
    private float currentY;
    /**
     * Start of the current subpath, set by M/m and copied back into the pen position by Z/z.
     */
    private float subpathStartX;
    private float subpathStartY;
    private boolean curveSeen;

    /**
     * Starts with the pen at the origin, an empty point list and no envelope, so the first added
     * point creates the envelope.
     */
    public CosmeticPath(){
        currentX = 0;
        currentY = 0;
        curveSeen = false;
        subpathStartX = 0;
        subpathStartY = 0;
        points = new java.util.Vector();
    }

    // Relative commands are converted to absolute ones while the envelope is grown to cover the end point.
    public void addPoint(ControlPoint p){
        // Each branch casts p to the class that carries that command's fields, so a point whose
        // letter does not match its class fails with ClassCastException.
        switch(p.command){
            case 'A':
            case 'a':
                ArcPoint ap = (ArcPoint) p;
                // Example: pen at (10,5) and an 'a' ending at (3,-2) is stored as 'A' ending at
                // (13,3). Radii, rotation and flags are left as they are.
                if(p.command == 'a'){
                    ap.x += currentX;
                    ap.y += currentY;
                    p.command = 'A';
                }
                currentX = ap.x;
                currentY = ap.y;
                // The first point seeds a zero-size envelope, and later points only widen it, so
                // the envelope never shrinks here.
                if(envelope == null){
                    envelope = new Envelope(ap.x,ap.x,ap.y,ap.y);
                }else{
                    if(ap.x < envelope.getXMin()){
                        envelope.setXMin(ap.x);
                    }
                    if(ap.x > envelope.getXMax()){
                        envelope.setXMax(ap.x);
                    }
                    if(ap.y < envelope.getYMin()){
                        envelope.setYMin(ap.y);
                    }
                    if(ap.y > envelope.getYMax()){
                        envelope.setYMax(ap.y);
                    }
                }
                break;
            case 'C':
            case 'c':
                curveSeen = true;
                ArcControlPoint cp = (ArcControlPoint) p;
                // All three coordinate pairs are relative to the same pen position, not to each
                // other, so each gets the same offset.
                if(p.command == 'c'){
                    cp.x1 += currentX;
                    cp.x2 += currentX;
                    cp.x3 += currentX;
                    cp.y1 += currentY;
                    cp.y2 += currentY;
                    cp.y3 += currentY;
                    p.command = 'C';
                }
                // Only the end point moves the pen and the envelope, so the two control points can
                // lie outside the envelope.
                currentX = cp.x3;
                currentY = cp.y3;
                if(envelope == null){
                    envelope = new Envelope(cp.x3,cp.x3,cp.y3,cp.y3);
                }else{
                    if(cp.x3 < envelope.getXMin()){
                        envelope.setXMin(cp.x3);
                    }
                    if(cp.x3 > envelope.getXMax()){
                        envelope.setXMax(cp.x3);
                    }
                    if(cp.y3 < envelope.getYMin()){
                        envelope.setYMin(cp.y3);
                    }
                    if(cp.y3 > envelope.getYMax()){
                        envelope.setYMax(cp.y3);
                    }
                }
                break;
            // The close point is stored as given, and the pen returns to the subpath start so a
            // following relative command continues from there.
            case 'Z':
            case 'z':
                currentX = subpathStartX;
                currentY = subpathStartY;
                break;
            case 'H':
            case 'h':
                // H/h is rewritten as an absolute L at the new pen position and added through a
                // recursive call, which grows the envelope and appends that L. Example: pen (4,7)
                // with 'h' 5 becomes L (9,7).
                RadiusControlPoint rp = (RadiusControlPoint) p;
                if(p.command == 'h'){
                    currentX += rp.radius;
                }else{
                    currentX = rp.radius;
                }
                addPoint(new OffsetControlPoint('L',currentX,currentY));
                // Returning here keeps the original H point out of the list; only the L from the
                // recursive call is stored.
                return;
            case 'V':
            case 'v':
                // Works like H/h on the y axis. Example: pen (4,7) with 'v' -2 becomes L (4,5).
                RadiusControlPoint rp2 = (RadiusControlPoint) p;
                if(p.command == 'v'){
                    currentY += rp2.radius;
                }else{
                    currentY = rp2.radius;
                }
                addPoint(new OffsetControlPoint('L',currentX,currentY));
                return;
            case 'L':
            case 'l':
                OffsetControlPoint op = (OffsetControlPoint) p;
                // The point object itself is rewritten to absolute form, so the caller's instance
                // is changed in place.
                if(p.command == 'l'){
                    currentX += op.x;
                    currentY += op.y;
                    op.command = 'L';
                    op.x = currentX;
                    op.y = currentY;
                }else{
                    currentX = op.x;
                    currentY = op.y;
                }
                if(envelope == null){
                    envelope = new Envelope(op.x,op.x,op.y,op.y);
                }else{
                    if(op.x < envelope.getXMin()){
                        envelope.setXMin(op.x);
                    }
                    if(op.x > envelope.getXMax()){
                        envelope.setXMax(op.x);
                    }
                    if(op.y < envelope.getYMin()){
                        envelope.setYMin(op.y);
                    }
                    if(op.y > envelope.getYMax()){
                        envelope.setYMax(op.y);
                    }
                }
                break;
            case 'M':
            case 'm':
                ScaleControlPoint sp = (ScaleControlPoint) p;
                // A move also starts a new subpath, so its resolved position is kept for a later
                // Z/z. Example: pen (2,3) with 'm' (1,1) is stored as 'M' (3,4), and the subpath
                // start becomes (3,4).
                if(p.command == 'm'){
                    currentX += sp.x;
                    currentY += sp.y;
                    subpathStartX = currentX;
                    subpathStartY = currentY;
                    sp.command = 'M';
                    sp.x = currentX;
                    sp.y = currentY;
                }else{
                    currentX = sp.x;
                    currentY = sp.y;
                    subpathStartX = sp.x;
                    subpathStartY = sp.y;
                }
                if(envelope == null){
                    envelope = new Envelope(sp.x,sp.x,sp.y,sp.y);
                }else{
                    if(sp.x < envelope.getXMin()){
                        envelope.setXMin(sp.x);
                    }
                    if(sp.x > envelope.getXMax()){
                        envelope.setXMax(sp.x);
                    }
                    if(sp.y < envelope.getYMin()){
                        envelope.setYMin(sp.y);
                    }
                    if(sp.y > envelope.getYMax()){
                        envelope.setYMax(sp.y);
                    }
                }
                break;
            case 'S':
            case 's':
                curveSeen = true;
                RectControlPoint rp3 = (RectControlPoint) p;
                // Only the second control point and the end point are offset. The first control
                // point is not stored; makePath derives it by reflection.
                if(p.command == 's'){
                    rp3.x1 += currentX;
                    rp3.x += currentX;
                    rp3.y1 += currentY;
                    rp3.y += currentY;
                    p.command = 'S';
                }
                currentX = rp3.x;
                currentY = rp3.y;
                if(envelope == null){
                    envelope = new Envelope(rp3.x,rp3.x,rp3.y,rp3.y);
                }else{
                    if(rp3.x < envelope.getXMin()){
                        envelope.setXMin(rp3.x);
                    }
                    if(rp3.x > envelope.getXMax()){
                        envelope.setXMax(rp3.x);
                    }
                    if(rp3.y < envelope.getYMin()){
                        envelope.setYMin(rp3.y);
                    }
                    if(rp3.y > envelope.getYMax()){
                        envelope.setYMax(rp3.y);
                    }
                }
                break;
        }
        if(!curveSeen){
            currentX = currentX;
            currentY = currentY;
        }
        // All commands except H/V reach this append, so the stored entry is p after any rewriting
        // above.
        points.addElement(p);
    }

    /**
     * Resets only the pen and subpath start, so relative commands in a new sequence resolve from
     * the origin. Stored points and envelope stay; call clear as well for an empty path.
     */
    public void beginAddPoint(){
        currentX = 0;
        currentY = 0;
        curveSeen = false;
        subpathStartX = 0;
        subpathStartY = 0;
    }

    /**
     * Empties the list and drops the envelope. The pen and the built Path are left as they are, so
     * pair this with beginAddPoint for a full reset.
     */
    public void clear(){
        points.clear();
        envelope = null;
    }

    // Layout: point count, then per point one command byte followed by its little-endian values.
    public int fromBinary(byte[] in,int offset){
        // n is the read cursor. The method returns how many bytes it consumed starting at offset.
        int n = offset;
        // The count is a 4-byte little-endian int. A count of zero or less leaves the current
        // point list unchanged.
        int count = Converter.bytesToIntLittleEndian(in, n);
        n = n+4;

        if(count > 0){
            // Initial capacity is capped by the bytes left in the array, so a large count does not
            // reserve more slots than the data could fill. Each point takes at least one byte.
            points = new java.util.Vector(Math.min(count, Math.max(0, in.length - n)));
            for(int i=0; i< count; i++){
                // A letter missing from the switch adds no point and consumes only its command
                // byte.
                char command = (char)in[n++];
                // Lower-case commands are kept as read, so points loaded here can stay relative.
                // makePath resolves relative L, M, H, V, C and S itself. This method does not
                // touch the envelope.
                switch(command){
                    case 'A':
                    case 'a':
                    {
                        // Arc payload is five floats then two ints, 28 bytes after the command
                        // byte.
                        float x = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        float y = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        float rx = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        float ry = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        float rotation = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        int largeArcFlag = Converter.bytesToIntLittleEndian(in, n);
                        n+=4;
                        int sweepFlag = Converter.bytesToIntLittleEndian(in, n);
                        n+=4;
                        points.addElement(new ArcPoint(x,y,rx,ry,rotation,largeArcFlag,sweepFlag));
                    }
                    break;
                    case 'C':
                    case 'c':
                    {
                        // 24 bytes: first control point, second control point, end point.
                        float x1 = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        float y1 = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        float x2 = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        float y2 = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        float x3 = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        float y3 = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        points.addElement(new ArcControlPoint(command,x1,y1,x2,y2,x3,y3));
                    }
                    break;
                    case 'H':
                    case 'h':
                    {
                        // H and V each carry a single 4-byte coordinate.
                        float x = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        points.addElement(new RadiusControlPoint(command,x));
                    }
                    break;
                    case 'V':
                    case 'v':
                    {
                        float y = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        points.addElement(new RadiusControlPoint(command,y));
                    }
                    break;
                    case 'L':
                    case 'l':
                    {
                        float x = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        float y = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        points.addElement(new OffsetControlPoint(command,x,y));
                    }
                    break;
                    case 'M':
                    case 'm':
                    {
                        float x = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        float y = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        points.addElement(new ScaleControlPoint(command,x,y));
                    }
                    break;
                    case 'S':
                    case 's':
                    {
                        // 16 bytes: second control point then end point. The first control point
                        // is not part of the record.
                        float x1 = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        float y1 = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        float x = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        float y = Converter.bytesToFloatLittleEndian(in, n);
                        n+=4;
                        points.addElement(new RectControlPoint(command,x1,y1,x,y));
                    }
                    break;
                    // Close has no payload.
                    case 'Z':
                    case 'z':
                        points.addElement(new ZeroControlPoint());
                        break;
                }
            }
        }
        // Example: count 2 with an M point and a Z point consumes 4 + (1+8) + 1 = 14 bytes.
        return n - offset;
    }

    /**
     * Returns the field itself, not a copy, so changes made by move or by the caller show up here.
     */
    public Envelope getEnvelope(){
        return envelope;
    }

    public Path getPath(){
        return path;
    }

    /**
     * Returns the stored object itself, so changing its fields edits the path. Call makePath
     * afterwards to see the change.
     */
    public ControlPoint getPoint(int i){
        return (ControlPoint) points.elementAt(i);
    }

    public int getPointCount(){
        return points.size();
    }

    /**
     * Returns the index of the first point whose end point lies strictly within 10 units of (x,y),
     * or -1 if none does.
     */
    public int hitTest(float x,float y){
        float hx = 0,hy = 0;
        for(int i=0, n=points.size(); i<n; i++){
            ControlPoint p = (ControlPoint) points.elementAt(i);
            switch(p.command){
                case 'A':
                case 'a':
                    ArcPoint ap = (ArcPoint) p;
                    hx = ap.x;
                    hy = ap.y;
                    break;
                case 'C':
                case 'c':
                    ArcControlPoint cp = (ArcControlPoint) p;
                    hx = cp.x3;
                    hy = cp.y3;
                    break;
                case 'L':
                case 'l':
                    OffsetControlPoint op = (OffsetControlPoint) p;
                    hx = op.x;
                    hy = op.y;
                    break;
                case 'M':
                case 'm':
                    ScaleControlPoint sp = (ScaleControlPoint) p;
                    hx = sp.x;
                    hy = sp.y;
                    break;
                case 'S':
                case 's':
                    RectControlPoint rp = (RectControlPoint) p;
                    hx = rp.x;
                    hy = rp.y;
                    break;
                case 'H':
                case 'h':
                case 'V':
                case 'v':
                case 'Z':
                case 'z':
                    // H, V and Z entries are skipped rather than tested, since hx/hy would still
                    // hold the previous entry's coordinates.
                    continue;
            }
            // Example: end (100,100) and query (106,108) give sqrt(36+64) = 10, which is not below
            // 10, so that point is not hit.
            double dist = Math.sqrt((hx-x)*(hx-x) + (hy-y)*(hy-y));
            if(dist < 10){
                return i;
            }
        }
        return -1;
    }

    /**
     * Rebuilds the Path from scratch from the point list. x/y track the pen, startX/startY the
     * subpath start, and lastX/lastY the second control point of the previous curve, which S/s
     * reflects.
     */
    public void makePath(){
        path = null;
        path = new Path();

        float x,y,startX,startY;
        x = y = startX = startY = 0;
        float lastX,lastY;
        lastX = lastY = 0;

        for(int i=0, ni=points.size(); i<ni; i++){
            ControlPoint p = (ControlPoint) points.elementAt(i);
            boolean isCurve = false;

            char command = p.command;
            switch(command){
                case 'A':
                case 'a':
                    ArcPoint ap = (ArcPoint) p;
                    float radiusX = ap.radiusX;
                    float radiusY = ap.radiusY;
                    float rotation = ap.rotation;
                    int largeArcFlag = ap.largeArc;
                    int sweepFlag = ap.sweep;
                    x = ap.x;
                    y = ap.y;
                    break;
                case 'C':
                case 'c':
                    isCurve = true;
                    ArcControlPoint cp = (ArcControlPoint) p;
                    float x1 = cp.x1;
                    float y1 = cp.y1;
                    float x2 = cp.x2;
                    float y2 = cp.y2;
                    float x3 = cp.x3;
                    float y3 = cp.y3;
                    if(command == 'c'){
                        // A relative cubic offsets all three pairs from the same pen position.
                        x1 += x;
                        y1 += y;
                        x2 += x;
                        y2 += y;
                        x3 += x;
                        y3 += y;
                    }
                    path.cubicTo(x1, y1, x2, y2, x3, y3);
                    // The second control point is kept so a following S/s can mirror it.
                    lastX = x2;
                    lastY = y2;
                    if(command == 'c' || command == 'C'){
                        x = x3 = x3;
                        y = y3 = y3;
                    }
                    break;
                case 'H':
                case 'h':
                    RadiusControlPoint rp = (RadiusControlPoint) p;
                    float horizontalX = rp.radius;
                    if(command == 'h'){
                        // Relative commands use the r-prefixed Path calls and advance the tracked
                        // pen by the same amount, so both agree on the current point.
                        path.rLineTo(horizontalX, 0);
                        x += horizontalX;
                    }else{
                        // Absolute H keeps the current y, and absolute V below keeps the current
                        // x.
                        path.lineTo(horizontalX, y);
                        x = horizontalX;
                    }
                    break;
                case 'V':
                case 'v':
                    RadiusControlPoint rp2 = (RadiusControlPoint) p;
                    float verticalY = rp2.radius;
                    if(command == 'v'){
                        path.rLineTo(0, verticalY);
                        y += verticalY;
                    }else{
                        path.lineTo(x, verticalY);
                        y = verticalY;
                    }
                    break;
                case 'L':
                case 'l':
                    OffsetControlPoint op = (OffsetControlPoint) p;
                    float lineX = op.x;
                    float lineY = op.y;
                    if(command == 'l'){
                        path.rLineTo(lineX, lineY);
                        x += lineX;
                        y += lineY;
                    }else{
                        path.lineTo(lineX, lineY);
                        x = lineX;
                        y = lineY;
                    }
                    break;
                case 'M':
                case 'm':
                    ScaleControlPoint sp = (ScaleControlPoint) p;
                    float moveX = sp.x;
                    float moveY = sp.y;
                    if(command == 'm'){
                        // A relative move is taken from the pen and also becomes the new subpath
                        // start for a later Z/z.
                        path.rMoveTo(moveX, moveY);
                        x += moveX;
                        y += moveY;
                        startX = x;
                        startY = y;
                    }else{
                        path.moveTo(moveX, moveY);
                        x = moveX;
                        y = moveY;
                        startX = x;
                        startY = y;
                    }
                    break;
                case 'S':
                case 's':
                    isCurve = true;
                    RectControlPoint rp3 = (RectControlPoint) p;
                    float control2X = rp3.x1;
                    float control2Y = rp3.y1;
                    x2 = rp3.x;
                    y2 = rp3.y;
                    if(command == 's'){
                        control2X += x;
                        control2Y += y;
                        x2 += x;
                        y2 += y;
                    }
                    // first control point is the previous control point mirrored at the current point
                    float control1X = 2*x - lastX;
                    float control1Y = 2*y - lastY;
                    // Example: pen (10,10) and previous second control (6,8) give a first control
                    // of (14,12). After a non-curve command lastX/lastY equal the pen, so the
                    // first control lands on the pen itself.
                    path.cubicTo(control1X, control1Y, control2X, control2Y, x2, y2);
                    lastX = control2X;
                    lastY = control2Y;
                    x = x2;
                    y = y2;
                    break;
                case 'Z':
                case 'z':
                    // close draws back to the subpath start. The moveTo then places the next
                    // segment's start there, and lastX/lastY are reset so an S right after a close
                    // has nothing to mirror.
                    path.close();
                    path.moveTo(startX, startY);
                    x = startX;
                    y = startY;
                    lastX = x;
                    lastY = y;
                    break;
            }
            // Any non-curve command makes the pen itself the reflection source for a following
            // S/s.
            if(!isCurve){
                lastX = x;
                lastY = y;
            }
        }
    }

    /**
     * Shifts the envelope and every coordinate of A, C, L, M and S points, control points
     * included, by (dx,dy). The envelope must already exist, because offset is called on it
     * directly. The Path is not rebuilt here.
     */
    public void move(float dx,float dy){
        envelope.offset(dx, dy);
        for(int i=0, ni=points.size(); i<ni; i++){
            ControlPoint p = (ControlPoint) points.elementAt(i);
            switch(p.command){
                case 'A':
                case 'a':
                    ArcPoint ap = (ArcPoint) p;
                    ap.x += dx;
                    ap.y += dy;
                    break;
                case 'C':
                case 'c':
                    ArcControlPoint cp = (ArcControlPoint) p;
                    cp.x1 += dx;
                    cp.y1 += dy;
                    cp.x2 += dx;
                    cp.y2 += dy;
                    cp.x3 += dx;
                    cp.y3 += dy;
                    break;
                case 'L':
                case 'l':
                    OffsetControlPoint op = (OffsetControlPoint) p;
                    op.x += dx;
                    op.y += dy;
                    break;
                case 'M':
                case 'm':
                    ScaleControlPoint sp = (ScaleControlPoint) p;
                    sp.x += dx;
                    sp.y += dy;
                    break;
                case 'S':
                case 's':
                    RectControlPoint rp = (RectControlPoint) p;
                    rp.x1 += dx;
                    rp.y1 += dy;
                    rp.x += dx;
                    rp.y += dy;
                    break;
            }
        }
    }

    /**
     * Sets the end point of entry i; for C and S the control points stay put. H takes x and V
     * takes y as their single coordinate. The envelope is widened to include the new value but
     * never shrunk. i must be a valid index, or Vector.get throws.
     */
    public void movePoint(int i,float x,float y){
        ControlPoint p = (ControlPoint) points.get(i);
        switch(p.command){
            case 'A':
            case 'a':
                ArcPoint ap = (ArcPoint) p;
                ap.x = x;
                ap.y = y;
                if(envelope == null){
                    envelope = new Envelope(ap.x,ap.x,ap.y,ap.y);
                }else{
                    if(ap.x < envelope.getXMin()){
                        envelope.setXMin(ap.x);
                    }
                    if(ap.x > envelope.getXMax()){
                        envelope.setXMax(ap.x);
                    }
                    if(ap.y < envelope.getYMin()){
                        envelope.setYMin(ap.y);
                    }
                    if(ap.y > envelope.getYMax()){
                        envelope.setYMax(ap.y);
                    }
                }
                break;
            case 'C':
            case 'c':
                ArcControlPoint cp = (ArcControlPoint) p;
                cp.x3 = x;
                cp.y3 = y;
                if(envelope == null){
                    envelope = new Envelope(cp.x3,cp.x3,cp.y3,cp.y3);
                }else{
                    if(cp.x3 < envelope.getXMin()){
                        envelope.setXMin(cp.x3);
                    }
                    if(cp.x3 > envelope.getXMax()){
                        envelope.setXMax(cp.x3);
                    }
                    if(cp.y3 < envelope.getYMin()){
                        envelope.setYMin(cp.y3);
                    }
                    if(cp.y3 > envelope.getYMax()){
                        envelope.setYMax(cp.y3);
                    }
                }
                break;
            case 'H':
            case 'h':
                RadiusControlPoint rp = (RadiusControlPoint) p;
                rp.radius = x;
                if(envelope == null){
                    // With no envelope yet, an H point seeds one whose y range is 0 to 0; V below
                    // does the same for x.
                    envelope = new Envelope(rp.radius,rp.radius,0,0);
                }else{
                    if(rp.radius < envelope.getXMin()){
                        envelope.setXMin(rp.radius);
                    }
                    if(rp.radius > envelope.getXMax()){
                        envelope.setXMax(rp.radius);
                    }
                }
                break;
            case 'V':
            case 'v':
                RadiusControlPoint rp2 = (RadiusControlPoint) p;
                rp2.radius = y;
                if(envelope == null){
                    envelope = new Envelope(0,0,rp2.radius,rp2.radius);
                }else{
                    if(rp2.radius < envelope.getYMin()){
                        envelope.setYMin(rp2.radius);
                    }
                    if(rp2.radius > envelope.getYMax()){
                        envelope.setYMax(rp2.radius);
                    }
                }
                break;
            case 'L':
            case 'l':
                OffsetControlPoint op = (OffsetControlPoint) p;
                op.x = x;
                op.y = y;
                if(envelope == null){
                    envelope = new Envelope(op.x,op.x,op.y,op.y);
                }else{
                    if(op.x < envelope.getXMin()){
                        envelope.setXMin(op.x);
                    }
                    if(op.x > envelope.getXMax()){
                        envelope.setXMax(op.x);
                    }
                    if(op.y < envelope.getYMin()){
                        envelope.setYMin(op.y);
                    }
                    if(op.y > envelope.getYMax()){
                        envelope.setYMax(op.y);
                    }
                }
                break;
            case 'M':
            case 'm':
                ScaleControlPoint sp = (ScaleControlPoint) p;
                sp.x = x;
                sp.y = y;
                if(envelope == null){
                    envelope = new Envelope(sp.x,sp.x,sp.y,sp.y);
                }else{
                    if(sp.x < envelope.getXMin()){
                        envelope.setXMin(sp.x);
                    }
                    if(sp.x > envelope.getXMax()){
                        envelope.setXMax(sp.x);
                    }
                    if(sp.y < envelope.getYMin()){
                        envelope.setYMin(sp.y);
                    }
                    if(sp.y > envelope.getYMax()){
                        envelope.setYMax(sp.y);
                    }
                }
                break;
            case 'S':
            case 's':
                RectControlPoint rp3 = (RectControlPoint) p;
                rp3.x = x;
                rp3.y = y;
                if(envelope == null){
                    envelope = new Envelope(rp3.x,rp3.x,rp3.y,rp3.y);
                }else{
                    if(rp3.x < envelope.getXMin()){
                        envelope.setXMin(rp3.x);
                    }
                    if(rp3.x > envelope.getXMax()){
                        envelope.setXMax(rp3.x);
                    }
                    if(rp3.y < envelope.getYMin()){
                        envelope.setYMin(rp3.y);
                    }
                    if(rp3.y > envelope.getYMax()){
                        envelope.setYMax(rp3.y);
                    }
                }
                break;
        }
    }

    /**
     * Stores the given reference as is. A null here makes the next addPoint or movePoint seed a
     * fresh envelope.
     */
    public void setEnvelope(Envelope env){
        envelope = env;
    }

    /**
     * Writes the point count, then for each point its command byte and payload in the same field
     * order that fromBinary reads. Only the points are written; the envelope, pen state and Path
     * are not.
     */
    public byte[] toBinary(){
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try{
            int count = points.size();
            // The count comes first so a reader knows how many command records follow.
            bos.write(Converter.intToBytes(count));

            for(int i=0; i<count; i++){
                ControlPoint p = (ControlPoint) points.elementAt(i);
                // OutputStream.write(int) keeps only the low 8 bits of the char, so each command
                // letter takes one byte.
                bos.write(p.command);
                switch(p.command){
                    case 'A':
                    case 'a':
                        ArcPoint ap = (ArcPoint) p;
                        bos.write(Converter.floatToBytes(ap.x));
                        bos.write(Converter.floatToBytes(ap.y));
                        bos.write(Converter.floatToBytes(ap.radiusX));
                        bos.write(Converter.floatToBytes(ap.radiusY));
                        bos.write(Converter.floatToBytes(ap.rotation));
                        bos.write(Converter.intToBytes(ap.largeArc));
                        bos.write(Converter.intToBytes(ap.sweep));
                        break;
                    case 'C':
                    case 'c':
                        ArcControlPoint cp = (ArcControlPoint) p;
                        bos.write(Converter.floatToBytes(cp.x1));
                        bos.write(Converter.floatToBytes(cp.y1));
                        bos.write(Converter.floatToBytes(cp.x2));
                        bos.write(Converter.floatToBytes(cp.y2));
                        bos.write(Converter.floatToBytes(cp.x3));
                        bos.write(Converter.floatToBytes(cp.y3));
                        break;
                    case 'H':
                    case 'h':
                        RadiusControlPoint rp = (RadiusControlPoint) p;
                        bos.write(Converter.floatToBytes(rp.radius));
                        break;
                    case 'V':
                    case 'v':
                        RadiusControlPoint rp2 = (RadiusControlPoint) p;
                        bos.write(Converter.floatToBytes(rp2.radius));
                        break;
                    case 'L':
                    case 'l':
                        OffsetControlPoint op = (OffsetControlPoint) p;
                        bos.write(Converter.floatToBytes(op.x));
                        bos.write(Converter.floatToBytes(op.y));
                        break;
                    case 'M':
                    case 'm':
                        ScaleControlPoint sp = (ScaleControlPoint) p;
                        bos.write(Converter.floatToBytes(sp.x));
                        bos.write(Converter.floatToBytes(sp.y));
                        break;
                    case 'S':
                    case 's':
                        RectControlPoint rp3 = (RectControlPoint) p;
                        bos.write(Converter.floatToBytes(rp3.x1));
                        bos.write(Converter.floatToBytes(rp3.y1));
                        bos.write(Converter.floatToBytes(rp3.x));
                        bos.write(Converter.floatToBytes(rp3.y));
                        break;
                }
            }

            return bos.toByteArray();
        }catch(Exception ex){
            // Any exception is printed and the method falls through to return null instead of a
            // byte array, so callers must check for null.
            ex.printStackTrace();
        }
        return null;
    }
}
