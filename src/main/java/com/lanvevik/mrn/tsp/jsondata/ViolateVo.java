/*
 * TspItem for a violation query result: a code, a message and a list of ViolateEle records.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ViolateVo extends TspItem implements Serializable
{
    public int  code;
    public String msg;
    public ArrayList<ViolateEle> list;
}
