package com.lorvitix.yiyou.worklog;

/**
 * 团队日志列表（rest=get, showtype=2）的一项，fastjson 解析；字段与个人日志相同。
 */
public class TeamWorklogData extends PersonWorkLogData {
}
