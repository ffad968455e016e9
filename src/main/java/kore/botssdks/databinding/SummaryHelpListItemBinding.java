/*
 * Abstract binding for the summary_help_list_item layout: it exposes the root RelativeLayout and a
 * CustomTextView, plus two bindable variables, a WelcomeChatSummaryModel and a
 * KoraSummaryHelpView. Getters return the stored references, and the setters are abstract, so the
 * subclass decides what a change marks dirty. The static inflate and bind methods pass the layout
 * id to ViewDataBinding, and the overloads without a component use DataBindingUtil's default
 * component.
 */
package kore.botssdks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.models.WelcomeChatSummaryModel;
import kore.botssdk.view.KoraSummaryHelpView;
import kore.botssdk.views.CustomTextView;
import kore.botssdks.R;

public abstract class SummaryHelpListItemBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout summaryRootLayout;

  @NonNull
  public final CustomTextView summaryTV;

  /**
   * Holds the item model last given to setSummaryList.
   */
  @Bindable
  protected WelcomeChatSummaryModel mSummaryList;

  /**
   * Holds the view base last given to setViewBase.
   */
  @Bindable
  protected KoraSummaryHelpView mViewBase;

  protected SummaryHelpListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout summaryRootLayout, CustomTextView summaryTV) {
    super(_bindingComponent, _root, _localFieldCount);
    this.summaryRootLayout = summaryRootLayout;
    this.summaryTV = summaryTV;
  }

  @Nullable
  public WelcomeChatSummaryModel getSummaryList() {
    return mSummaryList;
  }

  public abstract void setSummaryList(@Nullable WelcomeChatSummaryModel summaryList);

  @Nullable
  public KoraSummaryHelpView getViewBase() {
    return mViewBase;
  }

  public abstract void setViewBase(@Nullable KoraSummaryHelpView viewBase);

  @NonNull
  public static SummaryHelpListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SummaryHelpListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates summary_help_list_item against root, attaching only when attachToRoot is true.
    return ViewDataBinding.<SummaryHelpListItemBinding>inflateInternal(inflater, R.layout.summary_help_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static SummaryHelpListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SummaryHelpListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false return a detached view, without layout params from a parent.
    return ViewDataBinding.<SummaryHelpListItemBinding>inflateInternal(inflater, R.layout.summary_help_list_item, null, false, component);
  }

  public static SummaryHelpListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SummaryHelpListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from summary_help_list_item.
    return (SummaryHelpListItemBinding)bind(component, view, R.layout.summary_help_list_item);
  }
}
