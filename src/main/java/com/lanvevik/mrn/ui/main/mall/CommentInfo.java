package com.lanvevik.mrn.ui.main.mall;

/**
 * What the user entered for one product: star level (1-5) and comment text.
 */
public class CommentInfo {

	private int starLevel;
	private String comment;

	public CommentInfo(int starLevel, String comment) {
		this.starLevel = starLevel;
		this.comment = comment;
	}

	public int getStarLevel() {
		return starLevel;
	}

	public String getComment() {
		return comment;
	}
}
