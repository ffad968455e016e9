/*
 * Holds the views of the announcement card layout, from owner name and profile view through title,
 * description, sharing line, time and the upvote and comment counts, plus a nullable announcement
 * model. The static bind and inflate overloads all reach the base class helpers with the
 * announcement card layout id, falling back to the default binding component. The subclass
 * implements setAnnoucement and copies the model's values into these views; viewAction, divider,
 * tvTime and userProfileName are exposed to callers but get nothing from the model.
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

import kore.botssdk.models.AnnoucementResModel;
import kore.botssdk.view.ProfileTextView;
import kore.botssdk.views.CustomTextView;
import kore.botssdk.views.CustomTextViewBold;
import kore.botssdks.R;

public abstract class AnnouncementCardLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final CustomTextView tvComments;

  @NonNull
  public final CustomTextView tvDescription;

  @NonNull
  public final CustomTextView tvShared;

  @NonNull
  public final CustomTextView tvTime;

  @NonNull
  public final CustomTextView tvTitle;

  @NonNull
  public final CustomTextView tvUpvotes;

  @NonNull
  public final CustomTextViewBold tvUserName;

  @NonNull
  public final ProfileTextView userProfileName;

  @NonNull
  public final RelativeLayout viewAction;

  /**
   * Written only by setAnnoucement in the subclass; getAnnoucement hands back this same reference.
   */
  @Bindable
  protected AnnoucementResModel mAnnoucement;

  /**
   * Each view argument lands in the like-named final field, so a subclass must pass them in
   * exactly this order.
   */
  protected AnnouncementCardLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View divider, CustomTextView tvComments, CustomTextView tvDescription,
      CustomTextView tvShared, CustomTextView tvTime, CustomTextView tvTitle,
      CustomTextView tvUpvotes, CustomTextViewBold tvUserName, ProfileTextView userProfileName,
      RelativeLayout viewAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.tvComments = tvComments;
    this.tvDescription = tvDescription;
    this.tvShared = tvShared;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.tvUpvotes = tvUpvotes;
    this.tvUserName = tvUserName;
    this.userProfileName = userProfileName;
    this.viewAction = viewAction;
  }

  public abstract void setAnnoucement(@Nullable AnnoucementResModel annoucement);

  @Nullable
  public AnnoucementResModel getAnnoucement() {
    return mAnnoucement;
  }

  public static AnnouncementCardLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AnnouncementCardLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // A null component is forwarded as is; the overload without a component supplies the default
    // one instead.
    return (AnnouncementCardLayoutBinding)bind(component, view, R.layout.announcement_card_layout);
  }

  @NonNull
  public static AnnouncementCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static AnnouncementCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AnnouncementCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns the card detached, with no parent and attachToRoot false, so it has to be attached
    // by whoever uses it.
    return (AnnouncementCardLayoutBinding)inflateInternal(inflater, R.layout.announcement_card_layout, null, false, component);
  }

  @Deprecated
  @NonNull
  public static AnnouncementCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (AnnouncementCardLayoutBinding)inflateInternal(inflater, R.layout.announcement_card_layout, root, attachToRoot, component);
  }
}
