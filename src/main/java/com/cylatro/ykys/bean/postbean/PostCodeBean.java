/*
 * Packs the inputs for a login with a mobile number and a verification code, plus a third-party
 * type and id. All four are set once in the constructor and have no accessors.
 */
package com.cylatro.ykys.bean.postbean;

/*
* 手机验证码登陆传参
* */
public class PostCodeBean {
    private String mobile;
    private String code;
    private String thirdPartyType;
    private String thirdPartyUnionId;//第三方ID

    public PostCodeBean(String mobile, String code, String thirdPartyType, String thirdPartyUnionId) {
        super();
        this.mobile = mobile;
        this.code = code;
        this.thirdPartyType = thirdPartyType;
        this.thirdPartyUnionId = thirdPartyUnionId;
    }
}
