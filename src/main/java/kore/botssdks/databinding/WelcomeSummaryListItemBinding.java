/*
 * Declares the typed handle for the welcome_summary_list_item layout. The constructor stores the
 * layout's three views as public final fields, and the @Bindable fields hold the data variables
 * that an implementing subclass pushes into those views. The static inflate and bind methods pass
 * this layout's resource id to ViewDataBinding and cast the result, so callers receive the
 * concrete binding for the layout.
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

import kore.botssdk.models.WelcomeChatSummaryModel;
import kore.botssdks.R;

/**
 * This class holds all View's that have ID's assigned to,
 * It Binds all Views on the Particular layout with specific types.
 */

public abstract class WelcomeSummaryListItemBinding extends ViewDataBinding {

    /**
     * _localFieldCount tells the base class how many observable fields to track.
     * WelcomeSummaryListItemBindingImpl passes 0, so none are tracked.
     */
    protected WelcomeSummaryListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , kore.botssdk.views.CustomTextView icon
        , android.widget.RelativeLayout summaryRootLayout
        , kore.botssdk.views.CustomTextView widgetSummaryTv
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.summaryRootLayout = summaryRootLayout;
        this.widgetSummaryTv = widgetSummaryTv;
    }
    @Bindable
    protected kore.botssdk.view.WelcomeSummaryView mViewBase;
    /**
     * The row model whose summary string the subclass copies into widgetSummaryTv.
     */
    @Bindable
    protected WelcomeChatSummaryModel mWelcomeSummaryList;

    public abstract void setViewBase(@Nullable kore.botssdk.view.WelcomeSummaryView ViewBase);


    @Nullable
    public kore.botssdk.view.WelcomeSummaryView getViewBase() {
        return mViewBase;
    }

    @Nullable
    public WelcomeChatSummaryModel getWelcomeSummaryList() {
        return mWelcomeSummaryList;
    }

    public abstract void setWelcomeSummaryList(@Nullable WelcomeChatSummaryModel WelcomeSummaryList);

    @NonNull
    public static WelcomeSummaryListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent. When attachToRoot is true, the inflated
        // root is added to the given parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WelcomeSummaryListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (WelcomeSummaryListItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.welcome_summary_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static WelcomeSummaryListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static WelcomeSummaryListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the root is not attached and no parent supplies its layout
        // parameters.
        return (WelcomeSummaryListItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.welcome_summary_list_item, null, false, component);
    }

    public static WelcomeSummaryListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static WelcomeSummaryListItemBinding bind(@NonNull View view, @Nullable Object component) {
        // Wraps a view already inflated from welcome_summary_list_item instead of inflating a new
        // one.
        return (WelcomeSummaryListItemBinding) ViewDataBinding.bind(component, view, R.layout.welcome_summary_list_item);
    }

    @NonNull
    public final kore.botssdk.views.CustomTextView icon;
    @NonNull
    public final android.widget.RelativeLayout summaryRootLayout;
    @NonNull
    public final kore.botssdk.views.CustomTextView widgetSummaryTv;

}
