/*
 * Takes the response code and description from a Status object, which must be set before either
 * method runs.
 */
package com.lanvevik.mrn.tsp.jsondata;

public abstract class TspStatusResponseItem extends TspResponseItem {

    protected Status Status;
    
    @Override
    public int getResponseCode() {
        return Status.getCode();
    }
    
    @Override
    public String getDescription() {
        return Status.getDescription();
    }
    
}
