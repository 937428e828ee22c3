/*
 * Resolves the libraries listed for the main module and then for the test module, passing the main
 * result as already provided so the test list leaves those out. For each module, generate reads
 * libs.txt into root coordinates and BOM versions, then repeats breadth-first walks over the POM
 * graph until the versions chosen stop changing; POMs not yet on disk are collected and downloaded
 * by a Maven run before the walk is repeated. Static state is shared by all methods: repo, which
 * must be set before any lookup, and a cache of parsed POMs keyed "group:artifact:version". deps,
 * managed and props each follow parent POMs recursively.
 */
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Developer tool: turns android-deps/libs.txt and android-test-deps/libs.txt into flat Maven
 * dependency lists (between the BEGIN/END GENERATED markers of each module's pom.xml).
 *
 * AndroidX POMs are written for Gradle: AAR dependencies without a type, exact version ranges,
 * KMP root modules that only point at their -android/-jvm variant. This walks the graph the way
 * Gradle would (highest version wins), and writes every node as a direct dependency with all of
 * its transitive dependencies excluded, so Maven resolves exactly that list.
 *
 * Usage: java tools/GenAndroidDeps.java [-Dmaven.repo.local=DIR] [--dry-run]
 * POMs are downloaded by Maven itself (dependency:resolve on a temporary POM).
 */
public class GenAndroidDeps {
    static Path repo;
    /**
     * Only POMs that were found and parsed are cached, not absent ones, so after fetch the next
     * pom() call sees the new file.
     */
    static final Map<String, Element> poms = new HashMap<>();

    /**
     * ga is "group:artifact"; version is already reduced from a range to its lower bound.
     */
    record Dep(String ga, String version, String scope, String type) {}

    public static void main(String[] args) throws Exception {
        // A -Dmaven.repo.local written after the script name reaches main as a program argument,
        // not a system property, so both are read and the argument wins; 19 is the length of
        // "-Dmaven.repo.local=".
        boolean dry = Arrays.asList(args).contains("--dry-run");
        String local = System.getProperty("maven.repo.local");
        for (String a : args) if (a.startsWith("-Dmaven.repo.local=")) local = a.substring(19);
        repo = Path.of(local != null ? local : System.getProperty("user.home") + "/.m2/repository");
        // The main module's chosen versions come back as the provided map for the test module.
        Map<String, String> main = generate(Path.of("android-deps"), Map.of(), dry);
        generate(Path.of("android-test-deps"), main, dry);
    }

    /** Resolves one libs.txt; nodes already in {@code provided} are left out. */
    static Map<String, String> generate(Path module, Map<String, String> provided, boolean dry) throws Exception {
        Map<String, String> bom = new HashMap<>();
        List<String[]> roots = new ArrayList<>();
        // Each line is blank, a "#" comment, "bom g:a:v", or "g:a[:v]"; a line without a version
        // takes it from a BOM read on an earlier line, so the bom line must come first.
        for (String line : Files.readAllLines(module.resolve("libs.txt"))) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("bom ")) {
                String[] p = line.substring(4).strip().split(":");
                fetch(List.of(p[0] + ":" + p[1] + ":" + p[2]));
                managed(pom(p[0] + ":" + p[1], p[2]), bom);
                continue;
            }
            String[] p = line.split(":");
            // For example "g:ui" after "bom g:ui-bom:V" takes the version that ui-bom manages for
            // g:ui; with neither an explicit nor a BOM version the run stops with an exception.
            String v = p.length > 2 ? p[2] : bom.get(p[0] + ":" + p[1]);
            if (v == null) throw new IllegalStateException("no version for " + line);
            roots.add(new String[] {p[0] + ":" + p[1], v});
        }
        // chosen holds the versions of the previous round; rounds end when a full walk produces
        // exactly these again.
        Map<String, String> chosen = new TreeMap<>();
        Map<String, String> scopes = new HashMap<>();
        // Each round starts want from the roots (the highest of duplicates) and raises it with
        // every dependency version met. Nodes are walked at their chosen version when they have
        // one, else at the wanted one; since a higher version can list other dependencies, rounds
        // repeat until stable, so the highest requested version wins as in Gradle.
        for (int round = 1; ; round++) {
            Map<String, String> want = new TreeMap<>();
            for (String[] r : roots) want.merge(r[0], r[1], GenAndroidDeps::max);
            Map<String, String> scope = new HashMap<>();
            Deque<String> queue = new ArrayDeque<>(want.keySet());
            roots.forEach(r -> scope.put(r[0], "compile"));
            Set<String> seen = new HashSet<>();
            List<String> missing = new ArrayList<>();
            while (!queue.isEmpty()) {
                String ga = queue.poll();
                String v = chosen.getOrDefault(ga, want.get(ga));
                // Keys include the version, so a node whose wanted version rises later in the same
                // round is walked again at the new version.
                if (!seen.add(ga + ":" + v)) continue;
                Element pom = pom(ga, v);
                // Absent POMs are gathered and fetched together in one Maven run after the walk,
                // and the round is then repeated.
                if (pom == null) { missing.add(ga + ":" + v); continue; }
                for (Dep d : deps(ga, v)) {
                    want.merge(d.ga, d.version, GenAndroidDeps::max);
                    if (bom.containsKey(d.ga)) want.merge(d.ga, bom.get(d.ga), GenAndroidDeps::max);   // the BOM as a platform
                    // A dependency is compile only when reached from a compile node through a
                    // compile edge; for example A compile, then B runtime, then C compile leaves C
                    // runtime.
                    String s = "compile".equals(scope.get(ga)) && "compile".equals(d.scope) ? "compile" : "runtime";
                    // Compile scope is never lowered; a node first met as runtime and later
                    // reached through compile is raised.
                    if (!"compile".equals(scope.get(d.ga))) {
                        if ("compile".equals(s)) seen.removeIf(k -> k.startsWith(d.ga + ":"));   // revisit with compile scope
                        scope.put(d.ga, s);
                    }
                    queue.add(d.ga);
                }
            }
            // continue skips the comparison, so a round with downloads never ends the loop.
            if (!missing.isEmpty()) { fetch(missing); continue; }
            // Scopes are taken only from the final, stable walk.
            if (want.equals(chosen)) { scopes = scope; break; }
            chosen = want;
            System.err.println(module + ": round " + round + ", " + chosen.size() + " nodes");
        }
        StringBuilder out = new StringBuilder();
        int count = 0;
        for (var e : chosen.entrySet()) {
            String ga = e.getKey(), v = e.getValue();
            // KMP roots are dropped because the -android or -jvm variant they point at is itself
            // in chosen.
            if (provided.containsKey(ga) || isKmpRoot(ga, v)) continue;
            String packaging = text(pom(ga, v), "packaging", "jar");
            // POM packaging (BOMs, aggregators) has no artifact to depend on.
            if (packaging.equals("pom")) continue;
            String[] p = ga.split(":");
            out.append("    <dependency><groupId>").append(p[0]).append("</groupId><artifactId>").append(p[1])
               .append("</artifactId><version>").append(v).append("</version>");
            if (packaging.equals("aar")) out.append("<type>aar</type>");
            // Anything not marked compile during the walk is written with runtime scope.
            if (!"compile".equals(scopes.get(ga))) out.append("<scope>runtime</scope>");
            // The wildcard exclusion keeps Maven from adding transitive dependencies itself, so
            // the written list is the whole graph.
            out.append("\n      <exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n");
            count++;
        }
        System.err.println(module + ": " + count + " dependencies");
        if (dry) System.out.print(out);
        else {
            Path file = module.resolve("pom.xml");
            String text = Files.readString(file);
            String begin = "<!-- BEGIN GENERATED -->\n", end = "    <!-- END GENERATED -->";
            // Text from the end of the BEGIN line up to the indentation before END is replaced, so
            // both markers stay in place for the next run.
            int a = text.indexOf(begin) + begin.length(), b = text.indexOf(end);
            Files.writeString(file, text.substring(0, a) + out + text.substring(b));
        }
        // The union of provided and this module's versions lets a later module skip both.
        Map<String, String> all = new HashMap<>(provided);
        all.putAll(chosen);
        return all;
    }

    /** A KMP root module publishes no code of its own: it points at its -android or -jvm variant. */
    static boolean isKmpRoot(String ga, String v) throws Exception {
        // For example g:foo is a root when it depends on g:foo-android or g:foo-jvm.
        for (Dep d : deps(ga, v))
            if (d.ga.equals(ga + "-android") || d.ga.equals(ga + "-jvm")) return true;
        return false;
    }

    /** The compile and runtime dependencies of a POM, with versions resolved. */
    static List<Dep> deps(String ga, String v) throws Exception {
        Element pom = pom(ga, v);
        Map<String, String> props = props(pom, ga, v);
        Map<String, String> managed = new HashMap<>();
        managed(pom, managed);
        List<Dep> out = new ArrayList<>();
        Element list = child(pom, "dependencies");
        if (list == null) return out;
        for (Element d : children(list, "dependency")) {
            String scope = text(d, "scope", "compile");
            // Only compile and runtime dependencies that are not optional are followed, as in
            // transitive Maven resolution.
            if (!scope.equals("compile") && !scope.equals("runtime")) continue;
            if ("true".equals(text(d, "optional", "false"))) continue;
            String dga = sub(text(d, "groupId", ""), props) + ":" + sub(text(d, "artifactId", ""), props);
            String dv = text(d, "version", null);
            // A missing version is looked up in this POM's own dependencyManagement chain (its
            // parents and imported BOMs), not in the BOMs named in libs.txt.
            dv = dv == null ? managed.get(dga) : sub(dv, props);
            if (dv == null) throw new IllegalStateException("no version for " + dga + " in " + ga + ":" + v);
            out.add(new Dep(dga, range(dv), scope, text(d, "type", "jar")));
        }
        return out;
    }

    /** dependencyManagement of a POM, its parents and the BOMs it imports (nearest wins). */
    static void managed(Element pom, Map<String, String> into) throws Exception {
        // putIfAbsent makes the first value written win: this POM's entries and imports in
        // declaration order, then its parent's, so a child overrides its parent and an import
        // overrides direct entries declared after it.
        if (pom == null) return;
        // groupId and version fall back to the parent's when the POM leaves them out, so
        // placeholders in the entries can be resolved.
        String ga = text(pom, "groupId", parentText(pom, "groupId")) + ":" + text(pom, "artifactId", "");
        String v = text(pom, "version", parentText(pom, "version"));
        Map<String, String> props = props(pom, ga, v);
        Element dm = child(pom, "dependencyManagement");
        Element list = dm == null ? null : child(dm, "dependencies");
        if (list != null) for (Element d : children(list, "dependency")) {
            String dga = sub(text(d, "groupId", ""), props) + ":" + sub(text(d, "artifactId", ""), props);
            String dv = sub(text(d, "version", ""), props);
            // An import-scoped entry is a BOM whose own managed versions are merged in at this
            // point, fetched first when absent.
            if ("import".equals(text(d, "scope", ""))) {
                fetchIfMissing(dga, dv);
                managed(pom(dga, dv), into);
            } else into.putIfAbsent(dga, range(dv));
        }
        Element parent = child(pom, "parent");
        if (parent != null) {
            String pga = text(parent, "groupId", "") + ":" + text(parent, "artifactId", "");
            String pv = text(parent, "version", "");
            fetchIfMissing(pga, pv);
            managed(pom(pga, pv), into);
        }
    }

    /**
     * Parent properties are loaded first and this POM's own are put over them; project.version,
     * project.groupId and pom.version are set last, overriding properties of the same name.
     */
    static Map<String, String> props(Element pom, String ga, String v) throws Exception {
        Map<String, String> props = new HashMap<>();
        Element parent = child(pom, "parent");
        if (parent != null) {
            String pga = text(parent, "groupId", "") + ":" + text(parent, "artifactId", "");
            String pv = text(parent, "version", "");
            fetchIfMissing(pga, pv);
            Element pp = pom(pga, pv);
            if (pp != null) props.putAll(props(pp, pga, pv));
        }
        Element p = child(pom, "properties");
        // A null name makes children return every element child, so each property tag becomes a
        // key.
        if (p != null) for (Element e : children(p, null)) props.put(e.getTagName(), e.getTextContent().strip());
        props.put("project.version", v);
        props.put("project.groupId", ga.split(":")[0]);
        props.put("pom.version", v);
        return props;
    }

    static String sub(String s, Map<String, String> props) {
        // An unknown placeholder is left as written, for example "${x}" with no x property;
        // quoteReplacement keeps a "$" or "\" in a value literal, and a value is not expanded a
        // second time.
        Matcher m = Pattern.compile("\\$\\{([^}]+)}").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(props.getOrDefault(m.group(1), m.group())));
        m.appendTail(b);
        return b.toString();
    }

    /** "[1.9.0]", "[1.9.0,1.9.0]" and "[1.2,)" become their lower bound. */
    static String range(String v) {
        if (!v.startsWith("[") && !v.startsWith("(")) return v;
        // "[1.2,)" becomes "1.2,)" after the first character, then splitting on a comma or closing
        // bracket gives "1.2"; "[1.9.0]" gives "1.9.0".
        return v.substring(1).split("[,\\])]")[0].strip();
    }

    /**
     * On equal versions the first argument is kept.
     */
    static String max(String a, String b) { return compare(a, b) >= 0 ? a : b; }

    /**
     * Versions are split on dots and hyphens and compared part by part: "1.10.0" beats "1.9.0"
     * since 10 > 9, and "1.0-alpha01" loses to "1.0" because the missing part counts as a release.
     */
    static int compare(String a, String b) {
        String[] x = a.split("[.-]"), y = b.split("[.-]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : null, q = i < y.length ? y[i] : null;
            int c = part(p, q);
            if (c != 0) return c;
        }
        return 0;
    }

    static int part(String p, String q) {
        if (p == null) return q.matches("\\d+") ? -1 : 1;   // 1.0 < 1.0.1, 1.0-alpha01 < 1.0
        if (q == null) return -part(q, p);
        boolean pn = p.matches("\\d+"), qn = q.matches("\\d+");
        if (pn && qn) return Long.compare(Long.parseLong(p), Long.parseLong(q));
        if (pn != qn) return pn ? 1 : -1;
        // Two qualifiers rank alpha < beta < rc < anything else, and within one rank compare as
        // strings, so "beta01" < "beta02".
        return rank(p) != rank(q) ? Integer.compare(rank(p), rank(q)) : p.compareTo(q);
    }

    static int rank(String s) {
        s = s.toLowerCase();
        // Lowercasing gives "RC1" the same rank as "rc1".
        return s.startsWith("alpha") ? 0 : s.startsWith("beta") ? 1 : s.startsWith("rc") ? 2 : 3;
    }

    static Element pom(String ga, String v) throws Exception {
        String key = ga + ":" + v;
        if (poms.containsKey(key)) return poms.get(key);
        String[] p = ga.split(":");
        // The group's dots become folders, so g.h:art at 1.0 is read from
        // repo/g/h/art/1.0/art-1.0.pom.
        File f = repo.resolve(p[0].replace('.', '/')).resolve(p[1]).resolve(v).resolve(p[1] + "-" + v + ".pom").toFile();
        if (!f.isFile()) return null;
        Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
        poms.put(key, e);
        return e;
    }

    static void fetchIfMissing(String ga, String v) throws Exception {
        if (pom(ga, v) == null) fetch(List.of(ga + ":" + v));
    }

    /** Lets Maven download the POMs (and their parents) through a temporary project. */
    static void fetch(List<String> gavs) throws Exception {
        StringBuilder deps = new StringBuilder();
        for (String gav : gavs) {
            String[] p = gav.split(":");
            deps.append("<dependency><groupId>").append(p[0]).append("</groupId><artifactId>").append(p[1])
                .append("</artifactId><version>").append(p[2]).append("</version><type>pom</type>")
                .append("<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>");
        }
        Path dir = Files.createTempDirectory("gen-deps");
        Files.writeString(dir.resolve("pom.xml"), "<project><modelVersion>4.0.0</modelVersion><groupId>tmp</groupId>"
            + "<artifactId>tmp</artifactId><version>1</version><packaging>pom</packaging><dependencies>" + deps
            + "</dependencies></project>");
        // The same local repository is passed so downloaded files land where pom() looks.
        Process proc = new ProcessBuilder("mvn", "-q", "-B", "-Dmaven.repo.local=" + repo,
                "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:resolve")
            .directory(dir.toFile()).inheritIO().start();
        if (proc.waitFor() != 0) throw new IllegalStateException("could not resolve " + gavs);
    }

    static Element child(Element e, String name) {
        // Only direct children are searched, so tags nested deeper, such as under profiles, are
        // never found.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element c && c.getTagName().equals(name)) return c;
        return null;
    }

    static List<Element> children(Element e, String name) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element c && (name == null || c.getTagName().equals(name))) out.add(c);
        return out;
    }

    static String text(Element e, String name, String fallback) {
        // A null element gives the fallback, which lets parentText work on a POM without a parent.
        Element c = e == null ? null : child(e, name);
        return c == null ? fallback : c.getTextContent().strip();
    }

    static String parentText(Element pom, String name) {
        return text(child(pom, "parent"), name, null);
    }
}
