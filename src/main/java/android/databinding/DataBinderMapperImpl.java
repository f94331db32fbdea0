package android.databinding;

/**
 * Written by hand in place of the processor-generated root mapper that DataBindingUtil instantiates: it merges the
 * app's mapper, which brings in the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.draletia.ditel.DataBinderMapperImpl());
    }
}
