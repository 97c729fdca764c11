/*
 * Serializable generic page of rows with a long total count and a string nextPos position.
 */
package com.melsania.mofun.entity;

import java.io.Serializable;
import java.util.List;

public class BasePagingWraper<T> implements Serializable {

    public long totalCount;
    public String nextPos;
    public List<T> rows;

}
