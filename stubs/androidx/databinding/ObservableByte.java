// Stand-in for the androidx data binding runtime (androidx.databinding:databinding-runtime), which is not available here.
// An observable byte value: set() notifies the listeners when the value changes.
package androidx.databinding;

import java.io.Serializable;

public class ObservableByte extends BaseObservableField implements Serializable {
    static final long serialVersionUID = 1L;
    private byte mValue;

    public ObservableByte(byte value) {
        mValue = value;
    }

    public ObservableByte() {
    }

    public ObservableByte(Observable... dependencies) {
        super(dependencies);
    }

    public byte get() {
        return mValue;
    }

    public void set(byte value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
