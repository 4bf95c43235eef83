/*
 * Contract for filters that draw an input texture into a viewport and free their GL resources.
 */
package com.qihoo.filter;

public interface GLFilter {
	
	public void releaseShader();

	public void onDraw(int cameraTexture, int offsetX, int offsetY, int shapeWidth, int shapeHeight, int targetFrameBuffer);

}
