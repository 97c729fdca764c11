package com.alibaba.android.resourcelocator.responder;

/**
 * Value type of a configured attribute: bound from its config description, it converts a query
 * string to the matching value.
 */
public interface IAttributeType<T> {
    boolean bindData(T data);

    int getType();

    Object getValue(String value);
}
