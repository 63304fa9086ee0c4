/*
 * Holds one auth key string, which DatabaseManager.insertAuthKey writes to storage.
 */
package app.data;

public class AuthKey {

    public String authKey;

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

}
