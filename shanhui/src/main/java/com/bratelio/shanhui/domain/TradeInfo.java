/*
 * Holds one payment transaction record as string fields that Jackson maps from JSON and Bean
 * Validation checks, with every value kept as text and no conversion or arithmetic done here.
 */
package com.bratelio.shanhui.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import org.hibernate.validator.constraints.NotBlank;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class TradeInfo {

    private static final Logger log = LoggerFactory.getLogger(TradeInfo.class);

    @NotBlank
    @ApiModelProperty(value = "流水号")
    private String shUuid;

    @ApiModelProperty(value = "原始流水号")
    private String shOuuid;

    @NotBlank
    @ApiModelProperty(value = "交易类型")
    private String shTranCd;

    @NotBlank
    @ApiModelProperty(value = "商户识别号")
    private String shCorgMercId;

    @ApiModelProperty(value = "商户编号")
    private String shMno;

    @NotBlank
    @ApiModelProperty(value = "交易开始日期")
    private String shTranDt;

    @NotBlank
    @ApiModelProperty(value = "交易开始时间")
    private String shTranTm;

    @NotBlank
    @ApiModelProperty(value = "交易方式")
    private String shScanWay;

    /**
     * Amounts are strings, so "10.00" and "10" are unequal under the generated equals and must be
     * parsed before any sum or comparison.
     */
    @NotBlank
    @ApiModelProperty(value = "交易金额")
    private String shTranAmt;

    @NotBlank
    @ApiModelProperty(value = "交易手续费")
    private String shMercFeeAmt;

    @NotBlank
    @ApiModelProperty(value = "系统完成日期")
    private String shPayDt;

    @NotBlank
    @ApiModelProperty(value = "系统完成时间")
    private String shPayTm;

    @NotBlank
    @ApiModelProperty(value = "是否限制信用卡")
    private String shCreditLimit;

    @NotBlank
    @ApiModelProperty(value = "二维码被扫是否输密")
    private String shInPassword;

    @ApiModelProperty(value = "银联流水号")
    private String shOutBankId;

    @ApiModelProperty(value = "消费者ID")
    private String shBuyer;

    @ApiModelProperty(value = "订单标题")
    private String shGoodDesc;

    @ApiModelProperty(value = "门店标号")
    private String shMercName;

    @NotBlank
    @ApiModelProperty(value = "appID")
    private String shAppid;

    @ApiModelProperty(value = "subAppID")
    private String shWxsubappid;

    @ApiModelProperty(value = "微信MCH_ID")
    private String shWxmchId;

    @ApiModelProperty(value = "微信CHANNEL_ID")
    private String shWxchannelId;

    @ApiModelProperty(value = "微信SUB_OPEN_ID")
    private String shWxsubOpenId;

    @ApiModelProperty(value = "交易状态")
    private String shCorgTxnSts;

    @NotBlank
    @ApiModelProperty(value = "优惠金额")
    private String shDiscountFee;

    @NotBlank
    @ApiModelProperty(value = "支付方式")
    private String shCorgCd;

    /**
     * These three timestamps use dashes and colons, while orgId below uses the compact
     * yyyyMMddHHmmss form, so values of the two kinds cannot be compared as text directly.
     */
    @ApiModelProperty(value = "交易时间 yyyy-mm-dd HH:mm:ss")
    private String shTranTime;

    @ApiModelProperty(value = "入库时间 yyyy-mm-dd HH:mm:ss")
    private String createTime;

    @ApiModelProperty(value = "日志时间 yyyy-mm-dd HH:mm:ss")
    private String incomingTime;

    @NotBlank
    @ApiModelProperty(value = "支付渠道 00微信 01支付宝 02银联 03QQ钱包")
    private String shTranChannel;

    @ApiModelProperty(value = "api处理时间 yyyyMMddHHmmss")
    private String orgId;
}
