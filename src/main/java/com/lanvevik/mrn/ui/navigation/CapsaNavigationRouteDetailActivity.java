/*
 * CapsaNavigationRouteDetailActivity shows the walk route held by CommonApplication: the remaining
 * and total distance and time, the destination, and the list of step texts. onCreate reads the
 * shared walk item and calls init, which binds the views and puts a start-point label at the front
 * of the step list. onStart then fills the text views and builds a new step adapter each time the
 * activity becomes visible.
 */
package com.lanvevik.mrn.ui.navigation;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.datastore.CommonApplication;
import com.lanvevik.mrn.ui.common.CapsaActivity;

import java.util.LinkedList;

/**
 * 路线详情界面
 *
 */
public class CapsaNavigationRouteDetailActivity extends CapsaActivity {
    private final String TAG = "CAPSA_NAVIGATION";
    private TextView mDistanceTitleTextView;
    private TextView mRemainderDistanceTextView;
    private TextView mTotalDistanceTextView;
    private TextView mTimeTitleTextView;
    private TextView mRemainderTimeTextView;
    private TextView mTotalTimeTextView;
    private TextView mDestinationTextView;
    private ListView mWalkStepListView;
    private CapsaNavigationRouteDetailAdapter mRouteDetailAdapter;
    /**
     * Read once in onCreate and used again on every onStart, so CommonApplication must hold it
     * before this activity is created.
     */
    private CapsaWalkInfoItem mWalkInfoItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_navigation_detail);
        mWalkInfoItem = CommonApplication.getInstance().getWalkInfoItem();
        setActionBarTitle(R.string.navigation_detail);
        init();
    }

    public void init(){
        mDistanceTitleTextView = (TextView) findViewById(R.id.navigation_detail_distance_title);
        mRemainderDistanceTextView = (TextView) findViewById(R.id.navigation_detail_remainder_distance_text);
        mTotalDistanceTextView = (TextView) findViewById(R.id.navigation_detail_total_distance_text);
        mTimeTitleTextView = (TextView) findViewById(R.id.navigation_detail_time_text);
        mRemainderTimeTextView = (TextView) findViewById(R.id.navigation_detail_remainder_time_text);
        mTotalTimeTextView = (TextView) findViewById(R.id.navigation_detail_total_time_text);
        mDestinationTextView = (TextView) findViewById(R.id.navigation_detail_destination_text);
        mWalkStepListView = (ListView) findViewById(R.id.navigation_detail_route_listview);
        // The cast needs getWalkInfoList to return a LinkedList; any other List type throws
        // ClassCastException. The list is changed in place, so the label ends up in the shared
        // item's own list.
        LinkedList<String> items = (LinkedList<String>) mWalkInfoItem.getWalkInfoList();
        String startpointStr = getString(R.string.navigation_detail_startpoint);
        // The label is added only to a non-empty list, and only when it is not already first, so
        // creating the activity again does not add it twice: [A, B] becomes [Start, A, B], and a
        // second pass leaves that as it is.
        if(!items.isEmpty()){
            if(!items.getFirst().equals(startpointStr)){
                items.addFirst(startpointStr);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed on every start, not only on create, so the values shown match the shared item
        // each time the screen comes back.
        updateData(mWalkInfoItem);
    }
    
    /**
     * The text fields come from item, while the step list and the current index come from
     * mWalkInfoItem; onStart passes the same object for both.
     */
    public void updateData(CapsaWalkInfoItem item){
        mRemainderDistanceTextView.setText(CapsaMapUtils.convertDistance(item.getRemainderDistance(), this));
        mTotalDistanceTextView.setText(CapsaMapUtils.convertDistance(item.getTotalDistance(), this));
        mRemainderTimeTextView.setText(CapsaMapUtils.convertEraseTime(item.getRemainderTime(), this));
        mTotalTimeTextView.setText(CapsaMapUtils.convertEraseTime(item.getTotalTime(), this));
        mDestinationTextView.setText(item.getDestination());
        int currentIndex = mWalkInfoItem.getCurrentStepIndex();
        // The adapter reads the same list that init prefixed with the start-point label.
        mRouteDetailAdapter = new CapsaNavigationRouteDetailAdapter(this, 0, mWalkInfoItem.getWalkInfoList(), currentIndex);
        mWalkStepListView.setAdapter(mRouteDetailAdapter);
        mRouteDetailAdapter.notifyDataSetChanged();
    }
}
