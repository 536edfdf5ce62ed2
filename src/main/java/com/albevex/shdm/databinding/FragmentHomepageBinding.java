/*
 * Gives typed, non-null fields for the home layout's views and one variable, m, of type
 * BaseViewModel. inflate creates the views from R.layout.fragment_homepage and bind wraps views
 * that already exist; both go through the data binding library and, as this class is abstract,
 * return a concrete subclass that fills these fields and implements setM. Fields are set once in
 * the constructor and never reassigned.
 */
package com.albevex.shdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.albevex.shdm.R;
import com.albevex.shdm.base.BaseViewModel;

/**
 * Holds the views of R.layout.fragment_homepage that have ids, plus one bindable variable.
 * editorPickLayout is the root of the included editor-pick layout, whose views are looked up by id.
 */
public abstract class FragmentHomepageBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout editorPickLayout;

  @NonNull
  public final View indicator1;

  @NonNull
  public final View indicator2;

  @NonNull
  public final View indicator3;

  @NonNull
  public final RecyclerView rvFinishBookList;

  @NonNull
  public final RecyclerView rvLikeBookList;

  @NonNull
  public final RecyclerView rvNewBookList;

  @NonNull
  public final RecyclerView rvRecommendUpdates;

  @NonNull
  public final TextView tvManMore;

  @NonNull
  public final TextView tvNewMore;

  @NonNull
  public final TextView tvRecommendMore;

  @NonNull
  public final TextView tvWomanMore;

  @NonNull
  public final ViewPager2 vpBanner;

  /**
   * Only setM in the subclass writes this; getM returns it as it is, null until set.
   */
  @Bindable
  protected BaseViewModel mM;

  /**
   * Each field is filled from the argument of the same name, in the order the subclass passes
   * them; the subclass passes 0 as the local field count, as it observes no fields.
   */
  protected FragmentHomepageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout editorPickLayout, View indicator1, View indicator2, View indicator3, RecyclerView rvFinishBookList, RecyclerView rvLikeBookList, RecyclerView rvNewBookList, RecyclerView rvRecommendUpdates, TextView tvManMore, TextView tvNewMore, TextView tvRecommendMore, TextView tvWomanMore, ViewPager2 vpBanner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editorPickLayout = editorPickLayout;
    this.indicator1 = indicator1;
    this.indicator2 = indicator2;
    this.indicator3 = indicator3;
    this.rvFinishBookList = rvFinishBookList;
    this.rvLikeBookList = rvLikeBookList;
    this.rvNewBookList = rvNewBookList;
    this.rvRecommendUpdates = rvRecommendUpdates;
    this.tvManMore = tvManMore;
    this.tvNewMore = tvNewMore;
    this.tvRecommendMore = tvRecommendMore;
    this.tvWomanMore = tvWomanMore;
    this.vpBanner = vpBanner;
  }

  public abstract void setM(@Nullable BaseViewModel M);

  @Nullable
  public BaseViewModel getM() {
    return mM;
  }

  @NonNull
  public static FragmentHomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has set one through DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomepageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout by id and returns its binding; the layout must be a data binding layout
    // for the cast to hold.
    return ViewDataBinding.<FragmentHomepageBinding>inflateInternal(inflater, R.layout.fragment_homepage, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomepageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomepageBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds the given root view of this layout; the cast assumes the view was inflated from
    // R.layout.fragment_homepage.
    return (FragmentHomepageBinding)bind(component, view, R.layout.fragment_homepage);
  }
}
