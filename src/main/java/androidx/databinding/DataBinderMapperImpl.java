package androidx.databinding;

/**
 * The mapper the data binding runtime loads by this name, as the data binding compiler would
 * generate it: this app's layouts are mapped by com.eldadex.pupilpath.DataBinderMapperImpl.
 */
public class DataBinderMapperImpl extends com.eldadex.pupilpath.DataBinderMapperImpl {
}
