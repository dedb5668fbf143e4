// Stands in for the androidx data-binding runtime (androidx.databinding), which no registry here
// serves: the lookup a module provides from its layout ids and root tags to its binding classes.
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    /** Builds the binding for a root view inflated from layoutId, or null for a layout it does not know. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

    /** The layout id for a root tag such as "layout/item_video_0", or 0. */
    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /** Mappers of the libraries this module uses, searched as well. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
