/*
 * Unpacks every AAR in target/aars, merging the classes of its jars into one shared classes tree
 * and copying its res/ and manifest package into its own directory under aar-res. It then rewrites
 * those resources and runs a single aapt package to produce R sources and resources.ap_. The
 * unpack-and-rewrite phase runs only when the stamp's list of AAR names changes or the androidx
 * classes are missing. Its results persist in aar-res and aar-r-packages, which the link phase
 * reads on every run. frameworkAttrs must be filled before rewriteAll, and macros are gathered
 * from all AARs before any file is rewritten.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (run by exec-maven-plugin in generate-sources): puts each AAR's classes into
 * target/classes, rewrites each AAR's res/ into a form that Debian's aapt v1 reads, and links the
 * app's resources with them: R sources for the app and for the library packages whose R the
 * library classes use, and the linked resources for Robolectric (target/resources.ap_).
 *
 * Arguments: the build directory (target) and the framework-res.apk to link against.
 */
public class AarBuild {

    /**
     * Build directory from the first argument, set once in main.
     */
    static Path target;
    /**
     * Attr names the framework declares, read from aapt's dump. The rewrites keep only android:
     * attributes, style items and styleable entries whose name is in this set. The set is filled
     * only on the unpack path, which is also the only path that rewrites.
     */
    static Set<String> frameworkAttrs = new HashSet<>();
    /**
     * Maps a macro name to its trimmed body, taken from every AAR's values files. A later file
     * defining the same name replaces the earlier one.
     */
    static Map<String, String> macros = new HashMap<>();

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]);
        String framework = args[1];
        Path aars = target.resolve("aars");
        Path classes = target.resolve("classes");
        Path resRoot = target.resolve("aar-res");
        Path stamp = target.resolve("aar-res.stamp");
        List<Path> aarFiles;
        try (Stream<Path> s = Files.list(aars)) {
            // Sorting makes the stamp text and the unpack order the same on every run. When two
            // jars hold the same class path, the AAR later in name order wins, because copies
            // replace existing files.
            aarFiles = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        // This is the stamp content, one file name per line: two AARs give "a.aar\nb.aar".
        String names = aarFiles.stream().map(p -> p.getFileName().toString()).collect(Collectors.joining("\n"));
        // A TreeMap, so the -S directories are passed to aapt in package-name order.
        Map<String, Path> packages = new TreeMap<>();
        Path usedFile = target.resolve("aar-r-packages");
        // Unpacking is redone when no stamp exists, when the AAR list differs from the stamped
        // one, or when classes/androidx is gone, so a wiped classes tree is refilled even with an
        // unchanged list.
        if (!Files.exists(stamp) || !Files.readString(stamp).equals(names)
                || !Files.exists(classes.resolve("androidx"))) {
            readFrameworkAttrs(framework);
            // Clearing earlier output keeps the resources of an AAR no longer listed from staying
            // linked.
            deleteTree(resRoot);
            for (Path aar : aarFiles) {
                unpack(aar, classes, resRoot.resolve(aar.getFileName().toString().replace(".aar", "")));
            }
            rewriteAll(resRoot);
            readPackages(resRoot, packages);
            // Recorded so that the cached path passes the same --extra-packages without rescanning
            // classes.
            Files.writeString(usedFile, String.join(":", referencedRPackages(classes, packages.keySet())));
            // Written last, so a run that fails before this point repeats the unpacking next time.
            Files.writeString(stamp, names);
        }
        // Runs on both paths. On the unpack path it puts the same keys again, so the map is
        // unchanged.
        readPackages(resRoot, packages);
        String used = Files.readString(usedFile);

        Path rDir = target.resolve("generated-sources/r");
        // Emptied first, so R sources for packages dropped from the list do not linger and get
        // compiled.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // -m creates package directories under -J for the R sources. --auto-add-overlay lets a
        // later -S directory add resources that earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", framework));
        if (Files.isDirectory(Paths.get("src/main/res"))) {
            cmd.addAll(List.of("-S", "src/main/res"));
        }
        for (Path dir : packages.values()) {
            if (Files.isDirectory(dir.resolve("res"))) {
                cmd.add("-S");
                cmd.add(dir.resolve("res").toString());
            }
        }
        // An empty string means no library R class is referenced, so the option is left out rather
        // than given an empty list.
        if (!used.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(used);
        }
        cmd.addAll(List.of("-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString()));
        // inheritIO sends aapt's messages to the build log, and a non-zero exit fails the build
        // step.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int code = p.waitFor();
        if (code != 0) {
            throw new IllegalStateException("aapt failed: " + code);
        }
    }

    /**
     * Maps each unpacked AAR directory's recorded package to that directory. A directory with no
     * package file makes readString throw. When two AARs share a package, only the later directory
     * by name is kept.
     */
    static void readPackages(Path resRoot, Map<String, Path> packages) throws IOException {
        try (Stream<Path> s = Files.list(resRoot)) {
            for (Path dir : s.sorted().collect(Collectors.toList())) {
                packages.put(Files.readString(dir.resolve("package")).trim(), dir);
            }
        }
    }

    /** Unpacks one AAR: its jars' classes into classes, its res/ and its package name into dir. */
    static void unpack(Path aar, Path classes, Path dir) throws IOException {
        Files.createDirectories(dir);
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String name = e.getName();
                if (e.isDirectory()) {
                    continue;
                }
                // classes.jar and every jar under libs/ are all merged into the one shared classes
                // tree.
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) {
                        unjar(in, classes);
                    }
                } else if (name.startsWith("res/")) {
                    Path out = dir.resolve(name);
                    Files.createDirectories(out.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                    }
                } else if (name.equals("AndroidManifest.xml")) {
                    // The first package attribute found is taken. A manifest without one writes an
                    // empty package name.
                    String manifest = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                    Files.writeString(dir.resolve("package"), m.find() ? m.group(1) : "");
                }
            }
        }
    }

    static void unjar(InputStream jar, Path classes) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String name = e.getName();
            // Signature files and the jar manifest are skipped, so one jar's signing data and
            // manifest do not land in the merged tree.
            if (e.isDirectory() || name.endsWith(".SF") || name.endsWith(".RSA") || name.endsWith(".DSA")
                    || name.equals("META-INF/MANIFEST.MF")) {
                continue;
            }
            Path out = classes.resolve(name);
            Files.createDirectories(out.getParent());
            // Only the current entry is copied, because the stream reports end of input at the
            // entry's end until getNextEntry moves on.
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void readFrameworkAttrs(String framework) throws Exception {
        // stderr is merged into the stream being read, so every output line is scanned from a
        // single pipe.
        Process p = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
        // Captures the attr name from dump lines for spec entries whose id starts with 0x0101.
        // reset lets one matcher be reused for every line.
        Matcher m = Pattern.compile("spec resource 0x0101\\w+ android:attr/(\\w+)").matcher("");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (m.reset(line).find()) {
                    frameworkAttrs.add(m.group(1));
                }
            }
        }
        p.waitFor();
    }

    /** Rewrites every AAR's res/ into what aapt v1 reads. */
    static void rewriteAll(Path resRoot) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(resRoot)) {
            files = s.filter(Files::isRegularFile).filter(f -> f.getParent().getParent().getFileName() != null
                    && f.getParent().getParent().getFileName().toString().equals("res")).collect(Collectors.toList());
        }
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
        // In this first pass every macro is collected before any file is rewritten, so a macro
        // used in one AAR but defined in another still gets inlined.
        for (Path f : files) {
            if (f.toString().endsWith(".xml") && f.getParent().getFileName().toString().startsWith("values")) {
                Matcher m = macro.matcher(Files.readString(f));
                while (m.find()) {
                    macros.put(m.group(1), m.group(2).trim());
                }
            }
        }
        // Matches an API-level qualifier that ends the folder name or is followed by another
        // qualifier. values-v31 (31) and layout-v30-land (30) are deleted, and values-v21 is kept.
        // values-vi has no digits, so it never matches.
        Pattern version = Pattern.compile("-v(\\d+)(-|$)");
        for (Path f : files) {
            String folder = f.getParent().getFileName().toString();
            Matcher v = version.matcher(folder);
            if (v.find() && Integer.parseInt(v.group(1)) >= 30) {
                Files.delete(f);
                continue;
            }
            if (!f.toString().endsWith(".xml")) {
                continue;
            }
            String text = Files.readString(f);
            // The package file lives three levels above the resource file, in the AAR's own
            // directory.
            boolean support = Files.readString(f.getParent().getParent().getParent().resolve("package")).startsWith("android.support.");
            // Folders starting with values get the values rewrite. Every other XML, such as
            // layouts and drawables, goes through rewriteOther.
            String out = folder.startsWith("values") ? rewriteValues(text, support) : rewriteOther(text);
            // Files whose text is unchanged are not written again.
            if (!out.equals(text)) {
                Files.writeString(f, out);
            }
        }
    }

    static String inlineMacros(String text) {
        Matcher m = Pattern.compile("@macro/(\\w+)").matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            // An undefined macro becomes @null rather than staying an @macro reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), "@null")));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    static String rewriteValues(String text, boolean support) {
        // Macro definitions are removed, since their bodies are already held in macros.
        text = text.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
        text = inlineMacros(text);
        // Turns id elements into generic items: <id name="a"/> becomes <item type="id" name="a"/>.
        // The next line handles the form with a body.
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        text = text.replaceAll("<id name=\"([^\"]+)\"\\s*>([^<]*)</id>", "<item type=\"id\" name=\"$1\">$2</item>");
        // Only percentage dimens match. <dimen name="w">50%</dimen> becomes an item with format
        // fraction, while 16dp is left as it is.
        text = text.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
                "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        // Styles: items naming a framework attr that API 29 lacks go.
        Matcher item = Pattern.compile("\\s*<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>").matcher(text);
        StringBuilder sb = new StringBuilder();
        // The leading whitespace is part of the match, so a removed item leaves no blank line.
        while (item.find()) {
            item.appendReplacement(sb, Matcher.quoteReplacement(
                    frameworkAttrs.contains(item.group(1)) ? item.group() : ""));
        }
        item.appendTail(sb);
        text = sb.toString();
        // Styleables: android: attrs lose a re-declared format; unknown ones become app attrs android_X.
        Matcher styleable = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(text);
        sb = new StringBuilder();
        while (styleable.find()) {
            // Each styleable block is rewritten on its own, so the seen set in rewriteStyleable
            // starts empty for every block.
            styleable.appendReplacement(sb, Matcher.quoteReplacement(rewriteStyleable(styleable.group(), support)));
        }
        styleable.appendTail(sb);
        return sb.toString();
    }

    static String rewriteStyleable(String block, boolean support) {
        // Matches both <attr .../> and <attr ...>...</attr>. Group 1 is the attribute text in
        // which the name is looked up.
        Matcher attr = Pattern.compile("(?s)<attr\\b([^>]*?)(/>|>.*?</attr>)").matcher(block);
        Pattern namePattern = Pattern.compile("name=\"([^\"]+)\"");
        Set<String> seen = new HashSet<>();
        StringBuilder sb = new StringBuilder();
        while (attr.find()) {
            Matcher n = namePattern.matcher(attr.group(1));
            String name = n.find() ? n.group(1) : "";
            String replacement = attr.group();
            // A second attr with the same name in one block is dropped, and the first one stays.
            if (!seen.add(name)) {
                replacement = "";
            } else if (name.startsWith("android:")) {
                String bare = name.substring("android:".length());
                if (frameworkAttrs.contains(bare)) {
                    // A known framework attr becomes a bare reference, dropping any format or enum
                    // children it re-declared.
                    replacement = "<attr name=\"" + name + "\"/>";
                } else {
                    // An android:foo the framework lacks becomes android_foo with a broad format,
                    // so the styleable still declares an entry in its place.
                    replacement = "<attr name=\"android_" + bare + "\" format=\"reference|color|dimension|float|integer|boolean|string\"/>";
                }
            } else if (support) {
                // The pre-AndroidX support library's attrs are AndroidX's too, some in another format:
                // they refer to AndroidX's definitions.
                replacement = "<attr name=\"" + name + "\"/>";
            }
            attr.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        attr.appendTail(sb);
        return sb.toString();
    }

    static String rewriteOther(String text) {
        text = inlineMacros(text);
        // Only quoted values are rewritten. @+id/ declares the id wherever it is referenced, not
        // only where a values file defines it.
        text = text.replace("\"@id/", "\"@+id/");
        // Attributes of the android namespace that API 29 lacks go.
        Matcher m = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"").matcher(text);
        StringBuilder sb = new StringBuilder();
        // The pattern needs whitespace directly before android:, so the xmlns:android declaration
        // never matches and stays.
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(frameworkAttrs.contains(m.group(1)) ? m.group() : ""));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The library packages whose R class some library class refers to. */
    static Set<String> referencedRPackages(Path classes, Set<String> packages) throws IOException {
        // Class files name types with slashes, so package names are compared in that form.
        Set<String> slashed = packages.stream().map(p -> p.replace('.', '/')).collect(Collectors.toSet());
        Set<String> used = new TreeSet<>();
        // Finds names ending in /R$ in the raw class bytes. For La/b/R$id, group 1 is La/b.
        Pattern ref = Pattern.compile("([\\w/$]+)/R\\$");
        try (Stream<Path> s = Files.walk(classes)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList())) {
                // R classes themselves are skipped, so only classes that use an R count.
                if (f.getFileName().toString().startsWith("R$") || f.getFileName().toString().equals("R.class")) {
                    continue;
                }
                // ISO-8859-1 maps each byte to one char, so any class file decodes without error
                // and ASCII names read unchanged.
                Matcher m = ref.matcher(new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1));
                while (m.find()) {
                    String pkg = m.group(1);
                    // Descriptors carry a leading L, so La/b becomes a/b. A plain internal name
                    // such as a/b/R$id arrives without it.
                    if (pkg.startsWith("L")) {
                        pkg = pkg.substring(1);
                    }
                    if (slashed.contains(pkg)) {
                        used.add(pkg.replace('/', '.'));
                    }
                }
            }
        }
        // This one package is always removed, so it is never passed in --extra-packages.
        used.remove("com.tx.plusbr");
        return used;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each child path before its parent, so every directory is already
            // empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                Files.delete(p);
            }
        }
    }
}
