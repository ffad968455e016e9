/*
 * Abstract binding for the summary_help_layout layout: it exposes a RecyclerView and a bold title
 * view, plus three bindable variables for a view base, a summary model and a list adapter. Each
 * variable has a plain getter and an abstract setter, so the subclass decides which changes
 * trigger a rebind. The static inflate and bind methods hand the layout id to ViewDataBinding, and
 * the overloads without a component use DataBindingUtil's default component.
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
import androidx.recyclerview.widget.RecyclerView;

import kore.botssdk.models.KoraSummaryHelpModel;
import kore.botssdk.view.KoraSummaryHelpRecyclerAdapter;
import kore.botssdk.view.KoraSummaryHelpView;
import kore.botssdk.views.CustomTextViewBold;
import kore.botssdks.R;

public abstract class SummaryHelpLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView summaryItemsList;

  @NonNull
  public final CustomTextViewBold summaryTitle;

  /**
   * Stored for the layout; the subclass setter only assigns it and requests no rebind.
   */
  @Bindable
  protected KoraSummaryHelpView mViewBase;

  /**
   * Source of the title text.
   */
  @Bindable
  protected KoraSummaryHelpModel mSummaryInfo;

  /**
   * Adapter that the subclass attaches to summaryItemsList.
   */
  @Bindable
  protected KoraSummaryHelpRecyclerAdapter mMyAdapter;

  protected SummaryHelpLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView summaryItemsList, CustomTextViewBold summaryTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.summaryItemsList = summaryItemsList;
    this.summaryTitle = summaryTitle;
  }

  @Nullable
  public KoraSummaryHelpView getViewBase() {
    return mViewBase;
  }

  public abstract void setViewBase(@Nullable KoraSummaryHelpView viewBase);

  @Nullable
  public KoraSummaryHelpModel getSummaryInfo() {
    return mSummaryInfo;
  }

  public abstract void setSummaryInfo(@Nullable KoraSummaryHelpModel summaryInfo);

  @Nullable
  public KoraSummaryHelpRecyclerAdapter getMyAdapter() {
    return mMyAdapter;
  }

  public abstract void setMyAdapter(@Nullable KoraSummaryHelpRecyclerAdapter myAdapter);

  @NonNull
  public static SummaryHelpLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SummaryHelpLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates summary_help_layout against root, attaching only when attachToRoot is true.
    return ViewDataBinding.<SummaryHelpLayoutBinding>inflateInternal(inflater, R.layout.summary_help_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SummaryHelpLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SummaryHelpLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false return a detached view.
    return ViewDataBinding.<SummaryHelpLayoutBinding>inflateInternal(inflater, R.layout.summary_help_layout, null, false, component);
  }

  public static SummaryHelpLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SummaryHelpLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from summary_help_layout.
    return (SummaryHelpLayoutBinding)bind(component, view, R.layout.summary_help_layout);
  }
}
