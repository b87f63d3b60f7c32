/*
 * Defines the integer order status codes from -1 to 11 and turns a code into its Chinese display
 * label through getOrderStatus.
 */
package com.valleren.industry1850.model;

public class OrderStatus {
    public final static int CANCELED            = -1;   //已取消
    public final static int NEED_PAY            = 0;    //未付款
    public final static int PAY_WAITING_DELIVERY= 1;    //已支付
    public final static int DELIVERY            = 2;    //已发货
    public final static int CONFIRM_RECEIPT     = 3;    //确认收货
    public final static int APPLY_FOR_REFUND    = 4;    //申请退款
    public final static int REFUNDED            = 5;    //已退款
    public final static int SUCCESS             = 6;    //订单已完成
    public final static int BUYERS_EVALUATED    = 7;    //买家已评价
    public final static int SELLERS_EVALUATED   = 8;    //卖家已评价
    public final static int ALL_EVEALUATED      = 9;    //双方已评价
    public final static int REFUSED_TO_REFUND   = 10;   //拒绝退款
    public final static int SELLERS_REFUNDED    = 11;   //卖家已退款

    /**
     * Every constant has its own case, each setting the label that matches the constant's comment.
     * The exception is REFUSED_TO_REFUND, whose label also states that the transaction is
     * complete.
     */
    public static String getOrderStatus(int status){
        // This starting value is also what the default branch returns, so an unknown code such as
        // 12 or -2 is shown with the same label as NEED_PAY (0).
        String str = "未付款";
        switch (status) {
            case NEED_PAY:
                str = "未付款";
                break;
            case CANCELED:
                str = "已取消";
                break;
            case PAY_WAITING_DELIVERY:
                str = "已支付";
                break;
            case DELIVERY:
                str = "已发货";
                break;
            case CONFIRM_RECEIPT:
                str = "确认收货";
                break;
            case APPLY_FOR_REFUND:
                str = "申请退款";
                break;
            case REFUNDED:
                str = "已退款";
                break;
            case SUCCESS:
                str = "订单已完成";
                break;
            case BUYERS_EVALUATED:
                str = "买家已评价";
                break;
            case SELLERS_EVALUATED:
                str = "卖家已评价";
                break;
            case ALL_EVEALUATED:
                str = "双方已评价";
                break;
            case REFUSED_TO_REFUND:
                str = "交易完成，拒绝退款";
                break;
            case SELLERS_REFUNDED:
                str = "卖家已退款";
                break;
            default:
                break;
        }
        return str;
    }
}
