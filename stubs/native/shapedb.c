/*
 * Stands in for the UCMAP native library that MapControl and TileLayer load
 * (System.loadLibrary("UCMAP")). This file holds the natives of
 * cn.braverex.gridgis.shapefile.ShapeDatabase that the code calls; ucmap.c holds the others.
 *
 * Lines and polygons handed to Java as wrapped geometries (LazyLineString, ShapeMultiLine,
 * ShapePolygon, ShapeMultiPolygon) keep their points here, behind a handle that the release*
 * natives free. Points and multipoints become Java geometries through the callbacks that take
 * coordinates (createGeometry and the *UseWrap2 callbacks), since the wrapped callbacks give them
 * none. Attributes of map.dat layers are read through android.database.sqlite.
 *
 * All numbers in the files are little-endian, as on the hosts this is built for (x86, Arm).
 *
 * Shape bytes (map.dat's shape BLOB, the .bin records, bytesToGeometry0): a shapefile record's
 * content. int type (1 point, 3 polyline, 5 polygon, 8 multipoint); type 1: double x, y;
 * types 3 and 5: double xmin, ymin, xmax, ymax, int numParts, int numPoints, numParts int first
 * points, numPoints times double x, y; type 8: double xmin, ymin, xmax, ymax, int numPoints,
 * numPoints times double x, y. In a polygon a clockwise ring starts a polygon and a
 * counter-clockwise ring is a hole of the polygon before it.
 *
 * Fixed layers. fixed_layer_params in map.dat gives each layer's extent and, in idxOffset and
 * idxLength, where its index block lies in map.idx.
 * - map.idx: a 6-byte head (the text "UCMIDX", not read), then one index block per fixed layer:
 *   int bin: the layer's records are in map<bin>.bin, or in <table>.bin when bin is 100;
 *   int nodeCount; nodeCount times (int node, int offset, int length).
 *   Nodes are numbered as in QuadTreeNode: 0 is the root, whose bounds are the layer's extent, and
 *   the children of n are 4n+1 to 4n+4, its south-west, north-west, north-east and south-east
 *   quarters. The root comes first, then the other nodes in complete groups of four siblings, each
 *   group after its parent; node is at most 87380. offset and length locate the node's records in
 *   the .bin file (length 0: none). A feature sits in a node whose bounds hold its whole extent.
 * - A .bin file holds records, those of one node one after another: int oid, int valueLength,
 *   valueLength bytes of UTF-8 text (0: no value), int shapeLength, shapeLength shape bytes. The
 *   text is the name field's value; with a second name field "name$name2", and "^category" may
 *   follow (ShapeDatabase splits it).
 * - map<N>.bin holds nothing but records. ShapeStore finds the shape of oid k of a layer stored
 *   there through shp.ix2 (104-byte entries: the table name in UTF-8, zero-padded to 100 bytes,
 *   then int position in shp.idx) and shp.idx (from that position 8 bytes per oid, from oid 1 on:
 *   int offset and int length of its shape bytes in the .bin).
 * - <table>.bin (bin 100, a layer imported by ShapefileLayer.update): a 6-byte head (the text
 *   "UCMBIN"), int T, the records, and from T: float xmin, ymin, xmax, ymax and short geometry
 *   type (18 bytes), the layer's index block (so its idxOffset is T + 18) and 8 bytes per oid as
 *   in shp.idx.
 *
 * Index queries (quadIndexQueryUseWrap*) return, for each node that has records and whose bounds
 * meet the box (edges touching count), its number, negative when the bounds lie inside the box
 * (first flag), its offset (second flag) and its length (third flag). The records of the nodes
 * found last on the calling thread are what loadFixedNodesUseWrap loads when it gets no ranges.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define GEOMETRY "Lcn/braverex/gridgis/geometry/IGeometry;"
#define CHUNK 500

typedef struct {
	size_t size;
	int nparts, npoints, npolys;
	int *parts; /* first point of each part, then npoints */
	int *polys; /* first ring of each polygon, then nparts */
	double *xy;
} Shape;

typedef struct {
	int node, offset, length;
	float bounds[4];
} Node;

typedef struct {
	size_t size;
	int count;
	Node *nodes;
} Index;

typedef struct {
	int type, nparts, npoints;
	double box[4];
	const unsigned char *parts, *points;
} Record;

typedef struct {
	JNIEnv *env;
	jclass cls;
	jmethodID wrapped, plain;
	int names; /* value, name and category (map.dat) or one value (.bin records) */
	const double *box;
} Sink;

static long used;
static jobject database;
static __thread int *lastRanges;
static __thread int lastCount, lastCapacity;

static int readInt(const unsigned char *p) {
	int32_t v;
	memcpy(&v, p, 4);
	return v;
}

static double readDouble(const unsigned char *p) {
	double v;
	memcpy(&v, p, 8);
	return v;
}

/* Every block handed out starts with its size, so that getUsedMemory can count it. */
static void *hold(size_t size) {
	size_t *p = malloc(size);
	if (p) {
		*p = size;
		__atomic_add_fetch(&used, (long) size, __ATOMIC_RELAXED);
	}
	return p;
}

static void let(void *p) {
	if (p) {
		__atomic_sub_fetch(&used, (long) *(size_t *) p, __ATOMIC_RELAXED);
		free(p);
	}
}

static int parse(const unsigned char *b, int len, Record *r) {
	int i;
	memset(r, 0, sizeof(Record));
	if (!b || len < 4)
		return 0;
	r->type = readInt(b);
	switch (r->type) {
	case 1:
		if (len < 20)
			return 0;
		r->npoints = 1;
		r->points = b + 4;
		r->box[0] = r->box[2] = readDouble(b + 4);
		r->box[1] = r->box[3] = readDouble(b + 12);
		return 1;
	case 3:
	case 5:
	case 8:
		if (len < 44)
			return 0;
		for (i = 0; i < 4; i++)
			r->box[i] = readDouble(b + 4 + 8 * i);
		if (r->type == 8) {
			r->npoints = readInt(b + 36);
			r->points = b + 40;
		} else {
			r->nparts = readInt(b + 36);
			r->npoints = readInt(b + 40);
			if (r->nparts < 0 || r->nparts > (len - 44) / 4)
				return 0;
			r->parts = b + 44;
			r->points = b + 44 + 4 * r->nparts;
		}
		return r->npoints >= 0 && (long) (r->points - b) + 16L * r->npoints <= len;
	}
	return 1;
}

static int isCCW(const double *xy, int n) {
	double sum = 0;
	int i, j;
	for (i = 0, j = n - 1; i < n; j = i++)
		sum += xy[j << 1] * xy[(i << 1) + 1] - xy[i << 1] * xy[(j << 1) + 1];
	return sum > 0;
}

static Shape *newShape(int nparts, int npoints) {
	size_t head = (sizeof(Shape) + 7) & ~(size_t) 7;
	Shape *s = hold(head + 16 * (size_t) npoints + 8 * (size_t) (nparts + 1));
	if (s) {
		s->nparts = nparts;
		s->npoints = npoints;
		s->npolys = 0;
		s->xy = (double *) ((char *) s + head);
		s->parts = (int *) (s->xy + 2 * (size_t) npoints);
		s->polys = s->parts + nparts + 1;
		s->parts[nparts] = npoints;
		s->polys[0] = nparts;
	}
	return s;
}

static Shape *shapeOf(const Record *r) {
	int k, first, prev = 0;
	Shape *s = newShape(r->nparts, r->npoints);
	if (!s)
		return NULL;
	memcpy(s->xy, r->points, 16 * (size_t) r->npoints);
	for (k = 0; k < r->nparts; k++) {
		first = readInt(r->parts + 4 * k);
		prev = first < prev ? prev : first > r->npoints ? r->npoints : first;
		s->parts[k] = prev;
	}
	if (r->type == 5) {
		for (k = 0; k < r->nparts; k++)
			if (k == 0 || !isCCW(s->xy + 2 * s->parts[k], s->parts[k + 1] - s->parts[k]))
				s->polys[s->npolys++] = k;
		s->polys[s->npolys] = r->nparts;
	}
	return s;
}

static Shape *ringOf(Shape *s, int ring) {
	int first = s->parts[ring], n = s->parts[ring + 1] - first;
	Shape *r = newShape(1, n);
	if (r) {
		memcpy(r->xy, s->xy + 2 * first, 16 * (size_t) n);
		r->parts[0] = 0;
	}
	return r;
}

static Shape *part(jlong handle, int p, int *first, int *n) {
	Shape *s = (Shape *) (intptr_t) handle;
	if (!s || p < 0 || p >= s->nparts)
		return NULL;
	*first = s->parts[p];
	*n = s->parts[p + 1] - *first;
	return s;
}

static jdoubleArray doubles(JNIEnv *env, const double *v, int n) {
	jdoubleArray a = (*env)->NewDoubleArray(env, n);
	if (a)
		(*env)->SetDoubleArrayRegion(env, a, 0, n, v);
	return a;
}

/* Copies from the bytes of a record, which need not be aligned. */
static jdoubleArray doublesAt(JNIEnv *env, const unsigned char *p, int n) {
	jdoubleArray a;
	double *v = malloc(8 * (size_t) n + 8);
	if (!v)
		return NULL;
	if (n > 0)
		memcpy(v, p, 8 * (size_t) n);
	a = doubles(env, v, n);
	free(v);
	return a;
}

static jintArray intsAt(JNIEnv *env, const unsigned char *p, int n) {
	jintArray a;
	int i, *v = malloc(4 * (size_t) n + 4);
	if (!v)
		return NULL;
	for (i = 0; i < n; i++)
		v[i] = readInt(p + 4 * i);
	a = (*env)->NewIntArray(env, n);
	if (a)
		(*env)->SetIntArrayRegion(env, a, 0, n, v);
	free(v);
	return a;
}

static jbyteArray bytes(JNIEnv *env, const unsigned char *p, int n) {
	jbyteArray a = (*env)->NewByteArray(env, n);
	if (a)
		(*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *) p);
	return a;
}

/* Hands one feature to Java; false when Java threw. */
static int emit(Sink *k, int corner, int oid, jbyteArray *values, const unsigned char *b, int len) {
	JNIEnv *env = k->env;
	Record r;
	Shape *s = NULL;
	jobject g;
	jdoubleArray ext, xy = NULL;
	jintArray starts;
	if (!parse(b, len, &r))
		memset(&r, 0, sizeof(Record));
	if (k->box && (r.type == 0 || r.box[2] < k->box[0] || r.box[0] > k->box[2]
			|| r.box[3] < k->box[1] || r.box[1] > k->box[3]))
		return 1;
	ext = doubles(env, r.box, 4);
	starts = intsAt(env, r.parts, r.nparts);
	if (k->wrapped && (r.type == 3 || r.type == 5))
		s = shapeOf(&r);
	if (s && k->names)
		g = (*env)->CallStaticObjectMethod(env, k->cls, k->wrapped, corner, oid, (jlong) (intptr_t) s,
				values[0], values[1], values[2], r.type, ext, r.nparts, starts, r.npoints, NULL);
	else if (s)
		g = (*env)->CallStaticObjectMethod(env, k->cls, k->wrapped, corner, oid, (jlong) (intptr_t) s,
				values[0], r.type, ext, r.nparts, starts, r.npoints, NULL);
	else {
		xy = doublesAt(env, r.points, 2 * r.npoints);
		if (k->names)
			g = (*env)->CallStaticObjectMethod(env, k->cls, k->plain, corner, oid, values[0], values[1],
					values[2], r.type, ext, r.nparts, starts, r.npoints, xy);
		else
			g = (*env)->CallStaticObjectMethod(env, k->cls, k->plain, corner, oid, values[0], r.type,
					ext, r.nparts, starts, r.npoints, xy);
	}
	(*env)->DeleteLocalRef(env, g);
	(*env)->DeleteLocalRef(env, ext);
	(*env)->DeleteLocalRef(env, starts);
	(*env)->DeleteLocalRef(env, xy);
	return !(*env)->ExceptionCheck(env);
}

static unsigned char *readBlock(FILE *f, long offset, long length) {
	unsigned char *b;
	if (offset < 0 || length <= 0 || fseek(f, offset, SEEK_SET) != 0)
		return NULL;
	b = malloc(length);
	if (b && fread(b, 1, length, f) != (size_t) length) {
		free(b);
		b = NULL;
	}
	return b;
}

static FILE *openFile(JNIEnv *env, jstring path) {
	FILE *f;
	const char *p;
	if (!path)
		return NULL;
	p = (*env)->GetStringUTFChars(env, path, NULL);
	f = p ? fopen(p, "rb") : NULL;
	if (p)
		(*env)->ReleaseStringUTFChars(env, path, p);
	return f;
}

/* Loads the records of count (offset, length) ranges of a .bin file; range i is corner i. */
static void loadRanges(Sink *k, jstring path, const int *ranges, int count) {
	int i, pos, oid, n, length;
	unsigned char *b;
	jbyteArray values[3] = { NULL, NULL, NULL };
	FILE *f = openFile(k->env, path);
	if (!f)
		return;
	for (i = 0; i < count; i++) {
		length = ranges[2 * i + 1];
		b = readBlock(f, ranges[2 * i], length);
		for (pos = 0; b && pos + 8 <= length; pos += n) {
			oid = readInt(b + pos);
			n = readInt(b + pos + 4);
			pos += 8;
			if (n < 0 || n > length - pos - 4)
				break;
			values[0] = n > 0 ? bytes(k->env, b + pos, n) : NULL;
			pos += n;
			n = readInt(b + pos);
			pos += 4;
			if (n < 0 || n > length - pos)
				break;
			if (!emit(k, i, oid, values, b + pos, n)) {
				free(b);
				fclose(f);
				return;
			}
			(*k->env)->DeleteLocalRef(k->env, values[0]);
		}
		free(b);
	}
	fclose(f);
}

static void loadArray(Sink *k, jstring path, jintArray array) {
	jint *ranges;
	if (!array)
		return;
	ranges = (*k->env)->GetIntArrayElements(k->env, array, NULL);
	loadRanges(k, path, ranges, (*k->env)->GetArrayLength(k->env, array) / 2);
	(*k->env)->ReleaseIntArrayElements(k->env, array, ranges, JNI_ABORT);
}

static void boundsOf(int node, const float *root, float *b) {
	float p[4], w, h;
	if (node <= 0) {
		memcpy(b, root, sizeof(p));
		return;
	}
	boundsOf((node - 1) / 4, root, p);
	w = (p[2] - p[0]) / 2;
	h = (p[3] - p[1]) / 2;
	switch ((node - 1) % 4) {
	case 0: b[0] = p[0]; b[1] = p[1]; b[2] = p[0] + w; b[3] = p[1] + h; break;
	case 1: b[0] = p[0]; b[1] = p[1] + h; b[2] = p[0] + w; b[3] = p[3]; break;
	case 2: b[0] = p[0] + w; b[1] = p[1] + h; b[2] = p[2]; b[3] = p[3]; break;
	default: b[0] = p[0] + w; b[1] = p[1]; b[2] = p[2]; b[3] = p[1] + h; break;
	}
}

static int meets(const float *b, const double *box) {
	return box[2] >= b[0] && box[0] <= b[2] && box[3] >= b[1] && box[1] <= b[3];
}

static int inside(const float *b, const double *box) {
	return b[0] >= box[0] && b[1] >= box[1] && b[2] <= box[2] && b[3] <= box[3];
}

static void remember(int i, const Node *n) {
	if (i >= lastCapacity) {
		int *p = realloc(lastRanges, sizeof(int) * 2 * (size_t) (i + 64));
		if (!p)
			return;
		lastRanges = p;
		lastCapacity = i + 64;
	}
	lastRanges[2 * i] = n->offset;
	lastRanges[2 * i + 1] = n->length;
	lastCount = i + 1;
}

/* Nodes meeting box, as rows (+ offset, length); with prev, those inside prev follow as rows. */
static jintArray query(JNIEnv *env, jlong handle, const double *box, jboolean sign,
		jboolean offset, jboolean length, const double *prev) {
	Index *ix = (Index *) (intptr_t) handle;
	int i, n = 0, found = 0, *out;
	jintArray a;
	if (!ix)
		return NULL;
	out = malloc(sizeof(int) * (3 * (size_t) ix->count + 1));
	if (!out)
		return NULL;
	lastCount = 0;
	if (prev)
		out[n++] = 0;
	for (i = 0; i < ix->count; i++) {
		Node *nd = ix->nodes + i;
		if (nd->length <= 0 || !meets(nd->bounds, box) || (prev && inside(nd->bounds, prev)))
			continue;
		out[n++] = sign && inside(nd->bounds, box) ? -nd->node : nd->node;
		if (offset)
			out[n++] = nd->offset;
		if (length)
			out[n++] = nd->length;
		remember(found++, nd);
	}
	if (prev) {
		out[0] = found;
		for (i = 0; i < ix->count; i++) {
			Node *nd = ix->nodes + i;
			if (nd->length > 0 && meets(nd->bounds, box) && inside(nd->bounds, prev))
				out[n++] = sign && inside(nd->bounds, box) ? -nd->node : nd->node;
		}
	}
	a = (*env)->NewIntArray(env, n);
	if (a)
		(*env)->SetIntArrayRegion(env, a, 0, n, out);
	free(out);
	return a;
}

static jobject rawQuery(JNIEnv *env, jobject db, const char *sql, jobjectArray args) {
	jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, db), "rawQuery",
			"(Ljava/lang/String;[Ljava/lang/String;)Landroid/database/Cursor;");
	jstring s = (*env)->NewStringUTF(env, sql);
	jobject c = (*env)->CallObjectMethod(env, db, m, s, args);
	(*env)->DeleteLocalRef(env, s);
	return c;
}

/* A layers query, or null when its table is missing. */
static jobject tableQuery(JNIEnv *env, jobject db, const char *sql) {
	jobject c;
	if (!db)
		return NULL;
	c = rawQuery(env, db, sql, NULL);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	return c;
}

static void closeCursor(JNIEnv *env, jobject c) {
	jthrowable e = (*env)->ExceptionOccurred(env);
	if (e)
		(*env)->ExceptionClear(env);
	(*env)->CallVoidMethod(env, c, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, c), "close", "()V"));
	if (e)
		(*env)->Throw(env, e);
}

static char *append(char *s, size_t *len, const char *t) {
	size_t n = strlen(t);
	char *p = realloc(s, *len + n + 1);
	if (!p) {
		free(s);
		return NULL;
	}
	memcpy(p + *len, t, n + 1);
	*len += n;
	return p;
}

static char *appendName(JNIEnv *env, char *s, size_t *len, jstring name, const char *none) {
	const char *p;
	if (!name)
		return append(s, len, none);
	p = (*env)->GetStringUTFChars(env, name, NULL);
	s = append(append(append(s, len, "["), len, p), len, "]");
	(*env)->ReleaseStringUTFChars(env, name, p);
	return s;
}

JNIEXPORT jint JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_getUsedMemory(JNIEnv *env, jclass cls) {
	long n = __atomic_load_n(&used, __ATOMIC_RELAXED);
	return n > 0x7fffffffL ? 0x7fffffff : (jint) n;
}

JNIEXPORT jobject JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_getLayerParams(JNIEnv *env, jclass cls,
		jobject db) {
	return tableQuery(env, db, "SELECT * FROM layer_params");
}

JNIEXPORT jobject JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_getLayerFields(JNIEnv *env, jclass cls,
		jobject db) {
	return tableQuery(env, db, "SELECT table_name, column_name FROM layer_table_layout ORDER BY table_name, rowid");
}

JNIEXPORT jdoubleArray JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_getLineStringEnvelope(JNIEnv *env,
		jclass cls, jlong handle, jint p) {
	int first, n, i;
	double b[4];
	Shape *s = part(handle, p, &first, &n);
	if (!s || n == 0)
		return NULL;
	b[0] = b[2] = s->xy[2 * first];
	b[1] = b[3] = s->xy[2 * first + 1];
	for (i = first + 1; i < first + n; i++) {
		double x = s->xy[2 * i], y = s->xy[2 * i + 1];
		b[0] = x < b[0] ? x : b[0];
		b[1] = y < b[1] ? y : b[1];
		b[2] = x > b[2] ? x : b[2];
		b[3] = y > b[3] ? y : b[3];
	}
	return doubles(env, b, 4);
}

JNIEXPORT jdoubleArray JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_getLineStringStartPoint(JNIEnv *env,
		jclass cls, jlong handle, jint p) {
	int first, n;
	Shape *s = part(handle, p, &first, &n);
	return s && n > 0 ? doubles(env, s->xy + 2 * first, 2) : NULL;
}

JNIEXPORT jdoubleArray JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_getLineStringEndPoint(JNIEnv *env,
		jclass cls, jlong handle, jint p) {
	int first, n;
	Shape *s = part(handle, p, &first, &n);
	return s && n > 0 ? doubles(env, s->xy + 2 * (first + n - 1), 2) : NULL;
}

JNIEXPORT jint JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_getLineStringNumPoints(JNIEnv *env,
		jclass cls, jlong handle, jint p) {
	int first, n;
	return part(handle, p, &first, &n) ? n : 0;
}

/* Called as (handle, part, point), as LazyLineString does. */
JNIEXPORT jdoubleArray JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_getLineStringPoint(JNIEnv *env,
		jclass cls, jlong handle, jint p, jint i) {
	int first, n;
	Shape *s = part(handle, p, &first, &n);
	return s && i >= 0 && i < n ? doubles(env, s->xy + 2 * (first + i), 2) : NULL;
}

JNIEXPORT jdoubleArray JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_getLineStringPoints(JNIEnv *env,
		jclass cls, jlong handle, jint p) {
	int first, n;
	Shape *s = part(handle, p, &first, &n);
	return s ? doubles(env, s->xy + 2 * first, 2 * n) : NULL;
}

/* Polygon i of a polygon record is its i-th clockwise ring with the holes after it. */
JNIEXPORT jlong JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_getPolygonExtRing(JNIEnv *env, jclass cls,
		jlong handle, jint i) {
	Shape *s = (Shape *) (intptr_t) handle;
	if (!s || i < 0 || i >= s->npolys)
		return 0;
	return (jlong) (intptr_t) ringOf(s, s->polys[i]);
}

JNIEXPORT jlong JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_getPolygonIntRing(JNIEnv *env, jclass cls,
		jlong handle, jint i, jint ring) {
	Shape *s = (Shape *) (intptr_t) handle;
	if (!s || i < 0 || i >= s->npolys || ring < 0 || ring >= s->polys[i + 1] - s->polys[i] - 1)
		return 0;
	return (jlong) (intptr_t) ringOf(s, s->polys[i] + 1 + ring);
}

/* The hole count, -1 past the last polygon. */
JNIEXPORT jint JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_getPolygonNumIntRing(JNIEnv *env, jclass cls,
		jlong handle, jint i) {
	Shape *s = (Shape *) (intptr_t) handle;
	if (!s || i < 0 || i >= s->npolys)
		return -1;
	return s->polys[i + 1] - s->polys[i] - 1;
}

JNIEXPORT void JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_releaseLineString(JNIEnv *env, jclass cls,
		jlong handle) {
	let((void *) (intptr_t) handle);
}

JNIEXPORT void JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_releaseLinearRing(JNIEnv *env, jclass cls,
		jlong handle) {
	let((void *) (intptr_t) handle);
}

JNIEXPORT void JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_releasePolygon(JNIEnv *env, jclass cls,
		jlong handle) {
	let((void *) (intptr_t) handle);
}

JNIEXPORT jintArray JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_quadIndexQueryUseWrap(JNIEnv *env,
		jclass cls, jlong handle, jdouble xmin, jdouble ymin, jdouble xmax, jdouble ymax, jboolean sign,
		jboolean offset, jboolean length) {
	double box[4] = { xmin, ymin, xmax, ymax };
	return query(env, handle, box, sign, offset, length, NULL);
}

/*
 * [count, count nodes not inside the previous bounds, then the rows of the nodes inside them, whose
 * features the previous extent already has].
 */
JNIEXPORT jintArray JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_quadIndexQueryUseWrap2(JNIEnv *env,
		jclass cls, jlong handle, jdouble xmin, jdouble ymin, jdouble xmax, jdouble ymax, jboolean sign,
		jboolean offset, jboolean length, jdouble pxmin, jdouble pymin, jdouble pxmax, jdouble pymax) {
	double box[4] = { xmin, ymin, xmax, ymax }, prev[4] = { pxmin, pymin, pxmax, pymax };
	return query(env, handle, box, sign, offset, length, prev);
}

JNIEXPORT void JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_releaseIndex(JNIEnv *env, jclass cls,
		jlong handle) {
	let((void *) (intptr_t) handle);
}

JNIEXPORT void JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_releaseIndex2(JNIEnv *env, jclass cls,
		jlong handle) {
	let((void *) (intptr_t) handle);
}

/* Opens map.dat for reading the features of its layers. */
JNIEXPORT void JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_init(JNIEnv *env, jclass cls, jstring path) {
	jclass c = (*env)->FindClass(env, "android/database/sqlite/SQLiteDatabase");
	jobject db;
	if (!c)
		return;
	if (database) {
		(*env)->CallVoidMethod(env, database, (*env)->GetMethodID(env, c, "close", "()V"));
		(*env)->DeleteGlobalRef(env, database);
		database = NULL;
	}
	/* OPEN_READONLY | NO_LOCALIZED_COLLATORS */
	db = (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "openDatabase",
			"(Ljava/lang/String;Landroid/database/sqlite/SQLiteDatabase$CursorFactory;I)Landroid/database/sqlite/SQLiteDatabase;"),
			path, NULL, 0x11);
	if (db)
		database = (*env)->NewGlobalRef(env, db);
}

static jbyteArray textBytes(JNIEnv *env, jobject cursor, jmethodID isNull, jmethodID getString, jmethodID getBytes,
		jstring utf8, int column) {
	jstring s;
	jbyteArray b;
	if ((*env)->CallBooleanMethod(env, cursor, isNull, column))
		return NULL;
	s = (*env)->CallObjectMethod(env, cursor, getString, column);
	b = s ? (*env)->CallObjectMethod(env, s, getBytes, utf8) : NULL;
	(*env)->DeleteLocalRef(env, s);
	return b;
}

/*
 * Loads the features of map.dat's table: records holds, per node, the count of its oids and the
 * oids. Each row gives the shape and the values of the name field, the second name field and the
 * display field (null fields give no value); node i is corner i.
 */
JNIEXPORT void JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_loadNodesUseWrap(JNIEnv *env, jclass cls,
		jstring table, jstring field, jstring field2, jstring field3, jintArray records) {
	Sink k = { env, cls, NULL, NULL, 1, NULL };
	size_t headLength = 0;
	char *head = NULL, *sql, number[16];
	jint *r, n, i = 0, j, node = 0;
	jclass cursorClass = (*env)->FindClass(env, "android/database/Cursor");
	jclass stringClass = (*env)->FindClass(env, "java/lang/String");
	jmethodID moveToNext, getInt, getBlob, isNull, getString, getBytes;
	jstring utf8;
	if (!database || !records || !cursorClass || !stringClass)
		return;
	k.wrapped = (*env)->GetStaticMethodID(env, cls, "createFeatureToNodeUseWrap", "(IIJ[B[B[BI[DI[II[D)" GEOMETRY);
	k.plain = (*env)->GetStaticMethodID(env, cls, "createFeatureToNodeUseWrap2", "(II[B[B[BI[DI[II[D)" GEOMETRY);
	moveToNext = (*env)->GetMethodID(env, cursorClass, "moveToNext", "()Z");
	getInt = (*env)->GetMethodID(env, cursorClass, "getInt", "(I)I");
	getBlob = (*env)->GetMethodID(env, cursorClass, "getBlob", "(I)[B");
	isNull = (*env)->GetMethodID(env, cursorClass, "isNull", "(I)Z");
	getString = (*env)->GetMethodID(env, cursorClass, "getString", "(I)Ljava/lang/String;");
	getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
	if ((*env)->ExceptionCheck(env))
		return;
	utf8 = (*env)->NewStringUTF(env, "UTF-8");
	head = append(head, &headLength, "SELECT rowid, shape, ");
	head = appendName(env, head, &headLength, field, "NULL");
	head = append(head, &headLength, ", ");
	head = appendName(env, head, &headLength, field2, "NULL");
	head = append(head, &headLength, ", ");
	head = appendName(env, head, &headLength, field3, "NULL");
	head = append(head, &headLength, " FROM ");
	head = appendName(env, head, &headLength, table, "");
	head = append(head, &headLength, " WHERE rowid IN (");
	if (!head)
		return;
	n = (*env)->GetArrayLength(env, records);
	r = (*env)->GetIntArrayElements(env, records, NULL);
	while (i < n) {
		jint count = r[i++], done;
		if (count < 0 || count > n - i)
			break;
		for (done = 0; done < count; done += CHUNK) {
			jint m = count - done < CHUNK ? count - done : CHUNK;
			jobjectArray args = (*env)->NewObjectArray(env, m, stringClass, NULL);
			jobject cursor = NULL;
			char *q = sql = malloc(headLength + 2 * (size_t) m + 1);
			for (j = 0; j < m; j++) {
				jstring s;
				snprintf(number, sizeof(number), "%d", r[i + done + j]);
				s = (*env)->NewStringUTF(env, number);
				(*env)->SetObjectArrayElement(env, args, j, s);
				(*env)->DeleteLocalRef(env, s);
			}
			if (sql) {
				memcpy(q, head, headLength);
				for (q += headLength, j = 0; j < m; j++) {
					*q++ = '?';
					*q++ = j + 1 < m ? ',' : ')';
				}
				*q = 0;
				cursor = rawQuery(env, database, sql, args);
			}
			free(sql);
			(*env)->DeleteLocalRef(env, args);
			if (!cursor)
				goto out;
			while ((*env)->CallBooleanMethod(env, cursor, moveToNext)) {
				jbyteArray values[3], blob = (*env)->CallObjectMethod(env, cursor, getBlob, 1);
				jint oid = (*env)->CallIntMethod(env, cursor, getInt, 0), size;
				unsigned char *b;
				int ok;
				for (j = 0; j < 3; j++)
					values[j] = textBytes(env, cursor, isNull, getString, getBytes, utf8, 2 + j);
				size = blob ? (*env)->GetArrayLength(env, blob) : 0;
				b = malloc(size + 1);
				if (blob && b)
					(*env)->GetByteArrayRegion(env, blob, 0, size, (jbyte *) b);
				ok = !(*env)->ExceptionCheck(env) && emit(&k, node, oid, values, b, size);
				free(b);
				for (j = 0; j < 3; j++)
					(*env)->DeleteLocalRef(env, values[j]);
				(*env)->DeleteLocalRef(env, blob);
				if (!ok) {
					closeCursor(env, cursor);
					goto out;
				}
			}
			closeCursor(env, cursor);
			(*env)->DeleteLocalRef(env, cursor);
			if ((*env)->ExceptionCheck(env))
				goto out;
		}
		i += count;
		node++;
	}
out:
	(*env)->ReleaseIntArrayElements(env, records, r, JNI_ABORT);
	free(head);
}

/* Loads the given (offset, length) ranges of a .bin file, or with none those found last. */
JNIEXPORT void JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_loadFixedNodesUseWrap(JNIEnv *env, jclass cls,
		jstring path, jintArray ranges) {
	Sink k = { env, cls, NULL, NULL, 0, NULL };
	k.wrapped = (*env)->GetStaticMethodID(env, cls, "createFeatureToFixedNodeUseWrap", "(IIJ[BI[DI[II[D)" GEOMETRY);
	k.plain = (*env)->GetStaticMethodID(env, cls, "createFeatureToFixedNodeUseWrap2", "(II[BI[DI[II[D)" GEOMETRY);
	if (!k.wrapped || !k.plain)
		return;
	if (ranges)
		loadArray(&k, path, ranges);
	else
		loadRanges(&k, path, lastRanges, lastCount);
}

/* Loads the features of the ranges whose extent meets the bounds, as Java geometries. */
JNIEXPORT void JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_loadFixedNodesUseWrap2(JNIEnv *env,
		jclass cls, jstring path, jintArray ranges, jdouble xmin, jdouble ymin, jdouble xmax, jdouble ymax) {
	double box[4] = { xmin, ymin, xmax, ymax };
	Sink k = { env, cls, NULL, NULL, 0, box };
	k.plain = (*env)->GetStaticMethodID(env, cls, "createFeatureToFixedNodeUseWrap2", "(II[BI[DI[II[D)" GEOMETRY);
	if (k.plain)
		loadArray(&k, path, ranges);
}

JNIEXPORT void JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_loadFixedNodes(JNIEnv *env, jclass cls,
		jstring path, jintArray ranges) {
	Sink k = { env, cls, NULL, NULL, 0, NULL };
	k.plain = (*env)->GetStaticMethodID(env, cls, "createFeatureToFixedNode", "(II[BI[DI[II[D)" GEOMETRY);
	if (k.plain)
		loadArray(&k, path, ranges);
}

/*
 * Reads the index block of each fixed layer from map.idx; array holds (idxOffset, idxLength) per
 * layer. Without bounds, each block's node triples go to createFixedIndex; with the layers'
 * extents (four floats each), an index is kept here and its handle goes to createFixedIndexUseWrap
 * with the block's length.
 */
static void restore(JNIEnv *env, jclass cls, jstring path, jintArray array, jfloatArray extents) {
	jmethodID m = extents ? (*env)->GetStaticMethodID(env, cls, "createFixedIndexUseWrap", "(IIJI)" GEOMETRY)
			: (*env)->GetStaticMethodID(env, cls, "createFixedIndex", "(II[I)" GEOMETRY);
	jint *blocks, n, k, i;
	jfloat *root = NULL;
	FILE *f;
	if (!m || !array || !(f = openFile(env, path)))
		return;
	blocks = (*env)->GetIntArrayElements(env, array, NULL);
	n = (*env)->GetArrayLength(env, array) / 2;
	if (extents) {
		root = (*env)->GetFloatArrayElements(env, extents, NULL);
		if ((*env)->GetArrayLength(env, extents) / 4 < n)
			n = (*env)->GetArrayLength(env, extents) / 4;
	}
	for (k = 0; k < n && !(*env)->ExceptionCheck(env); k++) {
		int length = blocks[2 * k + 1], count;
		unsigned char *b = readBlock(f, blocks[2 * k], length);
		jobject g = NULL;
		if (!b || length < 8 || (count = readInt(b + 4)) < 0 || count > (length - 8) / 12) {
			free(b);
			continue;
		}
		if (extents) {
			Index *ix = hold(sizeof(Index) + sizeof(Node) * (size_t) count);
			if (ix) {
				ix->count = count;
				ix->nodes = (Node *) (ix + 1);
				for (i = 0; i < count; i++) {
					Node *nd = ix->nodes + i;
					nd->node = readInt(b + 8 + 12 * i);
					nd->offset = readInt(b + 12 + 12 * i);
					nd->length = nd->node < 0 ? 0 : readInt(b + 16 + 12 * i);
					boundsOf(nd->node, root + 4 * k, nd->bounds);
				}
				g = (*env)->CallStaticObjectMethod(env, cls, m, k, readInt(b), (jlong) (intptr_t) ix, length);
			}
		} else {
			jintArray nodes = intsAt(env, b + 8, 3 * count);
			g = (*env)->CallStaticObjectMethod(env, cls, m, k, readInt(b), nodes);
			(*env)->DeleteLocalRef(env, nodes);
		}
		(*env)->DeleteLocalRef(env, g);
		free(b);
	}
	if (root)
		(*env)->ReleaseFloatArrayElements(env, extents, root, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, array, blocks, JNI_ABORT);
	fclose(f);
}

JNIEXPORT void JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_restoreFixedIndexs(JNIEnv *env, jclass cls,
		jstring path, jintArray array) {
	restore(env, cls, path, array, NULL);
}

JNIEXPORT void JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_restoreFixedIndexsUseWrap(JNIEnv *env,
		jclass cls, jstring path, jintArray array, jfloatArray extents) {
	if (extents)
		restore(env, cls, path, array, extents);
}

/* The Java twin is ShapeStore.bytesToGeometry; null for bytes too short for their type. */
JNIEXPORT jobject JNICALL Java_cn_braverex_gridgis_shapefile_ShapeDatabase_bytesToGeometry0(JNIEnv *env, jclass cls,
		jbyteArray buf) {
	jmethodID m = (*env)->GetStaticMethodID(env, cls, "createGeometry", "(I[DI[II[D)" GEOMETRY);
	jint size;
	unsigned char *b;
	jobject g = NULL;
	Record r;
	if (!m || !buf)
		return NULL;
	size = (*env)->GetArrayLength(env, buf);
	b = malloc(size + 1);
	if (!b)
		return NULL;
	(*env)->GetByteArrayRegion(env, buf, 0, size, (jbyte *) b);
	if (parse(b, size, &r))
		g = (*env)->CallStaticObjectMethod(env, cls, m, r.type, doubles(env, r.box, 4), r.nparts,
				intsAt(env, r.parts, r.nparts), r.npoints, doublesAt(env, r.points, 2 * r.npoints));
	free(b);
	return g;
}
