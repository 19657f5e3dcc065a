/*
 * TspItem that holds a list of RenewPlanInfo entries, empty until replaced through
 * setRenewPlanInfoList.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

import java.util.ArrayList;
import java.util.List;

public class TspRenewPlanItem extends TspItem{

    private List<RenewPlanInfo> renewPlanInfoList = new ArrayList<RenewPlanInfo>();

    public List<RenewPlanInfo> getRenewPlanInfoList() {
        return renewPlanInfoList;
    }

    /**
     * Stores the given list itself rather than a copy, and accepts null.
     */
    public void setRenewPlanInfoList(List<RenewPlanInfo> renewPlanInfoList) {
        this.renewPlanInfoList = renewPlanInfoList;
    }

}
