/*
 * Pairs a response code with the string resource id shown for it; getDescriptionByPairs matches on
 * code and resolves descriptionId through the application context.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class TspResponsePair {

    private int code;
    private int descriptionId;
    
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
    public int getDescriptionId() {
        return descriptionId;
    }
    public void setDescriptionId(int descriptionId) {
        this.descriptionId = descriptionId;
    }
    
    public TspResponsePair(int code, int descriptionId) {
        super();
        this.code = code;
        this.descriptionId = descriptionId;
    }

}
