// Stand-in for the Qihoo LiveCloud record kit (not a public package): overlay drawing (watermark/effect) on the encoder surface; draws a texture into a region.
package com.qihoo.livecloud.recordkit.render;

public class HCDrawEff {
    private HCFullFrameRect frame;

    public void draw(int textureId, int x, int y, int width, int height) {
        if (frame == null) frame = new HCFullFrameRect(new HCTexture2dProgram(HCTexture2dProgram.ProgramType.TEXTURE_2D));
        android.opengl.GLES20.glViewport(x, y, width, height);
        frame.drawFrame(textureId, null);
    }

    public void release() {
        if (frame != null) frame.release(true);
        frame = null;
    }
}
