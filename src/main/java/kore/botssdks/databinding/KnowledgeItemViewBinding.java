/*
 * Gives typed access to the knowledge_item_view layout: nine views are exposed as final fields,
 * and two bindable variables are held for the subclass, a KnowledgeDetailModel and a
 * KnowledgeRecyclerAdapter. Instances come from the static inflate and bind methods. These pass
 * the layout id to ViewDataBinding, and the library returns the concrete binding, such as
 * KnowledgeItemViewBindingImpl. Both setters are abstract, so the subclass decides whether and how
 * each variable triggers a refresh of the views.
 */
package kore.botssdks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import kore.botssdk.adapter.KnowledgeRecyclerAdapter;
import kore.botssdk.models.KnowledgeDetailModel;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewMedium;
import kore.botssdks.R;

public abstract class KnowledgeItemViewBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView chatCount;

  @NonNull
  public final CustomTextView description;

  @NonNull
  public final View divider;

  @NonNull
  public final CustomTextView downvoteCount;

  @NonNull
  public final CustomTextView eyeCount;

  @NonNull
  public final CustomTextView likeCount;

  @NonNull
  public final ImageView linkImage;

  @NonNull
  public final CustomTextView time;

  @NonNull
  public final CustomTextViewMedium title;

  /**
   * Written by the subclass's setAdapter and returned by getAdapter.
   */
  @Bindable
  protected KnowledgeRecyclerAdapter mAdapter;

  /**
   * The item whose title, description, counts, date and image the subclass writes into the views.
   */
  @Bindable
  protected KnowledgeDetailModel mKnowledge;

  /**
   * Receives the views the subclass located; the argument order must match the order in which the
   * subclass passes its mapped slots.
   */
  protected KnowledgeItemViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView chatCount, CustomTextView description, View divider,
      CustomTextView downvoteCount, CustomTextView eyeCount, CustomTextView likeCount,
      ImageView linkImage, CustomTextView time, CustomTextViewMedium title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chatCount = chatCount;
    this.description = description;
    this.divider = divider;
    this.downvoteCount = downvoteCount;
    this.eyeCount = eyeCount;
    this.likeCount = likeCount;
    this.linkImage = linkImage;
    this.time = time;
    this.title = title;
  }

  public abstract void setAdapter(@Nullable KnowledgeRecyclerAdapter adapter);

  public abstract void setKnowledge(@Nullable KnowledgeDetailModel knowledge);

  @Nullable
  public KnowledgeRecyclerAdapter getAdapter() {
    return mAdapter;
  }

  @Nullable
  public KnowledgeDetailModel getKnowledge() {
    return mKnowledge;
  }

  @NonNull
  public static KnowledgeItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variant that takes an explicit binding component; the three-argument form supplies
   * DataBindingUtil's default component.
   */
  @Deprecated
  @NonNull
  public static KnowledgeItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<KnowledgeItemViewBinding>inflateInternal(inflater, R.layout.knowledge_item_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent: root is null and attachToRoot false, so the returned root view is
   * detached.
   */
  @NonNull
  public static KnowledgeItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static KnowledgeItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<KnowledgeItemViewBinding>inflateInternal(inflater, R.layout.knowledge_item_view, null, false, component);
  }

  /**
   * Wraps an existing knowledge_item_view hierarchy instead of inflating a new one.
   */
  public static KnowledgeItemViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static KnowledgeItemViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (KnowledgeItemViewBinding)bind(component, view, R.layout.knowledge_item_view);
  }
}
