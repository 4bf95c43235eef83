// Stand-in for the androidx data binding runtime (androidx.databinding:databinding-runtime), which is not available here.
// An observable boolean value: set() notifies the listeners when the value changes.
package androidx.databinding;

import java.io.Serializable;

public class ObservableBoolean extends BaseObservableField implements Serializable {
    static final long serialVersionUID = 1L;
    private boolean mValue;

    public ObservableBoolean(boolean value) {
        mValue = value;
    }

    public ObservableBoolean() {
    }

    public ObservableBoolean(Observable... dependencies) {
        super(dependencies);
    }

    public boolean get() {
        return mValue;
    }

    public void set(boolean value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
