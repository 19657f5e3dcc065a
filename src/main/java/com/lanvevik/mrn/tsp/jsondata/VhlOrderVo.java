/*
 * Pairs an OrderVo with a Page in one wrapper; both fields are null until set.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class VhlOrderVo
{
    private OrderVo orderVo;
    private Page page;
    
    public OrderVo getOrderVo()
    {
        return orderVo;
    }
    
    public void setOrderVo(OrderVo orderVo)
    {
        this.orderVo = orderVo;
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
