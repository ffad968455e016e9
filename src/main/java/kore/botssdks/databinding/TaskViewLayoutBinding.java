/*
 * Abstract binding for task_view_layout that holds the layout's seven views as final fields, plus
 * a task model that only a subclass's setTask writes. The static inflate and bind overloads fill
 * in the default binding component when none is given. They then hand off to the library's
 * inflateInternal or bind for R.layout.task_view_layout, which returns the concrete binding
 * registered for that layout.
 */
package kore.botssdks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.models.TaskTemplateModel;
import kore.botssdk.views.CustomTextViewBold;
import kore.botssdk.views.CustomTextViewMedium;
import kore.botssdks.R;

public abstract class TaskViewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView assigneeView;

  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final TextView creatorView;

  @NonNull
  public final CustomTextViewMedium dateView;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CustomTextViewBold titleView;

  /**
   * Written only through the subclass's setTask; getTask returns it as stored, possibly null.
   */
  @Bindable
  protected TaskTemplateModel mTask;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The view arguments
   * come from the subclass's mapped binding slots and are assigned once.
   */
  protected TaskViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView assigneeView, ImageView checkbox, TextView creatorView, CustomTextViewMedium dateView,
      View divider, RelativeLayout rootLayout, CustomTextViewBold titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.assigneeView = assigneeView;
    this.checkbox = checkbox;
    this.creatorView = creatorView;
    this.dateView = dateView;
    this.divider = divider;
    this.rootLayout = rootLayout;
    this.titleView = titleView;
  }

  public abstract void setTask(@Nullable TaskTemplateModel task);

  @Nullable
  public TaskTemplateModel getTask() {
    return mTask;
  }

  @NonNull
  public static TaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; passing a root with attachToRoot false still lets the root's
    // layout params apply to the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so nothing is added to a view hierarchy here.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The result is the concrete binding subclass for task_view_layout, typed as this abstract
    // class.
    return ViewDataBinding.<TaskViewLayoutBinding>inflateInternal(inflater, R.layout.task_view_layout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static TaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TaskViewLayoutBinding>inflateInternal(inflater, R.layout.task_view_layout, null, false, component);
  }

  public static TaskViewLayoutBinding bind(@NonNull View view) {
    // Binds an already-inflated view rather than inflating one. The view must come from
    // task_view_layout for the cast in the overload below to hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TaskViewLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (TaskViewLayoutBinding)bind(component, view, R.layout.task_view_layout);
  }
}
