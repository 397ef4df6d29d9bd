// Stand-in server (for the trading house's SOAP service): the data the ops share. Tables come from data/<name>.tsv
// and change in memory only; sessions are the tokens issued at login.
package standin;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    public final Properties settings = new Properties();
    public final Map<String, SoapOp> soap = new ConcurrentHashMap<String, SoapOp>();
    public final Map<String, FormOp> forms = new ConcurrentHashMap<String, FormOp>();
    private final Path dataDir;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<String, Map<String, String>>();
    private final SecureRandom random = new SecureRandom();

    Store(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        try (Reader in = Files.newBufferedReader(dataDir.resolve("settings.properties"), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
    }

    /** data/<name>.tsv as LinkedHashMap rows in file order; loaded once, then kept and changed in memory. */
    public synchronized List<Map<String, String>> table(String name) {
        List<Map<String, String>> rows = tables.get(name);
        if (rows == null) {
            rows = Collections.synchronizedList(new ArrayList<Map<String, String>>());
            try {
                List<String> lines = Files.readAllLines(dataDir.resolve(name + ".tsv"), StandardCharsets.UTF_8);
                String[] header = lines.get(0).split("\t", -1);
                for (String line : lines.subList(1, lines.size())) {
                    if (line.isEmpty()) {
                        continue;
                    }
                    String[] cells = line.split("\t", -1);
                    Map<String, String> row = new LinkedHashMap<String, String>();
                    for (int i = 0; i < header.length; i++) {
                        row.put(header[i], i < cells.length ? cells[i] : "");
                    }
                    rows.add(row);
                }
            } catch (IOException e) {
                throw new IllegalStateException("no table " + name, e);
            }
            tables.put(name, rows);
        }
        return rows;
    }

    /** The users.tsv row of the session, or null if the token was not issued. */
    public Map<String, String> user(String token) {
        return token == null ? null : sessions.get(token);
    }

    /** Issues a new token (session) for that user row. */
    public String login(Map<String, String> user) {
        String token = String.format("%016X", random.nextLong());
        sessions.put(token, user);
        return token;
    }

    /** The stones.tsv row with that stone_ref_no, or null. */
    public Map<String, String> stone(String stoneId) {
        List<Map<String, String>> stones = table("stones");
        synchronized (stones) {
            for (Map<String, String> stone : stones) {
                if (stone.get("stone_ref_no").equalsIgnoreCase(stoneId)) {
                    return stone;
                }
            }
        }
        return null;
    }
}
