/*
 * Holds the server address and the relative query strings of the app's HTTP API, which callers
 * join as BASEPATH plus one act query, for example BASEPATH + CONTACTSEARCH. The static fields are
 * filled once, when the class loads: BASEURL comes from the organization host preference, and
 * BASEPATH and BASEFILEURL are concatenated onto it. A later change to the stored host therefore
 * reaches only the getters that re-read OrganizationPref. The setters assign the shared static
 * fields, so a value set through any instance is seen by every caller. The integer codes are
 * compared against the errno field of server JSON replies.
 */
package com.lorvitix.yiyou.app;

import com.lorvitix.yiyou.utils.OrganizationPref;

public class NetConstants {

    //保存host地址

    public static String BASEURL = OrganizationPref.getOrgHost();

    /**
     * Unlike the BASEURL field, this reads the host preference on every call, so it can differ
     * from BASEURL after the stored host changes.
     */
    public String getBASEURL() {
        return OrganizationPref.getOrgHost();
    }

    /**
     * Replaces BASEURL only; BASEPATH and BASEFILEURL keep the strings joined at class load until
     * their own setters are called.
     */
    public void setBASEURL(String BASEURL) {
        NetConstants.BASEURL = BASEURL;
    }

    //文件上传统一接口


    private static String BASEFILEURL = BASEURL + "/include/fileupload.php";

    /**
     * Builds the URL from the current preference rather than from the static field, so a value
     * stored by setBASEFILEURL is not returned here.
     */
    public String getBASEFILEURL() {
        return OrganizationPref.getOrgHost() + "/include/fileupload.php";
    }

    public void setBASEFILEURL(String BASEFILEURL) {
        NetConstants.BASEFILEURL = BASEFILEURL;
    }

    //API 接口基本路径
    public static String BASEPATH = BASEURL + "/api/app_ry.php";

    /**
     * Joins onto the static BASEURL, so the result follows setBASEURL but not a change of the host
     * preference alone.
     */
    public String getBASEPATH() {
        return BASEURL + "/api/app_ry.php";
    }

    public void setBASEPATH(String BASEPATH) {
        NetConstants.BASEPATH = BASEPATH;
    }

    //登录接口
    public static String LOGINPATH = "?act=login";

    public String getLOGINPATH() {
        return "?act=login";
    }

    public void setLOGINPATH(String LOGINPATH) {
        // Assigning through this writes the shared static field, so the new value applies to every
        // user of LOGINPATH, as with the other setters below.
        this.LOGINPATH = LOGINPATH;
    }

    //登录获取TOKEN接口
    public static String GETAFTOKEN = "?act=getaftoken";

    public void setGETAFTOKEN(String GETAFTOKEN) {
        this.GETAFTOKEN = GETAFTOKEN;
    }

    //注册接口
    public static String REGISTER = "?act=register";

    public String getREGISTER() {
        return "?act=register";
    }

    public void setREGISTER(String REGISTER) {
        this.REGISTER = REGISTER;
    }

    //验证码接口
    public static String VERIFYCODE = "?act=reg_send_sms";

    public String getVERIFYCODE() {
        return "?act=reg_send_sms";
    }

    public void setVERIFYCODE(String VERIFYCODE) {
        this.VERIFYCODE = VERIFYCODE;
    }

    //应用列表接口
    public static String APPLICATIONPATH = "?act=getuserapplication";

    public String getAPPLICATIONPATH() {
        return "?act=getuserapplication";
    }

    public void setAPPLICATIONPATH(String APPLICATIONPATH) {
        this.APPLICATIONPATH = APPLICATIONPATH;
    }

    //应用(获取应用消息数接口)
    public static String APPNUM = "?act=get_app_numbers&af_token=?";

    //获取所有联系人列表
    public static String CONTACTSLIST = "?act=contactslist";

    public String getCONTACTSLIST() {
        return "?act=contactslist";
    }

    public void setCONTACTSLIST(String CONTACTSLIST) {
        this.CONTACTSLIST = CONTACTSLIST;
    }

    //查找联系人
    public static String CONTACTSEARCH = "?act=contactssearch";

    public String getCONTACTSEARCH() {
        return "?act=contactssearch";
    }

    public void setCONTACTSEARCH(String CONTACTSEARCH) {
        this.CONTACTSEARCH = CONTACTSEARCH;
    }

    //根据用户名查找用户信息
    public static String SHOWUSERBYUSERNAME = "?act=showuserbyusername";

    public String getSHOWUSERBYUSERNAME() {
        return "?act=showuserbyusername";
    }

    public void setSHOWUSERBYUSERNAME(String SHOWUSERBYUSERNAME) {
        this.SHOWUSERBYUSERNAME = SHOWUSERBYUSERNAME;
    }

    //添加联系人
    public static String CONTACTADD = "?act=contactadd";

    public String getCONTACTADD() {
        return "?act=contactadd";
    }

    public void setCONTACTADD(String CONTACTADD) {
        this.CONTACTADD = CONTACTADD;
    }

    //获取好友联系人信息
    public static String CONTACTSONE = "?act=contactsone";

    public String getCONTACTSONE() {
        return "?act=contactsone";
    }

    public void setCONTACTSONE(String CONTACTSONE) {
        this.CONTACTSONE = CONTACTSONE;
    }

    //工作日志列表调用接口
    public static String WORKLOG = "?act=worklog";

    public String getWORKLOG() {
        return "?act=worklog";
    }

    public void setWORKLOG(String WORKLOG) {
        this.WORKLOG = WORKLOG;
    }

    //上传文件
    public static String UPLOADFILE = "?act=upload";

    public String getUPLOADFILE() {
        return "?act=upload";
    }

    public void setUPLOADFILE(String UPLOADFILE) {
        this.UPLOADFILE = UPLOADFILE;
    }

    //考勤签到列表调用接口
    public static String SIGNLIST = "?act=load_sign_in_list";

    public String getSIGNLIST() {
        return "?act=load_sign_in_list";
    }

    public void setSIGNLIST(String SIGNLIST) {
        this.SIGNLIST = SIGNLIST;
    }

    //考勤签到接口
    public static String SIGNIN = "?act=sign_in";

    public String getSIGNIN() {
        return "?act=sign_in";
    }

    public void setSIGNIN(String SIGNIN) {
        this.SIGNIN = SIGNIN;
    }

    //修改头像接口
    public static String UPDATEAVATARS = "?act=user_avatars";

    public String getUPDATEAVATARS() {
        return "?act=user_avatars";
    }

    public void setUPDATEAVATARS(String UPDATEAVATARS) {
        this.UPDATEAVATARS = UPDATEAVATARS;
    }

    //修改用户信息
    public static String USEREDIT = "?act=user_edit";

    public String getUSEREDIT() {
        return "?act=user_edit";
    }

    public void setUSEREDIT(String USEREDIT) {
        this.USEREDIT = USEREDIT;
    }

    //修改密码
    public static String USERPWD = "?act=user_password";

    public String getUSERPWD() {
        return "?act=user_password";
    }

    public void setUSERPWD(String USERPWD) {
        this.USERPWD = USERPWD;
    }

    //行事历基本URL
    public static final String STUDYCHATPORT = "http://www.host.example/api/app.php";

    public static String SERVERENCODE = "UTF-8";

    //工作日志附件上传接口URL
    public static String WORKLOG_UPFILE_URL = "/include/fileupload.php?folder=worklog";

    public String getWORKLOG_UPFILE_URL() {
        return BASEURL + "/include/fileupload.php?folder=worklog";
    }

    public void setWORKLOG_UPFILE_URL(String WORKLOG_UPFILE_URL) {
        this.WORKLOG_UPFILE_URL = WORKLOG_UPFILE_URL;
    }

    /**
     * The  SUCCESS.
     */
    public static final int SUCCESS = 0;
    /**
     * The  FAIL.
     */
    public static final int FAIL = 1;

    /**
     * errno value for an expired af_token; AddFriendsPreActivity answers it by calling
     * RequestToken.getToken and then repeating its request.
     */
    public static final int TOKENOVERDUE = 3005;
}
