// Stand-in for RTSP credentials taken from a URI's user info.
package data;

public class Auth {
    public final String username;
    public final String password;

    public Auth(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
