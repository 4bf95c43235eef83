// Stand-in for the gpsoft video-editor GL helpers (not a public package): a compiled vertex + fragment program.
package com.gpsoft.videoeditor.gl.program;

import android.opengl.GLES20;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ShaderProgram {
    private int program;
    private final Map<String, Integer> uniforms = new HashMap<>();

    public ShaderProgram(String vertex, String fragment) {
        int vs = compile(GLES20.GL_VERTEX_SHADER, vertex);
        int fs = compile(GLES20.GL_FRAGMENT_SHADER, fragment);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) Log.e("ShaderProgram", "link failed: " + GLES20.glGetProgramInfoLog(program));
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) Log.e("ShaderProgram", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        return shader;
    }

    public int getProgram() { return program; }

    public void use() { GLES20.glUseProgram(program); }

    public int getAttribLocation(String name) { return GLES20.glGetAttribLocation(program, name); }

    public int getUniformLocation(String name) {
        Integer cached = uniforms.get(name);
        if (cached != null) return cached;
        int loc = GLES20.glGetUniformLocation(program, name);
        uniforms.put(name, loc);
        return loc;
    }

    /** Location of a uniform, or -1; logs a missing one only when required. */
    public int findUniformLocation(String name, boolean required) {
        int loc = getUniformLocation(name);
        if (loc < 0 && required) Log.w("ShaderProgram", "uniform " + name + " not found");
        return loc;
    }

    public void release() {
        if (program != 0) GLES20.glDeleteProgram(program);
        program = 0;
        uniforms.clear();
    }
}
