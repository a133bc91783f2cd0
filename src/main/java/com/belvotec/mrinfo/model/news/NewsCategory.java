package com.belvotec.mrinfo.model.news;

/**
 * A news category; the spinner shows it through toString().
 */
public class NewsCategory {
	public String category_id;
	public String category_name;

	public NewsCategory(String id, String content) {
		this.category_id = id;
		this.category_name = content;
	}

	public String getId() {
		return category_id;
	}

	public String getContent() {
		return category_name;
	}

	@Override
	public String toString() {
		return category_name;
	}
}
