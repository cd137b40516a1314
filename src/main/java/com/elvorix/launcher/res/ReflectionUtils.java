package com.elvorix.launcher.res;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Common Java reflection code.
 */
public final class ReflectionUtils {

  private static Object[] EMPTY_ARGS = new Object[]{};
  static final Class[] EMPTY_TYPES = new Class[]{};

  /**
   * Get all interfaces implemented by a class, including those in superclasses.
   *
   * @param clazz the class to inspect. May be null.
   */
  public static List getAllInterfaces(Class clazz) {
    if (clazz == null) {
      return null;
    }

    LinkedHashSet interfaceSet = new LinkedHashSet();
    collectInterfaces(clazz, interfaceSet);
    return new ArrayList(interfaceSet);
  }

  private static void collectInterfaces(Class clazz, HashSet set) {
    while (clazz != null) {
      for (Class ifClazz : clazz.getInterfaces()) {
        // Recursing only when add succeeds keeps shared superinterfaces from being walked twice.
        if (set.add(ifClazz)) {
          collectInterfaces(ifClazz, set);
        }
      }
      clazz = clazz.getSuperclass();
    }
  }

  /**
   * True when both are null, when one is null and the other empty, or when the lengths are equal.
   * The contents are never compared.
   */
  static boolean argsMatch(Object[] args1, Object[] args2) {
    // Null args with non-zero length args2 cannot be compared
    if ((args1 == null && (args2 != null && args2.length > 0)) || args2 == null && (args1 != null && args1.length > 0)) {
      return false;
    }

    // Only compare if both args list are non-null
    return args1 == null || args2 == null || args1.length == args2.length;
  }

  /**
   * Null and zero-length both map to the shared EMPTY_TYPES, so that array must never be written
   * to.
   */
  static Class[] typesOrEmpty(Class[] types) {
    if (types == null || types.length == 0) {
      return EMPTY_TYPES;
    }
    return types;
  }

  /**
   * Resolves the corresponding class types of the {@code objects}; a null object yields a null type.
   *
   * @param objects the objects for which to resolve the corresponding types
   * @return the list of resolved types
   */
  static Class[] typesOf(Object... objects) {
    if (objects == null) {
      return null;
    }

    Class[] types = null;

    // Zero length returns the shared EMPTY_TYPES, not a new array.
    if (objects.length == 0) {
      types = EMPTY_TYPES;
    } else {
      types = new Class[objects.length];

      for (int i = 0; i < objects.length; i++) {
        types[i] = objects[i] == null ? null : objects[i].getClass();
      }
    }

    return types;
  }

  static Object[] argsOrEmpty(Object[] args) {
    if (args == null || args.length == 0) {
      return EMPTY_ARGS;
    }
    return args;
  }
}
