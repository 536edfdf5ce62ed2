/*
 * Wraps the toolbar layout: mapBindings puts the root in slot 0 and actionLeft, actionTitle and
 * actionRight in slots 1 to 3, and the constructor hands them to LayoutEngineToolbarBinding. The
 * dirty flags follow the same pattern as the other bindings, though nothing ever needs binding.
 */
package com.albevex.shdm.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.albevex.shdm.R;

/**
 * No variables and no binding expressions, so executeBindings only clears the dirty flags.
 */
public class LayoutEngineToolbarBindingImpl extends LayoutEngineToolbarBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
      sIncludes = null;
      sViewsWithIds = new SparseIntArray();
      // The slot numbers fix where mapBindings stores each view, and the array of 4 holds them
      // all.
      sViewsWithIds.put(R.id.actionLeft, 1);
      sViewsWithIds.put(R.id.actionTitle, 2);
      sViewsWithIds.put(R.id.actionRight, 3);
  }

  public LayoutEngineToolbarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      // 4 is the root in slot 0 plus the three views with ids.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  /**
   * The arguments follow the superclass's order: slot 1, slot 3, slot 2, then the root.
   */
  private LayoutEngineToolbarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The root FrameLayout is the actionbar, whatever id an <include> gives it.
      super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            );
        // Clears the root's layout tag before setRootTag stores this binding on it.
        this.actionbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One dirty bit is set and a rebind requested; executeBindings clears it with
                // nothing to update.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True after any invalidateAll until executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables: every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is watched, so no change triggers a rebind.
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
