package com.alibaba.android.resourcelocator.responder;

/**
 * One configured query parameter: its name in the URI, the extra key it is stored under, whether
 * it is required, its default and its value type.
 */
public interface IAttributeConfig extends IBaseConfigType {
    String getName();

    String getMapping_key();

    boolean isRequired();

    String getDefaultValue();

    IAttributeType getType();
}
