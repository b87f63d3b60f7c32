package com.valleren.industry1850.config;

/**
 * 模块化类型,通过模块化ID获取数据列表,跳转到模块化时等
 */
public class ModularType {
	/**
	 * 分类
	 */
	public static final int Sort = 1;
	/**
	 * 资讯
	 */
	public static final int News = 2;
	/**
	 * 供应
	 */
	public static final int Supply = 3;
	/**
	 * 求购
	 */
	public static final int Demand = 4;

	/**
	 * 交易
	 */
	public static final int Trade = 5;
	/**
	 * 招聘
	 */
	public static final int Job = 6;
	/**
	 * 公司
	 */
	public static final int Company = 7;

	/**
	 * 搜索
	 */
	public static final int Search = 8;
	/**
	 * 用户
	 */
	public static final int User = 9;
	/**
	 * 市场
	 */
	public static final int Market = 10;

	/**
	 * 供求市场(分类,旧化市场用)
	 */
	public static final int SupplyAndDemand = 11;
	/**
	 * 首页
	 */
	public static final int Home = 12;

	/**
	 * 设置
	 */
	public static final int More = 13;

	/**
	 * 直接展示Html文件
	 */
	public static final int Service = 14;

	/**
	 * 订单
	 */
	public static final int Order = 15;
	/**
	 * 公告(旧化市场用)
	 */
	public static final int Bulletin = 16;
	
	/**
	 * 商城频道店铺 品牌
	 */
	public static final int Brand = 17;
	
	/**
	 * 商城频道店铺 进货单
	 */
	public static final int SupplyCase = 18;
	
	/**
	 * 商城频道店铺 排行
	 */
	public static final int Rank = 19;
	
	/**
	 * 商城频道店铺 团购
	 */
	public static final int GroupBuy = 20;
	
	/**
	 * 商城频道店铺 鲨鱼
	 */
	public static final int Shark = 21;
	
	/**
	 * 商城频道——购物车
	 */
	public static final int ShoppingCart = 22;
	
	/**
	 * 商城频道店铺 扫货
	 */
	public static final int Sweep = 23;
	
	/**
	 * 商城频道店铺 品牌折扣
	 */
	public static final int BrandDiscount = 24;
	
	/**
	 * 商城频道店铺 淘宝折扣
	 */
	public static final int TaoBaoDiscount = 25;
	
	/**
	 * 更多 设置
	 */
	public static final int Set = 26;
	
	/**
	 * 资讯分类
	 */
	public static final int NewsCata = 27;
	
	/**
	 * 商城频道店铺 WebView通用页
	 */
	public static final int WebView = 28;
	
	/**
	 * 商城频道店铺 新品橱窗
	 */
	public static final int BrandWindow = 29;
	
	/**
	 * 商城频道——企业橱窗
	 */
	public static final int EnterWindow = 30;
	
	/**
	 * 商城频道——供应橱窗
	 */
	public static final int SupplyWindow = 31;
	
	/**
	 * 基地地图
	 */
	public static final int Map = 32;
	
	/**
	 * 商城频道——消息
	 */
	public static final int Message = 33;
	
	/**
	 * 需求二级分类
	 */
	public static final int DemandCata = 34;
	
	/**
	 * 企业库
	 */
	public static final int Album = 35;
	
	/**
	 * 企业库二级分类
	 */
	public static final int EnterCata = 36;
	
	/**
	 * 商圈
	 */
	public static final int BusinessArea = 37;
	
	/**
	 * 二行商
	 */
	public static final int SecondHand = 38;
	
	/**
	 * 买家列表
	 */
	public static final int Merchant = 39;
	
	/**
	 * 专家列表
	 */
	public static final int Expert = 40;
	
	/**
	 * 租赁专区
	 */
	public static final int Rent = 41;
}
