/*
 * Exposes the back and front image views of the item_game_card layout and carries a nullable
 * GameCard variable. Inflate and bind overloads go through ViewDataBinding with
 * R.layout.item_game_card, which builds the concrete subclass and passes the two views into the
 * constructor. setCard is implemented there, and getCard reads the shared mCard.
 */
package com.albevex.shdm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.albevex.shdm.R;
import com.albevex.shdm.game.GameCard;

public abstract class ItemGameCardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivCardBack;

  @NonNull
  public final ImageView ivCardFront;

  /**
   * Written only by the subclass setCard; getCard returns it, or null before any call.
   */
  @Bindable
  protected GameCard mCard;

  /**
   * The back image comes first, then the front, matching slots 1 and 2 in the subclass.
   */
  protected ItemGameCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivCardBack, ImageView ivCardFront) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCardBack = ivCardBack;
    this.ivCardFront = ivCardFront;
  }

  /**
   * ItemGameCardBindingImpl only stores the card, so no image changes when it is set.
   */
  public abstract void setCard(@Nullable GameCard Card);

  @Nullable
  public GameCard getCard() {
    return mCard;
  }

  @NonNull
  public static ItemGameCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGameCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemGameCardBinding>inflateInternal(inflater, R.layout.item_game_card, root, attachToRoot, component);
  }

  @NonNull
  public static ItemGameCardBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the card root gets no layout parameters until it is added somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGameCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemGameCardBinding>inflateInternal(inflater, R.layout.item_game_card, null, false, component);
  }

  @NonNull
  public static ItemGameCardBinding bind(@NonNull View view) {
    // view must be the root of a tree inflated from item_game_card.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemGameCardBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemGameCardBinding)bind(component, view, R.layout.item_game_card);
  }
}
