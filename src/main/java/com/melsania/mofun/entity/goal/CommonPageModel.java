package com.melsania.mofun.entity.goal;

import java.util.List;

/**
 * One page of rows. Cursor-paged lists send back nextPos, the startPos of the following page;
 * number-paged lists only use hasNextPage.
 */
public class CommonPageModel<T> {

    private List<T> rows;
    private String nextPos;
    private boolean hasNextPage;

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public String getNextPos() {
        return nextPos;
    }

    public void setNextPos(String nextPos) {
        this.nextPos = nextPos;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
