package com.lanvevik.mrn.tsp.jsondata;

/**
 * Element of TspRenewPlanItem; no field is read by the app.
 */
public class RenewPlanInfo {

}
