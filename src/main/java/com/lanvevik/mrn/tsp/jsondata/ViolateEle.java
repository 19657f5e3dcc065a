/*
 * All five values are strings, so point and money need parsing before any arithmetic.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

public class ViolateEle implements Serializable
{
    public String address;          //违法地址
    public String point;           //扣分
    public String detail;         //违法详情
    public String date;             //违法时间
    public String money;            //违法罚款
}
