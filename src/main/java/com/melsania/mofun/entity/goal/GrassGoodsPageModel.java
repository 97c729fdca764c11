/*
 * Holds one page of goods rows together with the flag that tells whether another page can be
 * requested.
 */
package com.melsania.mofun.entity.goal;

import java.util.List;

/**
 * 种草商品分页 (objective.FrontGrassGoodsService.listGrassGoods), paged by number.
 */
public class GrassGoodsPageModel {

    private List<GrassGoodsInfo> rows;
    /**
     * false marks the last page.
     */
    private boolean hasNextPage;

    public List<GrassGoodsInfo> getRows() {
        return rows;
    }

    public void setRows(List<GrassGoodsInfo> rows) {
        this.rows = rows;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
