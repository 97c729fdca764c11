/*
 * Serializable generic wrapper holding a response list in its result field.
 */
package com.melsania.mofun.entity;

import java.io.Serializable;
import java.util.List;

public class BaseListWraper <T> implements Serializable {
    public List<T> result;
}
