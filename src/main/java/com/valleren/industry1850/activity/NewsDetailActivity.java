/*
 * Shows one article in full: the Article passed in the launching intent supplies the id, title and
 * origin URL, the detail is requested from the API, and the JSON reply is turned into messages for
 * a handler that fills the text, image and ad banner views. process must run its steps in order,
 * because the page config, login state and share text have to exist before initView wires the
 * bottom bar and click listeners and then starts the first request. The bottom bar supplies
 * collect, comment, share and font-size actions, and the font callbacks resize the three text
 * views in place. Network failures show a retry view whose click repeats the request.
 */
package com.valleren.industry1850.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.valleren.framework.util.DateUtil;
import com.valleren.framework.util.L;
import com.valleren.framework.util.RequestListener;
import com.valleren.framework.util.StrUtil;
import com.valleren.framework.util.T;
import com.valleren.framework.util.TixaException;
import com.valleren.framework.widget.zoomImageView.activity.ZoomImagesActivity;
import com.valleren.industry1850.IndustryApplication;
import com.valleren.industry1850.R;
import com.valleren.industry1850.base.BaseActivity;
import com.valleren.industry1850.model.Article;
import com.valleren.industry1850.model.IndexData;
import com.valleren.industry1850.model.PageConfig;
import com.valleren.industry1850.parser.PageConfigParser;
import com.valleren.industry1850.util.CommonUtil;
import com.valleren.industry1850.util.SubBottomBarUtil;
import com.valleren.industry1850.widget.BottomTabBar;
import com.valleren.industry1850.widget.LoadView;
import com.valleren.industry1850.widget.MyTopBar;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity {
    private MyTopBar topbar;
    private PageConfig config;
    private TextView title;
    private ImageView interviewDetails_Images;
    private ImageView banner;
    private TextView time;
    private TextView detail;
    private BottomTabBar tabBar;
    private LoadView loadView;
    private Article article;
    private String appID;
    /**
     * Copied from the article in process; any positive value hides both the bottom bar and the
     * article image.
     */
    private int searchType = 0;
    /**
     * Read from the intent extra, defaulting to true when absent; false hides the bottom bar
     * alone.
     */
    private boolean isShowBottom;
    private SubBottomBarUtil subUtil;
    private String memberID;
    private String shareContent;
    /**
     * True only when the application's member id is positive.
     */
    private boolean isLogin;
    /**
     * Set only after a usable image path arrives from the detail reply; until then clicking the
     * image does nothing.
     */
    private String imgpath;
    /**
     * Filled when the detail arrives; before that the banner click sees null and only logs it as
     * invalid.
     */
    private String adLink;
    private String adName;

    @Override
    protected void initPageView() {
    }

    @Override
    protected void initPageViewListener() {
    }

    @Override
    protected void process(Bundle savedInstanceState) {

        // The launching intent must carry a Serializable Article under "article"; every later step
        // reads it.
        article = (Article) getIntent().getSerializableExtra("article");
        isShowBottom = getIntent().getBooleanExtra("isShowBottom", true);
        // Config is parsed before initView reads its navigation settings, and initData must run
        // before initView because the share text it builds is handed to the bottom bar there.
        getPageConfig();
        searchType = article.getSearchType();
        initData();
        initView();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.ind_news_detail_tabbar;
    }

    private void getPageConfig() {
        config = new PageConfigParser(context, "layout/NewsDetailLayout.xml")
                .parser();
    }

    private void initData() {
        appID = application.getAppID();
        // The id is turned into text even when it is zero or negative, so a logged-out user still
        // yields a member id string.
        memberID = application.getMemberID() + "";
        if (application.getMemberID() <= 0) {
            isLogin = false;
        } else {
            isLogin = true;
        }
        IndexData mainData = application.getMainData();
        // Share text is the article title, one space, then the app download URL from the
        // application's main index data.
        shareContent = article.getTitle() + " " + mainData.getApkUrl();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        detail = (TextView) findViewById(R.id.detail);
        banner = (ImageView) findViewById(R.id.banner);
        topbar = (MyTopBar) findViewById(R.id.topbar);
        loadView = (LoadView) findViewById(R.id.loadView);
        interviewDetails_Images = (ImageView) findViewById(R.id.interviewDetails_Images);

        tabBar = (BottomTabBar) findViewById(R.id.bottombar);
        // A positive search type hides both the bottom bar and the article image; isShowBottom can
        // hide the bar on its own.
        if (searchType > 0) {
            tabBar.setVisibility(View.GONE);
            interviewDetails_Images.setVisibility(View.GONE);
        }
        if (!isShowBottom) {
            tabBar.setVisibility(View.GONE);
        }
        subUtil = new SubBottomBarUtil(this, tabBar, isLogin, true);

        // Collect and comment setup both pass the same fixed type code 3, keyed by this article's
        // id.
        subUtil.setCollectInfo(api, article.getId() + "", memberID, 3);
        subUtil.setCommentInfo(article.getMemberID() + "", article.getId() + "",
                3);
        subUtil.setShareContent(shareContent);
        subUtil.setFontSizeChangeListener(new SubBottomBarUtil.FontSizeChangeListener() {
            @Override
            public void fontSmall() {
                // getTextSize is in pixels, so the limits are checked on the detail text only;
                // title and time move by the same 2 px unchecked. Starting at 22 px, two taps
                // reach 18 and a third only shows the minimum toast.
                if (detail.getTextSize() <= 18) {
                    T.shortT(context, "已达到最小字号");
                } else {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            title.getTextSize() - 2);
                    time.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            time.getTextSize() - 2);
                    detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detail.getTextSize() - 2);
                    L.d("font", detail.getTextSize() + "");
                }
            }

            @Override
            public void fontBigger() {
                // Mirrors fontSmall with a 48 px ceiling: from 44 px, two taps reach 48 and the
                // next shows the maximum toast.
                if (detail.getTextSize() >= 48) {
                    T.shortT(context, "已达到最大字号");
                } else {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            title.getTextSize() + 2);
                    time.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            time.getTextSize() + 2);
                    detail.setTextSize(TypedValue.COMPLEX_UNIT_PX, detail.getTextSize() + 2);
                    L.d("font", detail.getTextSize() + "");
                }
            }
        });
        // Height is two thirds of the screen width minus 40dp, with integer division: a 1080 px
        // wide screen at density 3 gives (1080 - 120) / 3 * 2 = 640 px.
        int width = (CommonUtil.getWidthPx(context) - CommonUtil.dip2px(context, 40)) / 3 * 2;
        //设置资讯详情图片控件的宽高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, width);
        interviewDetails_Images.setLayoutParams(layoutParams);
        interviewDetails_Images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the zoom viewer with imgpath as the only thumbnail, starting at position
                // 0.
                if (StrUtil.isNotEmpty(imgpath)) {
                    Intent intent = new Intent();
                    intent.setClass(context, ZoomImagesActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("thumbnails", imgpath);
                    startActivity(intent);
                }
            }
        });
        //设置广告链接控件的宽高
        int bannerHeight = CommonUtil.getWidthPx(context) / 5;
        // Banner is a full-width strip one fifth of the screen width high, for example 216 px on a
        // 1080 px screen.
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        banner.setLayoutParams(bannerParams);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.d("banner", "linkUrl=" + adLink + " Name=" + adName);
                // Only links that StrUtil.isHasHttp accepts open in WebActivity, with the ad name
                // as the page title; anything else is just logged.
                if (StrUtil.isHasHttp(adLink)) {
                    Intent intent = new Intent();
                    intent.setClass(context, WebActivity.class);
                    intent.putExtra("linkUrl", adLink);
                    intent.putExtra("modularName", adName);
                    startActivity(intent);
                } else {
                    L.d("banner", "banner link is invalid: " + adLink);
                }
            }
        });

        config.getNavi().getBackItem();
        config.getNavi().getType();

        // Titles longer than 8 characters are cut to their first 7 plus "...", so a 10-character
        // title shows 7 characters and an 8-character one stays whole.
        topbar.setTitle(article.getTitle().length() > 8 ? article.getTitle()
                .substring(0, 7) + "..." : article.getTitle());

        // The loading view stays up until the handler closes it or replaces it with the no-data or
        // retry view.
        loadView.loading();
        getData();
    }

    /**
     * Requests the detail by id, origin URL, search type and title, and turns each outcome into a
     * handler message: 1001 carrying the parsed Article, 1002 when the reply lacks an "article"
     * key or is not valid JSON, and 1003 on any I/O or request error.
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

    /**
     * Built with the no-argument constructor, it runs on the thread that creates the activity, so
     * every view change triggered by the request callbacks happens on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    Article msgArticle = (Article) msg.obj;
                    // The heading uses the title from the intent's Article, while body, author,
                    // date, image and ad all come from the fetched one.
                    title.setText(article.getTitle());
                    detail.setText(msgArticle.getContentStr());
                    try {
                        // Author and date are joined by a full-width space; if building this line
                        // throws, the time view is hidden rather than left partly filled.
                        time.setText(msgArticle.getAuthor() + "　"  + DateUtil.formatDate(new Date(msgArticle.getCreateTime()), "yyyy-MM-dd"));
                    } catch (Exception e) {
                        time.setVisibility(View.GONE);
                    }

                    // 加载资讯图片
                    if (msgArticle.getImgPath() != null && !msgArticle.getImgPath().equals("http://b2c.shop.example/" + null)) {
                        //将imgpath传递到onClick事件中
                        imgpath = msgArticle.getImgPath();
                        // Loading only starts when the image path is non-null and differs from the
                        // host prefix followed by the text null; a finished load shows the bitmap
                        // and makes the view visible.
                        mImageLoader.loadImage(StrUtil.formatUrlHasHttp(msgArticle.getImgPath()), IndustryApplication.getInstance().getOptions(), new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                //图片加载失败，隐藏图片
                                interviewDetails_Images.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                interviewDetails_Images.setImageBitmap(loadedImage);
                                interviewDetails_Images.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {

                            }


                        });
                    }

                    //加载广告链接
                    if (msgArticle.getAdPath() != null && !msgArticle.getAdPath().equals("http://b2c.shop.example/" + null)) {
                        // The ad image goes through the same null and host-plus-null checks and
                        // the same display options; success shows the banner, failure hides it.
                        L.e("------------------------a.getAdPath()" + StrUtil.formatUrlHasHttp(msgArticle.getAdPath()));
                        //加载广告页图片
                        mImageLoader.loadImage(StrUtil.formatUrlHasHttp(msgArticle.getAdPath()), IndustryApplication.getInstance().getOptions(), new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                                        View view, FailReason failReason) {
                                //图片加载失败，隐藏图片
                                banner.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                banner.setImageBitmap(loadedImage);
                                banner.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {

                            }


                        });
                    }
                    // Ad link and name are stored even when no ad image was loaded, so the banner
                    // click always sees the latest reply's values.
                    adLink = msgArticle.getAdLink();
                    adName = msgArticle.getAdName();
                    // Reached only after both image loads have been started, not finished; their
                    // listeners update the views later.
                    loadView.close();

                    break;
                case 1002:
                    loadView.showNodataView();
                    break;
                case 1003:
                    // The retry click shows the loading view again and repeats the whole request,
                    // which can again end in any of the three messages.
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
