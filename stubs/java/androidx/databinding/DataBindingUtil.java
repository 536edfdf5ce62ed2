// Stand-in for the androidx.databinding runtime, which no registry reachable here serves.
// A layout's binding is <package>.databinding.<LayoutName>BindingImpl, e.g. item_game_card ->
// ItemGameCardBindingImpl, made through its (DataBindingComponent, View) constructor.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
  private DataBindingUtil() {
  }

  public static DataBindingComponent getDefaultComponent() {
    return null;
  }

  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToRoot) {
    return inflate(inflater, layoutId, parent, attachToRoot, getDefaultComponent());
  }

  @SuppressWarnings("unchecked")
  public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToRoot, DataBindingComponent bindingComponent) {
    View view = inflater.inflate(layoutId, parent, attachToRoot);
    // attached: inflate returns the parent, and the layout's root is its last child
    View root = attachToRoot && parent != null ? parent.getChildAt(parent.getChildCount() - 1) : view;
    return (T) bind(root, layoutId, bindingComponent);
  }

  static ViewDataBinding bind(View root, int layoutId, DataBindingComponent bindingComponent) {
    String name = root.getResources().getResourceEntryName(layoutId);
    StringBuilder className = new StringBuilder(root.getContext().getPackageName()).append(".databinding.");
    for (String part : name.split("_")) {
      if (!part.isEmpty()) {
        className.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
      }
    }
    className.append("BindingImpl");
    try {
      return (ViewDataBinding) Class.forName(className.toString())
          .getConstructor(DataBindingComponent.class, View.class)
          .newInstance(bindingComponent, root);
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("No binding for layout " + name, e);
    }
  }
}
