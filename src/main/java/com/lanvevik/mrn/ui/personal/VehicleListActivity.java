/*
 * Lists the vehicles passed in the "VhlList" extra and lets the user choose one. Tapping the
 * vehicle whose VIN equals the stored VIN sends an "updatevehicle" broadcast carrying it and
 * closes the screen. Tapping any other vehicle opens a confirm dialog; confirming stores that VIN,
 * sends the same broadcast and closes. The list in elements is shared with the adapter, so
 * initData fills it in place after initView has built the adapter.
 */
package com.lanvevik.mrn.ui.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lanvevik.mrn.R;
import com.lanvevik.mrn.tsp.jsondata.VhlElement;
import com.lanvevik.mrn.ui.adapter.VehicleAdapter;
import com.lanvevik.mrn.ui.common.CapsaActivity;
import com.lanvevik.mrn.util.CapsaUtils;
import com.lanvevik.mrn.util.CommonUtil;
import com.lanvevik.mrn.util.DensityUtil;

import java.util.ArrayList;

public class VehicleListActivity extends CapsaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vehicle_list);
        setTitle(getString(R.string.vehicle_all_title));

        // initView must come first: initData adds to the list and notifies the adapter that
        // initView creates.
        initView();
        initData();
    }

    private ListView vehicleListView;
    private VehicleAdapter mAdapter;
    /**
     * The adapter holds this same list instance, so entries must be added to it in place rather
     * than replacing the field.
     */
    ArrayList<VhlElement> elements;

    private void initView() {
        vehicleListView = (ListView) findViewById(R.id.vehicle_list);

        elements = new ArrayList<>();
        mAdapter = new VehicleAdapter(getApplicationContext(), elements);
        vehicleListView.setAdapter(mAdapter);
        vehicleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position indexes elements directly, which matches because the adapter
                // shows this list.
                final VhlElement info = elements.get(position);

                // A null VIN never equals the stored one, so such a vehicle always goes to the
                // confirm dialog.
                if (info.getVin() != null && info.getVin().equals(CapsaUtils.getVin(getApplicationContext()))) {

                    Intent intent = new Intent("com.lanvevik.mrn.ui.personal.updatevehicle");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("VehicleInfo", info);
                    intent.putExtras(bundle);
                    sendBroadcast(intent);
                    VehicleListActivity.this.finish();
                } else {
                    //提醒该车辆选择为当前车辆

                    View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.confirm_choose_vehicle, null);
                    // Dialog width is the screen width less dip2px(35) on each side, with a fixed
                    // height of dip2px(216).
                    final Dialog dialog = CommonUtil.showDialog(VehicleListActivity.this, dialogView, CapsaUtils.getScreenWidth(ctx) - DensityUtil.dip2px(ctx, 35) * 2, DensityUtil.dip2px(ctx, 216));
                    Button confirmBtn = (Button) dialogView.findViewById(R.id.confirm_btn);
                    confirmBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The VIN is saved first; the broadcast then carries the same element
                            // as in the current-vehicle branch.
                            CapsaUtils.setVin(getApplicationContext(), info.getVin());
                            mAdapter.notifyDataSetChanged();

                            Intent intent = new Intent("com.lanvevik.mrn.ui.personal.updatevehicle");
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("VehicleInfo", info);
                            intent.putExtras(bundle);
                            sendBroadcast(intent);

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            VehicleListActivity.this.finish();
                        }
                    });

                    // Cancel only dismisses the dialog; the stored VIN and the list stay
                    // unchanged.
                    Button cancleBtn = (Button) dialogView.findViewById(R.id.cancel_btn);

                    cancleBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A missing intent, bundle or key, or an empty list, leaves the list empty; the serializable
     * is cast unchecked to ArrayList<VhlElement>.
     */
    private void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("VhlList")) {
                    ArrayList<VhlElement> vhlList = (ArrayList<VhlElement>) bundle.getSerializable("VhlList");

                    if (vhlList != null && vhlList.size() > 0) {
                        elements.addAll(vhlList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
