package com.valleren.industry1850.config;

/**
 * 支付配置
 */
public class Pay {
    // 合作身份者id，以2088开头的16位纯数字 暂时使用测试参数
    public static final String PARTNER = "test";
    // 收款支付宝账号 暂时使用测试参数
    public static final String SELLER = "test";
    // 商户私钥，自助生成 暂时使用测试参数
    public static final String RSA_PRIVATE = "test";
    // 支付宝公钥 暂时使用测试参数
    public static final String RSA_ALIPAY_PUBLIC = "test";
}
