/*
 * Turns an inflated item_game_card tree into an ItemGameCardBinding. mapBindings fills a 3-slot
 * array, with the FrameLayout root in slot 0 and the back and front images in slots 1 and 2. The
 * card variable, accepted under id 1, is only stored. executeBindings evaluates nothing and just
 * clears the dirty flags the constructor raised via invalidateAll.
 */
package com.albevex.shdm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.albevex.shdm.R;
import com.albevex.shdm.game.GameCard;

public class ItemGameCardBindingImpl extends ItemGameCardBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      sViewsWithIds = new SparseIntArray();
      // The slot order fixes which cast below receives which view.
      sViewsWithIds.put(R.id.ivCardBack, 1);
      sViewsWithIds.put(R.id.ivCardFront, 2);
  }
  @NonNull
  private final android.widget.FrameLayout mboundView0;

  public ItemGameCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // Array size 3: the root plus the two image ids.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ItemGameCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Cleared once mapping has used it.
        this.mboundView0.setTag(null);
        // Lets a later bind on this root find this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A nonzero value marks a pending rebind until executeBindings runs.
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
        // Accepts id 1, unlike the id 2 used by the BaseViewModel bindings. Any other id returns
        // false, and a non-GameCard value throws ClassCastException.
        if (1 == variableId) {
            setCard((GameCard) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCard(@Nullable GameCard Card) {
        // Stores only; no dirty bit is set and no rebind is requested.
        this.mCard = Card;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no rebind ever starts here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the pending state without touching either image.
            mDirtyFlags = 0;
        }
        // batch finished
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
