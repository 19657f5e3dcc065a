package com.lanvevik.mrn.tsp.jsondata;

/**
 * Element of BillVo.billList; no field is read by the app.
 */
public class TrafficOrderInfo {

}
