/*
 * Reflection helpers that read or write a named field anywhere up the class chain, ignoring access
 * checks and failures, and that look up or call methods by name. Field access searches the runtime
 * class first, then each superclass in turn until the name is found. Method calls turn on the
 * accessible flag only for the call and restore it afterward.
 */
package com.alibaba.csp.pts.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import pts.shade.org.apache.commons.lang3.StringUtils;

public class ReflectUtil {

    /**
     * Sets the field named fieldName on object to fieldValue. Any failure, including a missing
     * field or a null object, is swallowed and leaves the object unchanged.
     */
    public static <T> void setFieldValueQuietly(Object object, String fieldName, T fieldValue) {

        try {

            Field field = null;
            Class objectClass = object.getClass();
            Exception exception;
            // Walks up from the runtime class, so a subclass field hides a same-named superclass
            // field and the nearest declaration is the one written. The loop ends at the first
            // class that declares the name, or after Object has been tried.
            while (true) {
                exception = null;
                try {
                    field = objectClass.getDeclaredField(fieldName);
                    try {
                        Field modifierField = Field.class.getDeclaredField("modifiers");
                        modifierField.setAccessible(true);
                        // Clears the FINAL bit in the Field's own modifiers so that the set below
                        // accepts a final field.
                        modifierField.setInt(field, field.getModifiers() &~Modifier.FINAL);
                    } catch (NoSuchFieldException hidden) {
                        // JDK 12+ hides Field.modifiers; setAccessible alone then lets a final
                        // instance field be set.
                    }
                } catch (Exception e) {
                    exception = e;
                } finally {
                    // This runs even on success, but the break below checks the exception first,
                    // so a found field is kept.
                    objectClass = objectClass.getSuperclass();
                }

                if (exception == null || objectClass == null) {
                    break;
                }

            }

            // Rethrown only to reach the outer catch, which ignores it.
            if (exception != null) {
                throw exception;
            }

            field.setAccessible(true);
            field.set(object, fieldValue);

        } catch (Exception e) {

        }

    }


    /**
     * Returns the value of the nearest field named fieldName, or null on any failure, so null does
     * not distinguish a missing field from a field holding null. The cast to T is unchecked, so a
     * wrong T fails with ClassCastException at the caller, not here.
     */
    public static <T> T getFieldValueQuietly(Object object, String fieldName) {

        try {

            Field field = null;

            Class objectClass = object.getClass();
            Exception exception;
            while (true) {
                exception = null;
                try {
                    field = objectClass.getDeclaredField(fieldName);
                } catch (Exception e) {
                    exception = e;
                } finally {
                    objectClass = objectClass.getSuperclass();
                }

                if (exception == null || objectClass == null) {
                    break;
                }

            }

            if (exception != null) {
                throw exception;
            }

            field.setAccessible(true);
            return (T)(field.get(object));

        } catch (Exception e) {

            return null;

        }


    }

    /**
     * 反射调用方法
     *
     * @param <T>        返回类型
     * @param ownerBean  方法所在对象
     * @param method     方法（可反复使用）
     * @param methodArgs 方法参数
     * @return 结果
     */
    public static <T> T invokeMethod(Object ownerBean, Method method, Object... methodArgs) {
        T result;
        // Locking on the Method stops one thread's setAccessible(false) in finally from turning
        // access off while another thread is still invoking the same Method object.
        synchronized (method) {
            boolean isAccessable = method.isAccessible();
            try {
                if (!isAccessable)
                    method.setAccessible(true);
                result = (T) method.invoke(ownerBean, methodArgs);
            } catch (Exception e) {
                // Checked reflection errors are rethrown unchecked. An exception thrown by the
                // target method arrives wrapped in an InvocationTargetException inside this
                // RuntimeException.
                throw new RuntimeException(e);
            } finally {
                if (!isAccessable)
                    method.setAccessible(false);
            }
        }
        return result;
    }

    /**
     * 反射调用方法
     *
     * @param <T>        返回类型
     * @param ownerBean  方法所在对象
     * @param methodName 方法名
     * @param methodArgs 方法参数
     * @return 结果
     */
    public static <T> T invokeMethodByName(Object ownerBean, String methodName, Object... methodArgs) {
        // With no argument types given, this resolves to the two-argument overload. The first
        // method with the name is used whatever methodArgs holds, so overloads are not told apart
        // by their arguments.
        final Method method = getMethodByName(ownerBean.getClass(), methodName);
        if (method == null) {
            throw new IllegalArgumentException(ownerBean.getClass().getName() + "#" + methodName + "() not found.");
        }
        return invokeMethod(ownerBean, method, methodArgs);
    }

    /**
     * 获取方法，先找public，再找declared，再找父类及父类的父类中declared的方法.
     * 匹配方法名称、参数个数以及参数类型
     *
     * @param clazz      类
     * @param methodName 方法名
     * @param methodArgs 方法参数
     * @return Method
     */
    public static Method getMethodByName(Class<?> clazz, String methodName , Object... methodArgs) {
        Method method = null;
        // 优先找public的方法
        for (Method m : clazz.getMethods()) {
            // Public methods include inherited ones, so a public superclass method is found in
            // this first pass.
            if (methodName.equals(m.getName()) && isParameterMatch(m , methodArgs)) {
                method = m;
                break;
            }
        }
        if (method != null) {
            return method;
        }
        // 再找非public的方法
        for (Method m : clazz.getDeclaredMethods()) {
            if (methodName.equals(m.getName()) && isParameterMatch(m , methodArgs)) {
                method = m;
                break;
            }
        }
        if (method != null) {
            return method;
        }

        //查找父类方法
        if(clazz.getSuperclass() != null) {
            for (Method m : clazz.getSuperclass().getDeclaredMethods()) {
                if (methodName.equals(m.getName()) && isParameterMatch(m , methodArgs)) {
                    method = m;
                    break;
                }
            }
        }

        //查找父类parent方法
        if(method == null && clazz.getSuperclass() != null && clazz.getSuperclass().getSuperclass() != null) {
            Method[] methods = clazz.getSuperclass().getSuperclass().getDeclaredMethods();
            for (Method m : methods) {
                if (methodName.equals(m.getName())  && isParameterMatch(m , methodArgs)) {
                    method = m;
                    break;
                }
            }
        }
        return method;
    }

    /**
     * 判断方法参数是否和调用方法参数匹配
     */
    private static boolean isParameterMatch(Method method , Object... methodArgs){
        // Matching is by exact class name. A String argument does not match an Object parameter,
        // and an Integer argument, named java.lang.Integer, does not match an int parameter.
        Class<?>[] parameterArray = method.getParameterTypes();
        boolean flag = true;
        // With no arguments, only zero-parameter methods match.
        if(methodArgs.length != parameterArray.length) return false;
        for(int i=0 ; i<parameterArray.length; i++){
            if(!StringUtils.equals(parameterArray[i].getName() , methodArgs[i].getClass().getName())){
                 flag = false;
                 break;
            }
        }
        return flag;
    }

    /**
     * Finds the first method with the given name, checking public ones (inherited included) before
     * the class's own declared ones. It compares no parameters and does not search non-public
     * superclass methods.
     */
    public static Method getMethodByName(Class<?> clazz, String methodName) {
        Method method = null;
        // 优先找public的方法
        for (Method m : clazz.getMethods()) {
            if (methodName.equals(m.getName())) {
                method = m;
                break;
            }
        }
        if (method != null) {
            return method;
        }
        // 再找非public的方法
        for (Method m : clazz.getDeclaredMethods()) {
            if (methodName.equals(m.getName())) {
                method = m;
                break;
            }
        }
        return method;

    }

}
