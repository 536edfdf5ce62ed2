/*
 * Exposes the cover image and two text views of the item_class layout and carries one nullable
 * BaseViewModel variable. Its inflate and bind overloads go through ViewDataBinding with
 * R.layout.item_class, which creates the concrete subclass and passes the three views into the
 * protected constructor. setM is left to that subclass.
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

public abstract class ItemClassBinding extends ViewDataBinding {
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
  protected ItemClassBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundImageView ivBookCover, TextView tvBookTitle, TextView tvViewCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBookCover = ivBookCover;
    this.tvBookTitle = tvBookTitle;
    this.tvViewCount = tvViewCount;
  }

  /**
   * ItemClassBindingImpl only stores the model, so no view changes when it is set.
   */
  public abstract void setM(@Nullable BaseViewModel M);

  @Nullable
  public BaseViewModel getM() {
    return mM;
  }

  @NonNull
  public static ItemClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemClassBinding>inflateInternal(inflater, R.layout.item_class, root, attachToRoot, component);
  }

  @NonNull
  public static ItemClassBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemClassBinding>inflateInternal(inflater, R.layout.item_class, null, false, component);
  }

  @NonNull
  public static ItemClassBinding bind(@NonNull View view) {
    // view must be the root of a tree inflated from item_class.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemClassBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemClassBinding)bind(component, view, R.layout.item_class);
  }
}
