/*
 * Lists the .aar files of a directory in sorted order and, by the mode in the first argument,
 * either merges the jars inside them into one class tree or copies their resource files into one
 * folder per AAR. In classes mode each nested jar is read whole into memory and passed to
 * mergeJar, which shares one owner map across all AARs so that an entry supplied by two different
 * AARs is reported. When two AARs hold the same file, the one later in sort order overwrites the
 * earlier copy.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Unpacks AARs for the Maven build, which has no AAR support of its own.
 *
 *   java tools/Aar.java classes AAR_DIR OUT_DIR   merges every classes.jar and libs/*.jar into OUT_DIR
 *   java tools/Aar.java res AAR_DIR OUT_DIR       extracts res/, AndroidManifest.xml and R.txt of each
 *                                                 AAR into OUT_DIR/NAME/ (NAME: the file name without .aar)
 */
public class Aar {
    /**
     * Needs three arguments: mode, input directory, output directory. Sorting makes the overwrite
     * order repeatable: if a.aar and b.aar both hold a class, b.aar's copy is the one left on
     * disk.
     */
    public static void main(String[] args) throws IOException {
        Path in = Path.of(args[1]), out = Path.of(args[2]);
        Files.createDirectories(out);
        List<Path> aars;
        try (Stream<Path> s = Files.list(in)) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        Map<String, String> owner = new HashMap<>();
        for (Path aar : aars) {
            // Only a trailing ".aar" is removed, so "core-1.9.0.aar" gives "core-1.9.0", the
            // subfolder name in res mode and the owner label in classes mode.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : zip.stream().toList()) {
                    if (e.isDirectory()) continue;
                    String n = e.getName();
                    // Any first argument other than "classes" takes the resource branch.
                    if (args[0].equals("classes")) {
                        // classes.jar and every jar anywhere under libs/ are merged; a ZipFile
                        // entry cannot be opened as a zip in place, so its bytes are read and
                        // wrapped in a stream.
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar")))
                            try (InputStream jar = zip.getInputStream(e)) { mergeJar(jar.readAllBytes(), out, name, owner); }
                    } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        // The path inside the AAR is kept below its folder, so
                        // res/values/values.xml of core.aar lands at
                        // OUT_DIR/core/res/values/values.xml; REPLACE_EXISTING lets a rerun
                        // overwrite.
                        Path target = out.resolve(name).resolve(n);
                        Files.createDirectories(target.getParent());
                        try (InputStream s = zip.getInputStream(e)) { Files.copy(s, target, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
        }
    }

    /**
     * owner maps each entry path to the AAR that last wrote it and lives across all calls of one
     * run. Each jar's manifest is skipped, since every jar carries one at the same path.
     */
    static void mergeJar(byte[] jar, Path out, String aar, Map<String, String> owner) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF")) continue;
                // put returns the previous AAR; a warning appears only when it was a different
                // one, so classes.jar and a libs/ jar of the same AAR overwrite each other
                // silently. Either way the later copy wins.
                String before = owner.put(n, aar);
                if (before != null && !before.equals(aar)) System.err.println("Aar: " + n + " is in " + before + " and " + aar);
                Path target = out.resolve(n);
                Files.createDirectories(target.getParent());
                // ZipInputStream signals end of stream at the end of the current entry, so the
                // copy takes only this entry's bytes.
                Files.copy(z, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
