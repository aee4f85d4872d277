/*
 * Stand-in for the native Lex4j library: the Java half. libLex4j.so (Lex4j.c) forwards every
 * native method of cz.weldalio.lexicon.lla.JNI, arguments unchanged, to the static method of the
 * same name here. It works over the sample data lex4j/sample.lex (a line-based file, see its
 * head) and keeps the user lists in <DirUsr>/lexstub-user.txt.
 */
package lex4j;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.*;

public class Lex4j {

    static final String PRE = "|R-|d0|cX|s5|b+|l1", EXT = "|l.|b.|s.|c.|n1";
    static final String USER_FILE = "lexstub-user.txt";
    static final int HEADER = 0x4000, NODE = 0x1000;
    /** DO_FTX_* bit of each fulltext section code */
    static final Map<Integer, Integer> SECTION_BITS = new HashMap<>();
    static {
        int[] pairs = {1, 0x1, 2, 0x2, 3, 0x4, 4, 0x8, 5, 0x80, 6, 0x20, 7, 0x20, 8, 0x10, 9, 0x10,
                       23, 0x40, 24, 0x40, 25, 0x40, 26, 0x40};
        for (int i = 0; i < pairs.length; i += 2)
            SECTION_BITS.put(pairs[i], pairs[i + 1]);
    }
    static final String RELS = "samefpcgtun";
    static final String[] REL_LABELS = {"Synonyms", "Antonyms", "Derived words", "Prefixes",
        "Phrasal verbs", "Particles", "Collocations", "Grammar", "Topic", "User topic", "Neighbours"};

    static class Dict {
        int no;
        String ident, title = "", src = "", tgt = "", icon = "", desc = "";
        byte[] indt = new byte[20], colo = new byte[80];
        List<Entry> entries = new ArrayList<>();
        List<Theme> themes = new ArrayList<>();
    }

    static class Entry {
        Dict dict;
        int no;
        String hw;
        StringBuilder text = new StringBuilder();
        List<String> tr = new ArrayList<>();
        Map<Integer, String> ftx = new TreeMap<>();
        Map<Character, List<String>> rels = new HashMap<>();
        List<String> morf = new ArrayList<>();
        List<String> forms = new ArrayList<>();
        String sound;
    }

    static class Theme {
        int id, level;
        String name;
        Dict dict;
        List<String> words = new ArrayList<>();
    }

    /** a keyword occurrence: a token of a section's text */
    static class Occ {
        String token, text;
        Entry entry;
        int code;
        boolean first;
    }

    static class Session {
        List<Dict> mem1 = new ArrayList<>(), mem2 = new ArrayList<>();
        boolean reverse;
        int find = 0x0F, ftx = 0x10FF;
        int current;
        Map<Integer, Integer> views = new HashMap<>();

        List<Dict> memory() { return reverse ? mem2 : mem1; }
    }

    static class Record {
        int type;
        String key, value;
        boolean deleted;
        Record(int type, String key, String value) { this.type = type; this.key = key; this.value = value; }
    }

    static List<Dict> dicts;
    static List<String> sets;
    static List<Theme> themes;
    static List<Occ> occs;
    static Map<Short, Session> sessions = new HashMap<>();
    static short lastSession = 0;
    static Map<String, Integer> icons = new HashMap<>();
    static File userFile;
    static List<Record> records = new ArrayList<>();
    static Record lastTopic;

    // ------------------------------------------------------------------ data

    static synchronized void load() {
        if (dicts != null)
            return;
        dicts = new ArrayList<>();
        sets = new ArrayList<>();
        themes = new ArrayList<>();
        occs = new ArrayList<>();
        try (InputStream in = Lex4j.class.getResourceAsStream("sample.lex")) {
            parse(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (IOException | NullPointerException ex) {
            System.err.println("Lex4j stand-in: no sample data: " + ex);
        }
        for (Dict d : dicts) {
            d.entries.sort(Comparator.comparing((Entry e) -> plain(e.hw)).thenComparing(e -> e.hw));
            for (int i = 0; i < d.entries.size(); i++)
                d.entries.get(i).no = i + 1;
            for (Entry e : d.entries) {
                for (Map.Entry<Integer, String> f : e.ftx.entrySet())
                    index(e, f.getKey(), f.getValue());
                index(e, 2, String.join(" ", e.tr));
                if (e.forms.isEmpty())
                    for (String block : e.morf) {
                        String[] parts = block.split("#");
                        for (int i = 1; i < parts.length; i++)
                            e.forms.add(norm(parts[i]));
                    }
            }
        }
    }

    static void index(Entry e, int code, String text) {
        boolean first = true;
        for (String token : norm(text).split("[^\\p{L}\\p{N}]+")) {
            if (token.isEmpty())
                continue;
            Occ o = new Occ();
            o.token = token;
            o.text = norm(text);
            o.entry = e;
            o.code = code;
            o.first = first;
            first = false;
            occs.add(o);
        }
    }

    static void parse(BufferedReader in) throws IOException {
        Dict dict = null;
        Entry entry = null;
        Theme theme = null;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            if (line.startsWith("@")) {
                String kind = line.split(" ", 2)[0];
                String arg = line.length() > kind.length() ? line.substring(kind.length()).trim() : "";
                entry = null;
                theme = null;
                if (kind.equals("@SET")) {
                    sets.add(arg);
                } else if (kind.equals("@DICT")) {
                    dict = new Dict();
                    dict.ident = arg;
                    dict.no = dicts.size() + 1;
                    dicts.add(dict);
                } else if (kind.equals("@ENTRY")) {
                    entry = new Entry();
                    entry.dict = dict;
                    entry.hw = arg;
                    dict.entries.add(entry);
                } else if (kind.equals("@THEME")) {
                    String[] parts = arg.split(" ", 2);
                    theme = new Theme();
                    theme.level = Integer.parseInt(parts[0]);
                    theme.name = parts[1];
                    theme.dict = dict;
                    theme.id = themes.size() + 1;
                    themes.add(theme);
                    dict.themes.add(theme);
                }
                continue;
            }
            int colon = line.indexOf(':');
            if (colon < 0)
                continue;
            String key = line.substring(0, colon).trim(), value = line.substring(colon + 1).trim();
            if (theme != null) {
                theme.words.addAll(list(value));
            } else if (entry != null) {
                if (key.equals("text"))
                    entry.text.append(value);
                else if (key.equals("tr"))
                    entry.tr.addAll(list(value));
                else if (key.startsWith("ftx."))
                    entry.ftx.merge(Integer.valueOf(key.substring(4)), value, (a, b) -> a + " " + b);
                else if (key.equals("morf"))
                    entry.morf.add(value);
                else if (key.equals("forms"))
                    for (String f : list(value))
                        entry.forms.add(norm(f));
                else if (key.equals("sound"))
                    entry.sound = value;
                else if (key.length() == 1)
                    entry.rels.computeIfAbsent(key.charAt(0), k -> new ArrayList<>()).addAll(list(value));
            } else if (dict != null) {
                switch (key) {
                    case "title": dict.title = value; break;
                    case "langs": String[] l = value.split(" "); dict.src = l[0]; dict.tgt = l[1]; break;
                    case "icon": dict.icon = value; break;
                    case "desc": dict.desc += value; break;
                    case "indt":
                        String[] n = value.split(" ");
                        for (int i = 0; i < n.length && i < dict.indt.length; i++)
                            dict.indt[i] = Byte.parseByte(n[i]);
                        break;
                    case "colo":
                        int at = 0;
                        for (String rec : list(value)) {
                            String[] c = rec.split(" ");
                            dict.colo[at++] = (byte) c[0].charAt(0);
                            for (int i = 1; i < 4; i++)
                                dict.colo[at++] = (byte) Integer.parseInt(c[i]);
                        }
                        break;
                }
            }
        }
    }

    static List<String> list(String value) {
        List<String> ret = new ArrayList<>();
        for (String item : value.split(";"))
            if (!item.trim().isEmpty())
                ret.add(item.trim());
        return ret;
    }

    static String norm(String s) {
        return s == null ? "" : s.trim().toLowerCase(Locale.ROOT);
    }

    static String plain(String s) {
        return Normalizer.normalize(norm(s), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    static Dict dict(String ident) {
        load();
        for (Dict d : dicts)
            if (d.ident.equals(ident))
                return d;
        return null;
    }

    // ------------------------------------------------------------------ handles

    static int handle(Session s, Entry e) {
        int h = e.dict.no * 65536 + e.no;
        return s.mem1.contains(e.dict) || !s.mem2.contains(e.dict) ? h : -h;
    }

    static Dict dictOf(int h) {
        int no = Math.abs(h) / 65536;
        return no >= 1 && no <= dicts.size() ? dicts.get(no - 1) : null;
    }

    static Entry entry(int h) {
        Dict d = dictOf(h);
        int no = Math.abs(h) % 65536;
        return d != null && no >= 1 && no <= d.entries.size() ? d.entries.get(no - 1) : null;
    }

    static boolean pseudo(int h) {
        return h != 0 && Math.abs(h) % 65536 == 0 && dictOf(h) != null;
    }

    static Entry find(Dict d, String word) {
        for (Entry e : d.entries)
            if (norm(e.hw).equals(norm(word)))
                return e;
        return null;
    }

    static int put(int[] out, int at, int value) {
        if (out != null && at < out.length - 1) {
            out[at++] = value;
            out[at] = 0;
        }
        return at;
    }

    /** empties a 0-terminated list */
    static int clear(int[] out) {
        if (out != null && out.length > 0)
            out[0] = 0;
        return 0;
    }

    static void set(StringBuffer buf, String text) {
        if (buf != null) {
            buf.setLength(0);
            buf.append(text);
        }
    }

    static int iconOf(Dict d) {
        Integer id = icons.get(d.icon);
        return id == null ? 0 : id;
    }

    // ------------------------------------------------------------------ library

    public static String getLex(String entry) {
        return "";
    }

    public static synchronized short update(String list, StringBuffer out) {
        load();
        Set<String> names = new HashSet<>();
        for (String conf : list.split("\0"))
            if (!conf.isEmpty())
                names.add(conf.split(":", 2)[0]);
        StringBuilder ret = new StringBuilder();
        short count = 0;
        for (String conf : sets)
            if (!names.contains(conf.split(":", 2)[0])) {
                ret.append(conf).append('\0');
                count++;
            }
        set(out, ret.toString());
        return count;
    }

    public static synchronized short init(String dirBin, String dirUsr, String dirWbx, String mask,
                                          String lang, String iconNames, int[] icoVal, String conf,
                                          boolean open) {
        load();
        String[] fields = conf.split(":", -1);
        if (fields.length < 7)
            return -1;
        Session s = new Session();
        memory(s.mem1, fields[3]);
        memory(s.mem2, fields[5]);
        String names = iconNames.replace("\0", "");
        String[] icon = names.split(";");
        for (int i = 0; i < icon.length && i < icoVal.length; i++)
            if (!icon[i].isEmpty())
                icons.put(icon[i], icoVal[i]);
        if (dirUsr != null && !new File(dirUsr, USER_FILE).equals(userFile)) {
            userFile = new File(dirUsr, USER_FILE);
            lastTopic = null;
            readUser();
        }
        sessions.put(++lastSession, s);
        return lastSession;
    }

    static void memory(List<Dict> mem, String idents) {
        for (String ident : idents.split(",")) {
            Dict d = ident.contains("/") ? null : dict(ident.trim());
            if (d != null)
                mem.add(d);
        }
    }

    public static synchronized void doneSet(short sess) {
        sessions.remove(sess);
    }

    public static synchronized void done() {
        writeUser();
        sessions.clear();
    }

    public static synchronized int options(short sess, int find, int ftx) {
        Session s = sessions.get(sess);
        if (s == null)
            return 0;
        s.find = find;
        s.ftx = ftx;
        return (find & 0x0F) | 0x80 | 0x100 | (themes.isEmpty() ? 0 : 0x200);
    }

    public static synchronized short dictFind(short sess, int[] out) {
        Session s = sessions.get(sess);
        int n = clear(out);
        if (s != null)
            for (Dict d : s.memory())
                n = put(out, n, s.reverse ? -d.no * 65536 : d.no * 65536);
        return (short) n;
    }

    public static synchronized short entrFind(short sess, String word, int[] titles, int[] keywords, int max) {
        Session s = sessions.get(sess);
        clear(titles);
        clear(keywords);
        if (s == null || word == null)
            return 0;
        String w = norm(word);
        List<Dict> mems = new ArrayList<>(s.memory());
        if ((s.find & 1) != 0)
            for (Dict d : s.reverse ? s.mem1 : s.mem2)
                if (!mems.contains(d))
                    mems.add(d);
        LinkedHashSet<Integer> hits = new LinkedHashSet<>();
        for (Dict d : mems)
            for (Entry e : d.entries)
                if (norm(e.hw).equals(w)
                        || ((s.find & 2) != 0 && e.forms.contains(w))
                        || ((s.find & 4) != 0 && plain(e.hw).equals(plain(w))))
                    hits.add(handle(s, e));
        int n = 0;
        for (int h : hits)
            n = put(titles, n, h);
        if (keywords != null && (s.find & 8) != 0) {
            int k = 0;
            for (int id = 1; id <= occs.size() && k < max - 1; id++) {
                Occ o = occs.get(id - 1);
                Integer bit = SECTION_BITS.get(o.code);
                if ((s.mem1.contains(o.entry.dict) || s.mem2.contains(o.entry.dict))
                        && bit != null && (s.ftx & bit) != 0
                        && (o.token.equals(w) || (w.contains(" ") && o.first && o.text.contains(w))))
                    k = put(keywords, k, id);
            }
        }
        return (short) n;
    }

    public static synchronized short makeFtxi(short sess, int[] ftx, int[] tab, int[] indx, short[] tinf) {
        Session s = sessions.get(sess);
        int n = clear(indx);
        if (s == null || ftx == null || tab == null)
            return 0;
        for (int t = 0; t + 1 < tab.length && tab[t] != 0; t += 2) {
            LinkedHashSet<Integer> hits = new LinkedHashSet<>();
            for (int i = 0; i < ftx.length && ftx[i] != 0; i++) {
                Occ o = ftx[i] > 0 && ftx[i] <= occs.size() ? occs.get(ftx[i] - 1) : null;
                if (o != null && o.code == tab[t])
                    hits.add(handle(s, o.entry));
            }
            if (hits.isEmpty())
                continue;
            tinf[n] = (short) (HEADER | NODE | tab[t]);
            n = put(indx, n, tab[t + 1]);
            for (int h : hits) {
                tinf[n] = (short) tab[t];
                n = put(indx, n, h);
            }
        }
        return (short) n;
    }

    public static synchronized int wordRead(short sess, StringBuffer word, int h) {
        load();
        Dict d = dictOf(h);
        Entry e = entry(h);
        if (pseudo(h)) {
            set(word, d.title);
            return iconOf(d);
        }
        set(word, e == null ? "" : e.hw);
        return e == null ? 0 : iconOf(d);
    }

    public static synchronized void entrRead(short sess, StringBuffer lex, int h, short view,
                                             byte[] indt, byte[] colo, int[] keywords) {
        Session s = sessions.get(sess);
        Arrays.fill(indt, (byte) 0);
        Arrays.fill(colo, (byte) 0);
        set(lex, "");
        if (s == null || h == 0)
            return;
        Dict d = dictOf(h);
        Entry e = entry(h);
        if (d == null || (e == null && !pseudo(h)))
            return;
        System.arraycopy(d.indt, 0, indt, 0, Math.min(indt.length, d.indt.length));
        System.arraycopy(d.colo, 0, colo, 0, Math.min(colo.length, d.colo.length));
        if (e == null) {
            set(lex, d.desc);
            return;
        }
        int v = view == 0 ? s.views.getOrDefault(h, 1) : view;
        if ((views(e) & (1 << v)) == 0)
            v = 1;
        s.views.put(h, v);
        s.current = h;
        String head = PRE + e.hw + EXT;
        if (v == 2) {
            set(lex, head + "|d1|cX|l2" + String.join(", ", e.tr) + "|l.|c.|n1");
        } else if (v == 3) {
            set(lex, head + "|d1|cX" + userValue(1, e.hw).replace('|', '/').replace("\n", "|n1|d1") + "|c.|n1");
        } else if (e.text.length() > 0) {
            set(lex, e.text.toString());
        } else {
            set(lex, head + "|d1|cX|l2" + String.join(", ", e.tr) + "|l.|c.|n1");
        }
    }

    static int views(Entry e) {
        return 2 | (e.tr.isEmpty() ? 0 : 4) | (userValue(1, e.hw).isEmpty() ? 0 : 8);
    }

    static String userValue(int type, String key) {
        for (Record r : records)
            if (!r.deleted && r.type == type && r.key.equals(key))
                return r.value;
        return "";
    }

    public static synchronized short tranList(short sess, StringBuffer lex, int h) {
        Entry e = entry(h);
        if (e == null) {
            set(lex, "\0");
            return 0;
        }
        set(lex, String.join("\0", e.tr) + "\0\0");
        return (short) e.tr.size();
    }

    static String answer(String s) {
        return plain(s).replaceAll("\\(.*?\\)", "").replaceAll("\\s+", " ").trim();
    }

    public static synchronized boolean tranComp(short sess, String word, int h) {
        Entry e = entry(h);
        if (e == null || word == null)
            return false;
        for (String tr : e.tr)
            if (answer(tr).equals(answer(word)))
                return true;
        return false;
    }

    public static synchronized short makeSims(short sess, String word, short mode, int[] out, int max) {
        Session s = sessions.get(sess);
        int n = clear(out);
        if (s == null || word == null)
            return 0;
        String w = norm(word);
        List<Entry> found = new ArrayList<>();
        if (mode == 2) {
            int limit = Math.max(1, w.length() / 3);
            List<int[]> scored = new ArrayList<>();
            List<Entry> all = new ArrayList<>();
            for (Dict d : s.memory())
                all.addAll(d.entries);
            for (int i = 0; i < all.size(); i++) {
                int dist = distance(w, norm(all.get(i).hw));
                if (dist >= 1 && dist <= limit)
                    scored.add(new int[] {dist, i});
            }
            scored.sort(Comparator.<int[]>comparingInt(a -> a[0])
                    .thenComparing(a -> plain(all.get(a[1]).hw)));
            for (int[] a : scored)
                found.add(all.get(a[1]));
        } else if (mode == 1) {
            for (Dict d : s.memory()) {
                int at = 0;
                while (at < d.entries.size() && plain(d.entries.get(at).hw).compareTo(plain(w)) < 0)
                    at++;
                found.addAll(d.entries.subList(Math.max(0, at - 5), Math.min(d.entries.size(), at + 5)));
            }
        } else {
            for (Dict d : s.memory())
                for (Entry e : d.entries)
                    if (plain(e.hw).equals(plain(w)))
                        found.add(e);
        }
        for (Entry e : found)
            if (n < max - 1)
                n = put(out, n, handle(s, e));
        return (short) n;
    }

    /** edit distance with adjacent transpositions */
    static int distance(String a, String b) {
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++)
            d[i][0] = i;
        for (int j = 0; j <= b.length(); j++)
            d[0][j] = j;
        for (int i = 1; i <= a.length(); i++)
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + cost);
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1))
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
            }
        return d[a.length()][b.length()];
    }

    public static synchronized short makeRels(short sess, String opti, int h, StringBuffer form,
                                              StringBuffer words, int[] indx, short[] tinf) {
        Session s = sessions.get(sess);
        set(form, "");
        set(words, "");
        int n = clear(indx);
        Entry e = entry(h);
        if (s == null || e == null || opti == null)
            return 0;
        StringBuilder letters = new StringBuilder(), text = new StringBuilder();
        int ordinal = 0;
        for (String group : opti.split("\\|")) {
            boolean produced = false;
            for (char c : group.toCharArray()) {
                List<Object[]> rows = rows(s, e, h, c);
                for (Object[] row : rows) {
                    if (n >= indx.length - 1)
                        break;
                    tinf[n] = (short) ordinal;
                    text.append(row[0]).append('\0');
                    n = put(indx, n, (Integer) row[1]);
                }
                if (!rows.isEmpty()) {
                    letters.append(c);
                    produced = true;
                }
            }
            if (produced)
                ordinal++;
        }
        set(form, letters.toString());
        set(words, text + "\0");
        return (short) n;
    }

    /** the header and item rows {word, handle} of one relation kind */
    static List<Object[]> rows(Session s, Entry e, int h, char c) {
        List<Object[]> rows = new ArrayList<>();
        int kind = RELS.indexOf(c);
        if (kind < 0)
            return rows;
        int sign = h < 0 ? -1 : 1;
        if (c == 't') {
            for (Theme t : e.dict.themes)
                if (contains(t.words, e.hw))
                    items(rows, "Topic: " + t.name, e.dict, t.words, e, sign);
        } else if (c == 'u') {
            for (Record r : records)
                if (!r.deleted && r.type == 2 && contains(Arrays.asList(r.value.split("\n")), e.hw))
                    items(rows, "User topic: " + r.key, e.dict, Arrays.asList(r.value.split("\n")), e, sign);
        } else if (c == 'n') {
            List<String> near = new ArrayList<>();
            for (int i = Math.max(0, e.no - 6); i < Math.min(e.dict.entries.size(), e.no + 5); i++)
                if (i != e.no - 1)
                    near.add(e.dict.entries.get(i).hw);
            items(rows, REL_LABELS[kind], e.dict, near, e, sign);
        } else if (e.rels.containsKey(c)) {
            items(rows, REL_LABELS[kind], e.dict, e.rels.get(c), e, sign);
        }
        return rows;
    }

    static void items(List<Object[]> rows, String label, Dict d, List<String> words, Entry self, int sign) {
        List<Object[]> items = new ArrayList<>();
        for (String w : words) {
            Entry r = find(d, w);
            if (r != null && r != self)
                items.add(new Object[] {r.hw, sign * (d.no * 65536 + r.no)});
        }
        if (items.isEmpty())
            return;
        rows.add(new Object[] {label, 0});
        rows.addAll(items);
    }

    static boolean contains(List<String> words, String word) {
        for (String w : words)
            if (norm(w).equals(norm(word)))
                return true;
        return false;
    }

    public static synchronized short makeThem(short sess, int[] ids, StringBuffer words, int[] indx, short[] tinf) {
        Session s = sessions.get(sess);
        set(words, "");
        int n = clear(indx);
        if (s == null || ids == null)
            return 0;
        StringBuilder text = new StringBuilder();
        Set<Integer> seen = new HashSet<>();
        for (int k = 0; k < ids.length && ids[k] != 0; k++) {
            List<Entry> found = new ArrayList<>();
            int level = 2;
            if (ids[k] >= 1000) {
                int at = ids[k] - 1000;
                Record r = at >= 1 && at <= records.size() ? records.get(at - 1) : null;
                if (r == null || r.deleted || r.type != 2)
                    continue;
                List<Dict> order = new ArrayList<>(s.memory());
                order.addAll(s.reverse ? s.mem1 : s.mem2);
                for (String w : r.value.split("\n"))
                    for (Dict d : order) {
                        Entry e = find(d, w);
                        if (e != null) {
                            found.add(e);
                            break;
                        }
                    }
            } else if (ids[k] <= themes.size()) {
                Theme t = themes.get(ids[k] - 1);
                level = t.level;
                if (!s.mem1.contains(t.dict) && !s.mem2.contains(t.dict))
                    continue;
                for (String w : t.words) {
                    Entry e = find(t.dict, w);
                    if (e != null)
                        found.add(e);
                }
            }
            for (Entry e : found) {
                int h = handle(s, e);
                if (!seen.add(h) || n >= indx.length - 1)
                    continue;
                tinf[n] = (short) ((level << 8) | (k & 0xff));
                text.append(e.hw).append('\0');
                n = put(indx, n, h);
            }
        }
        set(words, text.toString());
        return (short) n;
    }

    public static synchronized short allThems(short sess, StringBuffer names, int[] ids, short[] info) {
        Session s = sessions.get(sess);
        set(names, "");
        int n = clear(ids);
        if (s == null)
            return 0;
        StringBuilder text = new StringBuilder();
        List<Object[]> nodes = new ArrayList<>();
        for (Dict d : s.memory())
            for (Theme t : d.themes)
                nodes.add(new Object[] {t.name, t.id, t.level});
        boolean user = false;
        for (int i = 0; i < records.size(); i++) {
            Record r = records.get(i);
            if (r.deleted || r.type != 2)
                continue;
            if (!user)
                nodes.add(new Object[] {"User topics", 999, 1});
            user = true;
            nodes.add(new Object[] {r.key, 1000 + i + 1, 2});
        }
        for (Object[] node : nodes) {
            if (n >= ids.length - 1)
                break;
            info[n] = (short) ((Integer) node[2] << 8);
            text.append(node[0]).append('\0');
            n = put(ids, n, (Integer) node[1]);
        }
        set(names, text.toString());
        return (short) n;
    }

    public static synchronized int posInfo(short sess, short code, int h) {
        Session s = sessions.get(sess);
        if (s == null)
            return 0;
        switch (code) {
            case 1: return s.current;
            case 2: return posInfo(sess, (short) 3, h) != 0 ? 1 : 0;
            case 4: return posInfo(sess, (short) 5, h) != 0 ? 1 : 0;
            case 3:
            case 5:
                Entry e = entry(h);
                if (e == null)
                    return 0;
                int no = e.no + (code == 3 ? -1 : 1);
                if (no < 1 || no > e.dict.entries.size())
                    return 0;
                return (h < 0 ? -1 : 1) * (e.dict.no * 65536 + no);
            case 33: return s.reverse ? 1 : 0;
            case 34: s.reverse = h != 0; return s.reverse ? 1 : 0;
            case 35: return entry(h) == null ? 0 : s.views.getOrDefault(h, 1);
            case 36: return pseudo(h) ? 2 : entry(h) == null ? 0 : views(entry(h));
            default: return 0;
        }
    }

    public static synchronized int makeSound(short sess, short n, short mode, byte[] buf) {
        Session s = sessions.get(sess);
        Entry e = s == null ? null : entry(s.current);
        if (e == null || e.sound == null || n != 0 || (mode != 2 && mode != 3))
            return 0;
        try (InputStream in = Lex4j.class.getResourceAsStream(e.sound)) {
            if (in == null)
                return 0;
            byte[] data = in.readAllBytes();
            if (data.length > buf.length)
                return 0;
            System.arraycopy(data, 0, buf, 0, data.length);
            return data.length;
        } catch (IOException ex) {
            return 0;
        }
    }

    public static synchronized void dsetUpdate(String in, StringBuffer out, short opt) {
        load();
        String[] f = in.split(":", -1);
        if (f.length < 7) {
            set(out, in);
            return;
        }
        for (int m = 0; m < 2; m++) {
            String src = m == 0 ? f[1] : f[2], tgt = m == 0 ? f[2] : f[1];
            List<String> sel = keep(f[3 + 2 * m], src, tgt), other = keep(f[4 + 2 * m], src, tgt);
            for (Dict d : dicts)
                if (d.src.equals(src) && d.tgt.equals(tgt) && !sel.contains(d.ident) && !other.contains(d.ident))
                    (sel.isEmpty() ? sel : other).add(d.ident);
            f[3 + 2 * m] = String.join(",", sel);
            f[4 + 2 * m] = String.join(",", other);
        }
        set(out, String.join(":", f));
    }

    /** the server entries and the local idents of a list that are known for the languages */
    static List<String> keep(String idents, String src, String tgt) {
        List<String> ret = new ArrayList<>();
        for (String ident : idents.split(",")) {
            Dict d = ident.isEmpty() || ident.contains("/") ? null : dict(ident);
            if (ident.contains("/") || (d != null && d.src.equals(src) && d.tgt.equals(tgt)))
                ret.add(ident);
        }
        return ret;
    }

    public static synchronized void dsetLangs(StringBuffer list, short code) {
        load();
        LinkedHashSet<String> langs = new LinkedHashSet<>();
        for (Dict d : dicts) {
            langs.add(d.src);
            langs.add(d.tgt);
        }
        set(list, String.join("\0", langs) + "\0\0");
    }

    public static synchronized int dsetTitle(StringBuffer title, String ident) {
        Dict d = dict(ident);
        set(title, d == null ? "" : d.title);
        return d == null ? -1 : iconOf(d);
    }

    // ------------------------------------------------------------------ user lists

    public static synchronized int getUsrList(short sess, int type, int[] out, int max) {
        int n = 0;
        for (int i = 0; i < records.size() && n < Math.min(max, out.length); i++)
            if (!records.get(i).deleted && records.get(i).type == type)
                out[n++] = i + 1;
        return n;
    }

    static Record record(int index) {
        return index >= 1 && index <= records.size() ? records.get(index - 1) : null;
    }

    public static synchronized void getUsrKey(short sess, int index, StringBuffer dest) {
        Record r = record(index);
        set(dest, r == null ? "" : r.key);
    }

    public static synchronized void getUsrValue(short sess, int index, StringBuffer dest) {
        Record r = record(index);
        set(dest, r == null ? "" : r.value);
    }

    public static synchronized void usrChange(short sess, int index, String key, String value) {
        Record r = record(index);
        if (r == null)
            return;
        r.key = key;
        if (value != null)
            r.value = value;
        if (r.type == 2)
            lastTopic = r;
    }

    public static synchronized void usrAdd(short sess, int type, String key, String value) {
        Record r = new Record(type, key, value == null ? "" : value);
        records.add(r);
        if (type == 2)
            lastTopic = r;
    }

    public static synchronized void usrDelete(short sess, int index) {
        Record r = record(index);
        if (r != null)
            r.deleted = true;
    }

    public static synchronized void usrUpdate(short sess, int type) {
        records.removeIf(r -> r.deleted);
        writeUser();
    }

    public static synchronized void addToTopic(short sess, int rev, String word, int useId) {
        Session s = sessions.get(sess);
        if (useId != 0) {
            Entry e = s == null ? null : entry(s.current);
            word = e == null ? null : e.hw;
        }
        if (word == null || word.trim().isEmpty())
            return;
        Record topic = lastTopic != null && !lastTopic.deleted && records.contains(lastTopic) ? lastTopic : null;
        for (int i = records.size() - 1; topic == null && i >= 0; i--)
            if (!records.get(i).deleted && records.get(i).type == 2)
                topic = records.get(i);
        if (topic == null) {
            topic = new Record(2, "New topic", "");
            records.add(topic);
        }
        lastTopic = topic;
        if (!contains(Arrays.asList(topic.value.split("\n")), word))
            topic.value = topic.value.isEmpty() ? word.trim() : topic.value + "\n" + word.trim();
        writeUser();
    }

    static void readUser() {
        records.clear();
        if (userFile == null || !userFile.isFile())
            return;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(userFile),
                StandardCharsets.UTF_8))) {
            Record r = null;
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("@UDICT ") || line.startsWith("@UTOPIC ")) {
                    r = new Record(line.startsWith("@UDICT ") ? 1 : 2, line.substring(line.indexOf(' ') + 1), null);
                    records.add(r);
                } else if (r != null && line.startsWith("value: ")) {
                    r.value = r.value == null ? line.substring(7) : r.value + "\n" + line.substring(7);
                }
            }
        } catch (IOException ex) {
            System.err.println("Lex4j stand-in: " + ex);
        }
        for (Record r : records)
            if (r.value == null)
                r.value = "";
    }

    static void writeUser() {
        if (userFile == null)
            return;
        try (Writer out = new OutputStreamWriter(new FileOutputStream(userFile), StandardCharsets.UTF_8)) {
            for (Record r : records) {
                if (r.deleted)
                    continue;
                out.write((r.type == 1 ? "@UDICT " : "@UTOPIC ") + r.key + "\n");
                for (String line : r.value.split("\n"))
                    if (!line.isEmpty())
                        out.write("value: " + line + "\n");
            }
        } catch (IOException ex) {
            System.err.println("Lex4j stand-in: " + ex);
        }
    }

    public static synchronized int getMorf(short sess, StringBuffer wordList) {
        Session s = sessions.get(sess);
        Entry e = s == null ? null : entry(s.current);
        if (e == null || e.morf.isEmpty()) {
            set(wordList, "");
            return 0;
        }
        set(wordList, e.dict.src + "#" + e.hw + "#" + String.join("#", e.morf));
        return e.morf.size();
    }

    public static int pictRead(short sess, int num, byte[] picture, int size) {
        return 0;
    }

    public static int symbRead(short sess, String name, byte[] symbol, int size) {
        return 0;
    }
}
