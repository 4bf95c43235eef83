/*
 * Recolors each frame through a lookup image loaded from a file, then blends the looked-up color
 * with the original by an adjustable intensity. setLutInfo must run before the first createShader,
 * which decodes the image into a texture and caches the uniform locations. Each prepareShader then
 * binds that texture on unit 1, beside the frame on unit 0, and sends the intensity, grid and size
 * uniforms.
 */
package com.qihoo.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.gpsoft.videoeditor.gl.util.TextureUtils;
import com.gpsoft.videoeditor.image.BitmapUtils;
import com.qihoo.livecloud.tools.Logger;

public class LutFilter extends ShaderFilter {

    /**
     * Blue picks a tile in a grid of blockCountPerRow by blockCountPerRow tiles, and red and green
     * pick the texel inside it. With 8 tiles per row and blue 0.5, blueColor is 31.5. The lower
     * tile 31 is at row 3, column 7, and the upper tile 32 is at row 4, column 0. Both are sampled
     * and mixed by fract 0.5. The 0.5/lutWidth offset and the 1/blockCountPerRow - 1/lutWidth span
     * keep samples on texel centres inside a tile.
     */
    private static final String mFragmentShader = "precision mediump float; //指定默认精度\n" +
            "varying vec2 interp_tc;\n" +
            "uniform sampler2D rgb_tex;\n" +
            "uniform sampler2D ext_rgb_tex;\n" +
            "uniform float blockCountPerRow;\n" +
            "uniform float intensity;\n" +
            "uniform float lutWidth;\n" +
            "void main()\n" +
            "{\n" +
            "\n" +
            "     highp vec4 textureColor = texture2D(rgb_tex, interp_tc);\n" +
            "\n" +
            "     highp float blueColor = textureColor.b * (blockCountPerRow*blockCountPerRow - 1.0);\n" +
            "\n" +
            "     highp vec2 quad1;\n" +
            "     quad1.y = floor(floor(blueColor) / blockCountPerRow);\n" +
            "     quad1.x = floor(blueColor) - (quad1.y * blockCountPerRow);\n" +
            "\n" +
            "     highp vec2 quad2;\n" +
            "     quad2.y = floor(ceil(blueColor) / blockCountPerRow);\n" +
            "     quad2.x = ceil(blueColor) - (quad2.y * blockCountPerRow);\n" +
            "\n" +
            "     highp vec2 texPos1;\n" +
            "     texPos1.x = (quad1.x / blockCountPerRow) + 0.5/lutWidth + ((1.0 / blockCountPerRow - 1.0/lutWidth) * textureColor.r);\n" +
            "     texPos1.y = (quad1.y / blockCountPerRow) + 0.5/lutWidth + ((1.0 / blockCountPerRow - 1.0/lutWidth) * textureColor.g);\n" +
            "\n" +
            "     highp vec2 texPos2;\n" +
            "     texPos2.x = (quad2.x / blockCountPerRow) + 0.5/lutWidth + ((1.0 / blockCountPerRow - 1.0/lutWidth) * textureColor.r);\n" +
            "     texPos2.y = (quad2.y / blockCountPerRow) + 0.5/lutWidth + ((1.0 / blockCountPerRow - 1.0/lutWidth) * textureColor.g);\n" +
            "\n" +
            "     lowp vec4 newColor1 = texture2D(ext_rgb_tex, texPos1);\n" +
            "     lowp vec4 newColor2 = texture2D(ext_rgb_tex, texPos2);\n" +
            "\n" +
            "     lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
            "     gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n" +
            "\n" +
            "}\n";


    /**
     * Holds the one lookup texture id once created. It is null when no path was set or after
     * release, and then prepareShader skips unit 1.
     */
    private int[] textures;
    private String mPath;//路径
    /**
     * The defaults describe an image 512 texels wide with 8 tiles per row. Whatever is set must
     * match the real image, or the shader's tile arithmetic lands in the wrong place.
     */
    private int mLutWidth = 512;
    private int mBlockCountPerRow = 8;

    protected float mIntensity = 1.0f;

    protected int mExtRGBTexLoc;
    private int mIntensityLoc;
    private int mLutWidthLoc;
    private int mBlockCountPerRowLoc;

    public LutFilter() {
        super(mFragmentShader);
    }

    public LutFilter(String fragment) {
        super(fragment);
    }

    @Override
    public void createShader() {
        // Returning early stops a second call from decoding the image again and allocating another
        // texture.
        if (isCreated()) {
            return;
        }
        super.createShader();

        if (!TextUtils.isEmpty(mPath)) {
            Logger.i("HCM", "=======path:"+mPath);
            textures = new int[1];
            Bitmap bp = BitmapUtils.decodeFile(mPath);
            textures[0] = TextureUtils.createTexture(GLES20.GL_TEXTURE_2D, bp);
        }

        mExtRGBTexLoc = shader.getUniformLocation("ext_rgb_tex");
        mBlockCountPerRowLoc = shader.getUniformLocation("blockCountPerRow");
        mLutWidthLoc = shader.getUniformLocation("lutWidth");
        mIntensityLoc = shader.getUniformLocation("intensity");
    }

    @Override
    public void releaseShader() {
        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }

        super.releaseShader();
    }

    @Override
    public void prepareShader(int textureId, int viewWidth, int viewHeight) {
        super.prepareShader(textureId, viewWidth, viewHeight);

        if (textures != null) {
            // Unit 1 is used because the parent call has already bound the frame to unit 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glUniform1i(mExtRGBTexLoc, 1);
        }

        // These uniforms are sent on every frame, so setIntensity takes effect on the next draw
        // without recreating anything.
        GLES20.glUniform1f(mIntensityLoc, mIntensity);
        GLES20.glUniform1f(mBlockCountPerRowLoc, mBlockCountPerRow * 1.0f);
        GLES20.glUniform1f(mLutWidthLoc, mLutWidth * 1.0f);
    }

    /**
     * Read only by createShader, so a program that is already created keeps its old texture until
     * releaseShader.
     */
    public void setLutInfo(String path, int blockCountPerRow, int lutWidth) {
        mPath = path;
        mBlockCountPerRow = blockCountPerRow;
        mLutWidth = lutWidth;
    }

    /**
     * 设置lut浓度
     *
     * @param intensity 0-1
     */
    public void setIntensity(float intensity) {
        // Clamps to 0..1. For example, 1.5 becomes 1.0, -0.2 becomes 0.0 and 0.4 stays 0.4.
        mIntensity = intensity > 1.0 ? 1.0f : (intensity < 0 ? 0.0f : intensity);
    }
}
