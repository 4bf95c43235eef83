/*
 * Adds a time uniform to shader filters. On each prepareShader, the elapsed time between
 * setStartTime and setCurrentTime becomes iGlobalTime, either as a looping 0..1 progress or as
 * seconds, after passing through normalizeProgress.
 */
package com.qihoo.filter.shader;

import android.opengl.GLES20;

import com.qihoo.filter.ShaderFilter;

public class TimedGLFilter extends ShaderFilter {


    // time when play started
    protected long startTime;
    //当前时间
    protected long currentTime;
    //片段着色器
    public TimedGLFilter(String fragment) {
        super(fragment);
    }

    @Override
    public void prepareShader(int textureId, int viewWidth, int viewHeight) {
        super.prepareShader(textureId, viewWidth, viewHeight);

        if(!(this instanceof AsciiFilter)){ //ascii不使用iGlobalTime参数
            int timeLoc = shader.findUniformLocation("iGlobalTime", false);
            // Set only when the program declares iGlobalTime. With a 2000 ms loop and 4500 ms
            // elapsed, t is 500 / 2000 = 0.25; with no loop, t is 4.5 seconds.
            if (timeLoc >= 0) {
                //无循环时长时按秒计
                float t = (getLoopDuration() > 0) ? ((currentTime - startTime) % getLoopDuration()) * 1.0f / getLoopDuration() : (currentTime - startTime) * 1.0f / 1000;
                GLES20.glUniform1f(timeLoc, normalizeProgress(t));
            }

        }
    }

    public void setCurrentTime(long time) {
        currentTime = time;
    }

    public void setStartTime(long time) {
        startTime = time;
    }
    public long getStartTime() {
        return startTime;
    }
//对进度进行变换，默认不变
    protected float normalizeProgress(float progress) {
        // Hook that lets subclasses reshape t before it is uploaded.
        return progress;
    }
    /**
     * A value of zero or less means no loop, and the time is then sent in seconds.
     */
    protected long getLoopDuration() {
        return 0;
    }
}
