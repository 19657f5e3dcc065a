/*
 * Reply holding a Status and the list of Favorite entries, getters only.
 */
package com.lanvevik.mrn.tsp.jsondata;

import java.util.List;

public class Favorites {

	private Status status;
	private List<Favorite> favoriteList;

	public Status getStatus() {
		return status;
	}

	public List<Favorite> getFavoriteList() {
		return favoriteList;
	}
}
