package androidx.databinding;

/**
 * The app's merged mapper, which DataBindingUtil loads: this module's mapper and, through its
 * collectDependencies, the libraries' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.elnodor.browser.DataBinderMapperImpl());
    }
}
