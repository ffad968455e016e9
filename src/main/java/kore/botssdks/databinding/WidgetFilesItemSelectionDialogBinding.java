/*
 * Declares the typed handle for the widget_files_item_selection_dialog layout. It keeps the cancel
 * image, the details container and the actions RecyclerView as public final fields, and it holds a
 * WTaskTemplateModel as its one data variable. The implementing subclass forwards that model to an
 * included task-element layout. The static inflate and bind helpers load or attach this layout
 * through ViewDataBinding and cast the result.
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

public abstract class WidgetFilesItemSelectionDialogBinding extends ViewDataBinding {

    /**
     * The view arguments come in the order the subclass casts them from its mapped bindings array,
     * so their order must match those casts.
     */
    protected WidgetFilesItemSelectionDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView imgCancel
        , android.widget.RelativeLayout layoutDeails
        , androidx.recyclerview.widget.RecyclerView recyclerActions
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgCancel = imgCancel;
        this.layoutDeails = layoutDeails;
        this.recyclerActions = recyclerActions;
    }

    @NonNull
    public final android.widget.ImageView imgCancel;
    @NonNull
    public final android.widget.RelativeLayout layoutDeails;
    @Bindable
    protected kore.botssdk.models.WTaskTemplateModel mTaskData;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerActions;

    public abstract void setTaskData(@Nullable kore.botssdk.models.WTaskTemplateModel TaskData);


    @Nullable
    public kore.botssdk.models.WTaskTemplateModel getTaskData() {
        return mTaskData;
    }

    @NonNull
    public static WidgetFilesItemSelectionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default DataBindingComponent. When attachToRoot is false, the parent
        // only supplies layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WidgetFilesItemSelectionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (WidgetFilesItemSelectionDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.widget_files_item_selection_dialog, root, attachToRoot, component);
    }

    @NonNull
    public static WidgetFilesItemSelectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WidgetFilesItemSelectionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Parentless inflation: the returned root is never attached, so the caller must add it to
        // a container.
        return (WidgetFilesItemSelectionDialogBinding) ViewDataBinding.inflateInternal(inflater, R.layout.widget_files_item_selection_dialog, null, false, component);
    }

    public static WidgetFilesItemSelectionDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WidgetFilesItemSelectionDialogBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from this layout rather than inflating a new one.
        return (WidgetFilesItemSelectionDialogBinding) ViewDataBinding.bind(component, view, R.layout.widget_files_item_selection_dialog);
    }

}
