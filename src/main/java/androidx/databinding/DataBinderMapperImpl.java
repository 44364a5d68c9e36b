/*
 * The app's root mapper, which Android's data-binding build writes for every app as
 * androidx.databinding.DataBinderMapperImpl (DataBindingUtil creates it). It registers the app
 * module's mapper, com.dalnetro.chatsgo.DataBinderMapperImpl, which in turn names its dependencies.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Only the app module's mapper is added; binding lookups by layout go through it.
        addMapper(new com.dalnetro.chatsgo.DataBinderMapperImpl());
    }
}
