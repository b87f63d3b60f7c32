/*
 * Fragment form of the article detail screen: it reads an Article from its arguments, builds its
 * own API client from the application's app id, and configures the top bar from the parsed page
 * config. The request and handler follow a three-message flow of success, no data and network
 * failure, but success only fills the title, body and raw create time; there is no bottom bar,
 * image or banner.
 */
package com.valleren.industry1850.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.TixaException;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.model.Article;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.TopBarUtil;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailFragment extends Fragment {
	private View view;
	private FragmentActivity context;
	private TopBar topbar;
	private TextView title;
	private TextView time;
	private TextView detail;
	private PageConfig config;
	private Article article;
	private LoadView loadView;
	private TopBarUtil util;
	private HttpApi api;
	private String appID;
	private IndustryApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout parameters from a container are not
		// applied; the arguments must hold a Serializable Article under "article".
		view = inflater.inflate(R.layout.ind_news_detail, null);
		context = getActivity();
		article = (Article) this.getArguments().getSerializable("article");
		getPageConfig();
		// initData must run before initView, because getData, called at the end of initView, uses
		// the api created there.
		initData();
		initView();
		return view;
	}

	private void getPageConfig() {
		application = IndustryApplication.getInstance();
		config = new PageConfigParser(context, "layout/NewsDetailLayout.xml")
				.parser();
	}

	private void initData() {
		application = IndustryApplication.getInstance();
		appID = application.getAppID();
		api = new HttpApi(appID);
	}

	private void initView() {
		title = (TextView) view.findViewById(R.id.title);
		time = (TextView) view.findViewById(R.id.time);
		detail = (TextView) view.findViewById(R.id.detail);
		topbar = (TopBar) view.findViewById(R.id.topbar);
		loadView = (LoadView) view.findViewById(R.id.loadView);

		// 返回按钮图片
		int backItem = config.getNavi().getBackItem();
		int type = config.getNavi().getType();

		// The title is shortened as in the activity, over 8 characters becoming the first 7 plus
		// "..."; the back icon and navigation type come from the page config.
		util = new TopBarUtil(false, backItem, topbar, article.getTitle()
				.length() > 8 ? article.getTitle().substring(0, 7) + "..."
				: article.getTitle(), getFragmentManager(), context,
				application.getTemplateId(), true, type);
		util.showConfig();

		loadView.loading();
		getData();
	}

	/**
	 * Outcomes map to 1001 with the parsed Article, 1002 for a reply without "article" or with
	 * invalid JSON, and 1003 for failures.
	 */
	private void getData() {
		api.getArticleDetail(article.getId() + "", article.getOriginURL(),
				article.getSearchType(), article.getTitle(),
				new RequestListener() {
					@Override
					public void onIOException(IOException ioe) {
						handler.sendEmptyMessage(1003);// 网络失败
					}

					@Override
					public void onError(TixaException te) {
						// Both onError and onIOException reach the retry view.
						handler.sendEmptyMessage(1003);// 网络失败
					}

					@Override
					public void onComplete(String result) {
						try {
							JSONObject object = new JSONObject(result);

							if (object.has("article")) {
								JSONObject articleJson = object
										.optJSONObject("article");
								Article a = new Article(articleJson);
								Message msg = new Message();
								msg.what = 1001;
								msg.obj = a;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(1002);
							}

						} catch (JSONException e) {
							handler.sendEmptyMessage(1002);// json解析失败
							e.printStackTrace();
						}
					}
				});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				Article msgArticle = (Article) msg.obj;
				// Heading comes from the argument Article; the create time is shown as-is, with no
				// author or date formatting.
				title.setText(article.getTitle());
				detail.setText(msgArticle.getContentStr());
				time.setText(msgArticle.getCreateTime());
				loadView.close();
				break;
			case 1002:
				loadView.showNodataView();
				break;
			case 1003:
				// Retry shows the loading view again and repeats the request.
				loadView.noNetWork(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadView.loading();
						getData();
					}
				});
				break;

			default:
				break;
			}
		}
	};
}
