package com.lanvevik.mrn.tsp.jsondata;

import java.io.Serializable;

/**
 * Service package of ContractResultVo; no field is read by the app.
 */
public class ServicePkg implements Serializable {

	private static final long serialVersionUID = 1L;

}
