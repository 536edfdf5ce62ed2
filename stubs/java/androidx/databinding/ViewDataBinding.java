// Stand-in for the androidx.databinding runtime, which no registry reachable here serves.
// Only the members that the app's generated bindings call: views are found by id into slots,
// and a binding class is found from its layout's resource name.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
  private final View mRoot;

  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mRoot = root;
  }

  public View getRoot() {
    return mRoot;
  }

  public abstract void invalidateAll();

  public abstract boolean hasPendingBindings();

  public abstract boolean setVariable(int variableId, Object value);

  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  protected abstract void executeBindings();

  /** Runs the pending bindings at once. */
  protected void requestRebind() {
    if (hasPendingBindings()) {
      executeBindings();
    }
  }

  protected void setRootTag(View view) {
    view.setTag(this);
  }

  /** Slot 0 holds the root; every other slot the view whose id viewsWithIds maps to it. */
  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
      int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    bindings[0] = root;
    if (viewsWithIds != null) {
      mapViews(root, bindings, viewsWithIds);
    }
    return bindings;
  }

  private static void mapViews(View view, Object[] bindings, SparseIntArray viewsWithIds) {
    int slot = view.getId() == View.NO_ID ? -1 : viewsWithIds.get(view.getId(), -1);
    if (slot > 0 && bindings[slot] == null) {
      bindings[slot] = view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        mapViews(group.getChildAt(i), bindings, viewsWithIds);
      }
    }
  }

  @SuppressWarnings("unchecked")
  protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater,
      int layoutId, ViewGroup parent, boolean attachToRoot, Object bindingComponent) {
    return (T) DataBindingUtil.inflate(inflater, layoutId, parent, attachToRoot,
        (DataBindingComponent) bindingComponent);
  }

  protected static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
    return DataBindingUtil.bind(root, layoutId, (DataBindingComponent) bindingComponent);
  }

  /** Layouts included with a binding of their own; the app's layouts have none. */
  protected static class IncludedLayouts {
  }
}
