/*
 * Writes a value into a named field of an object by reflection, finding the declaration on the
 * object's class or the nearest superclass below Object.
 */
package com.brarelix.sdk.base.tool;

import com.brarelix.sdk.base.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class FtClassTools {

	/**
	 * Walks up the hierarchy one class at a time, so a subclass field hides a same-named
	 * superclass field; returns null when no class declares the name.
	 */
	private static Field findDeclaredField(Class cls, String fieldName) {
		while (cls != Object.class) {
			try {
				return cls.getDeclaredField(fieldName);
			} catch (NoSuchFieldException nsfe) {
				cls = cls.getSuperclass();
			}
		}
		return null;
	}
	
	public static boolean setFieldValue(Object target, 
	                                    String fieldName, 
	                                    Object value) {
        Class cls = target.getClass();
        Field field = findDeclaredField(cls, fieldName);
        if (field == null) return false;
        boolean isPublic = Modifier.isPublic(field.getModifiers()) && 
        			Modifier.isPublic(field.getDeclaringClass().getModifiers());
        // Access checks are lifted only when the field or its declaring class is not public.
        if (!isPublic) {field.setAccessible(true);}
		try {
			field.set(target, value);
			return true;
		} catch (IllegalAccessException e) {
			Logger.warn("zbkc", e);
		}
		return false;
	}
}
