/*
 * The successful path goes through eglGetDisplay, eglInitialize, eglGetConfigs, eglGetConfigAttrib
 * and eglTerminate. Each of these returns true and fills in no more than the count and the queried
 * attribute. Every call that would create, bind, query or swap something returns false or an
 * EGL_NO_* value. eglGetError still reports EGL_SUCCESS. The release and wait calls return true,
 * since nothing is bound.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Test class path only: the JVM has no EGL, and Robolectric leaves javax.microedition to the
 * platform jar, whose EGLImpl is all native. This one stands in for it (test-classes come first)
 * and answers like a device with one config whose largest pbuffer is 4096 pixels wide, so
 * OpenCVHelper.MAX_TEXTURE_SIZE is 4096. Everything else fails as with no display.
 */
public class EGLImpl implements EGL10 {
    /**
     * The only attribute value this class answers with anything other than 0.
     */
    public static final int MAX_PBUFFER_WIDTH = 4096;

    /**
     * One shared display, so every eglGetDisplay call hands back the same object.
     */
    private static final EGLDisplay DISPLAY = new EGLDisplay() {
    };

    @Override public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return DISPLAY;
    }

    /**
     * The version array is left unchanged.
     */
    @Override public boolean eglInitialize(EGLDisplay display, int[] version) {
        return true;
    }

    @Override public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        // The configs array is left as passed. Only the count of 1 is written.
        count[0] = 1;
        return true;
    }

    @Override public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        // The config argument is ignored, so whatever entry is passed gets this answer. For
        // example, EGL_MAX_PBUFFER_WIDTH reads 4096, while EGL_MAX_PBUFFER_HEIGHT or any other
        // attribute reads 0.
        value[0] = attribute == EGL_MAX_PBUFFER_WIDTH ? MAX_PBUFFER_WIDTH : 0;
        return true;
    }

    @Override public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    /**
     * Config choice fails, so code that depends on a chosen config stops here.
     */
    @Override public boolean eglChooseConfig(EGLDisplay d, int[] a, EGLConfig[] c, int s, int[] n) { return false; }
    @Override public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
    /**
     * Contexts and surfaces are never made. Callers get the EGL "no object" constants back.
     */
    @Override public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return EGL_NO_CONTEXT; }
    @Override public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return EGL_NO_SURFACE; }
    @Override public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return EGL_NO_SURFACE; }
    @Override public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return EGL_NO_SURFACE; }
    @Override public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
    @Override public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
    @Override public EGLContext eglGetCurrentContext() { return EGL_NO_CONTEXT; }
    @Override public EGLDisplay eglGetCurrentDisplay() { return EGL_NO_DISPLAY; }
    @Override public EGLSurface eglGetCurrentSurface(int which) { return EGL_NO_SURFACE; }
    /**
     * No call here records an error, so this is always EGL_SUCCESS.
     */
    @Override public int eglGetError() { return EGL_SUCCESS; }
    @Override public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
    @Override public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
    @Override public String eglQueryString(EGLDisplay d, int name) { return null; }
    @Override public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
    /**
     * There is no thread state or pending work, so release and the waits succeed at once.
     */
    @Override public boolean eglReleaseThread() { return true; }
    @Override public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
    @Override public boolean eglWaitGL() { return true; }
    @Override public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
