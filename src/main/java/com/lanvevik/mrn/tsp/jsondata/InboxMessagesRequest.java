/*
 * Request fields for paging the inbox messages of a vin; page size and page number are strings.
 */
package com.lanvevik.mrn.tsp.jsondata;

public class InboxMessagesRequest {
	public String  vin;
 	public String pagesize;
    public String pagenum;
}
