/*
 * Builds a FragmentTypeBinding by mapping the inflated view tree into an array and handing each
 * view to the parent constructor. A static table gives each view id its array slot, with slot 0
 * reserved for the ConstraintLayout root. The binding holds one model variable but evaluates no
 * layout expressions. setM only stores it, and executeBindings just clears the dirty flags that
 * the constructor raised through invalidateAll, so hasPendingBindings turns false after the first
 * rebind.
 */
package com.albevex.shdm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.albevex.shdm.R;
import com.albevex.shdm.base.BaseViewModel;

public class FragmentTypeBindingImpl extends FragmentTypeBinding {

  /**
   * No included layouts, so mapBindings receives null here.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      // Maps each view id to its slot in the bindings array; slots run 1 to 18 and leave 0 for the
      // root, hence the array size 19 passed to mapBindings.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.layoutToolbar, 1);
      sViewsWithIds.put(R.id.tvTitle, 2);
      sViewsWithIds.put(R.id.tabContainer, 3);
      sViewsWithIds.put(R.id.tabFavoriteContainer, 4);
      sViewsWithIds.put(R.id.tabFavorite, 5);
      sViewsWithIds.put(R.id.tabFavoriteIndicator, 6);
      sViewsWithIds.put(R.id.tabHistoryContainer, 7);
      sViewsWithIds.put(R.id.tabHistory, 8);
      sViewsWithIds.put(R.id.tabHistoryIndicator, 9);
      sViewsWithIds.put(R.id.contentScroll, 10);
      sViewsWithIds.put(R.id.layoutFavoriteSection, 11);
      sViewsWithIds.put(R.id.tvFavoriteEmpty, 12);
      sViewsWithIds.put(R.id.rvFavoriteGrid, 13);
      sViewsWithIds.put(R.id.btnRecommendShuffle, 14);
      sViewsWithIds.put(R.id.rvRecommend, 15);
      sViewsWithIds.put(R.id.layoutHistorySection, 16);
      sViewsWithIds.put(R.id.tvHistoryEmpty, 17);
      sViewsWithIds.put(R.id.rvHistoryList, 18);
  }
  /**
   * Root view from slot 0; kept only so its tag can be cleared.
   */
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public FragmentTypeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // mapBindings walks root once and fills a 19-slot array. For example, R.id.rvFavoriteGrid
      // has slot 13, so bindings[13] becomes the rvFavoriteGrid argument below.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }
  private FragmentTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // Passes 0 local observable fields, which matches onFieldChange watching nothing. Each cast
      // must agree with the view type in the layout, or construction throws ClassCastException.
      super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[14]
            , (androidx.core.widget.NestedScrollView) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's plain tag is no longer needed once mapBindings has found the views, so it is
        // reset.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so later bind or getBinding calls on that view return
        // it.
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The lock guards mDirtyFlags against hasPendingBindings and executeBindings. Any
                // nonzero value keeps hasPendingBindings true until executeBindings clears it.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 2 is accepted. Any other id leaves the binding untouched and returns
        // false, and a value of the wrong type throws ClassCastException.
        if (2 == variableId) {
            setM((BaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setM(@Nullable BaseViewModel M) {
        // Only stores the model; no dirty bit is set and no rebind is requested.
        this.mM = M;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears every dirty bit; there are no expressions to evaluate, so no view is touched.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
