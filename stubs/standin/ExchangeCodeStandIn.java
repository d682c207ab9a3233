/*
 * Stand-in for the game's CD-key exchange server: holds a few codes of 8 capital letters or
 * digits and answers the posted "code" with {"code":"0"} for an unused valid code, then 9605 once
 * it is used, 9606 for a malformed code, 9607 for an unknown one.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ExchangeCodeStandIn implements HttpHandler {
    public static final String PATH = "/exchangecode";

    private final Set<String> unused = new HashSet<String>(Arrays.asList("DONUT001", "DONUT002", "DONUT003"));
    private final Set<String> used = new HashSet<String>();

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        String code = StandInServer.params(ex).get("code");
        String answer;
        if (code == null || !code.matches("[A-Z0-9]{8}")) answer = "9606";
        else if (used.contains(code)) answer = "9605";
        else if (!unused.remove(code)) answer = "9607";
        else {
            used.add(code);
            answer = "0";
        }
        StandInServer.reply(ex, 200, "application/json", ("{\"code\":\"" + answer + "\"}").getBytes("UTF-8"));
    }
}
