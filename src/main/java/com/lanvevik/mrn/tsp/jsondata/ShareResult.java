package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

/**
 * "ShareResult" of the share reply; no field is read by the app.
 */
public class ShareResult extends TspItem {

}
