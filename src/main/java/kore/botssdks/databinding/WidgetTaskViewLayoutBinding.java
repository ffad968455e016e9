/*
 * Declares the typed view fields and the bound WTaskTemplateModel for the widget_task_view_layout
 * layout, along with static entry points that create or attach a binding for it. The concrete
 * subclass supplies setWidgetTask and the logic that fills the views. The inflate methods build a
 * new view tree from the layout, and the bind methods wrap a view already inflated from it. Every
 * overload ends in ViewDataBinding.inflateInternal or bind with this layout id, and
 * DataBindingUtil's default component is used when none is passed.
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

import kore.botssdk.models.WTaskTemplateModel;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewMedium;
import kore.botssdks.R;

public abstract class WidgetTaskViewLayoutBinding extends ViewDataBinding {
  /**
   * Each view field is final and set once in the constructor from the mapped layout tree, so it
   * never changes for the life of the binding.
   */
  @NonNull
  public final CustomTextView assigneeView;

  @NonNull
  public final ImageView checkbox;

  @NonNull
  public final CustomTextView creatorView;

  @NonNull
  public final CustomTextViewMedium dateView;

  @NonNull
  public final ImageView iconDown;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final CustomTextViewMedium titleView;

  @NonNull
  public final RelativeLayout viewP;

  /**
   * Holds the task last passed to setWidgetTask; getWidgetTask returns it as it is, and it may be
   * null.
   */
  @Bindable
  protected WTaskTemplateModel mWidgetTask;

  protected WidgetTaskViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView assigneeView, ImageView checkbox, CustomTextView creatorView,
      CustomTextViewMedium dateView, ImageView iconDown, RelativeLayout rootLayout,
      CustomTextViewMedium titleView, RelativeLayout viewP) {
    super(_bindingComponent, _root, _localFieldCount);
    this.assigneeView = assigneeView;
    this.checkbox = checkbox;
    this.creatorView = creatorView;
    this.dateView = dateView;
    this.iconDown = iconDown;
    this.rootLayout = rootLayout;
    this.titleView = titleView;
    this.viewP = viewP;
  }

  /**
   * The subclass stores the task, marks it dirty and requests a rebind.
   */
  public abstract void setWidgetTask(@Nullable WTaskTemplateModel widgetTask);

  @Nullable
  public WTaskTemplateModel getWidgetTask() {
    return mWidgetTask;
  }

  @NonNull
  public static WidgetTaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WidgetTaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the returned root is detached and no parent layout
    // params are generated for it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetTaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<WidgetTaskViewLayoutBinding>inflateInternal(inflater, R.layout.widget_task_view_layout, null, false, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static WidgetTaskViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<WidgetTaskViewLayoutBinding>inflateInternal(inflater, R.layout.widget_task_view_layout, root, attachToRoot, bindingComponent);
  }

  public static WidgetTaskViewLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetTaskViewLayoutBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // Looks up the binding for the view by this layout id and casts it, so the view must have been
    // inflated from widget_task_view_layout.
    return (WidgetTaskViewLayoutBinding)bind(bindingComponent, view, R.layout.widget_task_view_layout);
  }
}
