/*
 * Holds one order as a serializable bean, filled either through setters or from a JSON object by
 * the second constructor. That constructor copies the scalar keys, builds an OrderProduct for each
 * entry of memberOrderDetailsList, and copies consignee, address and tel out of a nested
 * memberAddress object. formartAddress separately splits receipt text into a MemberAddress,
 * reading its argument rather than the stored receiptInfo field. toString reports the order fields
 * but leaves out consignee, address, tel and oMemberID.
 */
package com.valleren.industry1850.model;

import com.valleren.framework.util.L;
import com.valleren.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 5472300881727885846L;
	private long orderID;//订单id
	private String orderNum;//订单号
	private long appID;//应用id
	private long enterpriseID;//企业id
	private long memberID;//会员id
	private int itemType;//类型
	private int itemID;//项目id
	private int status;//状态
	private double totalPrice;//总价
	private String orderDesc;//订单描述
	private int payType;//支付方式
	private String invoice;//发票信息
	private long addressID;//收货地址id
	private String distribution;//运输方式
	private int paymentStatus;//公司购买状态
	private long createTime;//创建时间
	/**
	 * Null after the no-argument constructor. The JSON constructor replaces it with a list before
	 * reading the details, so an order without detail entries gets an empty list rather than null.
	 */
	private ArrayList<OrderProduct> products;
	/**
	 * Not read by the JSON constructor; only the setter fills it.
	 */
	private String goodsIDAndNumber;
	private String receiptInfo;//收货地址信息
	private long oMemberID;

	private String consignee;//收货人
	private String address;//收货地址
	private String tel;//收货人联系方式



	public OrderInfo(){

	}
	/**
	 * Missing keys fall back to the opt defaults: 0 for numbers, an empty string for text, and NaN
	 * for totalPrice. Any exception is caught and printed, and the object keeps whatever was set
	 * before it, so a partly filled order can be returned.
	 */
	public OrderInfo(JSONObject json){
		try{
			setAddressID(json.optLong("addressID"));
			setAppID(json.optLong("appID"));
			// The creation time comes from the key createTimeL, not createTime.
			setCreateTime(json.optLong("createTimeL"));
			setDistribution(json.optString("distribution"));
			setEnterpriseID(json.optLong("enterpriseID"));
			setInvoice(json.optString("invoice"));
			setItemID(json.optInt("itemID"));
			setItemType(json.optInt("itemType"));
			setMemberID(json.optLong("memberID"));
			setOrderDesc(json.optString("orderDesc"));
			setOrderID(json.optLong("orderID"));
			setOrderNum(json.optString("orderNum"));
			setPaymentStatus(json.optInt("paymentStatus"));
			setPayType(json.optInt("payType"));
			setStatus(json.optInt("status"));
			setTotalPrice(json.optDouble("totalPrice"));
			setReceiptInfo(json.optString("receiptInfo"));
			setoMemberID(json.optLong("oMemberID"));

			products = new ArrayList<OrderProduct>();
			if(json.has("memberOrderDetailsList")){
				JSONArray products_array = json.optJSONArray("memberOrderDetailsList");
				JSONObject product_item;
				// A key holding something other than an array gives null here, which, like an
				// empty array, leaves products empty.
				if(products_array != null && products_array.length()>0){
					for( int index = 0,len = products_array.length(); index < len; index++ ){
						// optJSONObject gives null for an entry that is not an object, and that
						// null is still handed to the OrderProduct constructor.
						product_item = products_array.optJSONObject(index);
						OrderProduct product = new OrderProduct(product_item);
						products.add(product);
					}
				}
			}
			if(json.has("memberAddress")){
				// If memberAddress is not an object this is null and the next line throws. The
				// catch below then ends parsing here, after all scalar fields and products are
				// already set.
				JSONObject memberAddress = json.optJSONObject("memberAddress");
				setConsignee(memberAddress.optString("consignee"));
				setAddress(memberAddress.optString("address"));
				setTel(memberAddress.optString("tel"));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public long getoMemberID() {
		return oMemberID;
	}
	public void setoMemberID(long oMemberID) {
		this.oMemberID = oMemberID;
	}

	public long getOrderID() {
		return orderID;
	}
	public void setOrderID(long orderID) {
		this.orderID = orderID;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	public long getAppID() {
		return appID;
	}
	public void setAppID(long appID) {
		this.appID = appID;
	}
	public long getEnterpriseID() {
		return enterpriseID;
	}
	public void setEnterpriseID(long enterpriseID) {
		this.enterpriseID = enterpriseID;
	}
	public long getMemberID() {
		return memberID;
	}
	public void setMemberID(long memberID) {
		this.memberID = memberID;
	}
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public int getItemID() {
		return itemID;
	}
	public void setItemID(int itemID) {
		this.itemID = itemID;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public double getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String getOrderDesc() {
		return orderDesc;
	}
	public void setOrderDesc(String orderDesc) {
		this.orderDesc = orderDesc;
	}
	public int getPayType() {
		return payType;
	}
	public void setPayType(int payType) {
		this.payType = payType;
	}
	public String getInvoice() {
		return invoice;
	}
	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}
	public long getAddressID() {
		return addressID;
	}
	public String getReceiptInfo() {
		return receiptInfo;
	}
	public void setReceiptInfo(String receiptInfo) {
		this.receiptInfo = receiptInfo;
	}
	public void setAddressID(long addressID) {
		this.addressID = addressID;
	}
	public String getDistribution() {
		return distribution;
	}
	public void setDistribution(String distribution) {
		this.distribution = distribution;
	}
	public int getPaymentStatus() {
		return paymentStatus;
	}
	public void setPaymentStatus(int paymentStatus) {
		this.paymentStatus = paymentStatus;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	/**
	 * Returns the stored list itself, so a caller that modifies it changes this order.
	 */
	public ArrayList<OrderProduct> getProducts() {
		return products;
	}

	public String getGoodsIDAndNumber() {
		return goodsIDAndNumber;
	}
	public void setGoodsIDAndNumber(String goodsIDAndNumber) {
		this.goodsIDAndNumber = goodsIDAndNumber;
	}
	public void setProducts(ArrayList<OrderProduct> products) {
		this.products = products;
	}

	/**
	 * Each lookup below can fail on a null argument or too few fields. The catch logs the text and
	 * still returns the partly filled result, for example with consignee and address set but no
	 * mobile.
	 */
	public MemberAddress formartAddress(String receiptInfo){
		MemberAddress info = new MemberAddress();
		try{
			// comma-separated fields: consignee at 1, address at 3, mobile at 6 or else 7
			String[] rece = receiptInfo.split(",");
			info.setConsignee(rece[1]);
			info.setAddress(rece[3]);
			if(!StrUtil.isEmpty(rece[6])){
				info.setMobile(rece[6]);
			}else{
				info.setMobile(rece[7]);
			}
		}catch(Exception e){
			L.e("receiptInfo 解析失败 "+receiptInfo);
		}
		return info;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}



	@Override
	public String toString() {
		return "OrderInfo [orderID=" + orderID + ", orderNum=" + orderNum
				+ ", appID=" + appID + ", enterpriseID=" + enterpriseID
				+ ", memberID=" + memberID + ", itemType=" + itemType
				+ ", itemID=" + itemID + ", status=" + status + ", totalPrice="
				+ totalPrice + ", orderDesc=" + orderDesc + ", payType="
				+ payType + ", invoice=" + invoice + ", addressID=" + addressID
				+ ", distribution=" + distribution + ", paymentStatus="
				+ paymentStatus + ", createTime=" + createTime
				+ ", goodsIDAndNumber=" + goodsIDAndNumber + ", receiptInfo="
				+ receiptInfo + ", products=" + products
				+ "]";
	}
}
