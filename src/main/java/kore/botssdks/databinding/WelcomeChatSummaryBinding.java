/*
 * Abstract binding for welcome_chat_summary. It holds the layout's card, weather icon, three text
 * views, recycler view and two linear layouts as final fields. It also declares three bindable
 * variables: a recycler adapter, a view base and a summary model. Subclasses implement the three
 * setters, and each getter returns whatever its setter last stored. The static inflate and bind
 * overloads fill in the default binding component and delegate to the library for
 * R.layout.welcome_chat_summary.
 */
package kore.botssdks.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import kore.botssdk.models.WelcomeSummaryModel;
import kore.botssdk.view.WelcomeSummaryRecyclerAdapter;
import kore.botssdk.view.WelcomeSummaryView;
import kore.botssdk.views.CustomTextView;
import kore.botssdks.R;

public abstract class WelcomeChatSummaryBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardLayout;

  @NonNull
  public final ImageView imgWetherIcon;

  @NonNull
  public final CustomTextView tvWetherDescription;

  @NonNull
  public final CustomTextView tvWetherTitle;

  @NonNull
  public final CustomTextView tvWetherType;

  @NonNull
  public final RecyclerView weatherChatLV;

  @NonNull
  public final LinearLayout wetherChatIconLayout;

  @NonNull
  public final LinearLayout wetherChatInfoLayout;

  /**
   * Written only by the subclass's setMyAdapter; this class itself never attaches it to any view.
   */
  @Bindable
  protected WelcomeSummaryRecyclerAdapter mMyAdapter;

  /**
   * Stored through setViewBase; null until it is set.
   */
  @Bindable
  protected WelcomeSummaryView mViewBase;

  /**
   * Stored through setWelcomeSummaryInfo; getWelcomeSummaryInfo returns it unchanged, possibly
   * null.
   */
  @Bindable
  protected WelcomeSummaryModel mWelcomeSummaryInfo;

  /**
   * The eight views come from the subclass's mapped binding slots and are assigned exactly once.
   * _localFieldCount tells the base class how many observable fields to track.
   */
  protected WelcomeChatSummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardLayout, ImageView imgWetherIcon, CustomTextView tvWetherDescription,
      CustomTextView tvWetherTitle, CustomTextView tvWetherType, RecyclerView weatherChatLV,
      LinearLayout wetherChatIconLayout, LinearLayout wetherChatInfoLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardLayout = cardLayout;
    this.imgWetherIcon = imgWetherIcon;
    this.tvWetherDescription = tvWetherDescription;
    this.tvWetherTitle = tvWetherTitle;
    this.tvWetherType = tvWetherType;
    this.weatherChatLV = weatherChatLV;
    this.wetherChatIconLayout = wetherChatIconLayout;
    this.wetherChatInfoLayout = wetherChatInfoLayout;
  }

  /**
   * Like the other setters, this is implemented by the concrete binding, which decides whether
   * setting the variable schedules a rebind.
   */
  public abstract void setMyAdapter(@Nullable WelcomeSummaryRecyclerAdapter MyAdapter);

  @Nullable
  public WelcomeSummaryRecyclerAdapter getMyAdapter() {
    return mMyAdapter;
  }

  public abstract void setViewBase(@Nullable WelcomeSummaryView ViewBase);

  @Nullable
  public WelcomeSummaryView getViewBase() {
    return mViewBase;
  }

  public abstract void setWelcomeSummaryInfo(@Nullable WelcomeSummaryModel WelcomeSummaryInfo);

  @Nullable
  public WelcomeSummaryModel getWelcomeSummaryInfo() {
    return mWelcomeSummaryInfo;
  }

  @NonNull
  public static WelcomeChatSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot false the root only provides layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static WelcomeChatSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching the view, so the caller must add it to a
    // hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeChatSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library returns the concrete binding registered for welcome_chat_summary, typed as this
    // abstract class.
    return ViewDataBinding.<WelcomeChatSummaryBinding>inflateInternal(inflater, R.layout.welcome_chat_summary, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static WelcomeChatSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WelcomeChatSummaryBinding>inflateInternal(inflater, R.layout.welcome_chat_summary, null, false, component);
  }

  public static WelcomeChatSummaryBinding bind(@NonNull View view) {
    // Binds an already-inflated view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WelcomeChatSummaryBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from welcome_chat_summary, or the result cannot be this binding type.
    return (WelcomeChatSummaryBinding)bind(component, view, R.layout.welcome_chat_summary);
  }
}
