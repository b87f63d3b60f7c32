/*
 * Prepares the goods for the inherited goods detail before that detail is built. When the goods
 * comes with the intent, it is shown at once. Otherwise it is fetched by address, and the answer
 * or a failure comes back through mHandler. A failure closes the screen with a toast.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.os.Message;

import com.valleren.framework.util.T;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.JsonRequestListener;
import com.valleren.industry1850.model.Goods;

import org.json.JSONObject;

/**
 * Detail of a supply-catalogue goods item, shown as the goods detail of SellInfoFragment. Extras:
 * "id" and "goods" (searchType 1: the goods is shown as it is), or "searchUrl" (searchType 2: the
 * goods is first fetched by that address with getProductByAliUrl, answer {"goods":{...}}).
 */
public class SupplySamuluDetailFragment extends SellInfoFragment {
	private static final int MSG_GOODS = 2001;
	private static final int MSG_FAILED = 2003;

	@Override
	protected void process(Bundle savedInstanceState) {
		Goods goods = (Goods) getIntent().getSerializableExtra("goods");
		if (goods != null) {
			showGoods(goods);
		} else {
			showLoadingDialog();
			// Both failure codes given to JsonRequestListener are MSG_FAILED, so a network error
			// and a refused answer end the same way.
			api.getProductByAliUrl(getIntent().getStringExtra("searchUrl"), new JsonRequestListener(mHandler, MSG_FAILED, MSG_FAILED) {

				@Override
				protected void onAnswer(JSONObject answer) {
					JSONObject obj = answer.optJSONObject("goods");
					if (obj != null) {
						mHandler.sendMessage(mHandler.obtainMessage(MSG_GOODS, new Goods(obj)));
					} else {
						mHandler.sendEmptyMessage(MSG_FAILED);
					}
				}
			});
		}
	}

	/**
	 * Hands the goods to the goods detail as its "good" extra.
	 */
	private void showGoods(Goods goods) {
		// The extras are written into this screen's own intent before the inherited process runs,
		// which is where the detail takes its goods from.
		getIntent().putExtra("good", goods);
		getIntent().putExtra("isMyself", false);
		super.process(null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_GOODS:
			dismissLoadingDialog();
			showGoods((Goods) msg.obj);
			return true;
		case MSG_FAILED:
			dismissLoadingDialog();
			T.shortT(context, getString(R.string.supply_detail_failed));
			finish();
			return true;
		}
		// Any other code goes to the goods detail's own handling.
		return super.handleMessage(msg);
	}
}
