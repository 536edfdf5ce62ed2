/*
 * Finds the layout's views once, fills the superclass fields from them and keeps the root
 * NestedScrollView. mapBindings walks the tree under root, putting each view listed in
 * sViewsWithIds into the slot given there and the root into slot 0. The dirty flags, guarded by
 * this, are set by invalidateAll, cleared by executeBindings and reported by hasPendingBindings.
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

/**
 * Concrete binding with no binding expressions, so executeBindings only clears the dirty flags.
 */
public class FragmentHomepageBindingImpl extends FragmentHomepageBinding {

  /**
   * No layout is bound as an included binding, so editorPickLayout is reached as a plain
   * LinearLayout.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      // Each id maps to its slot in the bindings array; the array's size must be one more than the
      // highest slot.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.vpBanner, 1);
      sViewsWithIds.put(R.id.indicator1, 2);
      sViewsWithIds.put(R.id.indicator2, 3);
      sViewsWithIds.put(R.id.indicator3, 4);
      sViewsWithIds.put(R.id.tvNewMore, 5);
      sViewsWithIds.put(R.id.tvRecommendMore, 6);
      sViewsWithIds.put(R.id.rvNewBookList, 7);
      sViewsWithIds.put(R.id.rvRecommendUpdates, 8);
      sViewsWithIds.put(R.id.tvManMore, 9);
      sViewsWithIds.put(R.id.rvFinishBookList, 10);
      sViewsWithIds.put(R.id.tvWomanMore, 11);
      sViewsWithIds.put(R.id.rvLikeBookList, 12);
      sViewsWithIds.put(R.id.editorPickLayout, 13);
  }
  @NonNull
  private final androidx.core.widget.NestedScrollView mboundView0;

  public FragmentHomepageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 14 is the root in slot 0 plus the 13 slots above.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private FragmentHomepageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The slots are passed in the superclass's parameter order, not in slot order: slot 13 comes
      // first, as editorPickLayout.
      super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[13]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (androidx.viewpager2.widget.ViewPager2) bindings[1]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // The root's tag is cleared here, and setRootTag then records this binding on the root
        // view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and asks for a rebind, so executeBindings runs once before the
        // first frame that needs it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Only variable id 2 is taken, as m; any other id returns false so the caller sees it was
        // refused.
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
        // Only the field is stored; with no expressions that read m, nothing needs a rebind.
        this.mM = M;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so no change ever calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
