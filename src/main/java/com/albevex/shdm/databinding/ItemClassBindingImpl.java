/*
 * Maps the inflated item_class tree into a 4-slot array and passes those views to
 * ItemClassBinding. Slot 0 holds the LinearLayout root, and slots 1 to 3 hold the cover, title and
 * count views. Holding the model has no visible effect: setM stores it, and executeBindings only
 * clears the dirty flags the constructor set through invalidateAll.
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

public class ItemClassBindingImpl extends ItemClassBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      sViewsWithIds = new SparseIntArray();
      // These are the same three ids ItemRecommendationBindingImpl uses. The slot numbers must
      // match the casts below.
      sViewsWithIds.put(R.id.iv_book_cover, 1);
      sViewsWithIds.put(R.id.tv_book_title, 2);
      sViewsWithIds.put(R.id.tv_view_count, 3);
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  public ItemClassBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // Array size 4: the root plus the three id slots.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private ItemClassBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
            , (com.csdn.roundview.RoundImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Reset once mapBindings has consumed it.
        this.mboundView0.setTag(null);
        // Attaches this binding to the row root so bind on that view returns it.
        setRootTag(root);
        // Raises the dirty flags and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A nonzero value keeps hasPendingBindings true until executeBindings runs.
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
        // Only variable id 2 is accepted; any other id returns false, and a non-BaseViewModel
        // value throws ClassCastException.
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
        // Stores only; no rebind is requested.
        this.mM = M;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to evaluate; clearing the flags ends the pending state.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
