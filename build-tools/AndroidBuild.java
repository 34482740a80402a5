// Build step for the Android libraries, run by the pom with the JDK alone (no Android Gradle plugin here).
// java [-Dstubs=STUBS_DIR] AndroidBuild.java AAR_DIR CLASSES_DIR
//     puts the classes of every AAR (classes.jar, libs/*.jar) into CLASSES_DIR, less those that a stand-in in
//     STUBS_DIR (default stubs/java) replaces.
// java AndroidBuild.java AAR_DIR CLASSES_DIR SRC_MAIN FRAMEWORK_APK TARGET_DIR
//     also extracts each AAR's res/ and manifest, rewrites what Debian's aapt (aapt1, API 29) can't read,
//     and runs aapt over the app's manifest and res/ with them: R.java for the app and each library package
//     (TARGET_DIR/generated-sources/r) and the linked resources TARGET_DIR/resources.ap_ that Robolectric reads.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * main extracts library classes first, and links resources only when five arguments are given.
 */
public class AndroidBuild {
    public static void main(String[] args) throws Exception {
        // A missing AAR folder leaves the list empty, so only the output folder and the stamp are
        // made.
        Path aars = Paths.get(args[0]), classes = Paths.get(args[1]);
        List<Path> list = new ArrayList<>();
        // Sorting keeps the stamp text the same on every run, and it also keeps the same AAR
        // winning a duplicate entry.
        if (Files.isDirectory(aars)) try (Stream<Path> s = Files.list(aars)) { s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(list::add); }
        Files.createDirectories(classes);
        // a class that a stand-in under stubs/java replaces is kept out (with its inner classes)
        Path stubs = Paths.get(System.getProperty("stubs", "stubs/java"));
        Set<String> stubbed = new TreeSet<>();
        if (Files.isDirectory(stubs)) try (Stream<Path> s = Files.walk(stubs)) {
            // stubs/java/a/b/C.java becomes "a/b/C", the same form unjar derives from a class
            // entry name. The sorted set keeps the stamp text stable whatever order the walk
            // returns.
            s.filter(p -> p.toString().endsWith(".java")).forEach(p -> stubbed.add(stubs.relativize(p).toString().replace(File.separatorChar, '/').replaceFirst("\\.java$", "")));
        }
        // With a.aar, b.aar and stub a/b/C the stamp is "a.aar\nb.aar\na/b/C". Only names are
        // compared, so a changed AAR list or stub set reruns extraction.
        String stamp = list.stream().map(p -> p.getFileName().toString()).collect(Collectors.joining("\n")) + "\n" + String.join("\n", stubbed);
        Path stampFile = classes.resolve(".aar-classes");
        if (!(Files.exists(stampFile) && Files.readString(stampFile).equals(stamp))) {
            // Shared by every AAR and every nested jar, so the first copy of an entry name wins
            // and later copies are skipped.
            Set<String> seen = new HashSet<>();
            for (Path aar : list) try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) unjar(zip.getInputStream(e), classes, seen, stubbed);
                }
            }
            // Written only after all AARs were extracted, so a failure midway makes the next run
            // extract again.
            Files.writeString(stampFile, stamp);
        }
        if (args.length > 2) resources(list, Paths.get(args[2]), args[3], Paths.get(args[4]));
    }

    /**
     * seen is updated before the stub check, so a stubbed name also hides that name in later jars.
     */
    static void unjar(InputStream in, Path out, Set<String> seen, Set<String> stubbed) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            String n = e.getName();
            if (e.isDirectory() || n.startsWith("META-INF/") || !seen.add(n)) continue;
            Path p = out.resolve(n);
            // "a/b/C$D.class" and "a/b/C.class" both reduce to "a/b/C" before the stub lookup.
            if (stubbed.contains(n.replaceFirst("(\\$[^/]*)?\\.class$", ""))) {
                // The output folder is not cleared between runs, so a copy left from before the
                // stub existed is removed here.
                Files.deleteIfExists(p);
                continue;
            }
            Files.createDirectories(p.getParent());
            // Copies only the current entry's bytes from the zip stream and overwrites a file left
            // by an earlier run.
            Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void resources(List<Path> aars, Path srcMain, String framework, Path target) throws Exception {
        Path libRes = target.resolve("aar-res"), gen = target.resolve("generated-sources/r");
        // -m writes R.java into package folders under -J. --auto-add-overlay keeps resources that
        // only a later -S folder defines.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", srcMain.resolve("AndroidManifest.xml").toString(), "-I", framework,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        if (Files.isDirectory(srcMain.resolve("res"))) cmd.addAll(List.of("-S", srcMain.resolve("res").toString()));
        if (Files.isDirectory(srcMain.resolve("assets"))) cmd.addAll(List.of("-A", srcMain.resolve("assets").toString()));
        List<String> packages = new ArrayList<>();
        for (Path aar : aars) try (ZipFile zip = new ZipFile(aar.toFile())) {
            ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
            if (manifest == null) continue;
            // The first package="..." in the manifest text names the library; an AAR without one
            // adds no resources.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(manifest).readAllBytes(), "UTF-8"));
            if (!m.find()) continue;
            // "lib-1.0.aar" extracts to aar-res/lib-1.0, and entries keep their res/ prefix, hence
            // the -S of dir/res below.
            Path dir = libRes.resolve(aar.getFileName().toString().replace(".aar", ""));
            boolean any = false;
            // All macro definitions of this AAR are read before any file is rewritten, so a
            // reference resolves whichever values file defines it.
            Map<String, String> macros = new HashMap<>();
            for (ZipEntry e : Collections.list(zip.entries()))
                if (e.getName().startsWith("res/values") && e.getName().endsWith(".xml")) {
                    Matcher mm = MACRO.matcher(new String(zip.getInputStream(e).readAllBytes(), "UTF-8"));
                    while (mm.find()) macros.put(mm.group(1), mm.group(2).trim());
                }
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory() || !n.startsWith("res/") || newerThanFramework(n)) continue;
                byte[] data = zip.getInputStream(e).readAllBytes();
                if (n.endsWith(".xml")) data = rewrite(new String(data, "UTF-8"), n.startsWith("res/values"), macros).getBytes("UTF-8");
                Path p = dir.resolve(n);
                Files.createDirectories(p.getParent());
                Files.write(p, data);
                any = true;
            }
            // Only an AAR that wrote at least one file gets a -S folder. Its package then joins
            // --extra-packages, so aapt writes an R.java for it too.
            if (any) { cmd.addAll(List.of("-S", dir.resolve("res").toString())); packages.add(m.group(1)); }
        }
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        Files.createDirectories(gen);
        // aapt's output goes to the build log, and a nonzero exit stops the build before the
        // R.java patch.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // androidx reads ColorStateListItem_android_lStar, an API 31 attribute left out above: point it at the
        // library's own lStar attribute, which androidx.core reads when the platform one is missing
        try (Stream<Path> files = Files.walk(gen)) {
            for (Path r : files.filter(f -> f.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                String text = Files.readString(r);
                // Skips R.java files without the library attribute and ones that already have the
                // android alias, so a rerun adds nothing twice.
                if (!text.contains("ColorStateListItem_lStar") || text.contains("ColorStateListItem_android_lStar")) continue;
                // "public static final int ColorStateListItem_lStar = 3;" gains a following
                // ColorStateListItem_android_lStar = 3 line. Only the first match is changed.
                Files.writeString(r, text.replaceFirst("(public static (final )?int ColorStateListItem_lStar\\s*=\\s*(\\d+);)",
                        "$1\n        public static final int ColorStateListItem_android_lStar = $3;"));
            }
        }
    }

    // resource folders for platform versions past the framework that aapt links against (API 29)
    static boolean newerThanFramework(String name) {
        Matcher m = Pattern.compile("-v(\\d+)(/|-)").matcher(name);
        // "res/values-v31/values.xml" gives 31 and is skipped, while "res/drawable-v21/a.xml" is
        // kept. A folder with no -vN qualifier is also kept.
        return m.find() && Integer.parseInt(m.group(1)) > 29;
    }

    /**
     * Group 1 is the macro name and group 2 its text. Trailing whitespace is matched too, so
     * removing a definition leaves no blank line.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");

    // aapt2-only forms and API 30+ attributes, rewritten to what aapt1 reads
    static String rewrite(String x, boolean values, Map<String, String> macros) {
        x = MACRO.matcher(x).replaceAll("");
        // A reference is swapped only where it ends element text or an attribute value. With m
        // defined as @string/x, <item>@macro/m</item> becomes <item>@string/x</item>.
        for (Map.Entry<String, String> e : macros.entrySet()) x = x.replace("@macro/" + e.getKey() + "<", e.getValue() + "<").replace("@macro/" + e.getKey() + "\"", e.getValue() + "\"");
        x = x.replaceAll("\\s*<item name=\"android:lStar\"[^<]*</item>", "").replaceAll("\\s*<attr name=\"android:lStar\"\\s*/>", "")
             .replaceAll("\\s+android:lStar=\"[^\"]*\"", "").replaceAll("\\s*<item [^>]*>@android:color/system_[^<]*</item>", "");
        // Outside values files each @id/ reference becomes @+id/, so aapt declares the id where it
        // is used.
        if (!values) return x.replace("\"@id/", "\"@+id/");
        x = x.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
             .replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>")
;
        StringBuffer out = new StringBuffer();
        // <attr name="android:textSize" format="dimension"/> loses its format, leaving a plain
        // reference to the framework attribute.
        Matcher f = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(x);
        while (f.find()) f.appendReplacement(out, Matcher.quoteReplacement(f.group().replaceAll(" format=\"[^\"]*\"", "")));
        f.appendTail(out);
        x = out.toString();
        out = new StringBuffer();
        // Within each declare-styleable only the first <attr> of each name is kept, along with its
        // children; later ones with the same name are dropped.
        Matcher s = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(x);
        while (s.find()) {
            Set<String> names = new HashSet<>();
            Matcher a = Pattern.compile("(?s)\\s*<attr name=\"([^\"]+)\"(?:[^>]*/>|[^>]*>.*?</attr>)").matcher(s.group());
            StringBuffer block = new StringBuffer();
            while (a.find()) a.appendReplacement(block, Matcher.quoteReplacement(names.add(a.group(1)) ? a.group() : ""));
            a.appendTail(block);
            // quoteReplacement keeps any $ or \ in the XML text literal.
            s.appendReplacement(out, Matcher.quoteReplacement(block.toString()));
        }
        s.appendTail(out);
        return out.toString();
    }
}
