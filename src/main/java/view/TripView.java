/*
 * Screen contract for trip records: the loader reads getOffset to pick a page and hands the rows
 * back through the show methods.
 */
package view;

import com.dalsatro.live_monitor.mvp.module.RecordBean;

import java.util.List;

public interface TripView {
    /**
     * A page of records: the first page when getOffset is 0, else the page after the shown rows.
     */
    void showRecords(List<RecordBean> data);

    /**
     * The records of one day.
     */
    void showFirstPage(List<RecordBean> data);

    int getOffset();
}
