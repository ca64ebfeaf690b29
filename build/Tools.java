// Build-time helper for build/prepare.sh, run as a single source file (java -cp <tools> build/Tools.java):
//   jetify IN.aar OUT.aar  turns an old support-library AAR into an androidx one (Jetifier)
//   remap IN.jar OUT.jar   maps the relocated IntelliJ names of the Kotlin Android Extensions plugin, built for
//                          kotlin-compiler-embeddable, back to the plain compiler's names used by kotlin-maven-plugin
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.*;
import java.util.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

public class Tools {
    static final String[] RELOCATED = {"com/intellij/", "com/google/", "it/unimi/", "org/jdom/", "org/picocontainer/", "gnu/trove/", "one/util/"};

    public static void main(String[] a) throws Exception {
        if (a[0].equals("jetify")) {
            // Jetifier's own defaults: not reversed, fallback for unknown types on
            Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, true, false, false, null);
            p.transform2(Collections.singleton(new FileMapping(new File(a[1]), new File(a[2]))), true, false);
        } else {
            remap(new File(a[1]), new File(a[2]));
        }
    }

    static String strip(String name) {
        String prefix = "org/jetbrains/kotlin/";
        if (name != null && name.startsWith(prefix))
            for (String r : RELOCATED) if (name.startsWith(prefix + r)) return name.substring(prefix.length());
        return name;
    }

    static void remap(File in, File out) throws IOException {
        Remapper remapper = new Remapper() {
            @Override public String map(String internalName) { return strip(internalName); }
        };
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(out))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                byte[] bytes = zin.readAllBytes();
                if (e.getName().endsWith(".class")) {
                    ClassWriter w = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassRemapper(w, remapper), 0);
                    bytes = w.toByteArray();
                }
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(bytes);
                zout.closeEntry();
            }
        }
    }
}
