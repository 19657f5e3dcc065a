/*
 * Serializable TspItem with public string fields for the newest version, its download link and its
 * platform.
 */
package com.lanvevik.mrn.tsp.jsondata;

import com.lanvevik.mrn.tsp.data.TspItem;

import java.io.Serializable;

public class VersionInfo extends TspItem implements Serializable
{
	public String newestVersion;
	public String downloadlink;
	public String platform;
}
