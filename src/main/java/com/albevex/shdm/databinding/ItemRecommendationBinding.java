/*
 * Exposes the cover image and two text views of the item_recommendation layout and carries one
 * nullable BaseViewModel variable. Its inflate and bind overloads go through ViewDataBinding with
 * R.layout.item_recommendation, which creates the concrete subclass and passes the three views
 * into the protected constructor. setM is left to that subclass, and getM reads the shared mM
 * field.
 */
package com.albevex.shdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.csdn.roundview.RoundImageView;
import com.albevex.shdm.R;
import com.albevex.shdm.base.BaseViewModel;

/**
 * Same view set and variable as ItemClassBinding, but tied to item_recommendation, so each binding
 * needs a view from its own layout.
 */
public abstract class ItemRecommendationBinding extends ViewDataBinding {
  @NonNull
  public final RoundImageView ivBookCover;

  @NonNull
  public final TextView tvBookTitle;

  @NonNull
  public final TextView tvViewCount;

  /**
   * Read by getM, written only by the subclass setM.
   */
  @Bindable
  protected BaseViewModel mM;

  /**
   * Views come in field order: cover, title, then view count. The subclass passes 0 local fields.
   */
  protected ItemRecommendationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundImageView ivBookCover, TextView tvBookTitle, TextView tvViewCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBookCover = ivBookCover;
    this.tvBookTitle = tvBookTitle;
    this.tvViewCount = tvViewCount;
  }

  /**
   * ItemRecommendationBindingImpl only stores the model, so setting it changes no view.
   */
  public abstract void setM(@Nullable BaseViewModel M);

  @Nullable
  public BaseViewModel getM() {
    return mM;
  }

  @NonNull
  public static ItemRecommendationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRecommendationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemRecommendationBinding>inflateInternal(inflater, R.layout.item_recommendation, root, attachToRoot, component);
  }

  @NonNull
  public static ItemRecommendationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRecommendationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemRecommendationBinding>inflateInternal(inflater, R.layout.item_recommendation, null, false, component);
  }

  @NonNull
  public static ItemRecommendationBinding bind(@NonNull View view) {
    // view must be the root of a tree inflated from item_recommendation.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemRecommendationBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemRecommendationBinding)bind(component, view, R.layout.item_recommendation);
  }
}
