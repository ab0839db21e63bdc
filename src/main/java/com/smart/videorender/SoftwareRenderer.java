/*
 * Turns bitmaps filled by the engine into a full-view textured quad on the GL thread. captureFrame
 * hands the engine the one shared bitmap. drawFrame reads that reference under the object's
 * monitor, builds its GL objects lazily and copies the pixels while the display's frame lock is
 * held, so the engine does not write the bitmap mid-upload.
 */
package com.smart.videorender;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the frames the software decoder writes into a bitmap: each draw uploads the bitmap as a
 * texture, under the display's frame lock, and draws it over the whole view.
 */
public class SoftwareRenderer extends FrameRenderer {
    private static final String VERTEX_SHADER = "attribute vec4 aPosition; attribute vec2 aTexCoord; varying vec2 vTexCoord;"
            + " void main() { gl_Position = aPosition; vTexCoord = aTexCoord; }";
    private static final String FRAGMENT_SHADER = "precision mediump float; varying vec2 vTexCoord; uniform sampler2D uTexture;"
            + " void main() { gl_FragColor = texture2D(uTexture, vTexCoord); }";
    // x, y, s, t of a triangle strip over the view; the bitmap's first row is at the top.
    private static final float[] QUAD = {-1, -1, 0, 1, 1, -1, 1, 1, -1, 1, 0, 0, 1, 1, 1, 0};
    /**
     * A direct buffer in native order, as client-side vertex arrays need; each vertex is 16 bytes,
     * four floats of four bytes.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(QUAD);
    private Bitmap frame;
    private int program;
    private int texture;

    @Override
    public synchronized Bitmap captureFrame(int width, int height) {
        // The bitmap is reused while the size holds; a change, say from 720x1280 to 1080x1920,
        // allocates a new ARGB_8888 bitmap of four bytes per pixel.
        if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
            frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return frame;
    }

    @Override
    public void drawFrame() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Bitmap bitmap;
        // Only the reference is read under the monitor, so a concurrent release or resize cannot
        // swap it between the null check and the upload.
        synchronized (this) {
            bitmap = frame;
        }
        if (bitmap == null) {
            return;
        }
        // A new GL context (after a pause) loses the program and texture.
        if (!GLES20.glIsProgram(program)) {
            setUp();
        }
        VideoRenderCallback callback = listener instanceof VideoRenderCallback ? (VideoRenderCallback) listener : null;
        // A non-zero lock result skips this frame and leaves the view as glClear left it; the
        // unlock in finally runs only once the lock is held.
        if (callback != null && callback.onRendererLock() != 0) {
            return;
        }
        try {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // The texture is re-specified at the bitmap's size on every draw, so a size change
            // needs no extra step.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } finally {
            if (callback != null) {
                callback.onRendererUnlock();
            }
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        // Offset 0 picks each vertex's x and y; offset 2 picks its s and t.
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Called when the engine lets go of the frame; the next captureFrame makes a new one. */
    @Override
    public synchronized void release() {
        frame = null;
    }

    private void setUp() {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        texture = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // Linear filtering with no mipmaps, plus edge clamping, lets OpenGL ES 2.0 sample textures
        // whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
