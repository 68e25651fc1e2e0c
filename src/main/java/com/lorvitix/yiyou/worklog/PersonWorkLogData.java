/*
 * A bean that fastjson fills through public no-arg constructors and setters, used for both the log
 * list and the single-log detail; the nested classes hold attachments, tasks and readers. Every
 * value is kept as a String, including flags and counts such as isimage and init_val.
 */
package com.lorvitix.yiyou.worklog;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条工作日志（fastjson 解析）：列表接口 rest=get 的 jsondata[i]，以及详情接口 rest=getone 的 jsondata。
 * 列表项没有 viewlist 和 task，详情里才有。
 */
public class PersonWorkLogData {

    /**
     * The id that the detail request (rest=getone) uses to fetch the full log.
     */
    private String id;
    private String avatars;
    private String nickname;
    private String addtimecn;
    private String click;
    private String content;
    /**
     * Starts as an empty list, so a log whose JSON has no filelist still hands an empty list to
     * loops such as NineGridLayout.setPersonImage.
     */
    private List<FileList> filelist = new ArrayList<FileList>();
    /**
     * Also empty by default, and list items keep it empty because they carry no viewlist.
     */
    private List<ViewList> viewlist = new ArrayList<ViewList>();
    /**
     * Has no default, so it stays null for list items; callers must check for null.
     */
    private List<Task> task;

    public PersonWorkLogData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<FileList> getFilelist() {
        return filelist;
    }

    public void setFilelist(List<FileList> filelist) {
        // Stores the given list object itself, and getFilelist returns that same object, so a
        // caller's removals change the log's own attachments.
        this.filelist = filelist;
    }

    public List<ViewList> getViewlist() {
        return viewlist;
    }

    public void setViewlist(List<ViewList> viewlist) {
        this.viewlist = viewlist;
    }

    public List<Task> getTask() {
        return task;
    }

    public void setTask(List<Task> task) {
        this.task = task;
    }

    /**
     * 附件：下载地址为 file_path + file_url；isimage 为 "1" 表示图片；file_size 以 K 为单位。
     */
    public static class FileList {

        private String file_type;
        private String file_path;
        private String file_url;
        private String isimage;
        private String file_size;
        private String file_name;

        /**
         * fastjson creates each nested object through this public no-arg constructor before
         * calling its setters; the classes are static, so no outer instance is needed.
         */
        public FileList() {
        }

        public String getFile_type() {
            return file_type;
        }

        public void setFile_type(String file_type) {
            this.file_type = file_type;
        }

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public String getFile_url() {
            return file_url;
        }

        public void setFile_url(String file_url) {
            this.file_url = file_url;
        }

        public String getIsimage() {
            return isimage;
        }

        public void setIsimage(String isimage) {
            this.isimage = isimage;
        }

        public String getFile_size() {
            return file_size;
        }

        public void setFile_size(String file_size) {
            this.file_size = file_size;
        }

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }
    }

    /**
     * 任务：name 名称，init_val 总数，fin_val 已完成数。
     */
    public static class Task {

        private String name;
        private String init_val;
        /**
         * fin_val is a public field with no getter or setter; fastjson can fill a public field
         * directly.
         */
        public String fin_val;

        public Task() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getInit_val() {
            return init_val;
        }

        public void setInit_val(String init_val) {
            this.init_val = init_val;
        }
    }

    /**
     * 阅读过日志的人。
     */
    public static class ViewList {

        private String avatars;
        private String nickname;
        private String addtime;

        public ViewList() {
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

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }
    }
}
