/*
 * Acts as both a consumer and a mapper, and the mode passed at construction picks what apply
 * returns. Any mode without its own case unwraps a ValueHolder. Mode 7 recurses: it maps a node's
 * children through a mode-9 instance, which takes that default branch, then rebuilds a list node.
 * The static helpers throw exceptions whose message is the given text followed by the values.
 */
package app.audiofx;

import common.CollectionUtils;
import collect.NodeFactory;

import holders.ValueHolder;

import transform.Mapper;

import components.Component;

import nodes.Entry;
import nodes.Node;

import values.Wrapper;

import functional.Consumer;

public final class ModeFunction implements Consumer, Mapper {
  // Selects which conversion apply() performs.
  public final int mode;

  public ModeFunction(int mode) {
    this.mode = mode;
  }

  public static void throwIllegalArgument() {
    throw new IllegalArgumentException();
  }

  public static void throwIllegalArgumentWithValue(Object object, String string) {
    throw new IllegalArgumentException(string + object);
  }

  public static void throwIllegalStateWithValues(String string, Object object, Object object2, Object object3) {
    throw new IllegalStateException(string + object + object2 + object3);
  }

  public static void throwWrapped(String string, Throwable throwable) {
    throw new RuntimeException(string, throwable);
  }

  public static void throwIllegalStateWithValue(Object object, String string) {
    throw new IllegalStateException(string + object);
  }

  @Override
  public void accept(Object t) {
    // Fails fast when the entry has no target.
    ((Entry)t).target.getClass();
  }

  @Override
  public Object apply(Object object) {
    // Modes other than 4, 6 and 7 fall to default, whose cast throws ClassCastException for
    // anything that is not a ValueHolder.
    switch (this.mode) {
      default: {
        return ((ValueHolder)object).value;
      }
      case 6: {
        Component component = (Component)object;
        // Anonymous classes yield an empty simple name.
        return component.getClass().getSimpleName();
      }
      case 7: {
        // Mode 9 has no case, so each child is unwrapped as a ValueHolder. For example, children
        // holding 1 and 2 become a list node of 1 and 2.
        return NodeFactory.fromList(CollectionUtils.map(((Node)object).getState().children, new ModeFunction(9)));
      }
      case 4: {
        return NodeFactory.fromValue(((Wrapper)object).value);
      }
    }
  }
}
