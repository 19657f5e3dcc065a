/*
 * First step of the region picker. It starts the shared CapsaSelectAddressActivity flow at country
 * level and lists the provinces of the country named by the my_mall_address_china string. When the
 * city screen opened with REQUEST_CODE_1 returns RESULT_OK with data, its three extras are passed
 * straight on through setResult, which also finishes this screen.
 */
package com.lanvevik.mrn.ui.address;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.services.district.DistrictItem;
import com.lanvevik.mrn.R;

public class CapsaAddressSelectProvinceActiivty extends CapsaSelectAddressActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTitle(R.string.my_mall_address_province);

        getProvinceData();
    }

    @Override
    protected void initSelectedLevel() {
        // Runs inside the base onCreate before getData, so the base class already sees the country
        // level there.
        this.selectedLevel = "country";
    }

    private void getProvinceData() {
        String country = getString(R.string.my_mall_address_china);
        // A DistrictItem holding only a name and level is enough, because querySubDistrict
        // searches by just those two fields.
        DistrictItem item = new DistrictItem();
        item.setName(country);
        item.setLevel("country");
        super.querySubDistrict(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CODE_1:
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String province = data.getStringExtra(ARG_PROVINCE);
                    String city = data.getStringExtra(ARG_CITY);
                    String district = data.getStringExtra(ARG_DISTRICT);
                    // Hands the nested screen's answer back to this screen's caller and closes it,
                    // unwinding the chain one screen at a time.
                    setResult(province, city, district);
                }
            }
            break;

        default:
            break;
        }
    };

}
