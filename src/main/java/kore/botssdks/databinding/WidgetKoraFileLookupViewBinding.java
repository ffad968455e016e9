/*
 * Declares the typed handle for the widget_kora_file_lookup_view layout. It exposes the divider,
 * the image, the title, shared-by and last-edited text views, and the root RelativeLayout as
 * public final fields, and it keeps a WFileLookUpModel as its data variable. An implementing
 * subclass supplies setFileModel. The static inflate and bind helpers load or attach this layout
 * through ViewDataBinding using its resource id and cast the result.
 */
package kore.botssdks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdks.R;

/**
 * This class holds all View's that have ID's assigned to,
 * It Binds all Views on the Particular layout with specific types.
 */

public abstract class WidgetKoraFileLookupViewBinding extends ViewDataBinding {

    protected WidgetKoraFileLookupViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.view.View divider
        , android.widget.ImageView image
        , kore.botssdk.views.CustomTextViewMedium lastEdited
        , android.widget.RelativeLayout rootLayout
        , kore.botssdk.views.CustomTextViewMedium sharedBy
        , kore.botssdk.views.CustomTextViewMedium title
        ) {
        // _localFieldCount sizes the base class's table of observed observable fields, and the
        // views are stored only after the base is set up.
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.image = image;
        this.lastEdited = lastEdited;
        this.rootLayout = rootLayout;
        this.sharedBy = sharedBy;
        this.title = title;
    }

    @NonNull
    public final android.view.View divider;
    /**
     * Holds the file entry shown by this view. It is written by the subclass's setFileModel and
     * read back through getFileModel.
     */
    @Bindable
    protected kore.botssdk.models.WFileLookUpModel mFileModel;

    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final kore.botssdk.views.CustomTextViewMedium lastEdited;
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final kore.botssdk.views.CustomTextViewMedium sharedBy;
    @NonNull
    public final kore.botssdk.views.CustomTextViewMedium title;

    public abstract void setFileModel(@Nullable kore.botssdk.models.WFileLookUpModel FileModel);


    /**
     * Returns the last model stored, or null before any has been set.
     */
    @Nullable
    public kore.botssdk.models.WFileLookUpModel getFileModel() {
        return mFileModel;
    }

    @NonNull
    public static WidgetKoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent. With attachToRoot false, the parent only supplies
        // layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WidgetKoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (WidgetKoraFileLookupViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.widget_kora_file_lookup_view, root, attachToRoot, component);
    }

    @NonNull
    public static WidgetKoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WidgetKoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent at all, so the caller must attach the returned root itself.
        return (WidgetKoraFileLookupViewBinding) ViewDataBinding.inflateInternal(inflater, R.layout.widget_kora_file_lookup_view, null, false, component);
    }

    public static WidgetKoraFileLookupViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WidgetKoraFileLookupViewBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps an existing view, which must have been inflated from widget_kora_file_lookup_view,
        // instead of inflating a new one.
        return (WidgetKoraFileLookupViewBinding) ViewDataBinding.bind(component, view, R.layout.widget_kora_file_lookup_view);
    }

}
