/*
 * Stands in for the UCMAP native library that MapControl and TileLayer load
 * (System.loadLibrary("UCMAP")). This file holds the natives of MapControl, arrow.SmoothedCurve
 * and topology.ArcCoordProvider that the code calls; shapedb.c holds those of ShapeDatabase.
 * SmoothedCurve and ArcCoordProvider load no library of their own: MapControl must have been
 * loaded first.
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

/*
 * The library's own initialisation with the constructor's key. It keeps no licence state: it
 * checks nothing and unlocks nothing (the map's licence checks are ShapeStore's and RasterLayer's).
 */
JNIEXPORT void JNICALL Java_cn_braverex_gridgis_controls_MapControl_initMapControl530(JNIEnv *env, jobject self,
		jstring key) {
}
