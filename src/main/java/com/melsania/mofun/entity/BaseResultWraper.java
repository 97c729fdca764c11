/*
 * Generic holder for one result value; unlike the list and page wrappers, it is not Serializable.
 */
package com.melsania.mofun.entity;

public class BaseResultWraper<T> {
    public T result;
}
