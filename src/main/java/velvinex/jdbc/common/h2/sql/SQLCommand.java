package velvinex.jdbc.common.h2.sql;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * A command scanned from SQL text: its type and the tables it uses. The text itself runs in H2 as
 * given.
 */
public class SQLCommand implements SqlParserConstants {

    /** Type of SELECT and WITH commands, which give rows. */
    public static final int SELECT = 0;

    public static final int INSERT = 1;

    public static final int UPDATE = 2;

    public static final int DELETE = 3;

    /** Type of any other command, such as CREATE, DROP or MERGE. */
    public static final int OTHER = 4;

    /** Type of CALL commands, which give rows. */
    public static final int CALL = 15;

    /** Keyword token kinds by their text, found through tokenImage. */
    private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();

    static {
        for (int kind = K_ALL; kind <= K_RELOAD; kind++) {
            KEYWORDS.put(tokenImage[kind].substring(1, tokenImage[kind].length() - 1), kind);
        }
    }

    private int type;

    private String sqlText;

    private HashSet<String> tablesUsed;

    protected SQLNode tree;

    protected SQLCommand(int type, String text, HashSet<String> tables, SQLNode tree) {
        this.type = type;
        this.sqlText = text;
        this.tablesUsed = tables;
        this.tree = tree;
    }

    public int getType() {
        return type;
    }

    /**
     * @return the SQL text to run in H2
     */
    public String getSqlText() {
        return sqlText;
    }

    /**
     * @return the names after FROM (and its comma list), JOIN, INTO, UPDATE and TABLE
     */
    public HashSet<String> getTablesUsed() {
        return tablesUsed;
    }

    /**
     * @return the table an UPDATE changes; other commands have none and give null
     */
    public String getBaseTable() {
        return null;
    }

    /**
     * Scans the SQL text.
     *
     * @param sql the SQL text
     * @return the command
     * @throws Exception if the text is not a command this scanner reads
     */
    public static SQLCommand parseSQLCommand(String sql) throws Exception {
        List<Integer> kinds = new ArrayList<Integer>();
        List<String> texts = new ArrayList<String>();
        scan(sql, kinds, texts);
        int first = 0;
        while (first < kinds.size() && texts.get(first).equals("(")) {
            first++;
        }
        if (first == kinds.size()) {
            throw new Exception("No command in '" + sql + "'");
        }
        HashSet<String> tables = new HashSet<String>();
        String updated = null;
        for (int t = first; t < kinds.size(); t++) {
            int kind = kinds.get(t);
            if (kind == K_FROM || kind == K_JOIN || kind == K_INTO || kind == K_TABLE
                || kind == K_UPDATE && (t == 0 || kinds.get(t - 1) != K_FOR)) {
                int name = readTable(kinds, texts, t + 1);
                while (name >= 0) {
                    tables.add(texts.get(name));
                    if (kind == K_UPDATE && updated == null) {
                        updated = texts.get(name);
                    }
                    t = skipAlias(kinds, name);
                    boolean more = kind == K_FROM && t + 2 < kinds.size() && texts.get(t + 1).equals(",");
                    name = more ? readTable(kinds, texts, t + 2) : -1;
                }
            }
        }
        switch (kinds.get(first)) {
        case K_SELECT:
        case K_WITH:
            return new SQLCommand(SELECT, sql, tables, null);
        case K_CALL:
            return new SQLCommand(CALL, sql, tables, null);
        case K_INSERT:
            return new SQLCommand(INSERT, sql, tables, null);
        case K_DELETE:
            return new SQLCommand(DELETE, sql, tables, null);
        case K_UPDATE:
            SQLNode tree = new SQLNode("UPDATE");
            SQLNode table = new SQLNode("TABLE_DESCR");
            table.setProperty("TABLE_NAME", updated);
            tree.addChild(table);
            return new UpdateSQLCommand(sql, tables, tree);
        default:
            if (!KEYWORDS.containsValue(kinds.get(first))) {
                throw new Exception("Unknown command '" + texts.get(first) + "'");
            }
            return new SQLCommand(OTHER, sql, tables, null);
        }
    }

    /**
     * Finds the table name at position t, skipping IF [NOT] EXISTS before it and schema names.
     *
     * @return the position of the name, or -1 for a subquery's "("
     */
    private static int readTable(List<Integer> kinds, List<String> texts, int t) throws Exception {
        if (t + 1 < kinds.size() && kinds.get(t) == K_IF) {
            t += kinds.get(t + 1) == K_NOT ? 3 : 2;
        }
        if (t < kinds.size() && texts.get(t).equals("(")) {
            return -1;
        }
        if (t >= kinds.size() || kinds.get(t) == -1 || kinds.get(t) == S_CHAR_LITERAL || kinds.get(t) == S_NUMBER) {
            throw new Exception("A table name is expected at token " + t);
        }
        while (t + 2 < kinds.size() && texts.get(t + 1).equals(".")) {
            t += 2;
        }
        return t;
    }

    /**
     * @return the position of the alias after the table name at t, or t when there is none
     */
    private static int skipAlias(List<Integer> kinds, int t) {
        if (t + 2 < kinds.size() && kinds.get(t + 1) == K_AS) {
            return t + 2;
        }
        if (t + 1 < kinds.size() && (kinds.get(t + 1) == S_IDENTIFIER || kinds.get(t + 1) == S_QUOTED_IDENTIFIER)) {
            return t + 1;
        }
        return t;
    }

    /**
     * Splits the text into tokens: keywords, identifiers, quoted identifiers, character literals,
     * numbers and single characters; spaces and comments are dropped.
     */
    private static void scan(String sql, List<Integer> kinds, List<String> texts) throws Exception {
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            int start = i;
            if (Character.isWhitespace(c)) {
                i++;
            } else if (sql.startsWith("--", i)) {
                int end = sql.indexOf('\n', i);
                i = end < 0 ? n : end + 1;
            } else if (sql.startsWith("/*", i)) {
                int end = sql.indexOf("*/", i + 2);
                if (end < 0) {
                    throw new Exception("Unterminated comment in '" + sql + "'");
                }
                i = end + 2;
            } else if (c == '\'' || c == '"') {
                do {
                    int end = sql.indexOf(c, i + 1);
                    if (end < 0) {
                        throw new Exception("Unterminated " + c + " in '" + sql + "'");
                    }
                    i = end + 1;
                } while (i < n && sql.charAt(i) == c);
                kinds.add(c == '"' ? S_QUOTED_IDENTIFIER : S_CHAR_LITERAL);
                texts.add(c == '"' ? sql.substring(start + 1, i - 1).replace("\"\"", "\"") : sql.substring(start, i));
            } else if (Character.isLetterOrDigit(c) || c == '_') {
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '$'
                                 || Character.isDigit(c) && sql.charAt(i) == '.')) {
                    i++;
                }
                String word = sql.substring(start, i);
                Integer keyword = KEYWORDS.get(word.toUpperCase());
                kinds.add(Character.isDigit(c) ? S_NUMBER : keyword != null ? keyword : S_IDENTIFIER);
                texts.add(word);
            } else {
                i++;
                kinds.add(-1);
                texts.add(String.valueOf(c));
            }
        }
    }
}
