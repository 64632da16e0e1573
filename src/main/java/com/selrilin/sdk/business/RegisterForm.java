package com.selrilin.sdk.business;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 注册表单数据
 */
public class RegisterForm implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized forms readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -1740796579317975445L;
    private String userName = null, nickName = null, phoneNumber = null, passWord = null, VerificationCode = null;

    /**
     * 注册表单，昵称为空时使用用户名
     *
     * @param userName    用户名
     * @param nickName    昵称
     * @param phoneNumber 手机号
     * @param passWord    密码
     */
    public RegisterForm(String userName, String nickName, String phoneNumber, String passWord) {
        this.userName = userName;
        // The nickname falls back to the user name; if both are empty, nickName stays null.
        if (!TextUtils.isEmpty(nickName))
            this.nickName = new String(nickName);
        else if (!TextUtils.isEmpty(userName))
            this.nickName = new String(userName);
        this.phoneNumber = phoneNumber;
        this.passWord = passWord;
    }

    /**
     * Getter method for property <tt>nickName</tt>.
     *
     * @return property value of nickName
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * Getter method for property <tt>passWord</tt>.
     *
     * @return property value of passWord
     */
    public String getPassWord() {
        return passWord;
    }

    /**
     * Getter method for property <tt>phoneNumber</tt>.
     *
     * @return property value of phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Getter method for property <tt>userName</tt>.
     *
     * @return property value of userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Getter method for property <tt>verificationCode</tt>.
     *
     * @return property value of verificationCode
     */
    public String getVerificationCode() {
        return VerificationCode;
    }

    /**
     * Setter method for property <tt>verificationCode</tt>.
     *
     * @param verificationCode value to be assigned to property verificationCode
     */
    public void setVerificationCode(String verificationCode) {
        // The constructor never sets this value, so it stays null until this setter is called.
        this.VerificationCode = verificationCode;
    }

}
