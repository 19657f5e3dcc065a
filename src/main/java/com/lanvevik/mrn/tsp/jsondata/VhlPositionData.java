/*
 * Holds a position result: a Status, plus the latitude, longitude and VIN, all kept as strings.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class VhlPositionData
{
    private Status status;
    /**
     * Coordinates are strings, so callers must parse them before any numeric use.
     */
    private String vhlLatitude;
    private String vhlLontitude;
    private String vin;
    
    public Status getStatus()
    {
        return status;
    }
    
    public void setStatus(Status status)
    {
        this.status = status;
    }
    
    public String getVhlLatitude()
    {
        return vhlLatitude;
    }
    
    public void setVhlLatitude(String vhlLatitude)
    {
        this.vhlLatitude = vhlLatitude;
    }
    
    public String getVhlLontitude()
    {
        return vhlLontitude;
    }
    
    public void setVhlLontitude(String vhlLontitude)
    {
        this.vhlLontitude = vhlLontitude;
    }
    
    public String getVin()
    {
        return vin;
    }
    
    public void setVin(String vin)
    {
        this.vin = vin;
    }
    
    
}
