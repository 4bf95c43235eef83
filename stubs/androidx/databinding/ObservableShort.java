// Stand-in for the androidx data binding runtime (androidx.databinding:databinding-runtime), which is not available here.
// An observable short value: set() notifies the listeners when the value changes.
package androidx.databinding;

import java.io.Serializable;

public class ObservableShort extends BaseObservableField implements Serializable {
    static final long serialVersionUID = 1L;
    private short mValue;

    public ObservableShort(short value) {
        mValue = value;
    }

    public ObservableShort() {
    }

    public ObservableShort(Observable... dependencies) {
        super(dependencies);
    }

    public short get() {
        return mValue;
    }

    public void set(short value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
