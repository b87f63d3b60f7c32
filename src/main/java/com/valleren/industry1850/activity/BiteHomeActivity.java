/*
 * Builds the app's home screen as a support Fragment from a layout config read by BiteHomeParser
 * and the lists held in IndustryApplication's main data. onCreateView loads data and config first,
 * then draws the top bar, ad banner, modular grid and configured windows into one LinearLayout,
 * each at the slot its config index gives. Windows share windowList and the goods list as queues
 * and take entries from the front in config order, so showModulars must run before showWindows,
 * whose source list it may replace. News windows load articles over HttpApi and hand the results
 * back through a Handler to handleMessage, with one retry on failure.
 */
package com.valleren.industry1850.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.NoScrollGridView;
import com.valleren.framework.widget.NoScrollListView;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.adapter.ArticleAdapter;
import com.valleren.industry1850.adapter.BrandWinAdapter;
import com.valleren.industry1850.adapter.GridAdapter;
import com.valleren.industry1850.adapter.WinAdapter;
import com.valleren.industry1850.adapter.WinGoodsAdapter;
import com.valleren.industry1850.api.HttpApi;
import com.valleren.industry1850.base.ContainerActivity;
import com.valleren.industry1850.config.ModularType;
import com.valleren.industry1850.model.AD;
import com.valleren.industry1850.model.Advert;
import com.valleren.industry1850.model.Article;
import com.valleren.industry1850.model.Brand;
import com.valleren.industry1850.model.Goods;
import com.valleren.industry1850.model.HomePageConfig;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.IndexModularConfig;
import com.valleren.industry1850.model.Modular;
import com.valleren.industry1850.model.ModularConfig;
import com.valleren.industry1850.model.Win;
import com.valleren.industry1850.model.Window;
import com.valleren.industry1850.parser.BiteHomeParser;
import com.valleren.industry1850.util.CommonUtil;
import com.valleren.industry1850.util.FragmentUtil;
import com.valleren.industry1850.util.StatisticsUtil;
import com.valleren.industry1850.widget.BannerView;
import com.valleren.industry1850.widget.ModularView;
import com.valleren.industry1850.widget.TopBar;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页
 */
public class BiteHomeActivity extends Fragment implements Handler.Callback {

	/**
	 * Values compared with the show and textShow flags from config; ENABLE_WITH_BG means shown
	 * with an added background drawable.
	 */
	private static final int ENABLE = 1;
	private static final int DISABLE = 0;
	private static final int ENABLE_WITH_BG = 2;
	/**
	 * Window type codes matched against Window.getType() in showWindows and showWindowTitle.
	 */
	private static final int NEWSLIST_PIC_WINDOW = 4;
	private static final int NEWSLIST_WINDOW = 3;
	private static final int IRREGULAR_WINDOW = 1;
	private static final int TABLE_WINDOW = 2;
	private static final int BRANDLIST_WINDOW = 5;
	private static final int GOODS_WINDOW = 6;
	private LinearLayout container;
	private BannerView banner;
	/**
	 * windowList is used as a queue: table and irregular windows remove entries from its head, so
	 * its order must match the order windows appear in config. showModulars may point it at
	 * allModularList instead.
	 */
	private ArrayList<Modular> modularList, windowList, allModularList;
	private HomePageConfig config;
	private ArrayList<Advert> adList;
	private Context context;
	private IndustryApplication application;
	private HttpApi api;
	private NoScrollListView list;
	private IndexData indexData;
	/**
	 * First modular of ModularType.News found in modularList; it supplies the news window title
	 * and the article child type, and while it is null no articles are requested.
	 */
	private Modular newsModular;
	private ArrayList<Brand> brandList;
	private ArrayList<Window> windows;
	private IndexModularConfig modularConfig;
	private String backgroundColor, sNewLyout, newModularLyout;
	private View view;
	private int pageStyle;
	/**
	 * ModularConfig per modular type, looked up in ButtonClick to find the target screen class and
	 * the login rule.
	 */
	private SparseArray<ModularConfig> map;
	private TopBar topbar;
	private ImageView mSearchImg;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The callback is this fragment, so messages posted by the article request are handled in
	 * handleMessage on the looper of the thread that created the fragment.
	 */
	private Handler handler = new Handler(this);
	private RelativeLayout mRel;
	private FrameLayout mFra;
	/**
	 * Queue of goods; each goods window removes the items it shows from the head.
	 */
	private ArrayList<Goods> mGoosBiteHomeList;
	private ArrayList<Goods> mGoosgridWindowList;
	/**
	 * Reassigned for each goods window built; item clicks read this field at click time.
	 */
	private WinGoodsAdapter mWinGoodsAdapter;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// view must exist before initConifg runs, because initConifg paints its background;
		// initConifg must also precede initView, which reads every field it fills.
		view = inflater.inflate(R.layout.ind_bit_common_scollview_layout, null);
		mRel = (RelativeLayout) view.findViewById(R.id.lyout);
		mSearchImg = (ImageView) view.findViewById(R.id.searchImg);
		mFra = (FrameLayout) view.findViewById(R.id.topbar_home);
		// 初始化数据
		initConifg();
		// 初始化并显示界面
		initView();

		return view;
	}

	private void initView() {
		container = (LinearLayout) view.findViewById(R.id.container);
		// 首页搜索按钮
		mSearchImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isActivity", true);
				FragmentUtil.startFragment(getActivity(),
						new SearchActivity(), bundle);
			}
		});
		// Order matters: each piece inserts at its config index minus one, which only works when
		// enough earlier children exist, and showModulars may swap windowList before showWindows
		// consumes it.
		showTopbar();
		showBanner();
		showModulars();
		showWindows();
	}

	@Override
	public void onResume() {
		// Reports the page under the name 首页 to the statistics helper; the matching pause call is
		// in onPause.
		StatisticsUtil.onFragmentResume(context, "首页");
		super.onResume();
	}

	@Override
	public void onPause() {
		StatisticsUtil.onFragmentPause(context, "首页");
		super.onPause();
	}

	/**
	 * 动态加载橱窗块界面
	 */
	private void showWindows() {
		windows = config.getWindows();
		if (windows.size() > 0) {
			for (Window w : windows) {
				// Only a show flag of exactly ENABLE draws the window; ENABLE_WITH_BG and DISABLE
				// are both skipped here.
				if (w.getShow() != ENABLE) {
					continue;
				}
				View v = View.inflate(context, R.layout.window_bg_layout, null);
				if (windowList != null && windowList.size() > 0
						&& windowList.get(0) != null) {
					// The title is taken from the modular now at the head of windowList, before
					// this window consumes it, so it names the first entry the window will show.
					showWindowTitle(w, v, windowList.get(0));
				}

				RelativeLayout container = (RelativeLayout) v
						.findViewById(R.id.winContainer);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);

				switch (w.getType()) {

				case IRREGULAR_WINDOW:

					// Each sub window takes one modular from the head of windowList. Example:
					// three wins and two remaining modulars give two images; the third win is
					// skipped because the queue is empty.
					ArrayList<Win> wins = w.getWins();
					if (wins != null && wins.size() > 0) {
						for (int i = 0; i < wins.size(); i++) {
							if (windowList != null && windowList.size() > 0) {
								showSubWindow(container, wins, i,
										windowList.get(0));
								if (windowList.size() > 0) {
									windowList.remove(0);
								}
							}
						}
					}
					break;

				case TABLE_WINDOW:

					Win w2 = w.getWins().get(0);
					NoScrollGridView grid2 = new NoScrollGridView(context,
							w2.getNumColumns());
					grid2.setCacheColorHint(0);
					// Capacity is columns times rows. Example: 4 columns by 2 rows gives 8; with 5
					// modulars left, all 5 are taken and windowList is emptied. A product of 0
					// copies every remaining modular without removing any.
					int max2 = w2.getNumColumns() * w2.getRowColumns();
					final ArrayList<Modular> gridWindowList = new ArrayList<Modular>();
					if (max2 == 0) {
						gridWindowList.addAll(windowList);
					} else {
						for (int i = 0; i < max2; i++) {
							if (windowList != null && windowList.size() > 0) {
								gridWindowList.add(windowList.get(0));
								windowList.remove(0);
							}
						}
					}

					// Width and height come from the first win, scaled to pixels by
					// formatScaleToPx, and go to WinAdapter with that win's margin.
					int height0 = CommonUtil.formatScaleToPx(context, w
							.getWins().get(0).getHeight());
					int width0 = CommonUtil.formatScaleToPx(context, w.getWins()
							.get(0).getWidth());
					grid2.setAdapter(new WinAdapter(context, gridWindowList,
							max2, width0, height0, w.getWins().get(0)
									.getMargin()));
					grid2.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (gridWindowList != null
									&& gridWindowList.size() >= position) {
								ButtonClick(gridWindowList.get(position));
							}
						}
					});
					// Spacing is given in dp and applied only when positive; otherwise the grid
					// keeps its default spacing.
					if (w2.getVerticalSpacing() > 0) {
						grid2.setVerticalSpacing(CommonUtil.dip2px(context,
								w2.getVerticalSpacing()));
					}
					container.addView(grid2);
					break;
				case NEWSLIST_WINDOW:
				case NEWSLIST_PIC_WINDOW:
					// articleType selects the ArticleAdapter type when the reply arrives; the
					// title is set again here with m null, so the news branch uses newsModular's
					// name.
					articleType = w.getType();
					this.showWindowTitle(w, v, null);
					// The list field is replaced for each news window, and handleMessage fills
					// whichever list the field holds when the reply comes in.
					list = new NoScrollListView(context);
					list.setDivider(null);
					list.setCacheColorHint(0);
					list.setSelector(R.color.transparent);
					// Reset so this request gets exactly one retry through message 1003.
					articleRetried = false;
					// The request is asynchronous; the list is added empty below and filled later
					// in handleMessage.
					upData();
					container.addView(list);
					break;
				case BRANDLIST_WINDOW:
					L.e("w is " + w);
					L.e("w.getWins() is" + w.getWins().size());
					Win w5 = w.getWins().get(0);
					NoScrollGridView grid5 = new NoScrollGridView(context,
							w5.getNumColumns());
					grid5.setCacheColorHint(0);
					int max5 = w5.getNumColumns() * w5.getRowColumns();

					int height5 = CommonUtil.formatScaleToPx(context, w
							.getWins().get(0).getHeight());
					int width5 = CommonUtil.formatScaleToPx(context, w.getWins()
							.get(0).getWidth());
					// Brand windows show the whole brandList, which is never consumed, so several
					// brand windows show the same brands; max5 goes to BrandWinAdapter with the
					// first win's size and margin.
					final ArrayList<Brand> brandWindowList = brandList;
					grid5.setAdapter(new BrandWinAdapter(context,
							brandWindowList, max5, width5, height5, w.getWins()
									.get(0).getMargin()));
					grid5.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (brandWindowList != null
									&& brandWindowList.size() >= position) {
								Brand brand = brandWindowList.get(position);
								// Opens brand detail with the brand's name under modularName, its
								// id turned into a string, and showType fixed at "0".
								Bundle extras = new Bundle();
								extras.putString("modularName",
										brand.getBrandName());
								extras.putString("brandID", ""
										+ brand.getId());
								extras.putString("showType", "0");
								Intent intent = new Intent();
								intent.setClass(context,
										BrandDetailListActivity.class);
								intent.putExtras(extras);
								startActivity(intent);
							}
						}
					});
					if (w5.getVerticalSpacing() > 0) {
						grid5.setVerticalSpacing(CommonUtil.dip2px(context,
								w5.getVerticalSpacing()));
					}
					container.addView(grid5);
					break;
				// 商品橱窗
				case GOODS_WINDOW:
					if (mGoosBiteHomeList.size() < 0) {
						return;
					}
					Win w6 = w.getWins().get(0);
					NoScrollGridView grid6 = new NoScrollGridView(context,
							w6.getNumColumns());
					grid6.setCacheColorHint(0);
					// Same capacity rule as table windows, applied to mGoosBiteHomeList: columns
					// times rows goods are removed from its head, or all are copied without
					// removal when the product is 0.
					int max6 = w6.getNumColumns() * w6.getRowColumns();
					mGoosgridWindowList = new ArrayList<Goods>();
					if (max6 == 0) {
						mGoosgridWindowList.addAll(mGoosBiteHomeList);
					} else {
						for (int i = 0; i < max6; i++) {
							if (mGoosBiteHomeList != null
									&& mGoosBiteHomeList.size() > 0) {
								mGoosgridWindowList.add(mGoosBiteHomeList
										.get(0));
								mGoosBiteHomeList.remove(0);
							}
						}
					}

					int height6 = CommonUtil.formatScaleToPx(context, w
							.getWins().get(0).getHeight());
					int width6 = CommonUtil.formatScaleToPx(context, w.getWins()
							.get(0).getWidth());

					mWinGoodsAdapter = new WinGoodsAdapter(context,
							mGoosgridWindowList, max6, width6, height6, w
									.getWins().get(0).getMargin());
					grid6.setAdapter(mWinGoodsAdapter);
					grid6.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Goods item = (Goods) mWinGoodsAdapter
									.getItem(position);
							// searchType 1 opens the detail screen with the goods id and object; 2
							// opens it with only the search URL and does nothing when that URL is
							// empty; any other value opens SellInfoFragment with isMyself false.
							if (item.getSearchType() == 1) {
								Bundle args = new Bundle();
								args.putString("id", "" + item.getId());
								args.putSerializable("goods", item);
								Intent intent = new Intent();
								intent.setClass(context,
										SupplySamuluDetailFragment.class);
								intent.putExtras(args);
								startActivity(intent);
							} else if (item.getSearchType() == 2) {
								String searchUrl = item.getSearchUrl();
								if (StrUtil.isNotEmpty(searchUrl)) {
									Bundle extras = new Bundle();
									extras.putString("searchUrl", searchUrl);
									Intent intent = new Intent();
									intent.setClass(context,
											SupplySamuluDetailFragment.class);
									intent.putExtras(extras);
									startActivity(intent);
								}
							} else {
								Intent i = new Intent(context,
										SellInfoFragment.class);
								i.putExtra("good", item);
								i.putExtra("isMyself", false);
								startActivity(i);
							}
						}
					});
					if (w6.getVerticalSpacing() > 0) {
						grid6.setVerticalSpacing(CommonUtil.dip2px(context,
								w6.getVerticalSpacing()));
					}
					container.addView(grid6);
					break;
				}
				// 显示背景色
				String color = w.getBackgroundColor();
				// convertToRGB yields red, green and blue in its first three slots; the colour
				// goes on the window's outer view, not the inner container.
				if (!TextUtils.isEmpty(color)) {
					int[] rgb = CommonUtil.convertToRGB(color);
					v.setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
				}
				// 解析margin
				float[] margins = CommonUtil.parserAndConvert(w.getMargin());
				// The margin string is parsed into four values applied as left, top, right and
				// bottom, converted from dp.
				lp.setMargins(CommonUtil.dip2px(context, margins[0]),
						CommonUtil.dip2px(context, margins[1]),
						CommonUtil.dip2px(context, margins[2]),
						CommonUtil.dip2px(context, margins[3]));
				// Config index is 1-based: index 1 puts the window first. Index 0 gives -1, which
				// addView treats as append; an index above the current child count plus one makes
				// addView throw.
				this.container.addView(v, (w.getIndex() - 1), lp);
			}
		}
	}

	/**
	 * Type of the last news window built, used as the ArticleAdapter type when articles arrive.
	 */
	private int articleType;
	/**
	 * Set once a retry has been made, so failure message 1003 causes only one more request.
	 */
	private boolean articleRetried;

	/**
	 * Adds one image for win i to the window's RelativeLayout, showing the icon of the modular at
	 * the head of windowList and opening m when tapped; showWindows passes that same head entry as
	 * m.
	 */
	private void showSubWindow(RelativeLayout container, ArrayList<Win> wins,
			int i, Modular m) {
		Win win = wins.get(i);
		Modular m1 = windowList.get(0);
		ImageView iv = new ImageView(context);
		// Ids start at 1 so win i can be anchored to the image of win i-1, whose id is i.
		iv.setId(i + 1);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				CommonUtil.formatScaleToPx(context, win.getWidth()),
				CommonUtil.formatScaleToPx(context, win.getHeight()));
		// Gravity is a comma-separated list of RelativeLayout rule numbers, and parseInt throws on
		// anything non-numeric. Parent-relative rules are added alone; every other rule is
		// anchored to id i. Example: for win 2 (i = 2), a RIGHT_OF entry places it right of the
		// view with id 2, the image of win 1.
		String[] gravities = win.getGravity().split(",");
		if (gravities.length > 0) {
			for (String s : gravities) {
				int g = Integer.parseInt(s.trim());
				if (g == RelativeLayout.ALIGN_PARENT_BOTTOM
						|| g == RelativeLayout.ALIGN_PARENT_LEFT
						|| g == RelativeLayout.ALIGN_PARENT_RIGHT
						|| g == RelativeLayout.ALIGN_PARENT_TOP
						|| g == RelativeLayout.CENTER_HORIZONTAL
						|| g == RelativeLayout.CENTER_IN_PARENT
						|| g == RelativeLayout.CENTER_VERTICAL) {
					lp.addRule(g);
				} else {
					lp.addRule(g, i);
				}
			}
		}
		String url = m1.getModularIcon();
		if (StrUtil.isNotEmpty(url)) {
			imageLoader.displayImage(StrUtil.formatUrlHasHttp(url), iv,
					IndustryApplication.getInstance().getOptions());
		}
		iv.setOnClickListener(new MyClickListener(m));

		LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		float[] margin = CommonUtil.parserAndConvert(win.getWin_margin());
		subLp.setMargins(CommonUtil.dip2px(context, margin[0]),
				CommonUtil.dip2px(context, margin[1]),
				CommonUtil.dip2px(context, margin[2]),
				CommonUtil.dip2px(context, margin[3]));

		// The container's layout params are replaced for every win, so the last win's win_margin
		// is the one that stays.
		container.setLayoutParams(subLp);
		iv.setScaleType(ScaleType.FIT_XY);
		container.addView(iv, lp);
	}

	/**
	 * Styles the title TextView inside window view v from the window's text settings; non-news
	 * windows take the name from m, so m must be non-null for them.
	 */
	private void showWindowTitle(Window w, View v, Modular m) {

		TextView winTitle = (TextView) v.findViewById(R.id.winTitle);
		if (w.getTextShow() == DISABLE) {
			winTitle.setVisibility(View.GONE);
		} else {
			if (w.getTextShow() == ENABLE_WITH_BG) {
				winTitle.setBackgroundResource(R.drawable.win_title_bg);
			}
			winTitle.setVisibility(View.VISIBLE);
			if (w.getType() == NEWSLIST_PIC_WINDOW
					|| w.getType() == NEWSLIST_WINDOW) {
				if (newsModular != null
						&& !TextUtils.isEmpty(newsModular.getModularName())) {
					winTitle.setText(newsModular.getModularName());
				}
			} else {
				if (!TextUtils.isEmpty(m.getModularName())) {
					winTitle.setText(m.getModularName());
				}
			}

			if (!TextUtils.isEmpty(w.getTextColor())) {
				try {
					int[] rgb = CommonUtil.convertToRGB(w.getTextColor());
					winTitle.setTextColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Sizes 1, 2 and 3 map to the big, normal and small dimens in pixels; any other value
			// keeps the layout's size.
			switch (w.getTextSize()) {
			case 1:

				winTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.big_text_size));

				break;
			case 2:
				winTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.normal_text_size));
				break;
			case 3:
				winTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.small_text_size));
				break;
			}

			// The padding of 30 is in raw pixels, not dp, and only left and right alignment set
			// it.
			switch (w.getText_gravity()) {
			case 1:
				// 居左
				winTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				winTitle.setPadding(30, 0, 0, 0);
				break;
			case 2:
				winTitle.setGravity(Gravity.CENTER);
				break;
			case 3:
				winTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				winTitle.setPadding(0, 0, 30, 0);

				break;
			}
		}
	}

	/**
	 * When newModularLyout is "1", ModularView draws the whole modularList and is appended at the
	 * end whatever the index, and windowList stays as loaded.
	 */
	private void showModulars() {
		if ("1".equals(newModularLyout)) {
			if (modularList.size() > 0) {
				ModularView moduar = new ModularView(context, modularList, map,
						application);
				container.addView(moduar);
			}
		} else {
			if (modularConfig.getShow() == ENABLE
					|| modularConfig.getShow() == ENABLE_WITH_BG) {
				NoScrollGridView grid = new NoScrollGridView(context,
						modularConfig.getNumColumns());
				if (modularConfig.getShow() == ENABLE_WITH_BG) {
					grid.setBackgroundResource(R.drawable.list_bg);
				}
				grid.setCacheColorHint(0);
				// GridAdapter receives columns times rows as its max, plus the text flag and
				// colour from the same config.
				int max = modularConfig.getNumColumns()
						* modularConfig.getRowColumns();
				int textShow = modularConfig.getTextShow();
				String textColor = modularConfig.getTextColor();
				grid.setAdapter(new GridAdapter(context, modularList, max,
						textShow, textColor));
				grid.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (modularList.size() >= position) {
							ButtonClick(modularList.get(position));
						}
					}
				});
				float[] margins = CommonUtil.parserAndConvert(modularConfig
						.getMargin());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				// A configured background colour replaces the list_bg drawable set above, since
				// setBackgroundColor replaces the view's background.
				String color = modularConfig.getBackgroundColor();
				if (!TextUtils.isEmpty(color)) {
					int[] rgb = CommonUtil.convertToRGB(color);
					grid.setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
				}

				lp.setMargins(CommonUtil.dip2px(context, margins[0]),
						CommonUtil.dip2px(context, margins[1]),
						CommonUtil.dip2px(context, margins[2]),
						CommonUtil.dip2px(context, margins[3]));
				// Inserted at the config index minus one; the same index range applies as for
				// windows.
				container.addView(grid, (modularConfig.getIndex() - 1), lp);
			} else {
				// With the grid hidden, windows consume allModularList instead of the list from
				// getWindowModulars.
				windowList = allModularList;
			}
		}
	}

	/**
	 * 首页广告
	 */
	private void showBanner() {
		// Shown only when the ad's show flag is exactly ENABLE; pageStyle is fixed at 1 by
		// initConifg.
		AD ad = config.getAd();
		if (ad != null && ad.getShow() == ENABLE) {
			banner = new BannerView(context, adList, pageStyle,
					CommonUtil.formatScaleToPx(context, ad.getWidth()),
					CommonUtil.formatScaleToPx(context, ad.getHeight()));
			banner.show();
			container.addView(banner, ad.getIndex() - 1);
		}
	}

	/**
	 * The TopBar view is hidden and HomeTopBarFragment is placed in the topbar_home frame; commit
	 * only schedules the transaction. When sNewLyout is "1", the search layout is shown and the
	 * frame and bar are hidden; an empty or any other value hides the search layout instead.
	 */
	private void showTopbar() {
		topbar = (TopBar) view.findViewById(R.id.topbar);
		topbar.setVisibility(View.INVISIBLE);
		FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.replace(R.id.topbar_home, new HomeTopBarFragment());
		ft.commit();
		if (TextUtils.isEmpty(sNewLyout)) {
			mRel.setVisibility(View.GONE);
		} else if ("1".equals(sNewLyout)) {
			mRel.setVisibility(View.VISIBLE);
			mFra.setVisibility(View.GONE);
			topbar.setVisibility(View.GONE);
		} else {
			mRel.setVisibility(View.GONE);
		}

	}

	/**
	 * Registers the fragment manager with the application, announces the home page through a
	 * broadcast, and copies the main data lists into fields. getActivity() must be non-null, as it
	 * is during onCreateView.
	 */
	private void initConifg() {
		IndustryApplication.getInstance().setFragmentManager(getFragmentManager());
		context = getActivity();
		context.sendBroadcast(new Intent("com.valleren.action.HomePageInitsuccess"));
		application = IndustryApplication.getInstance();
		map = application.getModularMap();
		indexData = application.getMainData();
		modularList = indexData.getModularList();
		windowList = indexData.getWindowModulars();
		allModularList = indexData.getModularAndWindowList();
		adList = indexData.getAdList();
		brandList = indexData.getBrandList();
		mGoosBiteHomeList = indexData.getGoodsBiteHomeList();
		// An empty list lets brand windows still build an adapter when the data holds no brands.
		if (brandList == null) {
			brandList = new ArrayList<Brand>();
		}
		api = new HttpApi(application.getAppID());
		// 类型2为新闻模块
		for (Modular m : modularList) {
			if (m.getType() == ModularType.News) {
				newsModular = m;
				break;
			}
		}
		config = new BiteHomeParser(context).parser();
		windows = config.getWindows();
		modularConfig = config.getConfig();
		backgroundColor = config.getBackgroundColor();
		sNewLyout = config.getsNewLyout();
		newModularLyout = config.getNewModularLyout();

		if (!TextUtils.isEmpty(backgroundColor)) {
			// The value "image" selects the drawable; anything else is parsed as a colour, and a
			// parse failure leaves the background unchanged.
			if ("image".equals(backgroundColor)) {
				view.setBackgroundResource(R.drawable.bg);
			} else {
				try {
					int[] rgb = CommonUtil.convertToRGB(backgroundColor);
					view.setBackgroundColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		pageStyle = 1;
	}

	/**
	 * When the config needs login and the member ID is zero or less, LoginActivity opens instead
	 * of the module. Otherwise the class named by formatClassName is loaded with Class.forName and
	 * passed with the modular's bundle to ContainerActivity; a failed lookup or start is logged
	 * and nothing opens. formatClassName runs outside the try, so its errors are not caught here.
	 */
	public void ButtonClick(Modular modular) {
		ModularConfig config = map.get(modular.getType());
		if (config == null) { // a type with no config: the click is ignored
			return;
		}
		long showType = modular.getShowType();
		int login = config.getLogin();
		String cname = CommonUtil.formatClassName(application, config, showType);
		String msg = null;
		try {
			if (login == 1 && (IndustryApplication.getInstance().getMemberID() <= 0)) {
				Intent intent = new Intent(context, LoginActivity.class);
				intent.putExtra("position", 0);
				startActivity(intent);
			} else {
				Bundle bundle = CommonUtil.packagModuleBundle(modular);
				Intent intent = new Intent(context, ContainerActivity.class);
				intent.putExtra("fragment", Class.forName(cname));
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		} catch (Exception e) {
			msg = "首页ButtonClick错误 ";
			L.e(msg + e.toString());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		// 1001 carries the parsed article list and 1003 signals a failed request. 1002, sent when
		// the server reports no articles, has no case, so the list stays empty. Returning false
		// lets Handler also call its own handleMessage, which does nothing for a plain Handler.
		switch (msg.what) {
		case 1001:
			final ArrayList<Article> tempData = (ArrayList<Article>) msg.obj;
			// Uses articleType and list as they stand when the message arrives, that is, from the
			// last news window built.
			ArticleAdapter adapter = new ArticleAdapter(context, tempData,
					articleType);
			list.setAdapter(adapter);
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					intent.setClass(context, NewsDetailActivity.class);
					// The article is cast to Serializable so it can travel as an intent extra.
					intent.putExtra("article", (Serializable) tempData.get(position));
					context.startActivity(intent);
				}
			});
			break;
		case 1003:
			if (!articleRetried) {
				articleRetried = true;
				upData();
			}
			break;
		}
		return false;
	}

	/**
	 * Opens a modular through ButtonClick. The single-modular form binds it at construction; the
	 * position form reads list at click time, so it follows later changes to that list. Any
	 * exception, such as a bad position, is logged and the click is dropped.
	 */
	class MyClickListener implements OnClickListener {

		private ArrayList<Modular> list;
		private int position;
		private Modular m;

		public MyClickListener(int position, ArrayList<Modular> list) {
			this.position = position;
			this.list = list;
		}

		public MyClickListener(Modular m) {
			this.m = m;
		}

		@Override
		public void onClick(View v) {

			try {
				if (m != null) {
					ButtonClick(m);
				} else {
					Modular modular = list.get(position);
					if (modular != null) {
						ButtonClick(modular);
					}
				}
			} catch (Exception e) {
				L.e("首页解析错误 " + e.toString());
			}
		}
	}

	/**
	 * Requests articles for the news modular's child type and does nothing when no news modular
	 * exists. Every outcome except an IOException becomes a handler message, so the list is only
	 * touched in handleMessage.
	 */
	private void upData() {
		if (newsModular != null) {
			api.getArtices(7, 0, 0,
					newsModular.getChildType(), new RequestListener() {
						@Override
						public void onIOException(IOException e) {
							// An IOException only shows a toast; it sends no message, so no retry
							// follows.
							T.shortT(context, "未知错误:" + e.getMessage());
						}

						@Override
						public void onError(TixaException e) {
							L.e("未知错误:" + e.getMessage() + " "
									+ e.getStatusCode());
							// Server errors and unparsable replies trigger one more request through
							// 1003. An IOException only shows a toast and does not retry.
							handler.sendEmptyMessage(1003);
						}

						@Override
						public void onComplete(String json) {
							L.d("onComplete");
							// Replies flagged by isHttpException are retried once through 1003.
							if (StrUtil.isHttpException(json)) {
								handler.sendEmptyMessage(1003);
							} else {
								try {
									JSONObject jResult = new JSONObject(json);
									String article = "";
									if (jResult.has("articleList")) {
										article = jResult
												.optString("articleList");
									}
									ArrayList<Article> articleList = new ArrayList<Article>();
									// The string "none" under articleList means no articles and
									// sends 1002; a missing key leaves "" and falls through to an
									// empty list sent as 1001.
									if (article.equals("none")) {
										handler.sendEmptyMessage(1002);
									} else {
										JSONArray ja = jResult
												.optJSONArray("articleList");
										for (int i = 0; ja != null && i < ja.length(); i++) {
											// jResult is reused for each element; ja holds the
											// array, so the loop is unaffected.
											jResult = ja.optJSONObject(i);
											Article ar = new Article(jResult);
											articleList.add(ar);
										}

										Message msg = new Message();
										msg.obj = articleList;
										msg.what = 1001;
										handler.sendMessage(msg);
									}

								} catch (Exception e) {
									// Any parse or Article construction error is treated like a
									// server failure and retried once.
									L.e(e.toString());
									handler.sendEmptyMessage(1003);
								}
							}
						}
					});
		}
	}
}
