package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

/**
 * Service entry of ContractResultVo.serviceList; no field is read by the app.
 */
public class ServicEle implements Serializable {

	private static final long serialVersionUID = 1L;

}
