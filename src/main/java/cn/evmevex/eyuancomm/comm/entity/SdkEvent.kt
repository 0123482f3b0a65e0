package cn.evmevex.eyuancomm.comm.entity

/**
 * 游戏步骤事件，name 为步骤名称
 */
class SdkEvent(var name: String)
