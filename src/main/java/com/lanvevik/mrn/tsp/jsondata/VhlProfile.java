/*
 * Carries the VhlLisence, VIN and DoptCode of a profile. createVhlProfileItem sets the first two
 * and createDoptPostItem sets the last two.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class VhlProfile
{
    private String vhlLisence;
    private String vin;
    private String doptCode;
    
    public String getVhlLisence()
    {
        return vhlLisence;
    }
    
    public void setVhlLisence(String vhlLisence)
    {
        this.vhlLisence = vhlLisence;
    }
    
    public String getVin()
    {
        return vin;
    }
    
    public void setVin(String vin)
    {
        this.vin = vin;
    }

    public String getDoptCode()
    {
        return doptCode;
    }

    public void setDoptCode(String doptCode)
    {
        this.doptCode = doptCode;
    }
}
