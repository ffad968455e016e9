/*
 * Gives typed access to the kora_file_lookup_view layout: six views are exposed as final fields,
 * and a bindable KaFileLookupModel is held for a subclass to display. Callers get an instance from
 * the static inflate or bind methods. These pass the layout id to ViewDataBinding, and the data
 * binding library returns the concrete binding for it. The model is supplied through the abstract
 * setFileModel and read back with getFileModel.
 */
package kore.botssdks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.models.KaFileLookupModel;
import kore.botssdk.views.CustomTextViewMedium;
import kore.botssdks.R;

public abstract class KoraFileLookupViewBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CustomTextViewMedium lastEdited;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CustomTextViewMedium sharedBy;

  @NonNull
  public final CustomTextViewMedium title;

  @Bindable
  protected KaFileLookupModel mFileModel;

  /**
   * Receives the views a subclass located in the inflated hierarchy, in the argument order that
   * subclass passes them; _localFieldCount is the number of observable fields tracked.
   */
  protected KoraFileLookupViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ImageView image, CustomTextViewMedium lastEdited, RelativeLayout rootLayout,
      CustomTextViewMedium sharedBy, CustomTextViewMedium title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.image = image;
    this.lastEdited = lastEdited;
    this.rootLayout = rootLayout;
    this.sharedBy = sharedBy;
    this.title = title;
  }

  public abstract void setFileModel(@Nullable KaFileLookupModel fileModel);

  @Nullable
  public KaFileLookupModel getFileModel() {
    return mFileModel;
  }

  /**
   * Uses the default binding component; with attachToRoot false, root only supplies layout
   * parameters and the view is not added to it.
   */
  @NonNull
  public static KoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static KoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<KoraFileLookupViewBinding>inflateInternal(inflater, R.layout.kora_file_lookup_view, root, attachToRoot, component);
  }

  /**
   * Inflates with a null root and attachToRoot false, so the returned root view has no parent.
   */
  @NonNull
  public static KoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static KoraFileLookupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<KoraFileLookupViewBinding>inflateInternal(inflater, R.layout.kora_file_lookup_view, null, false, component);
  }

  /**
   * Wraps a view hierarchy already inflated from kora_file_lookup_view instead of inflating a new
   * one.
   */
  public static KoraFileLookupViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static KoraFileLookupViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (KoraFileLookupViewBinding)bind(component, view, R.layout.kora_file_lookup_view);
  }
}
