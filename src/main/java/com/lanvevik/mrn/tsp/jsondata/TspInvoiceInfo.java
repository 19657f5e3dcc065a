/*
 * Wraps a single TspInvoiceItem under the field InvoiceInfo. The constructor creates a default
 * item, so getInvoiceInfo returns a non-null object unless setInvoiceInfo is given null.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

public class TspInvoiceInfo implements Serializable{

	
	private TspInvoiceItem InvoiceInfo;

	public TspInvoiceInfo() {
		
		InvoiceInfo = new TspInvoiceItem();
	}

	public TspInvoiceItem getInvoiceInfo() {
		return InvoiceInfo;
	}

	public void setInvoiceInfo(TspInvoiceItem invoiceInfo) {
		InvoiceInfo = invoiceInfo;
	}

	

	
}
