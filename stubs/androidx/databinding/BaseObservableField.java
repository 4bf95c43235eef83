// Stand-in for the androidx data binding runtime (androidx.databinding:databinding-runtime), which is not available here.
// Base of the Observable* fields: also notifies when one of its dependencies changes.
package androidx.databinding;

abstract class BaseObservableField extends BaseObservable {
    BaseObservableField() {
    }

    BaseObservableField(Observable... dependencies) {
        if (dependencies != null && dependencies.length != 0) {
            OnPropertyChangedCallback callback = new OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    notifyChange();
                }
            };
            for (Observable dependency : dependencies) {
                dependency.addOnPropertyChangedCallback(callback);
            }
        }
    }
}
