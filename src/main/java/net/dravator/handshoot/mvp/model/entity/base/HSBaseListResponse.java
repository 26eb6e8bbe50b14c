/*
 * One page of results; only the records are exposed, not the paging counts.
 */
package net.dravator.handshoot.mvp.model.entity.base;

import java.util.List;

public class HSBaseListResponse<T> {
    private List<T> records;
    private long total;
    private int current;
    private int size;
    private int pages;

    public List<T> getRecords() {
        return records;
    }

    /**
     * True for a null list as well as for an empty one.
     */
    public boolean isEmptyRecords() {
        return records == null || records.isEmpty();
    }
}
