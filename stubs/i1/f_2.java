// Stand-in for the transfer listener interface of edtFTPj 2, which no registry serves (1.5.3 is served).
package i1;

/**
 * Told of commands (d), replies (e), bytes transferred (g) and downloads and uploads
 * started (a, f) and completed (c, b).
 */
public interface f_2 {
    void a(String id, String fileName);

    void b(String id, String fileName);

    void c(String id, String fileName);

    void d(String id, String command);

    void e(String id, String reply);

    void f(String id, String fileName);

    void g(String id, String fileName, long bytes);
}
