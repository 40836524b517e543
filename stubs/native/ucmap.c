/*
 * Stands in for the UCMAP native library that MapControl and TileLayer load
 * (System.loadLibrary("UCMAP")). This file holds the natives of MapControl, arrow.SmoothedCurve and
 * topology.ArcCoordProvider; shapedb.c holds those of ShapeDatabase. SmoothedCurve and
 * ArcCoordProvider load no library of their own: MapControl must have been loaded first.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Bytes [offset, offset + length) of a file; a one-byte array when they can't be read. */
JNIEXPORT jbyteArray JNICALL Java_cn_braverex_topology_ArcCoordProvider_get(JNIEnv *env, jclass cls, jstring path,
		jint offset, jint length) {
	jbyteArray a = NULL;
	const char *p = path ? (*env)->GetStringUTFChars(env, path, NULL) : NULL;
	FILE *f = p && offset >= 0 && length >= 0 ? fopen(p, "rb") : NULL;
	if (f) {
		char *b = malloc(length + 1);
		if (b && fseek(f, offset, SEEK_SET) == 0 && fread(b, 1, length, f) == (size_t) length) {
			a = (*env)->NewByteArray(env, length);
			if (a)
				(*env)->SetByteArrayRegion(env, a, 0, length, (jbyte *) b);
		}
		free(b);
		fclose(f);
	}
	if (p)
		(*env)->ReleaseStringUTFChars(env, path, p);
	return a ? a : (*env)->NewByteArray(env, 1);
}

/*
 * The Bezier curve of the control points (x0, y0, x1, y1, ...), of degree pointNum - 1, sampled at
 * parameter steps of at most tolerance from start to end, as x, y pairs.
 */
JNIEXPORT jdoubleArray JNICALL Java_cn_braverex_arrow_SmoothedCurve_construct1(JNIEnv *env, jobject self,
		jdoubleArray controlPoints, jint pointNum, jdouble tolerance) {
	int steps = 1, s, r, i;
	double q, t, *c, *w, *out;
	jdoubleArray a = NULL;
	if (!controlPoints || pointNum < 1 || (*env)->GetArrayLength(env, controlPoints) < 2 * pointNum)
		return (*env)->NewDoubleArray(env, 0);
	if (tolerance > 0 && tolerance < 1) {
		q = 1 / tolerance;
		steps = (int) q;
		if (steps < q - 1e-9)
			steps++;
	}
	c = malloc(sizeof(double) * 4 * pointNum);
	out = malloc(sizeof(double) * 2 * (steps + 1));
	if (c && out) {
		w = c + 2 * pointNum;
		(*env)->GetDoubleArrayRegion(env, controlPoints, 0, 2 * pointNum, c);
		for (s = 0; s <= steps; s++) {
			t = (double) s / steps;
			memcpy(w, c, sizeof(double) * 2 * pointNum);
			for (r = pointNum - 1; r > 0; r--)
				for (i = 0; i < r; i++) {
					w[2 * i] += t * (w[2 * i + 2] - w[2 * i]);
					w[2 * i + 1] += t * (w[2 * i + 3] - w[2 * i + 1]);
				}
			out[2 * s] = w[0];
			out[2 * s + 1] = w[1];
		}
		a = (*env)->NewDoubleArray(env, 2 * (steps + 1));
		if (a)
			(*env)->SetDoubleArrayRegion(env, a, 0, 2 * (steps + 1), out);
	}
	free(c);
	free(out);
	return a;
}

/* Fills (0, 0, width, height), combined with the canvas clip by op, with backColor at alpha. */
static void clear(JNIEnv *env, jobject self, jobject canvas, jint width, jint height, jint alpha, jobject op) {
	jclass c = (*env)->GetObjectClass(env, canvas);
	jint color = (*env)->GetIntField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "backColor", "I"));
	jvalue rect[5];
	rect[0].f = 0;
	rect[1].f = 0;
	rect[2].f = (jfloat) width;
	rect[3].f = (jfloat) height;
	rect[4].l = op;
	(*env)->CallIntMethod(env, canvas, (*env)->GetMethodID(env, c, "save", "()I"));
	if (op)
		(*env)->CallBooleanMethodA(env, canvas, (*env)->GetMethodID(env, c, "clipRect",
				"(FFFFLandroid/graphics/Region$Op;)Z"), rect);
	if ((*env)->ExceptionCheck(env))
		return;
	(*env)->CallVoidMethod(env, canvas, (*env)->GetMethodID(env, c, "drawColor", "(I)V"),
			(jint) (((unsigned) color & 0xffffffu) | ((unsigned) alpha & 0xffu) << 24));
	(*env)->CallVoidMethod(env, canvas, (*env)->GetMethodID(env, c, "restore", "()V"));
}

static void drawBitmap(JNIEnv *env, jobject canvas, jobject bitmap, float x, float y, jobject paint) {
	jvalue args[4];
	args[0].l = bitmap;
	args[1].f = x;
	args[2].f = y;
	args[3].l = paint;
	if (!(*env)->ExceptionCheck(env))
		(*env)->CallVoidMethodA(env, canvas, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, canvas),
				"drawBitmap", "(Landroid/graphics/Bitmap;FFLandroid/graphics/Paint;)V"), args);
}

/*
 * Prepares the cache before the layers startLayerIndex to endLayerIndex are drawn into it: a
 * refresh from the first layer starts on the background, a later one keeps the layers below.
 */
JNIEXPORT void JNICALL Java_cn_braverex_gridgis_controls_MapControl_initRefresh0(JNIEnv *env, jobject self,
		jobject imageCanvas, jobject smoothCanvas, jobject paint, jobject image, jobject image2, jint startLayerIndex,
		jint endLayerIndex, jint width, jint height, jint backgroundAlpha, jobject op) {
	if (imageCanvas && startLayerIndex == 0)
		clear(env, self, imageCanvas, width, height, backgroundAlpha, op);
}

/*
 * The same in smooth mode: the old picture, moved by the control's offsetX and offsetY, is laid on
 * the background in image2 and copied back into the cache, so the layers add what came into view.
 */
JNIEXPORT void JNICALL Java_cn_braverex_gridgis_controls_MapControl_initRefresh2(JNIEnv *env, jobject self,
		jobject imageCanvas, jobject smoothCanvas, jobject paint, jobject image, jobject image2, jint startLayerIndex,
		jint endLayerIndex, jint width, jint height, jint backgroundAlpha, jobject op) {
	jclass c = (*env)->GetObjectClass(env, self);
	if (!imageCanvas || !smoothCanvas || !image || !image2)
		return;
	clear(env, self, smoothCanvas, width, height, backgroundAlpha, op);
	drawBitmap(env, smoothCanvas, image, (float) (*env)->GetIntField(env, self, (*env)->GetFieldID(env, c, "offsetX", "I")),
			(float) (*env)->GetIntField(env, self, (*env)->GetFieldID(env, c, "offsetY", "I")), paint);
	drawBitmap(env, imageCanvas, image2, 0, 0, paint);
}

/*
 * The library's own initialisation with the constructor's key. It keeps no licence state: it
 * checks nothing and unlocks nothing (the map's licence checks are ShapeStore's and RasterLayer's).
 */
JNIEXPORT void JNICALL Java_cn_braverex_gridgis_controls_MapControl_initMapControl530(JNIEnv *env, jobject self,
		jstring key) {
}

/* The machine code of this device and app, as DataProvider.cxzvasf gives it for licences. */
JNIEXPORT jstring JNICALL Java_cn_braverex_gridgis_controls_MapControl_getApplicationID(JNIEnv *env, jclass cls,
		jobject app) {
	jclass c, provider;
	jobject phone, pkg;
	jstring name;
	if (!app)
		return NULL;
	c = (*env)->GetObjectClass(env, app);
	name = (*env)->NewStringUTF(env, "phone");
	phone = (*env)->CallObjectMethod(env, app, (*env)->GetMethodID(env, c, "getSystemService",
			"(Ljava/lang/String;)Ljava/lang/Object;"), name);
	if ((*env)->ExceptionCheck(env))
		return NULL;
	pkg = (*env)->CallObjectMethod(env, app, (*env)->GetMethodID(env, c, "getPackageName", "()Ljava/lang/String;"));
	if ((*env)->ExceptionCheck(env))
		return NULL;
	provider = (*env)->FindClass(env, "cn/braverex/gridgis/geodatabase/DataProvider");
	if (!provider)
		return NULL;
	return (*env)->CallStaticObjectMethod(env, provider, (*env)->GetStaticMethodID(env, provider, "cxzvasf",
			"(Landroid/telephony/TelephonyManager;Ljava/lang/String;)Ljava/lang/String;"), phone, pkg);
}
