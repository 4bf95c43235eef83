package com.DraleRel.photoeditor;

import android.support.v4.app.Fragment;

public class PhotoEditFragment extends Fragment implements PhotoEditHost {

    /**
     * Back navigation is allowed by default.
     */
    public boolean isBackEnabled() {
        return true;
    }

    @Override
    public PhotoEditHostActivity getEditHost() {
        // Returns null when the fragment is not hosted by a PhotoEditHostActivity, so callers must
        // check.
        if(getActivity() instanceof PhotoEditHostActivity) {
            return (PhotoEditHostActivity)getActivity();
        }
        return null;
    }

}
