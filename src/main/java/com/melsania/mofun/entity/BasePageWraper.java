/*
 * Serializable generic page of rows with page index, page size, total count and a next-page flag.
 */
package com.melsania.mofun.entity;

import java.io.Serializable;
import java.util.List;

public class BasePageWraper<T> implements Serializable {
    public List<T> rows;
    public int pageIndex;
    public int pageSize;
    public long total;
    public boolean hasNextPage;
}
