// Stand-in for the androidx data binding runtime (androidx.databinding:databinding-runtime), which is not available here.
// An observable char value: set() notifies the listeners when the value changes.
package androidx.databinding;

import java.io.Serializable;

public class ObservableChar extends BaseObservableField implements Serializable {
    static final long serialVersionUID = 1L;
    private char mValue;

    public ObservableChar(char value) {
        mValue = value;
    }

    public ObservableChar() {
    }

    public ObservableChar(Observable... dependencies) {
        super(dependencies);
    }

    public char get() {
        return mValue;
    }

    public void set(char value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
