/*
 * Stand-in for the receipt printers, a device, not app code: a TCP listener on each printer port of
 * the seed data (127.0.0.1), as BilgiFisi.Yaz addresses them. It prints every receipt it receives
 * and keeps them for whoever started it in the same JVM.
 */
package sunucu;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Yazici {
    private static final List<String> FISLER = new ArrayList<>();

    static void baslat(Iterable<Integer> portlar) throws IOException {
        for (int port : portlar) {
            ServerSocket dinleyici = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            Sunucu.arkaPlan(() -> {
                while (true) {
                    try (Socket s = dinleyici.accept()) {
                        String fis = new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                        System.out.println("Yazıcı " + port + ":\n" + fis);
                        synchronized (FISLER) { FISLER.add(port + "\n" + fis); }
                    }
                }
            });
        }
    }

    /** The receipts received so far, each as its port, a new line and its text. */
    public static List<String> fisler() {
        synchronized (FISLER) { return new ArrayList<>(FISLER); }
    }

    static void temizle() {
        synchronized (FISLER) { FISLER.clear(); }
    }
}
