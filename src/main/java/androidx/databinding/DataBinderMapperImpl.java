package androidx.databinding;

/**
 * The app's binder mapper, as the data-binding compiler generates it: the live module's mapper,
 * which brings in the adapters library's through its dependencies.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  public DataBinderMapperImpl() {
    addMapper(new com.dralerel.live.LiveDataBinderMapper());
  }
}
