/*
 * Stand-in for an ELM327 OBD2 Bluetooth adapter, a device that is not rebuilt here. It reads the
 * command lines the app writes to its Bluetooth socket and answers as the adapter does, from a small
 * vehicle state: AT commands ("ATZ" gives the version, the others "OK"), mode 01 PIDs 0C (RPM),
 * 0D (speed) and 05 (coolant), mode 03 (the stored trouble codes) and mode 04 (clears them). Other
 * mode 01 PIDs get "NO DATA", anything else "?". Replies end with the ">" prompt.
 */
package elm327;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Elm327Adapter implements Runnable {
    public volatile int rpm;
    public volatile int speedKmh;
    public volatile int coolantC;
    /** Codes such as "P0301". */
    public final List<String> troubleCodes = new CopyOnWriteArrayList<>();
    private final InputStream commands;
    private final OutputStream answers;

    /** commands: what the app writes to the socket; answers: what the app reads from it. */
    public Elm327Adapter(InputStream commands, OutputStream answers) {
        this.commands = commands;
        this.answers = answers;
    }

    public Elm327Adapter start() {
        Thread thread = new Thread(this, "elm327");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    @Override
    public void run() {
        StringBuilder line = new StringBuilder();
        try {
            for (int c; (c = commands.read()) != -1; ) {
                if (c != '\r') {
                    if (c != ' ' && c != '\n') line.append((char) c);
                    continue;
                }
                answers.write((answer(line.toString().toUpperCase()) + "\r\r>").getBytes(StandardCharsets.US_ASCII));
                answers.flush();
                line.setLength(0);
            }
        } catch (IOException closed) {
            // The app closed the socket.
        }
    }

    private String answer(String command) {
        if (command.equals("ATZ")) return "ELM327 v1.5";
        if (command.startsWith("AT")) return "OK";
        switch (command) {
            case "010C": return String.format("41 0C %02X %02X", rpm * 4 >> 8, rpm * 4 & 0xFF);
            case "010D": return String.format("41 0D %02X", speedKmh);
            case "0105": return String.format("41 05 %02X", coolantC + 40);
            case "03": {
                // Two bytes a code (top two bits: P, C, B or U), three codes a frame, 00 00 pads.
                StringBuilder reply = new StringBuilder("43");
                for (String code : troubleCodes) {
                    int value = "PCBU".indexOf(code.charAt(0)) << 14 | Integer.parseInt(code.substring(1), 16);
                    reply.append(String.format(" %02X %02X", value >> 8, value & 0xFF));
                }
                for (int n = troubleCodes.size(); n == 0 || n % 3 != 0; n++) reply.append(" 00 00");
                return reply.toString();
            }
            case "04":
                troubleCodes.clear();
                return "44";
            default:
                return command.startsWith("01") ? "NO DATA" : "?";
        }
    }
}
