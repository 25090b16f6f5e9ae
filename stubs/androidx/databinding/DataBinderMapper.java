/*
 * Stands for androidx.databinding.DataBinderMapper (databinding-runtime, not served): the base of
 * the app's jp.taltevia.peacesigns.DataBinderMapperImpl, with the members it overrides (the
 * DataBindingComponent argument of the library's getDataBinder is not used by the app).
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(View[] views, int layoutId);

    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
