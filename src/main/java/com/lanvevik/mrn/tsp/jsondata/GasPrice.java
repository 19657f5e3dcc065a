/*
 * Holds one fuel type id and its price as strings.
 */
package com.lanvevik.mrn.tsp.jsondata;

import android.text.TextUtils;

public class GasPrice {
	private String gastypeid;
	private String price;

    public String getGastypeid() {
        // Keeps only the text before the first # and adds the # back: "a#b" gives "a#", and "a#"
        // also gives "a#" because split drops trailing empty strings. Ids with no # come back
        // unchanged.
        if (!TextUtils.isEmpty(gastypeid) && gastypeid.contains("#")) {
            final String[] arr = gastypeid.split("#");
            return arr[0] + "#";
        }
        return gastypeid;
    }

	public void setGastypeid(String gastypeid) {
		this.gastypeid = gastypeid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
