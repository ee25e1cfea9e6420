package com.networkbench.agent.impl.util;

import java.lang.reflect.Field;

/** Stand-in for the Tingyun agent's reflection helper (see AgentConfig): sets the field. */
public class ReflectionUtil {

    public static void setFieldValue(Field field, Object target, Object value) throws IllegalAccessException {
        field.setAccessible(true);
        field.set(target, value);
    }
}
