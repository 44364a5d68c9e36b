/*
 * Stand-in for the class the data-binding compiler generates in every app as
 * androidx.databinding.DataBinderMapperImpl (databinding-runtime is not served by the registry). It
 * registers the app module's mapper, com.dalnetro.chatsgo.DataBinderMapperImpl, which in turn names
 * its dependencies (the baseAdapters and architecture mappers). The app mapper is registered by name
 * and loaded on first use (see MergedDataBinderMapper), so this class compiles without it.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("com.dalnetro.chatsgo");
    }
}
