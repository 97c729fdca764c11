/*
 * Declares a package-private callback contract for drag, fling and scale gestures, each taking
 * only float values.
 */
package com.melsania.mofun.view.photoview;

interface OnGestureListener {

    public abstract void onDrag( float f, float f1);

    public abstract void onFling( float f,  float f1, float f2, float f3);

    public abstract void onScale( float f,  float f1, float f2);
}
