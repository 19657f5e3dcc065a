/*
 * Holds four numeric quantities of a data traffic package as doubles, whose names match the keys
 * in the sample JSON above. Unset values default to 0.0 rather than null, so a missing key cannot
 * be told apart from a real zero.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

//{"default3g":100,"remain3g":80,"stackTotal":200,"remainStack":162}

public class TrafficPackage3GInfos implements Serializable {
    private double default3g;
    private double remain3g;
    private double stackTotal;
    private double remainStack;

    public double getDefault3g() {
        return default3g;
    }

    public void setDefault3g(double default3g) {
        this.default3g = default3g;
    }

    public double getRemain3g() {
        return remain3g;
    }

    public void setRemain3g(double remain3g) {
        this.remain3g = remain3g;
    }

    public double getStackTotal() {
        return stackTotal;
    }

    public void setStackTotal(double stackTotal) {
        this.stackTotal = stackTotal;
    }

    public double getRemainStack() {
        return remainStack;
    }

    public void setRemainStack(double remainStack) {
        this.remainStack = remainStack;
    }
}
