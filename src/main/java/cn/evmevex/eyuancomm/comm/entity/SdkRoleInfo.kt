/*
 * Plain fields that SdkRequest.submitRoleData posts as role_* and server_* form fields.
 */
package cn.evmevex.eyuancomm.comm.entity

/**
 * 角色信息，由游戏在创建角色、进入游戏、角色升级时传入
 */
class SdkRoleInfo {
    var roleId = ""
    var roleName = ""
    var roleLevel = ""
    var serverId = ""
    var serverName = ""
}
