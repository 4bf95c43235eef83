/*
 * Renders the frame as a mosaic of glyphs. The picture is split into cells, and each cell's
 * averaged brightness picks one of 64 glyphs from an 8 by 8 atlas image, drawn in gray.
 * setImagePath must run before the first createShader, which loads the atlas into a texture.
 * prepareShader binds the atlas on unit 1 and sends the frame and cell sizes. Without an atlas,
 * none of these extra uniforms are set.
 */
package com.qihoo.filter.shader;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.gpsoft.videoeditor.gl.util.TextureUtils;
import com.gpsoft.videoeditor.image.BitmapUtils;

public class AsciiFilter extends TimedGLFilter {
    private String imagePath;
    /**
     * Null until an atlas is loaded. prepareShader binds it and sets the size uniforms only when
     * this is non-null.
     */
    private int[] letterTextures;
    private int letterWidth;
    private int letterHeight;

    /**
     * Brightness below 0.5 is pushed down and brightness above it is pushed up. For example, 0.25
     * becomes 0.5^3.3 × 0.5 ≈ 0.051, which is index 3, so texture row 7 and column 3. Likewise,
     * 0.75 becomes 0.5^0.2 × 0.5 + 0.5 ≈ 0.935, which is index 59, so texture row 0 and column 3.
     */
    public AsciiFilter() {
        // iResolution is the frame size and iExtraResolution the cell size, both in pixels.
        // tcPixelOrigin is the cell corner. Four samples inside the cell are summed and scaled by
        // 0.25, then weighted into one brightness. After the curve, that brightness maps to an
        // index from 0 to 63, which picks atlas row 7 - index / 8 and column index % 8, offset by
        // tcFract, the position within the cell. The glyph's red channel is raised to a power that
        // grows as brightness falls, and that gives the gray output.
        super(  "precision mediump float; //指定默认精度\n" +
                "varying vec2 interp_tc;\n" +
                "uniform sampler2D rgb_tex;\n" +
                "uniform sampler2D extra_rgb_tex;\n" +
                "uniform float iGlobalTime;\n" +
                "uniform vec2 iResolution;\n" +
                "uniform vec2 iExtraResolution;\n" +
                "void main()\n" +
                "{\n" +
                "    \n" +
                "    \n" +
                "    float widthVideo = iResolution.x;\n" +
                "    float heightVideo = iResolution.y;\n" +
                "    float widthLetter = iExtraResolution.x;\n" +
                "    float heightLetter = iExtraResolution.y;\n" +
                "    \n" +
                "    vec2 tcVideoOrigin = vec2(interp_tc.x * widthVideo, interp_tc.y * heightVideo);\n" +
                "    \n" +
                "    vec2 tcReminder = vec2(fract(tcVideoOrigin.x / widthLetter) * widthLetter, fract(tcVideoOrigin.y / heightLetter) * heightLetter);\n" +
                "    vec2 tcFract = vec2(fract(tcVideoOrigin.x / widthLetter), fract(tcVideoOrigin.y / heightLetter));\n" +
                "    \n" +
                "    vec2 scale = vec2(widthVideo / widthLetter, heightVideo / heightLetter);\n" +
                "    vec2 tcScale = vec2(interp_tc.x * scale.x, interp_tc.y * scale.y);\n" +
                "    vec2 tcPixelOrigin = tcVideoOrigin - tcReminder;\n" +
                "    \n" +
                "    vec2 tcPixelOriginXXXX = clamp(tcPixelOrigin + vec2(widthLetter * 0.25, heightLetter * 0.25), vec2(0.0), vec2(widthVideo, heightVideo));\n" +
                "    vec4 colorScale = texture2D(rgb_tex, vec2(tcPixelOriginXXXX.x / widthVideo, tcPixelOriginXXXX.y / heightVideo));\n" +
                "    tcPixelOriginXXXX = clamp(tcPixelOrigin + vec2(widthLetter * 0.25, heightLetter * 0.75), vec2(0.0), vec2(widthVideo, heightVideo));\n" +
                "    colorScale += texture2D(rgb_tex, vec2(tcPixelOriginXXXX.x / widthVideo, tcPixelOriginXXXX.y / heightVideo));\n" +
                "    tcPixelOriginXXXX = clamp(tcPixelOrigin + vec2(widthLetter * 0.75, heightLetter * 0.25) * 0.6, vec2(0.0), vec2(widthVideo, heightVideo));\n" +
                "    colorScale += texture2D(rgb_tex, vec2(tcPixelOriginXXXX.x / widthVideo, tcPixelOriginXXXX.y / heightVideo));\n" +
                "    tcPixelOriginXXXX = clamp(tcPixelOrigin + vec2(widthLetter * 0.75, heightLetter * 0.75) * 0.8, vec2(0.0), vec2(widthVideo, heightVideo));\n" +
                "    colorScale += texture2D(rgb_tex, vec2(tcPixelOriginXXXX.x / widthVideo, tcPixelOriginXXXX.y / heightVideo));\n" +
                "    \n" +
                "    colorScale = clamp((colorScale*0.25), vec4(0.0), vec4(1.0));\n" +
                "    \n" +
                "    float brightnessOrigin = clamp(dot(colorScale.rgb, vec3(0.3, 0.6, 0.1)), 0.0, 1.0);\n" +
                "    float brightness = brightnessOrigin;\n" +
                "    float pow_value = 3.3;\n" +
                "    if (brightness < 0.5)\n" +
                "    {\n" +
                "        brightness = pow(brightness * 2.0, pow_value) * 0.5;\n" +
                "    }\n" +
                "    else\n" +
                "    {\n" +
                "        brightness = pow((brightness - 0.5) * 2.0, 1.0 / 5.0) * 0.5+0.5;\n" +
                "    }\n" +
                "\n" +
                "    int brightness_integer = int(clamp((brightness*64.0), 0.0, 63.0));\n" +
                "    int brightness_h =  (brightness_integer / 8);\n" +
                "    int brightness_w = (brightness_integer - brightness_h * 8);\n" +
                "    \n" +
                "    vec2 tcNew = vec2((float(brightness_w) + tcFract.x) / 8.0, (float(7 - brightness_h) + tcFract.y) / 8.0);\n" +
                "    vec4 colorLetter = texture2D(extra_rgb_tex, tcNew);\n" +
                "    colorLetter.rgb = vec3(clamp(pow(colorLetter.r, 1.0 + (1.0 - brightness) * 0.5), 0.0, 1.0));\n" +
                "    \n" +
                "    gl_FragColor = colorLetter;\n" +
                "}\n");


    }

    /**
     * Read only by createShader, so a new path takes effect only after releaseShader and the next
     * creation.
     */
    public void setImagePath(String path) {
        imagePath = path;
    }


    @Override
    public void prepareShader(int textureId, int viewWidth, int viewHeight) {
        // The parent call activates the program, so the uniform calls below target it.
        super.prepareShader(textureId, viewWidth, viewHeight);

        if ( letterTextures!= null) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, letterTextures[0]);
            // The sampler points at unit 1 to match the bind just above, while unit 0 keeps the
            // frame.
            GLES20.glUniform1i(shader.getUniformLocation("extra_rgb_tex"), 1);

            int locVsr = shader.getUniformLocation("iResolution");
            // Cells are sized from the view width alone. For example, a 1280-pixel-wide view gives
            // cells 21.33 wide and 12 high, which is 60 columns across.
            float widthLetter = viewWidth / 60.0f;
            float heightLetter = widthLetter * 9 / 16;
            float[] wh = {viewWidth, viewHeight};

            GLES20.glUniform2fv(locVsr ,1 ,wh,0);
            int ies = shader.getUniformLocation("iExtraResolution");
            float[] letterWh = {widthLetter, heightLetter};

            GLES20.glUniform2fv(ies,1,letterWh,0);
        }
    }

    @Override
    public void createShader() {
        if (isCreated()) {
            return;
        }

        super.createShader();

        // A null or empty path skips loading, which leaves letterTextures null.
        if ( !TextUtils.isEmpty(imagePath)) {
            letterTextures = new int[1];
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            Bitmap bitmap = BitmapUtils.decodeFile(imagePath);
            letterTextures[0] = TextureUtils.createTexture(GLES20.GL_TEXTURE_2D, bitmap);
            letterWidth = bitmap.getWidth();
            letterHeight = bitmap.getHeight();
        }
    }

    @Override
    public void releaseShader() {
        // Frees the atlas before the program. Setting it to null lets the next createShader load
        // it again.
        if ( letterTextures != null) {
            GLES20.glDeleteTextures(letterTextures.length, letterTextures, 0);
            letterTextures = null;
        }

        super.releaseShader();
    }

}
