/*
 * Pairs a VhlCustomer with a Page; createGetInfoPostItem fills both to request a customer by id.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class VhlCustomerVo
{
    private VhlCustomer vhlCustomer;
    private Page page;
    
    public VhlCustomer getVhlCustomer()
    {
        return vhlCustomer;
    }
    
    public void setVhlCustomer(VhlCustomer vhlCustomer)
    {
        this.vhlCustomer = vhlCustomer;
    }
    
    public Page getPage()
    {
        return page;
    }
    
    public void setPage(Page page)
    {
        this.page = page;
    }
    
    
}
