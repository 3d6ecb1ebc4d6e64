// Single-file Java program run by sdk/pom.xml (exec-maven-plugin, phase generate-sources):
//   java IncludedSources.java SRC_DIR LEFT_OUT_TXT OUT_DIR
// Copies every file under SRC_DIR to OUT_DIR except those that LEFT_OUT_TXT names (the first word of each
// line, a path relative to the list's folder; '#' starts a comment). Kotlin and javac then compile OUT_DIR, so a file
// on the list is seen by neither compiler.
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class IncludedSources {
    public static void main(String[] a) throws Exception {
        Path src = Paths.get(a[0]), list = Paths.get(a[1]), out = Paths.get(a[2]);
        Set<String> leftOut = new HashSet<>();
        if (Files.exists(list)) for (String line : Files.readAllLines(list)) {
            String t = line.strip();
            if (!t.isEmpty() && !t.startsWith("#")) leftOut.add(t.split("\\s+")[0]);
        }
        if (Files.exists(out)) try (Stream<Path> s = Files.walk(out)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
        int copied = 0;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String rel = list.toAbsolutePath().getParent().relativize(p.toAbsolutePath()).toString().replace('\\', '/');
                if (leftOut.remove(rel)) continue;
                Path to = out.resolve(src.relativize(p));
                Files.createDirectories(to.getParent());
                Files.copy(p, to);
                copied++;
            }
        }
        if (!leftOut.isEmpty()) throw new IllegalStateException("left-out.txt names files that do not exist: " + leftOut);
        System.out.println("[IncludedSources] " + copied + " files to compile");
    }
}
