/*
 * Base filter that draws an input texture onto a quad, with a fixed vertex shader and an
 * exchangeable fragment shader. onDraw creates the program lazily. prepareShader then activates it
 * and binds the texture, matrices and vertex arrays. The quad is drawn as a four-vertex triangle
 * strip and the bindings are undone. Subclasses extend createShader and prepareShader by calling
 * super first, and releaseShader frees the program so it can be created again.
 */
package com.qihoo.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.gpsoft.videoeditor.gl.program.ShaderProgram;
import com.gpsoft.videoeditor.gl.util.GLCoordinates;

import java.nio.FloatBuffer;

public class ShaderFilter implements GLFilter {

	/**
	 * Null until createShader runs and again after releaseShader. prepareShader dereferences it,
	 * so it may only run after creation.
	 */
	protected ShaderProgram shader;
	private boolean created = false;

	/** Location */
	protected int mvpMatrixLocation;
	protected int texMatrixLocation;
	protected int positionLocation;
	protected int textureCoordinateLocation;
	protected int textureLocation;

	/** Matrices and coordinates */
	protected float[] mMVPMatrix = new float[16];
	/**
	 * Both matrices start as identity from init, so the texture is drawn unchanged until a caller
	 * replaces them.
	 */
	protected float[] mTexMatrix = new float[16];
	/**
	 * Any buffer set here must hold four vertices of two floats each, because that is the layout
	 * prepareShader declares and onDraw draws.
	 */
	protected FloatBuffer mVertexBuffer = GLCoordinates.VERTEX_BUFFER;
	protected FloatBuffer mTexBuffer = GLCoordinates.TEXTURE_BUFFER;

	public boolean isCreated() {
		return created;
	}

	public ShaderFilter(String fragment) {
		this.fragment = fragment;
		init();
	}

	public ShaderFilter() {
		this.fragment = mDefaultFragment;
		init();
	}

	/**
	 * Field initializers run before the constructor body, so this string is already assigned when
	 * the no-argument constructor reads it.
	 */
	private String mDefaultFragment ="precision mediump float; //指定默认精度\n" +
			"\n" +
			"varying vec2 interp_tc;\n" +
			"uniform sampler2D rgb_tex;\n" +
			"\n" +
			"void main() {\n" +
			"    gl_FragColor = texture2D(rgb_tex, interp_tc);\n" +
			"}";
	private String fragment;//片段着色器



	private void init() {
		Matrix.setIdentityM(mMVPMatrix, 0);
		Matrix.setIdentityM(mTexMatrix, 0);
	}

	public void createShader() {
		if (isCreated()) {
			return;
		}

		// Shared by all filters: positions pass through mvpMatrix, texture coordinates pass
		// through texMatrix, and only their xy reaches interp_tc.
		String vertex = ""
				+ "varying vec2 interp_tc;\n"//从顶点着色器向片段着色器传递纹理坐标
				+ "\n"
				+ "uniform mat4 mvpMatrix;\n"//模型视图投影矩阵
				+ "uniform mat4 texMatrix;\n"//应用到纹理坐标
				+ "\n"
				+ "attribute vec4 in_pos;\n"//顶点位置属性
				+ "attribute vec4 in_tc;\n"//顶点纹理坐标
				+ "\n"
				+ "void main() {\n"
				+ "    gl_Position = mvpMatrix * in_pos;\n"
				+ "    interp_tc = (texMatrix * in_tc).xy;\n"
				+ "}\n";
		shader = new ShaderProgram(vertex, fragment);
		positionLocation = shader.getAttribLocation("in_pos");
		textureCoordinateLocation = shader.getAttribLocation("in_tc");
		textureLocation = shader.getUniformLocation("rgb_tex");
		mvpMatrixLocation = shader.getUniformLocation("mvpMatrix");
		texMatrixLocation = shader.getUniformLocation("texMatrix");//获取纹理矩阵的位置
		created = true;
	}

	public void prepareShader(int textureId, int viewWidth, int viewHeight) {//准备着色器
		shader.use();//使用当前着色器
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);//激活纹理0
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);//绑定纹理id
		GLES20.glUniform1i(textureLocation, 0);//在着色器中rgb_tex属性进行传递
		GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mMVPMatrix, 0);
		GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, mTexMatrix, 0);
		GLES20.glEnableVertexAttribArray(positionLocation);//启用顶点位置属性
		// A stride of 8 bytes is two 4-byte floats, so each vertex supplies x and y. The texture
		// coordinates use the same layout.
		GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);//顶点属性值
		GLES20.glEnableVertexAttribArray(textureCoordinateLocation);//激活顶点属性来传达，缓冲数据
		GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 8, mTexBuffer);
	}

	@Override
	public void releaseShader() {
		// Guarded, so a repeated release, or a release before creation, does nothing.
		if (!isCreated()) {
			return;
		}

		shader.release();
		shader = null;
		created = false;
	}

	/**
	 * The array is kept by reference, so later edits made by the caller show up on the next draw.
	 */
	public void setMVPMatrix(float[] matrix) {
		mMVPMatrix = matrix;
	}

	public void setTexMatrix(float[] matrix) {
		mTexMatrix = matrix;
	}

	public void setVertexCoordinateBuffer(FloatBuffer vertexCoordinateBuffer) {
		mVertexBuffer = vertexCoordinateBuffer;
	}

	public void setTexCoordinateBuffer(FloatBuffer texCoordinateBuffer) {
		mTexBuffer = texCoordinateBuffer;
	}

	@Override
	public void onDraw(int cameraTexture, int offsetX, int offsetY, int shapeWidth, int shapeHeight, int targetFrameBuffer) {
		// Because creation is lazy, the first onDraw must run on a thread whose GL context is
		// current.
		if (!isCreated()) {
			createShader();
		}
		prepareShader(cameraTexture, shapeWidth, shapeHeight);
		GLES20.glViewport(offsetX, offsetY, shapeWidth, shapeHeight);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		// Unbinds unit 0, disables both arrays and clears the program, so the GL code that follows
		// starts from a neutral state.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glDisableVertexAttribArray(positionLocation);//禁用顶点属性
		GLES20.glDisableVertexAttribArray(textureCoordinateLocation);//禁用顶点属性
		GLES20.glUseProgram(0);
	}

	public void onDrawTwoInput(int cameraTexture, int shapeWidth, int shapeHeight, int imageTexture, int targetFrameBuffer, int offsetX, int offsetY) {

	}
}
