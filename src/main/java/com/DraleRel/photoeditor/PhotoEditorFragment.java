/*
 * Base for editor steps: getEditorView returns the hosting activity only when it is a
 * PhotoEditorView, otherwise null, and back may close by default.
 */
package com.DraleRel.photoeditor;

import androidx.fragment.app.Fragment;

public class PhotoEditorFragment extends Fragment implements PhotoEditorProvider{

	@Override
	public PhotoEditorView getEditorView() {
		if (getActivity() instanceof PhotoEditorView) {
			return ((PhotoEditorView) getActivity());
		}
		return null;
	}

	public boolean canClose() {
		return true;
	}
}
