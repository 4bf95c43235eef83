package com.DraleRel.photoeditor;

import androidx.fragment.app.Fragment;

public class PhotoEditFragment extends Fragment implements PhotoEditHost {

    /**
     * Back navigation is allowed by default.
     */
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public PhotoEditorActivity getEditHost() {
        // Returns null when the fragment is not hosted by a PhotoEditorActivity, so callers must
        // check.
        if(getActivity() instanceof PhotoEditorActivity) {
            return (PhotoEditorActivity)getActivity();
        }
        return null;
    }

}
