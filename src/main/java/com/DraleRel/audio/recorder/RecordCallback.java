package com.DraleRel.audio.recorder;

import java.io.File;

/**
 * AudioRecorder invokes these through DelayedExecutor, not on its record thread.
 */
public interface RecordCallback {

	// 准备录音
	void onRecordStarted();
	
	// 录音成功
	void onRecordSaved(File file, int recordTime);
	
	// 录音打断,如:达到最大时长
	void onRecordInterrupted(int why);
	
	// 录音出错
	void onRecordError();

	// 录音文件已创建
	void onFileReady(File output);
	
	// 录音取消
	void onRecordCancelled();
	
}
