// Stand-in for the Flutter method result under its short name: a = success, b = notImplemented, c = error.
package f6;

public interface g_2 {
    void a(Object result);

    void b();

    void c(String code, String message, Object details);
}
