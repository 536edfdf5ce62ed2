/*
 * Exposes the views of the fragment_type layout as typed final fields and carries one nullable
 * BaseViewModel variable. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.fragment_type, which
 * builds the concrete subclass and passes each view into the protected constructor. setM is
 * abstract, so the subclass decides what storing the model does, while getM reads the shared mM
 * field.
 */
package com.albevex.shdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.albevex.shdm.R;
import com.albevex.shdm.base.BaseViewModel;

/**
 * Abstract because the views arrive only through a subclass constructor, FragmentTypeBindingImpl
 * in this document; callers hold this type.
 */
public abstract class FragmentTypeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout btnRecommendShuffle;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final LinearLayout layoutFavoriteSection;

  @NonNull
  public final LinearLayout layoutHistorySection;

  @NonNull
  public final RelativeLayout layoutToolbar;

  /**
   * This binding only hands out the list views; adapters and layout managers must be attached by
   * the caller.
   */
  @NonNull
  public final RecyclerView rvFavoriteGrid;

  @NonNull
  public final RecyclerView rvHistoryList;

  @NonNull
  public final RecyclerView rvRecommend;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final TextView tabFavorite;

  @NonNull
  public final LinearLayout tabFavoriteContainer;

  @NonNull
  public final View tabFavoriteIndicator;

  @NonNull
  public final TextView tabHistory;

  @NonNull
  public final LinearLayout tabHistoryContainer;

  @NonNull
  public final View tabHistoryIndicator;

  /**
   * Empty-state text views for the favorite and history sections; nothing in this binding changes
   * their visibility.
   */
  @NonNull
  public final TextView tvFavoriteEmpty;

  @NonNull
  public final TextView tvHistoryEmpty;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected BaseViewModel mM;

  /**
   * _localFieldCount tells the base class how many observable fields to track, and the subclass
   * passes 0. Views arrive in alphabetical field order, which the subclass must match when it
   * casts its bindings array.
   */
  protected FragmentTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout btnRecommendShuffle, NestedScrollView contentScroll,
      LinearLayout layoutFavoriteSection, LinearLayout layoutHistorySection,
      RelativeLayout layoutToolbar, RecyclerView rvFavoriteGrid, RecyclerView rvHistoryList,
      RecyclerView rvRecommend, LinearLayout tabContainer, TextView tabFavorite,
      LinearLayout tabFavoriteContainer, View tabFavoriteIndicator, TextView tabHistory,
      LinearLayout tabHistoryContainer, View tabHistoryIndicator, TextView tvFavoriteEmpty,
      TextView tvHistoryEmpty, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRecommendShuffle = btnRecommendShuffle;
    this.contentScroll = contentScroll;
    this.layoutFavoriteSection = layoutFavoriteSection;
    this.layoutHistorySection = layoutHistorySection;
    this.layoutToolbar = layoutToolbar;
    this.rvFavoriteGrid = rvFavoriteGrid;
    this.rvHistoryList = rvHistoryList;
    this.rvRecommend = rvRecommend;
    this.tabContainer = tabContainer;
    this.tabFavorite = tabFavorite;
    this.tabFavoriteContainer = tabFavoriteContainer;
    this.tabFavoriteIndicator = tabFavoriteIndicator;
    this.tabHistory = tabHistory;
    this.tabHistoryContainer = tabHistoryContainer;
    this.tabHistoryIndicator = tabHistoryIndicator;
    this.tvFavoriteEmpty = tvFavoriteEmpty;
    this.tvHistoryEmpty = tvHistoryEmpty;
    this.tvTitle = tvTitle;
  }

  /**
   * FragmentTypeBindingImpl only stores the value, so setting a model refreshes no view.
   */
  public abstract void setM(@Nullable BaseViewModel M);

  @Nullable
  public BaseViewModel getM() {
    return mM;
  }

  /**
   * root supplies layout parameters for the inflated view; when attachToRoot is true the view is
   * also added to root, as with LayoutInflater.inflate.
   */
  @NonNull
  public static FragmentTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent from DataBindingUtil, which is null unless one was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_type through DataBindingUtil and returns the
    // binding the library creates for it.
    return ViewDataBinding.<FragmentTypeBinding>inflateInternal(inflater, R.layout.fragment_type, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view has no layout parameters from a parent until it is
    // added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTypeBinding>inflateInternal(inflater, R.layout.fragment_type, null, false, component);
  }

  @NonNull
  public static FragmentTypeBinding bind(@NonNull View view) {
    // view must be the root of a view tree inflated from fragment_type; the library finds or
    // creates its binding from the view's tags.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTypeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTypeBinding)bind(component, view, R.layout.fragment_type);
  }
}
