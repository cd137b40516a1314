/*
 * Resolves resources by name from one Resources object: each getXxxId asks getIdentifier for a
 * resource type within packageName, and the matching getter hands that id back to Resources.
 * Layouts are inflated with the inflater of the caller's context, while animations are built by
 * walking the XML parser directly. The static invoke methods call methods by reflection. They
 * search the class and its superclasses for a declared method whose parameter types are either
 * derived from the arguments or supplied by the caller.
 */
package com.elvorix.launcher.res;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResourceHelper
{
  /**
   * The no-argument constructor leaves these three null, so every lookup then throws
   * NullPointerException.
   */
  Resources resources;
  String packageName;
  ClassLoader classLoader; 
  
  public ResourceHelper()
  {
  }
  
  public ResourceHelper(Resources resources, ClassLoader classLoader, String packageName)
  {
    this.resources = resources;
    this.packageName = packageName;
    this.classLoader = classLoader;
  }
  
  /**
   * Records the depth at entry and reads until the matching end tag or the end of the document.
   * Each start tag yields one Animation built from attributes, which wraps the same parser and so
   * reads the current tag's attributes. A set recurses with itself as parent to collect its
   * children. The method returns the last animation made at its level: for
   * <set><alpha/><scale/></set> the inner call adds alpha and scale, and the outer call returns
   * the set.
   */
  private Animation parseAnimation(Context context, XmlPullParser parser, 
      AnimationSet parent, AttributeSet attributes) throws IOException, XmlPullParserException {
    Animation animation = null;
    int depth = parser.getDepth();

    while (true) {
      int type = parser.next();
      if (type == XmlPullParser.END_TAG && parser.getDepth() <= depth) {
        break;
      }
      if (type == XmlPullParser.END_DOCUMENT) {
        break;
      }

      if (type != XmlPullParser.START_TAG) {
        continue;
      }

      String name = parser.getName();

      if (name.equals("set")) {
        animation = new AnimationSet(context, attributes);
        parseAnimation(context, parser, (AnimationSet) animation, attributes);
      } else if (name.equals("alpha")) {
        animation = new AlphaAnimation(context, attributes);
      } else if (name.equals("scale")) {
        animation = new ScaleAnimation(context, attributes);
      } else if (name.equals("rotate")) {
        animation = new RotateAnimation(context, attributes);
      } else if (name.equals("translate")) {
        animation = new TranslateAnimation(context, attributes);
      } else {
        // loadAnimation does not catch this, so an unknown tag reaches its caller after the parser
        // is closed.
        throw new RuntimeException("Unknown animation name: " + parser.getName());
      }

      // Only the nested calls add children here; the top-level call passes a null parent.
      if (parent != null) {
        parent.addAnimation(animation);
      }
    }
    return animation;
  }
  
  /**
   * Invokes the static method specified by {@code methodName} on class {@code clazz}.
   * 
   * @param clazz class on which the static method will be accessed. Must be provided.
   * @param methodName name of the static method. Must be provided.
   * @param args Arguments to be passed into the method you wish to call.
   * @return Return value of the method being called or null.
   * @throws IllegalAccessException
   * @throws NoSuchMethodException No matching method found
   * @throws InvocationTargetException
   */
  public static Object invokeStatic(Class clazz, String methodName, Object... args)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

    args = ReflectionUtils.argsOrEmpty(args);
    // Types come from the runtime classes of args, so they must equal the declared parameter types
    // exactly: an Integer argument does not match an int or Number parameter. Passing no arguments
    // selects a no-argument method.
    Class[] types = ReflectionUtils.typesOrEmpty(ReflectionUtils.typesOf(args));
    args = ReflectionUtils.argsOrEmpty(args);
    
    Method method = findMethod(clazz, methodName, types);
    // findMethod throws rather than returning null when no class in the chain declares the method,
    // and setAccessible lets private methods be called.
    method.setAccessible(true);
    if (method == null)
      throw new NoSuchMethodException("No such accessible method: " + methodName + "() on object: " + clazz.getName());
    // The receiver is null, so if the match is not static, Method.invoke throws
    // NullPointerException.
    return method.invoke(null, args);
  }

  
  /**
   * Works like invokeStatic, but the caller's types allow primitive or supertype parameters that
   * argument classes cannot express.
   */
  private static Object invokeStaticWithTypes(Class clazz, String methodName, Object[] args, Class[] types)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

    types = ReflectionUtils.typesOrEmpty(types);
    args = ReflectionUtils.argsOrEmpty(args);
    
    Method method = findMethod(clazz, methodName, types);
    method.setAccessible(true);
    if (method == null)
      throw new NoSuchMethodException("No such accessible method: " + methodName + "() on object: " + clazz.getName());
    return method.invoke(null, args);
  }

  
  public static Object invokeInstance(Object object, String methodName, Object... args)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

    args = ReflectionUtils.argsOrEmpty(args);
    Class[] types = ReflectionUtils.typesOrEmpty(ReflectionUtils.typesOf(args));
    args = ReflectionUtils.argsOrEmpty(args);
    
    // The search begins at the runtime class, so a method declared in a subclass is found before
    // one in a superclass.
    Method method = findMethod(object.getClass(), methodName, types);
    method.setAccessible(true);
    if (method == null)
      throw new NoSuchMethodException("No such accessible method: " + methodName + "() on object: "
          + object.getClass().getName());
    return method.invoke(object, args);
  }

  
  private static Object invokeInstanceWithTypes(Object object, String methodName, Object[] args, Class[] types)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

    types = ReflectionUtils.typesOrEmpty(types);
    args = ReflectionUtils.argsOrEmpty(args);
    
    Method method = findMethod(object.getClass(), methodName, types);
    method.setAccessible(true);
    if (method == null)
      throw new NoSuchMethodException("No such accessible method: " + methodName + "() on object: "
          + object.getClass().getName());
    return method.invoke(object, args);
  }

  
  // Walks up the class hierarchy until a declared method with the given signature is found.
  private static Method findMethod(Class clazz, String method, Class... types) throws NoSuchMethodException {
    // Each miss records its exception and moves to the superclass, and a hit clears it. Only the
    // class chain is searched, not interfaces. When nothing matches, the exception from the last
    // class tried is thrown.
    NoSuchMethodException exception = null;
    Method reflect = null;
    while (clazz != null) {
      try {
        reflect = clazz.getDeclaredMethod(method, types);
        exception = null;
        break;
      } catch (NoSuchMethodException e) {
        exception = e;
        clazz = clazz.getSuperclass();
      }
    }
    if (exception == null) {
      return reflect;
    } else {
      throw exception;
    }
  }

  
  
  public int getLayoutId(String name) {
    // getIdentifier returns 0 for an unknown name, and getLayout(0) in inflateLayout then throws
    // Resources.NotFoundException.
    return resources.getIdentifier(name, "layout", packageName);
  }

  public Resources getResources() {
    return resources;
  }
  
  /**
   * The parser is closed even when inflation throws. Because the root is null, the returned view
   * is not attached to any parent.
   */
  public View inflateLayout(Context context, String layoutName) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    XmlResourceParser xml = resources.getLayout(getLayoutId(layoutName));
    try {
      return inflater.inflate(xml, null);
    } finally {
      xml.close();
    }
  }
  
  
  public View findView(View view, String name)
  {
    // Returns null when no view under view carries the id.
    return view.findViewById(getViewId(name));
  }
  
  public int getViewId(String name) {
    return resources.getIdentifier(name, "id", packageName);
  }

  
  /**
   * Parse errors are printed and yield null. The cast holds because Resources.getAnimation returns
   * an XmlResourceParser.
   */
  public Animation loadAnimation(Context context, String name) {
    XmlPullParser parser = getAnimation(name);
    AttributeSet attributes = Xml.asAttributeSet(parser);
    Animation animation = null;
    try {
      animation = parseAnimation(context, parser, null, attributes);
    } catch (XmlPullParserException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      ((XmlResourceParser) parser).close();
    }
    return animation;
  }
  
  
  public String getPackageName() {
    return packageName;
  }

  public int getDrawableId(String resourceName) {
    return resources.getIdentifier(resourceName, "drawable", packageName);
  }

  
  
  public ClassLoader getClassLoader() {
    return classLoader;
  }

  @SuppressLint("NewApi")
  public Drawable getDrawable(String resourceName) {
      // On API 21 and later the theme-aware overload is used with no theme; older versions use the
      // single-argument form.
      int id = getDrawableId(resourceName);
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        return resources.getDrawable(id);
      else
        return resources.getDrawable(id, null);
  }

  
  public int getStringId(String resourceName)
  {
    return resources.getIdentifier(resourceName, "string", packageName);
  }

  public String getString(String resourceName)
  {
    int id = getStringId(resourceName);
    // An unknown name gives id 0, and getString then throws Resources.NotFoundException; getColor
    // and getDimension behave the same way.
    return resources.getString(id);
  }
  
  
  
  public int getAnimId(String resourceName) {
    return resources.getIdentifier(resourceName, "anim", packageName);
  }

  public XmlPullParser getAnimation(String resourceName) {
    int id = getAnimId(resourceName);
    return resources.getAnimation(id);
  }

  
  public int getColorId(String resourceName) {
    return resources.getIdentifier(resourceName, "color", packageName);
  }

  public int getColor(String resourceName) {
    int id = getColorId(resourceName);
    // The color comes back as a packed ARGB int.
    return resources.getColor(id);
  }

  
  public int getDimenId(String resourceName) {
    return resources.getIdentifier(resourceName, "dimen", packageName);
  }

  public float getDimension(String resourceName) {
    int id = getDimenId(resourceName);
    // The value is in pixels, scaled by the current display metrics.
    return resources.getDimension(id);
  }
}
