/*
 * Reuses the category picker of its parent and only fixes the cata type to goods.
 */
package com.valleren.industry1850.activity;

/**
 * Picks a goods category: the category picker of CompanyCategoryActivity with the goods category
 * list (CompanyCategoryFragment, cata type "GoodsSingle"). Returns the chosen GoodsCata as
 * "goodsCategory" with RESULT_OK. An optional "childType" extra is the code of the "all" entry.
 */
public class GoodsCategoryActivity extends CompanyCategoryActivity {

	@Override
	protected void init() {
		// Set before super.init so the parent reads "GoodsSingle" when it loads.
		getIntent().putExtra("cataType", "GoodsSingle");
		super.init();
	}
}
