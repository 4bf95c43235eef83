// Stand-in for the androidx data binding runtime (androidx.databinding:databinding-runtime), which is not available here.
// An observable long value: set() notifies the listeners when the value changes.
package androidx.databinding;

import java.io.Serializable;

public class ObservableLong extends BaseObservableField implements Serializable {
    static final long serialVersionUID = 1L;
    private long mValue;

    public ObservableLong(long value) {
        mValue = value;
    }

    public ObservableLong() {
    }

    public ObservableLong(Observable... dependencies) {
        super(dependencies);
    }

    public long get() {
        return mValue;
    }

    public void set(long value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
