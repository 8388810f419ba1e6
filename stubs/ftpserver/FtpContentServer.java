// Stand-in for the lesson video server, which cannot be had here.
package ftpserver;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import java.io.File;

/**
 * Serves a folder of clips laid out as fullhd|highres|midres|lowres/lick&lt;n&gt;_&lt;speed&gt;.m4v
 * over FTP on this machine, through Apache FtpServer. Its defaults match the app's ftp_* settings.
 * Usage: FtpContentServer FOLDER [PORT]
 */
public final class FtpContentServer {
    public static final int PORT = 2121;
    public static final String USER = "lessons";
    public static final String PASSWORD = "lessons";

    public static FtpServer start(File root, int port) throws FtpException {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("localhost");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName(USER);
        user.setPassword(PASSWORD);
        user.setHomeDirectory(root.getAbsolutePath());
        factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }

    public static void main(String[] args) throws FtpException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        start(new File(args.length > 0 ? args[0] : "clips"), port);
        System.out.println("Serving lesson clips on localhost:" + port);
    }
}
