/*
 * Declares the typed view fields and the bound WTaskTemplateModel for the
 * widget_task_view_layout_element layout, with a bold title view and no expand icon or inner
 * layout. It also provides static entry points that create or attach a binding for it. The inflate
 * methods build a new tree from the layout, and the bind methods wrap a view already inflated from
 * it. Every overload ends in ViewDataBinding.inflateInternal or bind with this layout id, using
 * DataBindingUtil's default component when none is given. setWidgetTask is left to the concrete
 * subclass.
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
import kore.botssdk.views.CustomTextViewBold;
import kore.botssdk.views.CustomTextViewMedium;
import kore.botssdks.R;

public abstract class WidgetTaskViewLayoutElementBinding extends ViewDataBinding {
  /**
   * All six view fields are final and set once in the constructor from the mapped layout tree.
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
  public final RelativeLayout rootLayout;

  /**
   * Unlike the plain task row, the title here is a CustomTextViewBold.
   */
  @NonNull
  public final CustomTextViewBold titleView;

  /**
   * Holds the task last passed to setWidgetTask; it may be null and is returned unchanged by
   * getWidgetTask.
   */
  @Bindable
  protected WTaskTemplateModel mWidgetTask;

  protected WidgetTaskViewLayoutElementBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView assigneeView, ImageView checkbox,
      CustomTextView creatorView, CustomTextViewMedium dateView, RelativeLayout rootLayout,
      CustomTextViewBold titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.assigneeView = assigneeView;
    this.checkbox = checkbox;
    this.creatorView = creatorView;
    this.dateView = dateView;
    this.rootLayout = rootLayout;
    this.titleView = titleView;
  }

  public abstract void setWidgetTask(@Nullable WTaskTemplateModel widgetTask);

  @Nullable
  public WTaskTemplateModel getWidgetTask() {
    return mWidgetTask;
  }

  @NonNull
  public static WidgetTaskViewLayoutElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WidgetTaskViewLayoutElementBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is detached and gets no layout params from a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WidgetTaskViewLayoutElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    return ViewDataBinding.<WidgetTaskViewLayoutElementBinding>inflateInternal(inflater, R.layout.widget_task_view_layout_element, null, false, bindingComponent);
  }

  @NonNull
  @Deprecated
  public static WidgetTaskViewLayoutElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<WidgetTaskViewLayoutElementBinding>inflateInternal(inflater, R.layout.widget_task_view_layout_element, root, attachToRoot, bindingComponent);
  }

  public static WidgetTaskViewLayoutElementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WidgetTaskViewLayoutElementBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Finds or creates the binding for the view by this layout id and casts it, so the view must
    // come from widget_task_view_layout_element.
    return (WidgetTaskViewLayoutElementBinding)bind(bindingComponent, view, R.layout.widget_task_view_layout_element);
  }
}
