/*
 * Attaches a traffic package's quantities to a TspItem; the accessors are named after the held
 * type, not after the packageVo field.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

public class TrafficPackage3GVo extends TspItem {
    private TrafficPackage3GInfos packageVo;

    public TrafficPackage3GInfos getTrafficPackage3GInfos() {
        return packageVo;
    }

    public void setTrafficPackage3GInfos(TrafficPackage3GInfos packageVo) {
        this.packageVo = packageVo;
    }
}
