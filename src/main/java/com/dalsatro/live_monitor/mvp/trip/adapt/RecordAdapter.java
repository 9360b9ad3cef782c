/*
 * Binds each trip record to a list row showing the start date as a day header, the start and stop
 * clock times and the drive time. Each row decides whether to show its header by comparing its
 * formatted date with the date of the row above it. Rows therefore group by day only when the list
 * is kept in time order.
 */
package com.dalsatro.live_monitor.mvp.trip.adapt;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalsatro.live_monitor.R;
import com.dalsatro.live_monitor.mvp.module.RecordBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class RecordAdapter extends BaseQuickAdapter<RecordBean, BaseViewHolder> {
    /**
     * Every row uses this one formatter. The constructor's pattern gives "yyyy/MM/dd HH:mm", and
     * splitting the result on its single space yields the date part at index 0 and the clock time
     * at index 1.
     */
    private SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getInstance();

    public RecordAdapter(@Nullable List<RecordBean> data) {
        super(R.layout.item_record, data);
        dateFormat.applyPattern("yyyy/MM/dd HH:mm");
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordBean item) {
        List<RecordBean> data=getData();
        // indexOf compares with equals, so if two records are equal, both rows get the first one's
        // position.
        int position=data.indexOf(item);
        String[] startParts=dateFormat.format(item.startTime).split(" ");
        // the date header is only shown for the first record of each day
        if(position>0){
            RecordBean lastRecord=getItem(position-1);
            if(lastRecord!=null){
                String[] lastStartParts=dateFormat.format(lastRecord.startTime).split(" ");
                if(startParts[0].equals(lastStartParts[0])){
                    helper.setGone(R.id.itemDate,false);
                }else{
                    helper.setGone(R.id.itemDate,true);
                }
            }
        }else{
            helper.setVisible(R.id.itemDate,true);
        }

        String[] stopParts=dateFormat.format(item.stallTime).split(" ");
        helper.setText(R.id.itemDate,startParts[0])
                .setText(R.id.itemStartTime,String.format(mContext.getString(R.string.format_start_time),startParts[1]))
                .setText(R.id.itemDuration,String.format(mContext.getString(R.string.driving_time),String.valueOf(item.driveTime)))
                .setText(R.id.itemStopTime,String.format(mContext.getString(R.string.format_end_time),stopParts[1]));
    }
}
