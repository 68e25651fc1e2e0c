package com.lorvitix.yiyou.worklog;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队日志列表（rest=get, showtype=2）的一项，fastjson 解析；附件与个人日志同一结构。
 */
public class TeamWorklogData {

    private String avatars;
    private String nickname;
    private String addtimecn;
    private String click;
    private String content;
    private List<PersonWorkLogData.FileList> filelist = new ArrayList<PersonWorkLogData.FileList>();

    public TeamWorklogData() {
    }

    public String getAvatars() {
        return avatars;
    }

    public void setAvatars(String avatars) {
        this.avatars = avatars;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAddtimecn() {
        return addtimecn;
    }

    public void setAddtimecn(String addtimecn) {
        this.addtimecn = addtimecn;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<PersonWorkLogData.FileList> getFilelist() {
        return filelist;
    }

    public void setFilelist(List<PersonWorkLogData.FileList> filelist) {
        this.filelist = filelist;
    }
}
