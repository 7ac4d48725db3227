/*
 * Holds a login's mobile number, password and imei as strings filled by setters; only mobile and
 * password have getters to read them back.
 */
package in.seldeto.app.amoney.AndroidFunctionsClass;

public class LoginDetail {
    String mobile, passwd, imei;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }
}
