package cn.evmevex.eyuancomm.comm.entity

import java.io.Serializable

/**
 * 充值信息：游戏填写商品与金额；订单号、渠道回调地址和支付方式由服务端下单后写入SDK自己的副本
 */
class SdkChargeInfo : Serializable {
    /**
     * 游戏订单号
     */
    var cpOrderId = ""

    /**
     * 商品ID
     */
    var productId = ""

    /**
     * 商品名称
     */
    var productName = ""

    /**
     * 金额，单位分
     */
    var amount = 0

    /**
     * 透传参数
     */
    var extra = ""

    /**
     * 服务端订单号
     */
    var orderId = ""

    /**
     * 渠道回调地址
     */
    var channelNotifyUrl = ""

    /**
     * 支付方式
     */
    var payment = 1
}
