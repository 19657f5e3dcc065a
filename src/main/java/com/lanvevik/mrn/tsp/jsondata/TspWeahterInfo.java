package com.lanvevik.mrn.tsp.jsondata;

/**
 * Weather slot of TspBannerItem; no field is read by the app.
 */
public class TspWeahterInfo {

}
