/*
 * Serializable record for one user. DatabaseManager.insertUser stores only phone, code and
 * loginType. RequestBuilder.buildRegisterRequest reads phone, code, password and deviceUuid when
 * it builds the registration body.
 */
package app.data;

import java.io.Serializable;

public class UserInfo implements Serializable {

    public String phone;
    public String code;
    public String loginType;
    public String password;
    public String deviceUuid;

    public String getCode() {
        return code;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
