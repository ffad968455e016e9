package androidx.databinding;

/** The app's data binding mapper, which DataBindingUtil loads: the bot SDK's mappers and theirs. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Without this, layouts of the bot SDK get no binding through this mapper.
        addMapper(new kore.botssdk.DataBinderMapperImpl());
    }
}
